/*
 * One sample for charts: a numeric value with its collection time, plus the raw reading,
 * parameter, device code, site and full timestamp it came from. Fields are public and mirrored by
 * accessors that pass values straight through. Instances are Serializable, and AlarmDetailedModel
 * keeps a list of them as the data before an alarm.
 */
package com.dalnetec.gassteward.model;

import java.io.Serializable;

public class ChartModel implements Serializable {
	/**
	 * Kept fixed so serialized samples stay compatible with this class across builds.
	 */
	private static final long serialVersionUID = -3409553736831888963L;
	/**
	 * ID
	 */
	public String pid;
	/**
	 * 采集时间
	 */
	public String collectTime;
	/**
	 * 数值
	 */
	public float value;
	/**
	 * 时间
	 */
	public String created;
	/**
	 * 参数ID
	 */
	public String collectParameterId;
	/**
	 * 采集值
	 */
	public String realData;
	/**
	 * RTU编号
	 */
	public String rtuCode;
	public String signalNumber;
	public String text;
	/**
	 * 站点ID
	 */
	public String collection_id;
	/**
	 * 完整的日期时间
	 */
	public String fullTime;

	public ChartModel() {

	}

	/**
	 * Fills only value and collectTime, leaving every other field null.
	 */
	public ChartModel(float _value, String _time) {
		this.value = _value;
		this.collectTime = _time;
	}

	/**
	 * value is a float that defaults to 0, while realData keeps the reading as a string, and
	 * nothing here keeps the two in step.
	 */
	public float getValue() {
		return value;
	}

	public void setValue(float value) {
		this.value = value;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getCollectTime() {
		return collectTime;
	}

	public void setCollectTime(String collectTime) {
		this.collectTime = collectTime;
	}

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

	public String getRealData() {
		return realData;
	}

	public void setRealData(String realData) {
		this.realData = realData;
	}

	public String getRtuCode() {
		return rtuCode;
	}

	public void setRtuCode(String rtuCode) {
		this.rtuCode = rtuCode;
	}

	public String getSignalNumber() {
		return signalNumber;
	}

	public void setSignalNumber(String signalNumber) {
		this.signalNumber = signalNumber;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getCollection_id() {
		return collection_id;
	}

	public void setCollection_id(String collection_id) {
		this.collection_id = collection_id;
	}

	public String getFullTime() {
		return fullTime;
	}

	public void setFullTime(String fullTime) {
		this.fullTime = fullTime;
	}

}
