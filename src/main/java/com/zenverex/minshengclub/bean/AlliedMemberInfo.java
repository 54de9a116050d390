/*
 * Alliance member with a string category code, a name and an image address; all fields are only
 * stored and returned.
 */
package com.zenverex.minshengclub.bean;

/**
 * 联盟成员
 */
public class AlliedMemberInfo {

	private String type; // 成员类别 1、2、3
	private String name; // 名称
	private String img; // 图片

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

}
