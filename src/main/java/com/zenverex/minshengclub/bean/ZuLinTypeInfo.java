/*
 * Groups five lists in one object, each with a plain getter and setter; the setters keep the list
 * they are given, not a copy, so later changes to that list show through the getters.
 */
package com.zenverex.minshengclub.bean;

import java.util.List;

public class ZuLinTypeInfo {
    private List<PlaneModelZl> planeModelZlList;
    private List<Scale> scaleList;
    /**
     * cycleList holds the same Scale type as scaleList, so the two can only be told apart by the
     * field they sit in.
     */
    private List<Scale> cycleList;
    private List<PlaneBrand> planeBrandList;
    /**
     * Every list stays null until its setter is called.
     */
    private List<KefuPhone> kefuPhoneList;

    public List<Scale> getScaleList() {
        return scaleList;
    }
    public void setScaleList(List<Scale> scaleList) {
        this.scaleList = scaleList;
    }
    public List<Scale> getCycleList() {
        return cycleList;
    }
    public void setCycleList(List<Scale> cycleList) {
        this.cycleList = cycleList;
    }
    public List<PlaneModelZl> getPlaneModelZlList() {
        return planeModelZlList;
    }
    public void setPlaneModelZlList(List<PlaneModelZl> planeModelZlList) {
        this.planeModelZlList = planeModelZlList;
    }
    public List<PlaneBrand> getPlaneBrandList() {
        return planeBrandList;
    }
    public void setPlaneBrandList(List<PlaneBrand> planeBrandList) {
        this.planeBrandList = planeBrandList;
    }
    public List<KefuPhone> getKefuPhoneList() {
        return kefuPhoneList;
    }
    public void setKefuPhoneList(List<KefuPhone> kefuPhoneList) {
        this.kefuPhoneList = kefuPhoneList;
    }

   
}
