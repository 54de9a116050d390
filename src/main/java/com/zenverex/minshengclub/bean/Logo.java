/*
 * Holds one image address; the only constructor requires it, so there is no no-argument
 * constructor.
 */
package com.zenverex.minshengclub.bean;

/**
 * 广告图片
 */
public class Logo {

	private String thumb; // 图片地址

	public Logo(String thumb) {
		this.thumb = thumb;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

}
