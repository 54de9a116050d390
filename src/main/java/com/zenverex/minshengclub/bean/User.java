/*
 * Basic user record. It is Serializable so it can be passed between screens; all fields are
 * strings stored unchecked.
 */
package com.zenverex.minshengclub.bean;

import java.io.Serializable;

/**
 * 用户
 */
public class User implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id; // 主键
	private String type; // 用户类别
	private String sex; // 性别
	private String username; // 用户名
	/**
	 * A string code, so compare it with equals.
	 */
	private String isAll; // 资料状态 0资料未完善 2审核未通过

	public User() {
	}

	/**
	 * Leaves sex, username and isAll null.
	 */
	public User(String id, String type) {
		this.id = id;
		this.type = type;
	}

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

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getIsAll() {
		return isAll;
	}

	public void setIsAll(String isAll) {
		this.isAll = isAll;
	}

}
