/*
 * Reads the activity's default display metrics once, in the constructor, and returns the height in
 * pixels. An instance keeps these values after any later rotation.
 */
package com.zenverex.minshengclub.timeview;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸 of the given activity's display, in pixels.
 */
public class ScreenInfo {

	private DisplayMetrics dm = new DisplayMetrics();

	public ScreenInfo(Activity activity) {
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
	}

	public int getHeight() {
		return dm.heightPixels;
	}
}
