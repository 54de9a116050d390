/*
 * One stored push. Gson fills it from the push's extra JSON by matching field names, so renaming a
 * field changes which key it reads.
 */
package com.zenverex.minshengclub.bean;

import java.io.Serializable;

/**
 * 推送消息（本地数据库）
 */
public class PushInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * PushReceiver uses this as the duplicate check: a push without it is not stored.
	 */
	private String id; // 主键
	private String type; // 类别 1系统通知 … 4特价调机
	/**
	 * Filled with the receive time by PushReceiver when the JSON does not supply it.
	 */
	private String dateTime; // 时间

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

}
