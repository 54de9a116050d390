/*
 * A single text value shared by payment-ratio and lease-term options.
 */
package com.zenverex.minshengclub.bean;

/**
 * 支付比例、租赁年限
 */
public class Scale {

	private String content; // 内容

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
