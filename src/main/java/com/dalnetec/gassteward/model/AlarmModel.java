/*
 * Alarm record shared by real-time, service and work-order alarms. On top of the inherited device
 * fields it carries the alarm id, start and end times, duration, name, grade, level and a count.
 * Fields are package-private with plain accessors, and getAlarmLevelName is the only derived
 * value. The class is Serializable, so instances can go through Java serialization.
 */
package com.dalnetec.gassteward.model;

import java.io.Serializable;

public class AlarmModel extends DeviceModel implements Serializable {

	/**
	 * Fixed serial id so serialized alarms stay readable while the fields keep compatible shapes.
	 */
	static final long serialVersionUID = -6890061992960206069L;
	/**
	 * 报警类型(0:实时报警(改)1：服务报警(改)2：工单报警)
	 */
	int alarmType;
	/**
	 * Package-private, like the other fields here, so same-package code can read it without the
	 * getter.
	 */
	String id;
	/**
	 * 报警ID
	 */
	String alarmInformationId;
	/**
	 * 开始时间
	 */
	String alarmStartTime;
	/**
	 * 结束时间
	 */
	String alarmEndTime;
	/**
	 * Display name of the data item tied to the alarm, passed through unchanged.
	 */
	String dataTimeName;
	/**
	 * 持续时间
	 */
	String duration;
	/**
	 * 服务报警类型
	 */
	String alarmName;
	/**
	 * 实时报警级别 2：A 3：B4：C5：D6：E
	 */
	String alarmGrade;
	/**
	 * 工单报警级别 30 高20 中 10低
	 */
	String alarmLevel;
	/**
	 * 邮件数量
	 */
	int alarmAmount;

	public int getAlarmType() {
		return alarmType;
	}

	public void setAlarmType(int alarmType) {
		this.alarmType = alarmType;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAlarmInformationId() {
		return alarmInformationId;
	}

	public void setAlarmInformationId(String alarmInformationId) {
		this.alarmInformationId = alarmInformationId;
	}

	public String getAlarmStartTime() {
		return alarmStartTime;
	}

	public void setAlarmStartTime(String alarmStartTime) {
		this.alarmStartTime = alarmStartTime;
	}

	public String getAlarmEndTime() {
		return alarmEndTime;
	}

	public void setAlarmEndTime(String alarmEndTime) {
		this.alarmEndTime = alarmEndTime;
	}

	public String getDataTimeName() {
		return dataTimeName;
	}

	public void setDataTimeName(String dataTimeName) {
		this.dataTimeName = dataTimeName;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getAlarmName() {
		return alarmName;
	}

	public void setAlarmName(String alarmName) {
		this.alarmName = alarmName;
	}

	public String getAlarmGrade() {
		return alarmGrade;
	}

	public void setAlarmGrade(String alarmGrade) {
		this.alarmGrade = alarmGrade;
	}

	public String getAlarmLevel() {
		return alarmLevel;
	}

	/**
	 * Maps the work-order level code to a one-character label: "30" gives 高, "20" gives 中 and "10"
	 * gives 低. A null or any other text gives an empty string, and calling equals on the literal
	 * keeps null from throwing.
	 */
	public String getAlarmLevelName() {
		if ("30".equals(alarmLevel)) {
			return "高";
		} else if ("20".equals(alarmLevel)) {
			return "中";
		} else if ("10".equals(alarmLevel)) {
			return "低";
		} else {
			return "";
		}
	}

	public void setAlarmLevel(String alarmLevel) {
		this.alarmLevel = alarmLevel;
	}

	public int getAlarmAmount() {
		return alarmAmount;
	}

	public void setAlarmAmount(int alarmAmount) {
		this.alarmAmount = alarmAmount;
	}

}
