/*
 * Leasing model with a name and a nested PlaneBrand; because it is Serializable, that brand is
 * written along with it.
 */
package com.zenverex.minshengclub.bean;

import java.io.Serializable;

/**
 * 租赁机型
 */
public class PlaneModelZl implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name; // 机型名称
	private PlaneBrand planeBrand; // 所属品牌

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public PlaneBrand getPlaneBrand() {
		return planeBrand;
	}

	public void setPlaneBrand(PlaneBrand planeBrand) {
		this.planeBrand = planeBrand;
	}

}
