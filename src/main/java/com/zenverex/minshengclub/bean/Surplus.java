/*
 * Holds a balance, a time figure, a rank and a year, plus a list of SurplusTime entries, as plain
 * stored values with no calculation.
 */
package com.zenverex.minshengclub.bean;

import java.io.Serializable;
import java.util.List;

public class Surplus implements Serializable {
	private static final long serialVersionUID = 1L;
	private String balance; // 余额
	private String timeNum; // 时间
	private String rank; // 等级
	/**
	 * Boxed, so an unset year is null rather than 0.
	 */
	private Integer year; // 年份
	/**
	 * The list is stored and returned by reference. SurplusTime must be Serializable for a Surplus
	 * to serialize.
	 */
	private List<SurplusTime> surplusTimeDtoList; // 时间表集合

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getTimeNum() {
		return timeNum;
	}

	public void setTimeNum(String timeNum) {
		this.timeNum = timeNum;
	}

	public Integer getYear() {
		return year;
	}

	public void setYear(Integer year) {
		this.year = year;
	}

	public List<SurplusTime> getSurplusTimeDtoList() {
		return surplusTimeDtoList;
	}

	public void setSurplusTimeDtoList(List<SurplusTime> surplusTimeDtoList) {
		this.surplusTimeDtoList = surplusTimeDtoList;
	}

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

}
