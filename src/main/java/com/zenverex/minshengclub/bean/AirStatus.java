/*
 * Plane status record whose fields are all set and read directly. It is not Serializable, so a
 * Serializable extra cannot carry it.
 */
package com.zenverex.minshengclub.bean;

import java.util.ArrayList;

/**
 * 飞机状态
 */
public class AirStatus {

	private String id; // 主键
	/**
	 * The codes are strings, so compare with "1".equals(...) and not as numbers.
	 */
	private String status; // 状态 1、2、3
	/**
	 * Declared as ArrayList, so callers must pass that concrete type, not just any List.
	 */
	private ArrayList<String> images; // 图片
	private String planeType; // 机型名称
	private String serialNumber; // 序列号

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public ArrayList<String> getImages() {
		return images;
	}

	public void setImages(ArrayList<String> images) {
		this.images = images;
	}

	public String getPlaneType() {
		return planeType;
	}

	public void setPlaneType(String planeType) {
		this.planeType = planeType;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

}
