/*
 * A TextView subclass that adds no behaviour; its only constructor hands the context and XML
 * attributes to TextView.
 */
package com.zenverex.minshengclub.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 显示活动内容的TextView, used in layout XML.
 */
public class XRTextView extends TextView {

	public XRTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
