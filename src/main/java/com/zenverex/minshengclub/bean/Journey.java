/*
 * Describes one trip with strings for type, image, plane, route and time, plus an int flag for
 * whether a suggestion was made. It is Serializable so a trip can be passed between screens.
 * Values are stored unchecked.
 */
package com.zenverex.minshengclub.bean;

import java.io.Serializable;

/**
 * 我的行程
 */
public class Journey implements Serializable {

	/**
	 * Fixed; changing it breaks reading earlier serialized trips.
	 */
	private static final long serialVersionUID = 1L;

	private String id; // 主键
	/**
	 * A string code, compared as text.
	 */
	private String type; // 行程类别 1、2
	/**
	 * An int, so an unset value is 0, which reads as not yet suggested.
	 */
	private int suggest; // 是否已建议 0否 1是
	private String img; // 图片
	private String planeType; // 机型名称
	/**
	 * Free text positions; no coordinates are kept.
	 */
	private String startPosition; // 起始位置
	private String endPosition; // 终止位置
	/**
	 * Text in the source's format; ordering by it is character-wise.
	 */
	private String startTime; // 出发时间

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getSuggest() {
		return suggest;
	}

	public void setSuggest(int suggest) {
		this.suggest = suggest;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getPlaneType() {
		return planeType;
	}

	public void setPlaneType(String planeType) {
		this.planeType = planeType;
	}

	public String getStartPosition() {
		return startPosition;
	}

	public void setStartPosition(String startPosition) {
		this.startPosition = startPosition;
	}

	public String getEndPosition() {
		return endPosition;
	}

	public void setEndPosition(String endPosition) {
		this.endPosition = endPosition;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

}
