/*
 * Supplies a wheel with one formatted string per integer in an inclusive range: index 0 maps to
 * minValue and the last index maps to maxValue.
 */
package com.zenverex.minshengclub.timeview;

/**
 * 数字滚轮的数据: the integers from minValue to maxValue, each shown with a format such as
 * "%02d".
 */
public class NumericWheelAdapter implements WheelAdapter {

	private int minValue;
	private int maxValue;
	private String format;

	public NumericWheelAdapter(int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public int getItemsCount() {
		// The count is inclusive, so 1 to 12 gives 12. If maxValue is below minValue, the count is
		// zero or negative.
		return maxValue - minValue + 1;
	}

	@Override
	public String getItem(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		return String.format(format, minValue + index);
	}

	@Override
	public int getMaximumLength() {
		// Only the first and last items are measured. With "%d" over 1990..2100 this gives 4.
		return Math.max(getItem(0).length(), getItem(getItemsCount() - 1).length());
	}
}
