/*
 * Summary statistics for one data item: the maximum and minimum values with the times they
 * occurred, and the current value with its collection time. All six are package-private strings
 * with pass-through accessors. Nothing is computed or checked here, and any of them may be null.
 */
package com.dalnetec.gassteward.model;

public class DataTimeDetailedModel {
	/**
	 * 最大值
	 */
	String maxValue;
	/**
	 * 最大值发生时间
	 */
	String maxValueTime;
	/**
	 * 最小值
	 */
	String minValue;
	/**
	 * 最小值发生时间
	 */
	String minValueTime;
	/**
	 * 当前值
	 */
	String nowValue;
	/**
	 * 采集数据时间
	 */
	String nowValueTime;

	public String getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(String maxValue) {
		this.maxValue = maxValue;
	}

	public String getMaxValueTime() {
		return maxValueTime;
	}

	public void setMaxValueTime(String maxValueTime) {
		this.maxValueTime = maxValueTime;
	}

	public String getMinValue() {
		return minValue;
	}

	public void setMinValue(String minValue) {
		this.minValue = minValue;
	}

	public String getMinValueTime() {
		return minValueTime;
	}

	public void setMinValueTime(String minValueTime) {
		this.minValueTime = minValueTime;
	}

	public String getNowValue() {
		return nowValue;
	}

	public void setNowValue(String nowValue) {
		this.nowValue = nowValue;
	}

	public String getNowValueTime() {
		return nowValueTime;
	}

	public void setNowValueTime(String nowValueTime) {
		this.nowValueTime = nowValueTime;
	}

}
