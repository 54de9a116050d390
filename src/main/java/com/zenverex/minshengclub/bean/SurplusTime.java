/*
 * Remaining hours for one month. It is Serializable so a list of months can be passed as an extra.
 */
package com.zenverex.minshengclub.bean;

import java.io.Serializable;

/**
 * 每月剩余小时
 */
public class SurplusTime implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * An int with no range check; 0 when unset.
	 */
	private int month; // 月份
	/**
	 * Whole hours only; fractions cannot be held.
	 */
	private int surplus; // 小时数

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getSurplus() {
		return surplus;
	}

	public void setSurplus(int surplus) {
		this.surplus = surplus;
	}

}
