/*
 * Verification code and expiry, both as strings; nothing here checks expiry.
 */
package com.zenverex.minshengclub.bean;

/**
 * 验证码
 */
public class GetCodeInfo {

	private String num; // 验证码
	private String afterDate; // 过期时间

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getAfterDate() {
		return afterDate;
	}

	public void setAfterDate(String afterDate) {
		this.afterDate = afterDate;
	}

}
