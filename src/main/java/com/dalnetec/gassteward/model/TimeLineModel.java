/*
 * Holds one timeline entry: its message text and its time, both as plain strings.
 */
package com.dalnetec.gassteward.model;

/**
 * 时间轴条目
 */
public class TimeLineModel {
	/**
	 * 内容
	 */
	private String msg;
	/**
	 * 时间
	 */
	private String time;

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
