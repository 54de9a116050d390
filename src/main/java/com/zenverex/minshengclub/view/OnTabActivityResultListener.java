/*
 * Declares the one callback through which a tab's activity receives the request code, result code
 * and result intent.
 */
package com.zenverex.minshengclub.view;

import android.content.Intent;

/**
 * 选项卡中的子Activity接收返回结果。The TabActivity passes its onActivityResult on to the current
 * tab's activity when that activity implements this interface.
 */
public interface OnTabActivityResultListener {

	public void onTabActivityResult(int requestCode, int resultCode, Intent data);
}
