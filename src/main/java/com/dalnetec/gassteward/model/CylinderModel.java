/*
 * Gas cylinder reading from a field device. It holds ids and codes for the RTU, Zigbee module,
 * cylinder and sensor, along with receive and create times and battery voltage. It also holds the
 * remaining amount in grams, kilograms and percent, level ADC values, three valve states, pressure
 * and temperature. Every field is a private String with a matching getter and setter, so numeric
 * values must be parsed by the caller and may be null. The class has no logic of its own;
 * CylinderSiteModel holds a list of these per site.
 */
package com.dalnetec.gassteward.model;

public class CylinderModel {
	/**
	 * 主键
	 */
	private String id;
	/**
	 * Kept as text, so codes with leading zeros come back unchanged.
	 */
	private String rtuCode;
	/**
	 * 接收时间
	 */
	private String receiveDate;
	/**
	 * 创建时间
	 */
	private String createDate;
	/**
	 * Zigbee模块编号
	 */
	private String zigbeeCvtCode;
	/**
	 * 气瓶出厂编号
	 */
	private String cylinderFactCode;
	/**
	 * 传感器编号
	 */
	private String sensorCode;
	/**
	 * 传感器出厂编号
	 */
	private String sensorFactCode;
	/**
	 * 电池电压
	 */
	private String batteryVolt;
	/**
	 * 剩余量(g)
	 */
	private String surplusLevel;
	/**
	 * 剩余量(kg)
	 */
	private String surplusLevelKg;
	/**
	 * 剩余量百分比
	 */
	private String surplusPerc;
	/**
	 * 罐内液位ADC值
	 */
	private String allLevel;
	/**
	 * 空盈位ADC值
	 */
	private String emptyValue;
	/**
	 * 满盈位ADC值
	 */
	private String fullValue;
	/**
	 * 当前液位ADC值
	 */
	private String currentValue;
	/**
	 * 多路设备编号
	 */
	private String lineNumber;
	/**
	 * 是否对接传感器上送数据
	 */
	private String sensorSend;
	/**
	 * 传感器编号
	 */
	private String cylindercode;
	/**
	 * 燃气阀门开启状态(y 开启 n 关闭)
	 */
	private String yxfstate;
	/**
	 * 气相阀门开启状态(y 开启 n 关闭)
	 */
	private String qxfstate;
	/**
	 * 液相阀门开启状态(y 开启 n 关闭)
	 */
	private String zhfstate;
	/**
	 * 气瓶压力
	 */
	private String cylinderpressure;
	/**
	 * 气瓶温度
	 */
	private String cylindertemp;

	/**
	 * Independent of surplusLevel: setting the gram value does not update this kilogram value or
	 * the percentage.
	 */
	public String getSurplusLevelKg() {
		return surplusLevelKg;
	}

	public void setSurplusLevelKg(String surplusLevelKg) {
		this.surplusLevelKg = surplusLevelKg;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRtuCode() {
		return rtuCode;
	}

	public void setRtuCode(String rtuCode) {
		this.rtuCode = rtuCode;
	}

	public String getReceiveDate() {
		return receiveDate;
	}

	public void setReceiveDate(String receiveDate) {
		this.receiveDate = receiveDate;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getZigbeeCvtCode() {
		return zigbeeCvtCode;
	}

	public void setZigbeeCvtCode(String zigbeeCvtCode) {
		this.zigbeeCvtCode = zigbeeCvtCode;
	}

	public String getCylinderFactCode() {
		return cylinderFactCode;
	}

	public void setCylinderFactCode(String cylinderFactCode) {
		this.cylinderFactCode = cylinderFactCode;
	}

	public String getSensorCode() {
		return sensorCode;
	}

	public void setSensorCode(String sensorCode) {
		this.sensorCode = sensorCode;
	}

	public String getSensorFactCode() {
		return sensorFactCode;
	}

	public void setSensorFactCode(String sensorFactCode) {
		this.sensorFactCode = sensorFactCode;
	}

	/**
	 * Voltage is kept as text, so a caller comparing it with a threshold must parse it and handle
	 * null or non-numeric input.
	 */
	public String getBatteryVolt() {
		return batteryVolt;
	}

	public void setBatteryVolt(String batteryVolt) {
		this.batteryVolt = batteryVolt;
	}

	public String getSurplusLevel() {
		return surplusLevel;
	}

	public void setSurplusLevel(String surplusLevel) {
		this.surplusLevel = surplusLevel;
	}

	public String getSurplusPerc() {
		return surplusPerc;
	}

	public void setSurplusPerc(String surplusPerc) {
		this.surplusPerc = surplusPerc;
	}

	/**
	 * allLevel, emptyValue, fullValue and currentValue are separate raw strings, and nothing in
	 * this class derives a percentage from them.
	 */
	public String getAllLevel() {
		return allLevel;
	}

	public void setAllLevel(String allLevel) {
		this.allLevel = allLevel;
	}

	public String getEmptyValue() {
		return emptyValue;
	}

	public void setEmptyValue(String emptyValue) {
		this.emptyValue = emptyValue;
	}

	public String getFullValue() {
		return fullValue;
	}

	public void setFullValue(String fullValue) {
		this.fullValue = fullValue;
	}

	public String getCurrentValue() {
		return currentValue;
	}

	public void setCurrentValue(String currentValue) {
		this.currentValue = currentValue;
	}

	public String getLineNumber() {
		return lineNumber;
	}

	public void setLineNumber(String lineNumber) {
		this.lineNumber = lineNumber;
	}

	/**
	 * Stored as text rather than a boolean, so its flag values depend on what the source sends.
	 */
	public String getSensorSend() {
		return sensorSend;
	}

	public void setSensorSend(String sensorSend) {
		this.sensorSend = sensorSend;
	}

	public String getCylindercode() {
		return cylindercode;
	}

	public void setCylindercode(String cylindercode) {
		this.cylindercode = cylindercode;
	}

	/**
	 * Returns the raw state text; the field comment gives y for open and n for closed, and any
	 * other text, null included, passes through unchanged.
	 */
	public String getYxfstate() {
		return yxfstate;
	}

	public void setYxfstate(String yxfstate) {
		this.yxfstate = yxfstate;
	}

	public String getQxfstate() {
		return qxfstate;
	}

	public void setQxfstate(String qxfstate) {
		this.qxfstate = qxfstate;
	}

	public String getZhfstate() {
		return zhfstate;
	}

	public void setZhfstate(String zhfstate) {
		this.zhfstate = zhfstate;
	}

	/**
	 * Pressure and temperature carry no unit in this class, and the string is returned exactly as
	 * stored.
	 */
	public String getCylinderpressure() {
		return cylinderpressure;
	}

	public void setCylinderpressure(String cylinderpressure) {
		this.cylinderpressure = cylinderpressure;
	}

	public String getCylindertemp() {
		return cylindertemp;
	}

	public void setCylindertemp(String cylindertemp) {
		this.cylindertemp = cylindertemp;
	}

}
