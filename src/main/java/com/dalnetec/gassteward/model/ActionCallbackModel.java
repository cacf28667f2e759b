/*
 * Generic result holder with a total record count and six untyped payload slots.
 */
package com.dalnetec.gassteward.model;

public class ActionCallbackModel {
	/**
	 * 总记录数
	 */
	public int recordCount;
	public Object obj1;
	public Object obj2;
	public Object obj3;
	public Object obj4;
	public Object obj5;
	public Object obj6;
}
