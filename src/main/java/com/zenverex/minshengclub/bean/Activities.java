/*
 * Describes one activity entirely as strings, with no validation or parsing. It is Serializable,
 * so a whole activity can be passed between screens as one extra.
 */
package com.zenverex.minshengclub.bean;

import java.io.Serializable;

/**
 * 活动
 */
public class Activities implements Serializable {

	/**
	 * Fixed so serialized copies stay readable; changing it makes earlier serialized instances
	 * fail to load.
	 */
	private static final long serialVersionUID = 1L;

	private String name; // 活动名称
	/**
	 * A single address, unlike the image lists in other beans.
	 */
	private String picture; // 活动图片
	/**
	 * Kept as text in whatever format the source supplies; nothing here parses or compares times.
	 */
	private String createTime; // 发布时间
	private String htmlUrl; // 详情页地址
	/**
	 * Text keeps leading zeros and symbols that a number type would drop.
	 */
	private String phone; // 联系电话
	private String address; // 活动地点
	private String content; // 活动内容
	private String remark; // 备注
	/**
	 * Stored as text, so ordering by it is character by character, not by date.
	 */
	private String startTime; // 开始时间

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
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

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

}
