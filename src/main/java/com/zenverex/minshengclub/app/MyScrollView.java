/*
 * Plain ScrollView subclass with only the constructor layout inflation needs; its behaviour is
 * unchanged.
 */
package com.zenverex.minshengclub.app;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 首页的ScrollView, used in layout XML.
 */
public class MyScrollView extends ScrollView {

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
