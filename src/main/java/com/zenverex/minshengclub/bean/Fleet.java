/*
 * Describes one aircraft class in the fleet: its identity, price figures, and physical and
 * performance specifications, each held as a String with a plain getter and setter. Units and
 * number formats are not enforced, so text is stored exactly as set. Sorting or filtering by
 * price, range or speed must parse values first and handle null or non-numeric text.
 */
package com.zenverex.minshengclub.bean;

import java.io.Serializable;

/**
 * 机队
 */

public class Fleet implements Serializable {

	/**
	 * Fixed version id, so adding or removing fields later stays compatible with old serialized
	 * data, but changing a field's type does not.
	 */
	private static final long serialVersionUID = 1L;

	private String id; // 主键
	private String plane; // 飞机等级
	private String name; // 飞机名称
	/**
	 * The price fields are text, so a plain string sort misorders them. For example,
	 * "1000".compareTo("900") is negative because '1' sorts before '9', so 1000 would be listed
	 * before 900 in ascending order.
	 */
	private String slupPrice;// 消除价格
	private String maximumRange;// 最大范围
	private String managePrice;// 管理价
	/**
	 * Like the other prices, rent is not parsed. "1,000" and "1000" are different strings and
	 * would not compare as equal.
	 */
	private String rent;// 租金
	private String kofferraumvolumen;// 飞机货舱容积
	private String lengthCabin;// 足长
	private String aeroplaneSpan;// 飞机间距
	private String cabinAltitude;// 机舱高度
	private String planeLength;// 飞机长度
	private String planeHight;// 飞机高度
	/**
	 * The passenger count is text too, so a capacity check must parse it and decide how to treat
	 * null or an empty string.
	 */
	private String standardNumberPassenger;// 标准乘客数量
	/**
	 * Altitude, speed and size fields carry no unit in this class. Their numbers mean whatever
	 * unit the code that fills them uses.
	 */
	private String highestCruisingAltitude;// 巡航最高高度
	private String cabinVolume;// 机舱容积
	private String maximumCruisingSpeed;// 最大巡航速度
	private String changesHours;// 换时小时
	private String biggestPassengerWidth;// 最大乘客宽度

	public String getBiggestPassengerWidth() {
		return biggestPassengerWidth;
	}

	public void setBiggestPassengerWidth(String biggestPassengerWidth) {
		this.biggestPassengerWidth = biggestPassengerWidth;
	}

	public String getChangesHours() {
		return changesHours;
	}

	public void setChangesHours(String changesHours) {
		this.changesHours = changesHours;
	}

	public String getMaximumCruisingSpeed() {
		return maximumCruisingSpeed;
	}

	public void setMaximumCruisingSpeed(String maximumCruisingSpeed) {
		this.maximumCruisingSpeed = maximumCruisingSpeed;
	}

	public String getPlaneLength() {
		return planeLength;
	}

	public void setPlaneLength(String planeLength) {
		this.planeLength = planeLength;
	}

	public String getCabinVolume() {
		return cabinVolume;
	}

	public void setCabinVolume(String cabinVolume) {
		this.cabinVolume = cabinVolume;
	}

	public String getHighestCruisingAltitude() {
		return highestCruisingAltitude;
	}

	public void setHighestCruisingAltitude(String highestCruisingAltitude) {
		this.highestCruisingAltitude = highestCruisingAltitude;
	}

	public String getAeroplaneSpan() {
		return aeroplaneSpan;
	}

	public void setAeroplaneSpan(String aeroplaneSpan) {
		this.aeroplaneSpan = aeroplaneSpan;
	}

	public String getStandardNumberPassenger() {
		return standardNumberPassenger;
	}

	public void setStandardNumberPassenger(String standardNumberPassenger) {
		this.standardNumberPassenger = standardNumberPassenger;
	}

	public String getPlaneHight() {
		return planeHight;
	}

	public void setPlaneHight(String planeHight) {
		this.planeHight = planeHight;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPlane() {
		return plane;
	}

	public void setPlane(String plane) {
		this.plane = plane;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSlupPrice() {
		return slupPrice;
	}

	public void setSlupPrice(String slupPrice) {
		this.slupPrice = slupPrice;
	}

	public String getMaximumRange() {
		return maximumRange;
	}

	public void setMaximumRange(String maximumRange) {
		this.maximumRange = maximumRange;
	}

	public String getManagePrice() {
		return managePrice;
	}

	public void setManagePrice(String managePrice) {
		this.managePrice = managePrice;
	}

	public String getRent() {
		return rent;
	}

	public void setRent(String rent) {
		this.rent = rent;
	}

	public String getKofferraumvolumen() {
		return kofferraumvolumen;
	}

	public void setKofferraumvolumen(String kofferraumvolumen) {
		this.kofferraumvolumen = kofferraumvolumen;
	}

	public String getLengthCabin() {
		return lengthCabin;
	}

	public void setLengthCabin(String lengthCabin) {
		this.lengthCabin = lengthCabin;
	}

	public String getCabinAltitude() {
		return cabinAltitude;
	}

	public void setCabinAltitude(String cabinAltitude) {
		this.cabinAltitude = cabinAltitude;
	}

}
