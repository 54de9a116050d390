/*
 * Holds one aircraft belonging to a user. It covers identification, specification fields, state
 * fields, a creation time, and references to its owner, brand and model objects. Every scalar is a
 * String passed through plain accessors without checks. The three object references are stored as
 * given, so the same User, PlaneBrand or PlaneModel instance may be shared with other objects, and
 * serializing a Plane serializes those objects too.
 */
package com.zenverex.minshengclub.bean;

import java.io.Serializable;

/**
 * 用户的其中的单个飞机
 */

public class Plane implements Serializable {

	/**
	 * This fixes the version of Plane only. User, PlaneBrand and PlaneModel have their versions
	 * checked separately, so changes to them can still break deserialization of a stored Plane.
	 */
	private static final long serialVersionUID = 1L;

	private String id;// 飞机主键
	/**
	 * Serialization walks into this object, so User must be Serializable, or writing a Plane
	 * throws NotSerializableException.
	 */
	private User appUser;// 所属用户
	private String serialNumber;// 序列号
	private String useTime;// 使用时间
	private String bearingNumber;// 轴承号
	private String picture;// 机身图片
	/**
	 * These specification fields share names with fields in Fleet. Nothing here keeps the two in
	 * step, so values move between them only field by field.
	 */
	private String maximumCruisingSpeed;// 最大巡航速度
	private String maximumRange;// 最大航程
	private String planeType;// 机型名称
	private String aeroplaneSpan;// 飞机间距
	private String cabinAltitude;// 机舱高度
	private String planeLength;// 飞机长度
	private String planeHight;// 飞机高度
	private String standardNumberPassenger;// 标准乘客数量
	private String highestCruisingAltitude;// 巡航最高高度
	private String cabinVolume;// 机舱容积
	private String kofferraumvolumen;// 飞机货舱容积
	private String lengthCabin;// 足长
	private String biggestPassengerWidth;// 最大乘客宽度
	/**
	 * planeState, status and state are separate fields with no link between them. Setting one
	 * leaves the others unchanged.
	 */
	private String planeState;// 飞机状态
	private String status; // 状态
	/**
	 * Held independently of the planeType text, so the model object and the type name can disagree
	 * unless both are set together.
	 */
	private PlaneBrand planeBrand;	//品牌
	private PlaneModel planeModel;	//机型
	private String internationalization; //国际化
	private String state;	//州
	/**
	 * Text, so ordering planes with compareTo works only if every value uses the same zero-padded
	 * format. For example, "9:00".compareTo("10:00") is positive, which puts 10:00 first.
	 */
	private String createTime; // 创建时间
	
	public PlaneBrand getPlaneBrand() {
		return planeBrand;
	}

	public void setPlaneBrand(PlaneBrand planeBrand) {
		this.planeBrand = planeBrand;
	}

	public PlaneModel getPlaneModel() {
		return planeModel;
	}

	public void setPlaneModel(PlaneModel planeModel) {
		this.planeModel = planeModel;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getInternationalization() {
		return internationalization;
	}

	public void setInternationalization(String internationalization) {
		this.internationalization = internationalization;
	}

	public String getMaximumCruisingSpeed() {
		return maximumCruisingSpeed;
	}

	public void setMaximumCruisingSpeed(String maximumCruisingSpeed) {
		this.maximumCruisingSpeed = maximumCruisingSpeed;
	}

	public String getMaximumRange() {
		return maximumRange;
	}

	public void setMaximumRange(String maximumRange) {
		this.maximumRange = maximumRange;
	}

	public String getHighestCruisingAltitude() {
		return highestCruisingAltitude;
	}

	public void setHighestCruisingAltitude(String highestCruisingAltitude) {
		this.highestCruisingAltitude = highestCruisingAltitude;
	}

	public String getStandardNumberPassenger() {
		return standardNumberPassenger;
	}

	public void setStandardNumberPassenger(String standardNumberPassenger) {
		this.standardNumberPassenger = standardNumberPassenger;
	}

	public String getCabinAltitude() {
		return cabinAltitude;
	}

	public void setCabinAltitude(String cabinAltitude) {
		this.cabinAltitude = cabinAltitude;
	}

	public String getBiggestPassengerWidth() {
		return biggestPassengerWidth;
	}

	public void setBiggestPassengerWidth(String biggestPassengerWidth) {
		this.biggestPassengerWidth = biggestPassengerWidth;
	}

	public String getLengthCabin() {
		return lengthCabin;
	}

	public void setLengthCabin(String lengthCabin) {
		this.lengthCabin = lengthCabin;
	}

	public String getCabinVolume() {
		return cabinVolume;
	}

	public void setCabinVolume(String cabinVolume) {
		this.cabinVolume = cabinVolume;
	}

	public String getKofferraumvolumen() {
		return kofferraumvolumen;
	}

	public void setKofferraumvolumen(String kofferraumvolumen) {
		this.kofferraumvolumen = kofferraumvolumen;
	}

	public String getPlaneLength() {
		return planeLength;
	}

	public void setPlaneLength(String planeLength) {
		this.planeLength = planeLength;
	}

	public String getPlaneHight() {
		return planeHight;
	}

	public void setPlaneHight(String planeHight) {
		this.planeHight = planeHight;
	}

	public String getAeroplaneSpan() {
		return aeroplaneSpan;
	}

	public void setAeroplaneSpan(String aeroplaneSpan) {
		this.aeroplaneSpan = aeroplaneSpan;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Returns the stored User itself, so a change made through it is seen by every holder of that
	 * instance.
	 */
	public User getAppUser() {
		return appUser;
	}

	public void setAppUser(User appUser) {
		this.appUser = appUser;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getUseTime() {
		return useTime;
	}

	public void setUseTime(String useTime) {
		this.useTime = useTime;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getBearingNumber() {
		return bearingNumber;
	}

	public void setBearingNumber(String bearingNumber) {
		this.bearingNumber = bearingNumber;
	}

	public String getPlaneState() {
		return planeState;
	}

	public void setPlaneState(String planeState) {
		this.planeState = planeState;
	}

	public String getPlaneType() {
		return planeType;
	}

	public void setPlaneType(String planeType) {
		this.planeType = planeType;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
