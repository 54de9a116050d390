/*
 * Model name only; it must stay Serializable because AircraftSales nests it.
 */
package com.zenverex.minshengclub.bean;

import java.io.Serializable;

/**
 * 飞机机型
 */
public class PlaneModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name; // 机型名称

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
