package com.zenverex.minshengclub.bean;

import java.io.Serializable;

/**
 * Serializable bean. Every field is a String, counts and amounts included, so callers must parse
 * values before doing arithmetic, and a field stays null until its setter is called.
 */
public class ZhangDan implements Serializable {
private String id;
/**
 * 预约日期
 */
private String dateTime;
/**
 * 订阅段起点
 */
private String initially;
private String endPlace;
/**
 * Held as text, not a number, so parse it before comparing or adding.
 */
private String numberPeople;
/**
 * 折扣
 */
private String discountPrice;
/**
 * 飞机类型
 */
private String planeType;
/**
 * Stored and returned exactly as set. Nothing in this class reads or checks it.
 */
private String internationalization;
/**
 * 支付状态
 */
private String payState;
/**
 * 支付差额
 */
private String changePay;
/**
 * 其他费用
 */
private String otherPay;
/**
 * 剩余费用
 */
private String surplus;
/**
 * 总费用
 */
private String allPay;
/**
 *飞机图片
 */
private String planePicture;

/**
 * 跳转路径
 */
private String htmlUrl;

/**
 * @return the changePay
 */
public String getChangePay() {
	return changePay;
}

/**
 * @param changePay the changePay to set
 */
public void setChangePay(String changePay) {
	this.changePay = changePay;
}

/**
 * @return the allPay
 */
public String getAllPay() {
	return allPay;
}

/**
 * @param allPay the allPay to set
 */
public void setAllPay(String allPay) {
	this.allPay = allPay;
}

/**
 * @return the surplus
 */
public String getSurplus() {
	return surplus;
}

/**
 * @param surplus the surplus to set
 */
public void setSurplus(String surplus) {
	this.surplus = surplus;
}

/**
 * @return the otherPay
 */
public String getOtherPay() {
	return otherPay;
}

/**
 * @param otherPay the otherPay to set
 */
public void setOtherPay(String otherPay) {
	this.otherPay = otherPay;
}

/**
 * @return the payState
 */
public String getPayState() {
	return payState;
}

/**
 * @param payState the payState to set
 */
public void setPayState(String payState) {
	this.payState = payState;
}

/**
 * @return the internationalization
 */
public String getInternationalization() {
	return internationalization;
}

/**
 * @param internationalization the internationalization to set
 */
public void setInternationalization(String internationalization) {
	this.internationalization = internationalization;
}

/**
 * @return the planePicture
 */
public String getPlanePicture() {
	return planePicture;
}

/**
 * @param planePicture the planePicture to set
 */
public void setPlanePicture(String planePicture) {
	this.planePicture = planePicture;
}

/**
 * @return the dateTime
 */
public String getDateTime() {
	return dateTime;
}

/**
 * @param dateTime the dateTime to set
 */
public void setDateTime(String dateTime) {
	this.dateTime = dateTime;
}

/**
 * @return the numberPeople
 */
public String getNumberPeople() {
	return numberPeople;
}

/**
 * @param numberPeople the numberPeople to set
 */
public void setNumberPeople(String numberPeople) {
	this.numberPeople = numberPeople;
}

/**
 * @return the planeType
 */
public String getPlaneType() {
	return planeType;
}

/**
 * @param planeType the planeType to set
 */
public void setPlaneType(String planeType) {
	this.planeType = planeType;
}

/**
 * @return the initially
 */
public String getInitially() {
	return initially;
}

/**
 * @param initially the initially to set
 */
public void setInitially(String initially) {
	this.initially = initially;
}

/**
 * @return the endPlace
 */
public String getEndPlace() {
	return endPlace;
}

/**
 * @param endPlace the endPlace to set
 */
public void setEndPlace(String endPlace) {
	this.endPlace = endPlace;
}

/**
 * @return the htmlUrl
 */
public String getHtmlUrl() {
	return htmlUrl;
}

/**
 * @param htmlUrl the htmlUrl to set
 */
public void setHtmlUrl(String htmlUrl) {
	this.htmlUrl = htmlUrl;
}

/**
 * @return the id
 */
public String getId() {
	return id;
}

/**
 * @param id the id to set
 */
public void setId(String id) {
	this.id = id;
}

/**
 * @return the discountPrice
 */
public String getDiscountPrice() {
	return discountPrice;
}

/**
 * @param discountPrice the discountPrice to set
 */
public void setDiscountPrice(String discountPrice) {
	this.discountPrice = discountPrice;
}

/**
 * Fixed at 1. Serialized copies written by another build are still accepted unless this number
 * changes, so change it if the field set changes incompatibly.
 */
private static final long serialVersionUID = 1L;

}
