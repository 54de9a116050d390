/*
 * Draws an adapter's items as a vertical wheel and turns touch gestures into changes of
 * currentItem. Scrolling is tracked as a pixel offset from the centered item. doScroll folds whole
 * row heights of that offset into currentItem, and both finger drags and Scroller animations feed
 * it through the same path. A fling runs first, then justify animates the leftover offset back to
 * zero, and computeScroll uses the justifying flag to tell the two phases apart. Listeners added
 * with addChangingListener hear every change of currentItem, whether it comes from code or from
 * touch.
 */
package com.zenverex.minshengclub.timeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮控件: shows the items of a WheelAdapter in a vertical wheel with the current item in the
 * middle band. Dragging scrolls it, a fling keeps it turning, and on release it settles on the
 * nearest item. Used in layout XML (timepicker) and driven by WheelMain.
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;// 可见的项数
	private static final int SETTLE_DURATION = 200;// 回到整项位置的时间(ms)

	private WheelAdapter adapter;
	private int currentItem;
	private boolean cyclic;
	private String label;
	/**
	 * Row height, always twice the text size in px.
	 */
	private int itemHeight;
	private int scrollOffset;// 当前项偏离中间位置的像素, 正数为向上
	/**
	 * The part of the scroller position already passed to doScroll. It is reset to 0 whenever a
	 * new animation starts at 0.
	 */
	private int lastScrollY;
	/**
	 * True while the settle animation runs, so that its end zeroes the offset instead of starting
	 * another settle.
	 */
	private boolean justifying;
	private Paint textPaint = new Paint();
	private Paint bandPaint = new Paint();
	private Scroller scroller;
	private GestureDetector gestureDetector;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Paint.Align.CENTER);
		bandPaint.setColor(Color.parseColor("#E3ECF7"));
		setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
				16, getResources().getDisplayMetrics()));
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context,
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onDown(MotionEvent e) {
						// A new touch stops any running fling or settle, so the finger takes over
						// from the current position.
						scroller.forceFinished(true);
						justifying = false;
						return true;
					}

					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2,
							float distanceX, float distanceY) {
						// distanceY is the previous position minus the current one. Moving the
						// finger up therefore gives a positive dy and advances to later items.
						doScroll((int) distanceY);
						return true;
					}

					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						lastScrollY = 0;
						justifying = false;
						// Flings from 0 with the velocity inverted, so the scroller's Y moves the
						// same way as drag deltas. The wide bounds leave stopping to doScroll,
						// which halts at the ends of a non-cyclic wheel.
						scroller.fling(0, 0, 0, (int) -velocityY, 0, 0,
								-Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
						invalidate();
						return true;
					}
				});
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// Keeps the index inside a shorter list by moving to the last item, which also notifies
		// listeners.
		if (adapter != null && currentItem >= adapter.getItemsCount()) {
			setCurrentItem(adapter.getItemsCount() - 1);
		}
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	/** 中间项右边的单位, 如"年" */
	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public void setTextSize(int px) {
		textPaint.setTextSize(px);
		// Requests layout because the measured width and height both depend on the text size.
		itemHeight = px * 2;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (cyclic) {
			// Also wraps negatives: index -1 with 12 items gives ((-1 % 12) + 12) % 12 = 11.
			index = ((index % count) + count) % count;
		} else {
			index = Math.max(0, Math.min(count - 1, index));
		}
		// Listeners fire only on a real change and after currentItem is updated, so setting the
		// present index notifies no one.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	// 按手指移动的像素滚动, 跨过半项时换到相邻项
	private void doScroll(int dy) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		scrollOffset += dy;
		// Rounding moves to the neighbor once half a row is passed. With itemHeight 64 and offset
		// 40, steps is 1 and the remaining offset is 40 - 64 = -24, so the text stays at the same
		// screen position.
		int steps = Math.round((float) scrollOffset / itemHeight);
		int target = currentItem + steps;
		if (!cyclic && (target < 0 || target >= adapter.getItemsCount())) {
			// 到头: 停在第一项或最后一项
			setCurrentItem(target < 0 ? 0 : adapter.getItemsCount() - 1);
			// Zeroing the offset and stopping the scroller keeps the wheel pinned at the end
			// instead of drawing past it.
			scrollOffset = 0;
			scroller.forceFinished(true);
		} else {
			scrollOffset -= steps * itemHeight;
			setCurrentItem(target);
		}
		invalidate();
	}

	// 松手后回到最近的整项位置
	private void justify() {
		if (scrollOffset == 0) {
			return;
		}
		justifying = true;
		lastScrollY = 0;
		// Animates by -scrollOffset. computeScroll passes the deltas to doScroll, and their sum
		// brings the offset back to zero.
		scroller.startScroll(0, 0, 0, -scrollOffset, SETTLE_DURATION);
		invalidate();
	}

	@Override
	public void computeScroll() {
		// The framework calls this while drawing. Each call applies only the change since
		// lastScrollY, and invalidate keeps frames coming until the scroller stops.
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			doScroll(y - lastScrollY);
			lastScrollY = y;
			// When a fling ends, the settle starts. When the settle ends, any pixel left over from
			// integer rounding is cleared.
			if (scroller.isFinished()) {
				if (justifying) {
					justifying = false;
					scrollOffset = 0;
				} else {
					justify();
				}
			}
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
			// Stops a scrolling parent from taking over vertical drags on the wheel.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		if (!gestureDetector.onTouchEvent(event)
				&& (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)) {
			// The detector reports a fling on release as handled, so only an unhandled release
			// settles here. After a fling, the settle starts later from computeScroll.
			justify();
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width fits the widest item in digit widths, plus the label, plus one row height as a
		// margin. The height is five rows unless the parent's spec forces something else.
		int chars = adapter == null ? 2 : adapter.getMaximumLength();
		int width = (int) (textPaint.measureText("0") * chars
				+ (label == null ? 0 : textPaint.measureText(label)) + itemHeight);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The band is drawn before the adapter check, so even an empty wheel shows it.
		int center = getHeight() / 2;
		canvas.drawRect(0, center - itemHeight / 2, getWidth(), center
				+ itemHeight / 2, bandPaint);
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// A baseline shift that centers text vertically on a given y.
		float textCenter = -(fm.ascent + fm.descent) / 2;
		// 数字和单位一起居中, 单位不出列
		float x = (getWidth() - (label == null ? 0 : textPaint.measureText(label) + 2)) / 2f;
		// Draws one extra row above and one below the five visible rows, seven in total, so rows
		// sliding in while scrollOffset is nonzero are not blank.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			textPaint.setColor(i == 0 ? Color.parseColor("#222222") : Color
					.parseColor("#9A9A9A"));
			// Item rows move with scrollOffset; the label drawn below does not.
			canvas.drawText(adapter.getItem(index), x, center + i * itemHeight
					- scrollOffset + textCenter, textPaint);
		}
		if (label != null) {
			// 单位画在中间项的右边
			textPaint.setColor(Color.parseColor("#222222"));
			// Text is center-aligned, so the label's center sits right of x by half the item
			// width, plus half the label width, plus 2 px.
			float labelX = x + textPaint.measureText(adapter.getItem(currentItem)) / 2
					+ textPaint.measureText(label) / 2 + 2;
			canvas.drawText(label, labelX, center + textCenter, textPaint);
		}
	}

	/** 当前项改变的监听 */
	public interface OnWheelChangedListener {
		public void onChanged(WheelView wheel, int oldValue, int newValue);
	}
}
