/*
 * Turns a downward drag at the top of the list into a pull-to-refresh header that is shown by
 * changing its top padding. onTouchEvent starts recording a Y position once the first visible
 * position is 0. It divides finger travel by RATIO into an offset and maps that offset to one of
 * four states. changeHeaderViewByState then sets each state's arrow, progress bar, tip text and,
 * for REFRESHING and DONE, padding. The touch handler and onRefreshComplete share the state field:
 * once it is REFRESHING, drags are ignored and a release does not reset it, so only
 * onRefreshComplete hides the header again. Every event still goes on to ListView, so normal
 * scrolling keeps working.
 */
package com.zenverex.minshengclub.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenverex.minshengclub.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新的ListView. The pull-down header (list_head) is its only header and is added at
 * construction as not selectable, so list positions start at 1 and a tap on the header does
 * nothing. Pulling the list down at its top past the header's height and releasing calls
 * OnRefreshListener.onRefresh(); the caller ends the refresh with onRefreshComplete().
 */
public class MyListView extends ListView {

	/**
	 * The four states are plain int codes held in state; only their being distinct matters.
	 */
	private static final int RELEASE_TO_REFRESH = 0;// 松开刷新
	private static final int PULL_TO_REFRESH = 1;// 下拉刷新
	private static final int REFRESHING = 2;// 正在刷新
	private static final int DONE = 3;// 头部收起
	/**
	 * Integer division: with a 60 px header the finger must travel at least 180 px for offset to
	 * reach 60, and a 2 px move gives offset 0.
	 */
	private static final int RATIO = 3;// 手指移动距离与头部拉出距离之比

	private View headView;
	private TextView tipsTextview;
	private TextView lastUpdatedTextView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	/**
	 * Measured once in the constructor. A top padding of minus this value hides the header fully,
	 * and zero shows it at full height.
	 */
	private int headContentHeight;
	/**
	 * Y of the touch when recording began, in this view's coordinates; it only means something
	 * while isRecored is true.
	 */
	private int startY;
	private boolean isRecored;// 本次触摸是否从列表顶部开始记录
	/**
	 * Starts at DONE to match the hidden padding set in the constructor.
	 */
	private int state = DONE;
	/**
	 * May be null; a release past the threshold then collapses the header instead of refreshing.
	 */
	private OnRefreshListener refreshListener;

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflated without a parent so it can be measured before it is attached to the list.
		headView = LayoutInflater.from(context).inflate(R.layout.list_head, null);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextview = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		// UNSPECIFIED in both directions makes the header report its natural height, which is
		// needed before any layout to know how far to hide it.
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headContentHeight = headView.getMeasuredHeight();
		headView.setPadding(0, -headContentHeight, 0, 0);
		// No data object and not selectable.
		addHeaderView(headView, null, false);
		setLastUpdated();
		// With state still DONE, this sets the first arrow, tip text and hidden padding.
		changeHeaderViewByState();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Recording starts only when the header row is the first visible item, that is, when
			// the list is scrolled to its top.
			if (getFirstVisiblePosition() == 0) {
				isRecored = true;
				startY = (int) event.getY();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int y = (int) event.getY();
			// Handles a touch that began mid-list and scrolled up to the top: startY is taken from
			// the current Y, so the offset starts at zero instead of jumping.
			if (!isRecored && getFirstVisiblePosition() == 0) {
				isRecored = true;
				startY = y;
			}
			// While a refresh runs, drags leave the header alone.
			if (isRecored && state != REFRESHING) {
				int offset = (y - startY) / RATIO;
				int newState;
				// With headContentHeight 60: offset 60 or more gives RELEASE_TO_REFRESH, 20 gives
				// PULL_TO_REFRESH, and 0 or an upward drag gives DONE.
				if (offset >= headContentHeight) {
					newState = RELEASE_TO_REFRESH;
				} else if (offset > 0) {
					newState = PULL_TO_REFRESH;
				} else {
					newState = DONE;
				}
				// Text and arrow are redrawn only on a state change; moves within one state only
				// change the padding.
				if (newState != state) {
					state = newState;
					changeHeaderViewByState();
				}
				if (state != DONE) {
					// Offset 20 with height 60 gives padding -40, so 20 px of header show; offset
					// 90 gives +30, a gap above the header. DONE is skipped because
					// changeHeaderViewByState has already restored -height.
					headView.setPadding(0, offset - headContentHeight, 0, 0);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// CANCEL is handled the same as UP, so an interrupted gesture cannot leave the header
			// half pulled.
			if (state == RELEASE_TO_REFRESH && refreshListener != null) {
				state = REFRESHING;
				changeHeaderViewByState();
				refreshListener.onRefresh();
			} else if (state != REFRESHING) {
				state = DONE;
				changeHeaderViewByState();
			}
			// Cleared so the next gesture has to begin at the top again.
			isRecored = false;
			break;
		}
		// Always passes the event on, so the list scrolls and the return value is ListView's.
		return super.onTouchEvent(event);
	}

	// 按状态设置头部的文字、箭头和高度
	private void changeHeaderViewByState() {
		// The two pulling states set no padding here; onTouchEvent sets it from the drag offset
		// right after.
		switch (state) {
		case RELEASE_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			arrowImageView.setRotation(180);
			progressBar.setVisibility(View.GONE);
			tipsTextview.setText("松开刷新");
			break;
		case PULL_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			arrowImageView.setRotation(0);
			progressBar.setVisibility(View.GONE);
			tipsTextview.setText("下拉刷新");
			break;
		case REFRESHING:
			arrowImageView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			tipsTextview.setText("正在刷新...");
			// Zero padding holds the header at exactly full height during the refresh, however far
			// it was pulled.
			headView.setPadding(0, 0, 0, 0);
			break;
		case DONE:
			arrowImageView.setVisibility(View.VISIBLE);
			arrowImageView.setRotation(0);
			progressBar.setVisibility(View.GONE);
			tipsTextview.setText("下拉刷新");
			headView.setPadding(0, -headContentHeight, 0, 0);
			break;
		}
	}

	private void setLastUpdated() {
		// Uses the device's default locale and time zone. It is called at construction and on
		// completion, so the time shown is when the last refresh ended.
		lastUpdatedTextView.setText("最近更新:"
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
	}

	/**
	 * Replaces any earlier listener; passing null turns refresh off.
	 */
	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/** 刷新完成: 收起头部并更新时间 */
	public void onRefreshComplete() {
		// Does not check that a refresh was running. It changes views, so it must run on the UI
		// thread.
		state = DONE;
		setLastUpdated();
		changeHeaderViewByState();
	}

	/**
	 * onRefresh is called from onTouchEvent after the header already shows REFRESHING; the
	 * implementer must later call onRefreshComplete.
	 */
	public interface OnRefreshListener {
		public void onRefresh();
	}
}
