/*
 * Draws a fixed column of 28 index labels in equal-height cells and maps the touch position to a
 * cell. Sliding across the column reports each newly entered label once to the listener, and the
 * background is tinted while a finger is down. The only state is the chosen index, which is reset
 * to -1 on release or cancel.
 */
package com.zenverex.minshengclub.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 城市列表右侧的字母索引。The letters are drawn top to bottom; touching or sliding over one
 * reports it to the listener. "热门" is the hot block at the top and "#" the last section.
 */
public class MyLetterListView extends View {

	private static final String[] LETTERS = { "热门", "A", "B", "C", "D", "E",
			"F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
			"T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/**
	 * -1 while untouched. Also stops repeat reports while the finger stays in one cell.
	 */
	private int choose = -1;// 当前触摸的字母
	private Paint paint = new Paint();

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);
		paint.setColor(Color.parseColor("#515151"));
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
				11, getResources().getDisplayMetrics()));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (choose != -1) {
			// The overlay is drawn only while a finger is down.
			canvas.drawColor(Color.parseColor("#40000000"));
		}
		// Each label gets height / 28, so 560 px gives 20 px cells.
		float cell = (float) getHeight() / LETTERS.length;
		float x = getWidth() / 2f;
		Paint.FontMetrics fm = paint.getFontMetrics();
		for (int i = 0; i < LETTERS.length; i++) {
			// 文字在格子中垂直居中
			float y = cell * i + cell / 2 - (fm.ascent + fm.descent) / 2;
			canvas.drawText(LETTERS[i], x, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// Uses the same cell math as drawing: with height 560, y 45 gives 45 / 560 * 28 = 2.25,
		// which truncates to 2, "B". Truncation toward zero also maps a slightly negative y to 0.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Positions below the view give 28 or more and are ignored, which keeps the last
			// choice.
			if (index != choose && index >= 0 && index < LETTERS.length) {
				choose = index;
				if (onTouchingLetterChangedListener != null) {
					onTouchingLetterChangedListener
							.onTouchingLetterChanged(LETTERS[index]);
				}
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Release clears the tint but does not notify the listener.
			choose = -1;
			invalidate();
			break;
		}
		// Returning true keeps MOVE and UP events coming to this view.
		return true;
	}

	public void setOnTouchingLetterChangedListener(
			OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}
}
