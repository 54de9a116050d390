/*
 * Holds one about-us entry made of strings and a picture list. It is Serializable, so it can go
 * into an Intent extra or Bundle. Values are only stored and returned, with no checks.
 */
package com.zenverex.minshengclub.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 关于我们（俱乐部介绍、联盟介绍）
 */
public class AboutInfo implements Serializable {

	/**
	 * Kept fixed so serialized copies stay readable after compatible field changes; changing it
	 * breaks reading older data.
	 */
	private static final long serialVersionUID = 1L;

	private String id; // 主键
	private String title; // 标题
	private String createTime; // 创建时间
	private String htmlUrl; // 详情页地址
	/**
	 * A string, not a boolean, so compare it with "1".equals(...) rather than ==.
	 */
	private String isEnshrine; // 是否收藏 0未收藏 1已收藏
	/**
	 * The setter keeps the caller's list reference; it stays null until set.
	 */
	private List<String> aboutUsPictureList; // 图片地址

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getIsEnshrine() {
		return isEnshrine;
	}

	public void setIsEnshrine(String isEnshrine) {
		this.isEnshrine = isEnshrine;
	}

	public List<String> getAboutUsPictureList() {
		return aboutUsPictureList;
	}

	public void setAboutUsPictureList(List<String> aboutUsPictureList) {
		this.aboutUsPictureList = aboutUsPictureList;
	}

}
