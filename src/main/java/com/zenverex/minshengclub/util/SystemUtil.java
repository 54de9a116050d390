/*
 * Small helpers for converting dp to pixels and checking external storage state.
 */
package com.zenverex.minshengclub.util;

import android.content.Context;
import android.os.Environment;

/**
 * 系统相关工具
 */
public class SystemUtil {

	// dp转px
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel for positive values: 3 dp at density 1.5 is 4.5 +
		// 0.5 = 5 px rather than 4.
		return (int) (dpValue * scale + 0.5f);
	}

	// 是否有SD卡
	public static boolean hasSdCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
