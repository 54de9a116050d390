/*
 * Summarizes one plane within a journey: its id, head count, image and type, all as text with
 * plain accessors.
 */
package com.zenverex.minshengclub.bean;

import java.io.Serializable;

public class PlaneJourneyDTO implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private String planeId;
	/**
	 * The head count is text, so totalling passengers across several planes needs each value
	 * parsed.
	 */
	private String personNum;//飞机人数
	private String image;
	
	
	
	/**
	 * Prints planeId, personNum, image and planeType in that order. JourneyStateDTO's toString
	 * output includes this text for each plane.
	 */
	@Override
	public String toString() {
		return "PlaneJourneyDTO [planeId=" + planeId + ", personNum=" + personNum + ", image=" + image + ", planeType="
				+ planeType + "]";
	}

	public String getPersonNum() {
		return personNum;
	}

	public void setPersonNum(String personNum) {
		this.personNum = personNum;
	}

	public String getPlaneType() {
		return planeType;
	}

	public void setPlaneType(String planeType) {
		this.planeType = planeType;
	}

	private String planeType;
	
	public String getPlaneId() {
		return planeId;
	}
	
	public void setPlaneId(String planeId) {
		this.planeId = planeId;
	}
	
	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	
}
