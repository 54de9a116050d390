/*
 * System notice with id, title, content and creation time, all strings; it is stored as given with
 * no checks.
 */
package com.zenverex.minshengclub.bean;

/**
 * 其他提醒（系统通知）
 */
public class QiTaRemind {

	private String id; // 主键
	private String remindTitle; // 标题
	private String content; // 内容
	private String createTime; // 创建时间

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRemindTitle() {
		return remindTitle;
	}

	public void setRemindTitle(String remindTitle) {
		this.remindTitle = remindTitle;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

}
