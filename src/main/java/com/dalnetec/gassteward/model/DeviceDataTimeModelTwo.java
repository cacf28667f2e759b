/*
 * Pairs two data items under one group name; either item may be null.
 */
package com.dalnetec.gassteward.model;

/**
 * 主页站点数据集
 */
public class DeviceDataTimeModelTwo {
	public DeviceDataTimeModel deviceDataTimeModel1;
	public DeviceDataTimeModel deviceDataTimeModel2;
	public String groupName;

}
