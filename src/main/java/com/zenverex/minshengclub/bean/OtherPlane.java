/*
 * Pairs a Plane with its image addresses; the setter keeps the caller's list reference.
 */
package com.zenverex.minshengclub.bean;

import java.util.List;

/**
 * 其他飞机（飞机信息与图片）
 */
public class OtherPlane {

	private Plane plane; // 飞机
	private List<String> images; // 图片

	public Plane getPlane() {
		return plane;
	}

	public void setPlane(Plane plane) {
		this.plane = plane;
	}

	public List<String> getImages() {
		return images;
	}

	public void setImages(List<String> images) {
		this.images = images;
	}

}
