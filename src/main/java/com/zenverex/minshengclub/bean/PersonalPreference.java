/*
 * Holds two lists of Maintenance entries, one for crew and one for captain, with plain accessors.
 */
package com.zenverex.minshengclub.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 个人喜好
 */
public class PersonalPreference implements Serializable{

	/**
	 * Maintenance must be Serializable for these lists to serialize along with this object.
	 */
	private List<Maintenance> crew;	    //机组人员喜好
	private List<Maintenance> planeCaptain;	//机长人员喜好

	

	public List<Maintenance> getCrew() {
		return crew;
	}

	public void setCrew(List<Maintenance> crew) {
		this.crew = crew;
	}

	public List<Maintenance> getPlaneCaptain() {
		return planeCaptain;
	}

	public void setPlaneCaptain(List<Maintenance> planeCaptain) {
		this.planeCaptain = planeCaptain;
	}

	
}
