/*
 * Image address and title for one advertisement; it is not Serializable, so it cannot be a
 * Serializable Intent extra.
 */
package com.zenverex.minshengclub.bean;

/**
 * 广告
 */
public class AdvertisementInfo {

	private String imgUrl; // 图片地址
	private String title; // 标题

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
