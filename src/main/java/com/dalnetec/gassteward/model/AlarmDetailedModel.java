/*
 * Detailed alarm record that extends the basic alarm model. It adds the alarm's timeline before,
 * during and after, start and end values, and device state codes. It also adds the measured item's
 * name, unit and line type, a valve opening value, and the chart samples leading up to the alarm.
 * Every field is public and also has a getter and setter that read or write it directly, with no
 * conversion. Status codes stay as strings, so checks must compare code text such as "1" rather
 * than an int.
 */
package com.dalnetec.gassteward.model;

import java.util.List;

/**
 * Serializable through AlarmModel; every field added here is a String, a float, or a list of
 * ChartModel, which is itself Serializable.
 */
public class AlarmDetailedModel extends AlarmModel {
	/**
	 * 创建时间
	 */
	public String created;
	/**
	 * 采集ID
	 */
	public String collectParameterId;
	/**
	 * 报警开始时间
	 */
	public String alarmStartzeit;
	/**
	 * 报警开始前时间
	 */
	public String alarmStartzeitBefore;
	/**
	 * 报警结束时间
	 */
	public String alarmCutoffzeit;
	/**
	 * 报警结束前时间
	 */
	public String alarmCutoffzeitBefore;
	/**
	 * 报警状态 0-报警前 1-报警中 2-报警后
	 */
	public String alarmState;
	/**
	 * 报警阶段
	 */
	public String alarmStufen;
	/**
	 * 仪表状态 0-正常 1-故障 2-死机 3-关机
	 */
	public String rtuZustand;
	/**
	 * RTU断点前心跳时间
	 */
	public String lastheartbeatTime;
	/**
	 * 现场状态
	 */
	public String currentState;

	/**
	 * Declared here and exposed through the overriding accessors below, so any call to getDeviceId
	 * on an instance of this class reads this field.
	 */
	public String deviceId;
	/**
	 * 报警开始值
	 */
	public String alarmStartValue;
	/**
	 * 报警结束值
	 */
	public String alarmEndValue;
	/**
	 * 数据项名称
	 */
	public String paramName;
	/**
	 * 数据线型
	 */
	public String lineType;
	/**
	 * 阀门开度
	 */
	public float vaveValue;
	/**
	 * 报警前数据集合
	 */
	public List<ChartModel> charData;
	/**
	 * 数据单位
	 */
	public String dataUnit;

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public String getCollectParameterId() {
		return collectParameterId;
	}

	public void setCollectParameterId(String collectParameterId) {
		this.collectParameterId = collectParameterId;
	}

	public String getAlarmStartzeit() {
		return alarmStartzeit;
	}

	public void setAlarmStartzeit(String alarmStartzeit) {
		this.alarmStartzeit = alarmStartzeit;
	}

	public String getAlarmCutoffzeit() {
		return alarmCutoffzeit;
	}

	public void setAlarmCutoffzeit(String alarmCutoffzeit) {
		this.alarmCutoffzeit = alarmCutoffzeit;
	}

	public String getAlarmState() {
		return alarmState;
	}

	public void setAlarmState(String alarmState) {
		this.alarmState = alarmState;
	}

	public String getAlarmStufen() {
		return alarmStufen;
	}

	public void setAlarmStufen(String alarmStufen) {
		this.alarmStufen = alarmStufen;
	}

	public String getRtuZustand() {
		return rtuZustand;
	}

	public void setRtuZustand(String rtuZustand) {
		this.rtuZustand = rtuZustand;
	}

	public String getLastheartbeatTime() {
		return lastheartbeatTime;
	}

	public void setLastheartbeatTime(String lastheartbeatTime) {
		this.lastheartbeatTime = lastheartbeatTime;
	}

	public String getCurrentState() {
		return currentState;
	}

	public void setCurrentState(String currentState) {
		this.currentState = currentState;
	}

	/**
	 * Overrides the inherited getter so it returns this class's deviceId field, whether the caller
	 * holds the reference as AlarmModel or as this type.
	 */
	@Override
	public String getDeviceId() {
		return deviceId;
	}

	@Override
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getAlarmStartValue() {
		return alarmStartValue;
	}

	public void setAlarmStartValue(String alarmStartValue) {
		this.alarmStartValue = alarmStartValue;
	}

	public String getAlarmEndValue() {
		return alarmEndValue;
	}

	public void setAlarmEndValue(String alarmEndValue) {
		this.alarmEndValue = alarmEndValue;
	}

	public String getParamName() {
		return paramName;
	}

	public void setParamName(String paramName) {
		this.paramName = paramName;
	}

	public String getLineType() {
		return lineType;
	}

	public void setLineType(String lineType) {
		this.lineType = lineType;
	}

	/**
	 * Defaults to 0 when never set; unlike the string fields around it, this value is a float.
	 */
	public float getVaveValue() {
		return vaveValue;
	}

	public void setVaveValue(float vaveValue) {
		this.vaveValue = vaveValue;
	}

	/**
	 * Returns the stored list reference itself, which is null until set.
	 */
	public List<ChartModel> getCharData() {
		return charData;
	}

	/**
	 * Stores the caller's list reference, so later changes to that list show through getCharData.
	 */
	public void setCharData(List<ChartModel> charData) {
		this.charData = charData;
	}

	public String getAlarmStartzeitBefore() {
		return alarmStartzeitBefore;
	}

	public void setAlarmStartzeitBefore(String alarmStartzeitBefore) {
		this.alarmStartzeitBefore = alarmStartzeitBefore;
	}

	public String getDataUnit() {
		return dataUnit;
	}

	public void setDataUnit(String dataUnit) {
		this.dataUnit = dataUnit;
	}

	public String getAlarmCutoffzeitBefore() {
		return alarmCutoffzeitBefore;
	}

	public void setAlarmCutoffzeitBefore(String alarmCutoffzeitBefore) {
		this.alarmCutoffzeitBefore = alarmCutoffzeitBefore;
	}

}
