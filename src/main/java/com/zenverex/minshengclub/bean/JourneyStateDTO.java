/*
 * Reports a journey's state: a full-or-not flag, one plane marked as "my plane" with its own image
 * list, and a list of other planes. Each plane is a PlaneJourneyDTO.
 */
package com.zenverex.minshengclub.bean;

import java.io.Serializable;
import java.util.List;

public class JourneyStateDTO implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * Primitive, so a new instance reads false, meaning not full, until setStatus(true) is called.
	 */
	private boolean status;//是否满员 true ：满员
	private PlaneJourneyDTO  myPlane;//我的飞机
	private List<String> myImgList;
	
	
	/**
	 * The lists print through their own toString, so each plane appears as PlaneJourneyDTO's
	 * toString text.
	 */
	@Override
	public String toString() {
		return "JourneyStateDTO [status=" + status + ", myPlane=" + myPlane + ", myImgList=" + myImgList
				+ ", otherPlanes=" + otherPlanes + "]";
	}

	public List<String> getMyImgList() {
		return myImgList;
	}

	public void setMyImgList(List<String> myImgList) {
		this.myImgList = myImgList;
	}

	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	private List<PlaneJourneyDTO> otherPlanes;//其它飞机
	
	public PlaneJourneyDTO getMyPlane() {
		return myPlane;
	}
	public void setMyPlane(PlaneJourneyDTO myPlane) {
		this.myPlane = myPlane;
	}
	public List<PlaneJourneyDTO> getOtherPlanes() {
		return otherPlanes;
	}
	public void setOtherPlanes(List<PlaneJourneyDTO> otherPlanes) {
		this.otherPlanes = otherPlanes;
	}
}
