/*
 * Carries a trip request: food choice, start and end places with their ids, departure time and
 * party size, all as text, plus an Integer id. It is built either empty and then filled with
 * setters, or all at once through the seven-argument constructor. Both constructors leave id null.
 */
package com.zenverex.minshengclub.bean;

import java.io.Serializable;

public class JourneyDto implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * Boxed Integer, so a journey without an assigned id holds null; neither constructor sets it.
	 */
	private Integer  id;
	private String food;//食物
	private String  startPosition;//起始位置
	private String endPosition;//终止位置
	private String startTime;//出发时间
	private String peersNumber;//同行人数
	private String startPositionId;//起始位置id
	private String endPositionId;//终止位置id
	
	
	
	/**
	 * Prints every field except id, so two journeys that differ only by id print the same text.
	 */
	@Override
	public String toString() {
		return "JourneyDto [food=" + food + ", startPosition=" + startPosition + ", endPosition=" + endPosition
				+ ", startTime=" + startTime + ", peersNumber=" + peersNumber + ", startPositionId=" + startPositionId
				+ ", endPositionId=" + endPositionId + "]";
	}

	/**
	 * Arguments are assigned in parameter order. Because all seven are Strings, swapping two at a
	 * call site still compiles but stores each value in the other field. For example, passing an
	 * end position id as startPositionId goes unnoticed.
	 */
	public JourneyDto(String food, String startPosition, String endPosition, String startTime, String peersNumber,
			String startPositionId, String endPositionId) {
		super();
		this.food = food;
		this.startPosition = startPosition;
		this.endPosition = endPosition;
		this.startTime = startTime;
		this.peersNumber = peersNumber;
		this.startPositionId = startPositionId;
		this.endPositionId = endPositionId;
		
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	/**
	 * Leaves every field null, so the object must be filled through setters.
	 */
	public JourneyDto() {
		super();
	}

	public String getStartPositionId() {
		return startPositionId;
	}

	public void setStartPositionId(String startPositionId) {
		this.startPositionId = startPositionId;
	}

	public String getEndPositionId() {
		return endPositionId;
	}

	public void setEndPositionId(String endPositionId) {
		this.endPositionId = endPositionId;
	}

	public String getFood() {
		return food;
	}
	public void setFood(String food) {
		this.food = food;
	}
	public String getStartPosition() {
		return startPosition;
	}
	public void setStartPosition(String startPosition) {
		this.startPosition = startPosition;
	}
	public String getEndPosition() {
		return endPosition;
	}
	public void setEndPosition(String endPosition) {
		this.endPosition = endPosition;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getPeersNumber() {
		return peersNumber;
	}
	public void setPeersNumber(String peersNumber) {
		this.peersNumber = peersNumber;
	}
	
}
