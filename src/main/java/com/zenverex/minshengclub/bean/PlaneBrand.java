/*
 * Brand id and name. It must stay Serializable because AircraftSales and PlaneModelZl serialize it
 * as a nested field.
 */
package com.zenverex.minshengclub.bean;

import java.io.Serializable;

/**
 * 飞机品牌
 */
public class PlaneBrand implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id; // 主键
	private String name; // 品牌名称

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

}
