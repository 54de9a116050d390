/*
 * Pairs a Fleet with its image addresses. When this object is serialized, the nested Fleet is
 * written too, so Fleet must also be Serializable or serialization fails.
 */
package com.zenverex.minshengclub.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 机队（含图片）
 */
public class FleetInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private Fleet fleet; // 机队
	private List<String> img; // 图片

	public Fleet getFleet() {
		return fleet;
	}

	public void setFleet(Fleet fleet) {
		this.fleet = fleet;
	}

	public List<String> getImg() {
		return img;
	}

	public void setImg(List<String> img) {
		this.img = img;
	}

}
