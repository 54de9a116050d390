/*
 * Frequent-use entry whose own id is separate from likeId, the id of the preference it points to.
 */
package com.zenverex.minshengclub.bean;

/**
 * 常用（机型喜好）
 */
public class Changyong {

	private String id; // 主键
	private String likeId; // 喜好id
	private String name; // 名称

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLikeId() {
		return likeId;
	}

	public void setLikeId(String likeId) {
		this.likeId = likeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
