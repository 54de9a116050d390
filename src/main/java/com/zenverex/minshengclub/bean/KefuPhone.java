/*
 * Holds one phone number as text, keeping leading zeros and symbols.
 */
package com.zenverex.minshengclub.bean;

/**
 * 客服电话
 */
public class KefuPhone {

	private String phone; // 电话

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

}
