/*
 * Sets up the five WheelView instances in a given layout as a date, date-time or year-month
 * picker, and reads the selection back as text. Wheel indices are offsets from a base: the year
 * counts from START_YEAR, and month and day count from their first value, so every write subtracts
 * the base and every read adds it back. A listener on the year and month wheels rebuilds the day
 * range whenever either changes. setTextSize scales all wheels from the public screenheight field,
 * so that field must be set before an init call for it to take effect.
 */
package com.zenverex.minshengclub.timeview;

import android.view.View;

import com.zenverex.minshengclub.R;

import java.util.Calendar;

/**
 * 日期时间选择: drives the five wheels of the timepicker layout (年 月 日 时 分).
 * initDateTimePicker(year, month, day, hour, minute) shows the date, plus hour and minute when
 * hasSelectTime is true; initDateTimePicker(year, month) shows only year and month. The month
 * passed in is 0-based (Calendar.MONTH); getTime() gives it 1-based.
 */
public class WheelMain {

	/**
	 * Year index 0 means 1990, so year 2000 is index 10.
	 */
	private static final int START_YEAR = 1990;

	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_day;
	private WheelView wv_hours;
	private WheelView wv_mins;
	private boolean hasSelectTime;
	private boolean onlyMonth;// 只选年月
	private int endYear = 2100;
	public int screenheight;

	public WheelMain(View view, boolean hasSelectTime) {
		this.hasSelectTime = hasSelectTime;
		wv_year = (WheelView) view.findViewById(R.id.year);
		wv_month = (WheelView) view.findViewById(R.id.month);
		wv_day = (WheelView) view.findViewById(R.id.day);
		wv_hours = (WheelView) view.findViewById(R.id.hour);
		wv_mins = (WheelView) view.findViewById(R.id.min);
	}

	public WheelMain(View view, boolean hasSelectTime, int endYear) {
		this(view, hasSelectTime);
		this.endYear = endYear;
	}

	/** 年 月 日 (时 分), month从0开始 */
	public void initDateTimePicker(int year, int month, int day, int hour, int minute) {
		// onlyMonth decides whether getTime appends the day and time.
		onlyMonth = false;
		initYearMonth(year, month);
		wv_day.setCyclic(true);
		wv_day.setLabel("日");
		// The day range must match the month before the day is set, because the cyclic day wheel
		// wraps an index past the end. For example, day 31 in a 30-day month becomes index 30 % 30
		// = 0, which is day 1.
		updateDays();
		wv_day.setCurrentItem(day - 1);
		wv_day.setVisibility(View.VISIBLE);

		wv_hours.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
		wv_hours.setCyclic(true);
		wv_hours.setLabel("时");
		wv_hours.setCurrentItem(hour);
		wv_mins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		wv_mins.setCyclic(true);
		wv_mins.setLabel("分");
		wv_mins.setCurrentItem(minute);
		wv_hours.setVisibility(hasSelectTime ? View.VISIBLE : View.GONE);
		wv_mins.setVisibility(hasSelectTime ? View.VISIBLE : View.GONE);

		// 年或月改变时, 日的天数跟着改变
		WheelView.OnWheelChangedListener listener = new WheelView.OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		wv_year.addChangingListener(listener);
		wv_month.addChangingListener(listener);
		setTextSize();
	}

	/** 只选年月, month从0开始 */
	public void initDateTimePicker(int year, int month) {
		onlyMonth = true;
		initYearMonth(year, month);
		wv_day.setVisibility(View.GONE);
		wv_hours.setVisibility(View.GONE);
		wv_mins.setVisibility(View.GONE);
		setTextSize();
	}

	private void initYearMonth(int year, int month) {
		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, endYear, "%d"));
		wv_year.setCyclic(false);
		wv_year.setLabel("年");
		// Cyclic is already false here, so setCurrentItem clamps instead of wrapping: year 1980
		// gives index -10, which is clamped to 0 and shown as 1990.
		wv_year.setCurrentItem(year - START_YEAR);
		wv_month.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
		wv_month.setCyclic(true);
		wv_month.setLabel("月");
		// The month is 0-based and maps straight to an index of the 1..12 adapter, so
		// Calendar.MARCH (2) shows "03".
		wv_month.setCurrentItem(month);
	}

	// 按所选年月设置日的范围 (1 到当月天数)
	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// The wheel indices convert directly to Calendar fields, because month index 0 is January,
		// matching Calendar.MONTH. For example, year index 10 and month index 1 give February 2000
		// and 29 days. clear() keeps fields of the current time out of the result.
		calendar.set(START_YEAR + wv_year.getCurrentItem(), wv_month.getCurrentItem(), 1);
		// Replacing the adapter clamps a day index that is past the new count. Switching from the
		// 31st (index 30) to February 2000 gives index 28, which is the 29th.
		wv_day.setAdapter(new NumericWheelAdapter(1,
				calendar.getActualMaximum(Calendar.DAY_OF_MONTH), "%02d"));
	}

	// 字的大小随屏幕高度
	private void setTextSize() {
		// Divides first: a height of 1920 gives 19 * 3 = 57 px. Any height below 100 gives 0, and
		// the wheels keep their current size.
		int textSize = (screenheight / 100) * 3;
		if (textSize > 0) {
			wv_year.setTextSize(textSize);
			wv_month.setTextSize(textSize);
			wv_day.setTextSize(textSize);
			wv_hours.setTextSize(textSize);
			wv_mins.setTextSize(textSize);
		}
	}

	/** "yyyy-MM-dd HH:mm" (没有时分时 "yyyy-MM-dd"), 只选年月时 "yyyy-MM" */
	public String getTime() {
		StringBuffer sb = new StringBuffer();
		// Adds the bases back, so month index 0 prints as "01". The day index gets +1 the same way
		// below.
		sb.append(String.format("%04d-%02d", START_YEAR + wv_year.getCurrentItem(),
				wv_month.getCurrentItem() + 1));
		if (!onlyMonth) {
			sb.append(String.format("-%02d", wv_day.getCurrentItem() + 1));
			if (hasSelectTime) {
				sb.append(String.format(" %02d:%02d", wv_hours.getCurrentItem(),
						wv_mins.getCurrentItem()));
			}
		}
		return sb.toString();
	}
}
