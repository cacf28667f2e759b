/*
 * Data holder for one message. id, created, title and description have getters. type, userInfoId,
 * level, startTime and endTime can only be set. level is an int, so it is 0 until setLevel is
 * called.
 */
package com.dalnetec.gassteward.model;

/**
 * 消息
 */
public class MsgModel {
	/**
	 * 消息ID
	 */
	private String id;
	/**
	 * 创建时间
	 */
	private String created;
	/**
	 * 标题
	 */
	private String title;
	/**
	 * 内容
	 */
	private String description;
	/**
	 * 类型
	 */
	private String type;
	/**
	 * 用户ID
	 */
	private String userInfoId;
	/**
	 * 级别
	 */
	private int level;
	/**
	 * 开始时间
	 */
	private String startTime;
	/**
	 * 结束时间
	 */
	private String endTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * The creation time is returned as the raw text received, with no date parsing here.
	 */
	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUserInfoId(String userInfoId) {
		this.userInfoId = userInfoId;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

}
