/*
 * Name, value and unit shown in one cell of the console header; all three stay as strings.
 */
package com.dalnetec.gassteward.model;

/**
 * 控制台页面，头部左右分割区域信息
 */
public class ConsoleDataTimeModel {

	/**
	 * 显示名称
	 */
	public String dataTimeName;
	/**
	 * 数值
	 */
	public String dataTimeValue;
	/**
	 * 单位
	 */
	public String dataTimeUtil;

	public ConsoleDataTimeModel() {

	}

	/**
	 * Stores the three strings as given, nulls included.
	 */
	public ConsoleDataTimeModel(String _dataTimeName, String _dataTimeValue,
			String _dataTimeUtil) {
		this.dataTimeName = _dataTimeName;
		this.dataTimeValue = _dataTimeValue;
		this.dataTimeUtil = _dataTimeUtil;
	}
}
