/*
 * Reminder holding a type, a count and a time, all as strings; the count must be parsed before any
 * arithmetic.
 */
package com.zenverex.minshengclub.bean;

/**
 * 提醒
 */
public class RemendInfo {

	private String type; // 类别
	private String num; // 数量
	private String remindTime; // 提醒时间

	public RemendInfo() {
	}

	/**
	 * The parameter order is type, remindTime, num, unlike the field order, so callers passing
	 * strings in field order would swap num and time.
	 */
	public RemendInfo(String type, String remindTime, String num) {
		this.type = type;
		this.remindTime = remindTime;
		this.num = num;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getRemindTime() {
		return remindTime;
	}

	public void setRemindTime(String remindTime) {
		this.remindTime = remindTime;
	}

}
