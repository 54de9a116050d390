/*
 * Describes one saved favourite as strings plus an image list. It is Serializable so it can be
 * passed as an extra. enshrineId identifies the saved record itself, not the item that was saved.
 */
package com.zenverex.minshengclub.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 收藏
 */
public class EnshrineInfo implements Serializable {

	/**
	 * Fixed; changing it breaks reading older serialized favourites.
	 */
	private static final long serialVersionUID = 1L;

	private String enshrineId; // 收藏id
	private String title; // 标题
	private String createTime; // 创建时间
	private String htmlUrl; // 详情页地址
	/**
	 * The setter keeps the caller's list reference; it is null until set.
	 */
	private List<String> images; // 图片

	public String getEnshrineId() {
		return enshrineId;
	}

	public void setEnshrineId(String enshrineId) {
		this.enshrineId = enshrineId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getHtmlUrl() {
		return htmlUrl;
	}

	public void setHtmlUrl(String htmlUrl) {
		this.htmlUrl = htmlUrl;
	}

	public List<String> getImages() {
		return images;
	}

	public void setImages(List<String> images) {
		this.images = images;
	}

}
