/*
 * Stores one customer's feedback. It holds several text fields on aspects of the service, a free
 * remark, an image reference, the id of the journey it belongs to and a recommendation flag. The
 * class only holds values.
 */
package com.zenverex.minshengclub.bean;

import java.io.Serializable;

//顾客反馈
public class Feedback implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private String id; //主键	//顾客反馈id
	private String receptionAttitude; //接待态度
	private String attitude; //服务态度
	private String flightPersonnel; //航班人员
	private String cleanliness; //飞机整洁度
	private String other; //其他
	/**
	 * Links the feedback to a journey by id only. No journey object is held, so the journey must
	 * be looked up separately.
	 */
	private String journeyId; //行程id
	private String img; //图片
	/**
	 * Boxed Integer, so null means not given, as distinct from any number. Unboxing a null into an
	 * int throws NullPointerException.
	 */
	private Integer suggest; //是否建议
	
	public String getReceptionAttitude() {
		return receptionAttitude;
	}
	public void setReceptionAttitude(String receptionAttitude) {
		this.receptionAttitude = receptionAttitude;
	}
	public String getJourneyId() {
		return journeyId;
	}
	public void setJourneyId(String journeyId) {
		this.journeyId = journeyId;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public Integer getSuggest() {
		return suggest;
	}
	public void setSuggest(Integer suggest) {
		this.suggest = suggest;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getAttitude() {
		return attitude;
	}
	public void setAttitude(String attitude) {
		this.attitude = attitude;
	}
	public String getFlightPersonnel() {
		return flightPersonnel;
	}
	public void setFlightPersonnel(String flightPersonnel) {
		this.flightPersonnel = flightPersonnel;
	}
	public String getCleanliness() {
		return cleanliness;
	}
	public void setCleanliness(String cleanliness) {
		this.cleanliness = cleanliness;
	}
	public String getOther() {
		return other;
	}
	public void setOther(String other) {
		this.other = other;
	}
}
