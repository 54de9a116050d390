/*
 * Holds one listing's data as plain values, with a getter and setter per field and no logic.
 * Prices, times and counts are all kept as text exactly as given, so any arithmetic, date handling
 * or ordering needs the caller to parse them first.
 */
package com.zenverex.minshengclub.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 调机飞机数据
 */

public class AdjustableMachineInformation implements Serializable {

	/**
	 * Fixed serialization version. Changing it makes instances serialized under the old value fail
	 * to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String id; // 主键
	
	private String planeType; //机型名称
	private String planeTypePic; // 机型图片
	private String oldPrice; //原价
	/**
	 * Both this and oldPrice are Strings, so comparing them needs both parsed first; nothing here
	 * checks that either is numeric.
	 */
	private String price; //价格
	/**
	 * Kept as text, and nothing checks that endTime falls after offTime. Comparing them needs one
	 * shared format or parsing.
	 */
	private String endTime; //结束时间
	private String offTime; //发布时间
	private String offSite; //出发地点
	private String landingSite; //降落地点
	private String flightNumber;//航班号
	private String releaseTime; //发布调机数量
	private String adjustableMachineState; //调机状态
	private String planePic;//机型大图
	/**
	 * The list is stored and returned as the same reference, so changes a caller makes to it show
	 * up in this object. Its implementation must also be Serializable for the object to serialize.
	 */
	private List<String> imgList; //图片
	
	public String getAdjustableMachineState() {
		return adjustableMachineState;
	}

	public void setAdjustableMachineState(String adjustableMachineState) {
		this.adjustableMachineState = adjustableMachineState;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOldPrice() {
		return oldPrice;
	}

	public void setOldPrice(String oldPrice) {
		this.oldPrice = oldPrice;
	}

	public List<String> getImgList() {
		return imgList;
	}

	public void setImgList(List<String> imgList) {
		this.imgList = imgList;
	}

	public String getPlaneTypePic() {
		return planeTypePic;
	}

	public void setPlaneTypePic(String planeTypePic) {
		this.planeTypePic = planeTypePic;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getOffTime() {
		return offTime;
	}

	public void setOffTime(String offTime) {
		this.offTime = offTime;
	}

	public String getOffSite() {
		return offSite;
	}

	public void setOffSite(String offSite) {
		this.offSite = offSite;
	}

	public String getPlanePic() {
		return planePic;
	}

	public void setPlanePic(String planePic) {
		this.planePic = planePic;
	}

	public String getPlaneType() {
		return planeType;
	}

	public void setPlaneType(String planeType) {
		this.planeType = planeType;
	}

	public String getLandingSite() {
		return landingSite;
	}

	public void setLandingSite(String landingSite) {
		this.landingSite = landingSite;
	}

	public String getFlightNumber() {
		return flightNumber;
	}

	public void setFlightNumber(String flightNumber) {
		this.flightNumber = flightNumber;
	}

	public String getReleaseTime() {
		return releaseTime;
	}

	public void setReleaseTime(String releaseTime) {
		this.releaseTime = releaseTime;
	}

}
