/*
 * Describes one aircraft for sale: identity, dates, contact details, pictures and many
 * specifications. Almost every value is a String, so units, number formats and dates are whatever
 * the source put there, with nothing parsed or checked. Brand and model are nested objects. The
 * class is Serializable, so a whole listing, including those nested objects, can be passed between
 * screens as one extra. Getters and setters only assign and return.
 */
package com.zenverex.minshengclub.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 飞机销售（新机、二手机）
 */
public class AircraftSales implements Serializable {

	/**
	 * Fixed explicitly; changing it makes earlier serialized listings unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Kept as text even if the value looks numeric.
	 */
	private String id; // 主键
	/**
	 * Both times are plain strings; nothing here compares them or checks that delivery comes after
	 * publishing.
	 */
	private String createTime; // 发布时间
	private String payTime; // 交付时间
	/**
	 * A single address held apart from imgList; the two are never kept in step here.
	 */
	private String picture; // 飞机图片
	/**
	 * A nested Serializable object, written and read along with the listing.
	 */
	private PlaneBrand planeBrand; // 品牌
	/**
	 * A nested object carrying only a name; null until set.
	 */
	private PlaneModel planeModel; // 机型
	/**
	 * The setter keeps the caller's list reference, so later changes to that list show through
	 * here.
	 */
	private List<String> imgList; // 图片
	private String address; // 飞机所在地
	private String aeroplaneSpan; // 飞机翼展
	private String apuType; // APU型号
	/**
	 * Text, so hours and any unit stay exactly as supplied.
	 */
	private String apuUseTime; // APU使用时间
	private String biggestPassengerWidth; // 最大乘客宽度
	private String cabinAltitude; // 机舱高度
	private String cabinVolume; // 机舱容积
	/**
	 * A second address field separate from mailbox; neither is checked for form.
	 */
	private String copyToEmail; // 抄送邮箱
	/**
	 * A count stored as a string; it must be parsed before any arithmetic.
	 */
	private String engineCycles; // 发动机循环次数
	private String engineModel; // 发动机型号
	private String engineUseTime; // 发动机使用时间
	/**
	 * A date string with no fixed format in this class.
	 */
	private String factoryTime; // 出厂时间
	private String highestCruisingAltitude; // 巡航最高高度
	private String kofferraumvolumen; // 飞机货舱容积
	/**
	 * A count stored as text, like engineCycles.
	 */
	private String landNum; // 起落次数
	private String lengthCabin; // 客舱长度
	private String mailbox; // 联系邮箱
	private String maximumCruisingSpeed; // 最大巡航速度
	private String maximumRange; // 最大航程
	/**
	 * Text keeps leading zeros and a plus sign.
	 */
	private String phone; // 联系电话
	private String planeHight; // 飞机高度
	private String planeLength; // 飞机长度
	/**
	 * Text, so sorting by it is character-wise: "100" comes before "99". No currency or decimal
	 * handling happens here.
	 */
	private String price; // 价格
	private String registrationNumber; // 注册号
	private String standardNumberPassenger; // 标准乘客数量
	/**
	 * Parse before summing or comparing; as strings, "1200" sorts before "300".
	 */
	private String totalHours; // 总飞行小时

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getPayTime() {
		return payTime;
	}

	public void setPayTime(String payTime) {
		this.payTime = payTime;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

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

	public List<String> getImgList() {
		return imgList;
	}

	public void setImgList(List<String> imgList) {
		this.imgList = imgList;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAeroplaneSpan() {
		return aeroplaneSpan;
	}

	public void setAeroplaneSpan(String aeroplaneSpan) {
		this.aeroplaneSpan = aeroplaneSpan;
	}

	public String getApuType() {
		return apuType;
	}

	public void setApuType(String apuType) {
		this.apuType = apuType;
	}

	public String getApuUseTime() {
		return apuUseTime;
	}

	public void setApuUseTime(String apuUseTime) {
		this.apuUseTime = apuUseTime;
	}

	public String getBiggestPassengerWidth() {
		return biggestPassengerWidth;
	}

	public void setBiggestPassengerWidth(String biggestPassengerWidth) {
		this.biggestPassengerWidth = biggestPassengerWidth;
	}

	public String getCabinAltitude() {
		return cabinAltitude;
	}

	public void setCabinAltitude(String cabinAltitude) {
		this.cabinAltitude = cabinAltitude;
	}

	public String getCabinVolume() {
		return cabinVolume;
	}

	public void setCabinVolume(String cabinVolume) {
		this.cabinVolume = cabinVolume;
	}

	public String getCopyToEmail() {
		return copyToEmail;
	}

	public void setCopyToEmail(String copyToEmail) {
		this.copyToEmail = copyToEmail;
	}

	public String getEngineCycles() {
		return engineCycles;
	}

	public void setEngineCycles(String engineCycles) {
		this.engineCycles = engineCycles;
	}

	public String getEngineModel() {
		return engineModel;
	}

	public void setEngineModel(String engineModel) {
		this.engineModel = engineModel;
	}

	public String getEngineUseTime() {
		return engineUseTime;
	}

	public void setEngineUseTime(String engineUseTime) {
		this.engineUseTime = engineUseTime;
	}

	public String getFactoryTime() {
		return factoryTime;
	}

	public void setFactoryTime(String factoryTime) {
		this.factoryTime = factoryTime;
	}

	public String getHighestCruisingAltitude() {
		return highestCruisingAltitude;
	}

	public void setHighestCruisingAltitude(String highestCruisingAltitude) {
		this.highestCruisingAltitude = highestCruisingAltitude;
	}

	public String getKofferraumvolumen() {
		return kofferraumvolumen;
	}

	public void setKofferraumvolumen(String kofferraumvolumen) {
		this.kofferraumvolumen = kofferraumvolumen;
	}

	public String getLandNum() {
		return landNum;
	}

	public void setLandNum(String landNum) {
		this.landNum = landNum;
	}

	public String getLengthCabin() {
		return lengthCabin;
	}

	public void setLengthCabin(String lengthCabin) {
		this.lengthCabin = lengthCabin;
	}

	public String getMailbox() {
		return mailbox;
	}

	public void setMailbox(String mailbox) {
		this.mailbox = mailbox;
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

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPlaneHight() {
		return planeHight;
	}

	public void setPlaneHight(String planeHight) {
		this.planeHight = planeHight;
	}

	public String getPlaneLength() {
		return planeLength;
	}

	public void setPlaneLength(String planeLength) {
		this.planeLength = planeLength;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getRegistrationNumber() {
		return registrationNumber;
	}

	public void setRegistrationNumber(String registrationNumber) {
		this.registrationNumber = registrationNumber;
	}

	public String getStandardNumberPassenger() {
		return standardNumberPassenger;
	}

	public void setStandardNumberPassenger(String standardNumberPassenger) {
		this.standardNumberPassenger = standardNumberPassenger;
	}

	public String getTotalHours() {
		return totalHours;
	}

	public void setTotalHours(String totalHours) {
		this.totalHours = totalHours;
	}

}
