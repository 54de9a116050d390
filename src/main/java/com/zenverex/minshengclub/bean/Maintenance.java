/*
 * Crew member with id, name, photo address and plane model name, all strings. It is Serializable
 * so it can be passed as an extra, and it does no checks.
 */
package com.zenverex.minshengclub.bean;

import java.io.Serializable;

/**
 * 机组人员（乘务员、机长）
 */
public class Maintenance implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id; // 主键
	private String name; // 姓名
	/**
	 * A single address string; null until set.
	 */
	private String picture; // 照片
	private String planeType; // 机型名称

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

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

	public String getPlaneType() {
		return planeType;
	}

	public void setPlaneType(String planeType) {
		this.planeType = planeType;
	}

}
