/*
 * Adds a gas-use type and one parameter reading, with its value and unit, to everything SiteModel
 * holds, so one object carries the site and that reading together.
 */
package com.dalnetec.gassteward.model;

import java.io.Serializable;

public class UseGasSite extends SiteModel implements Serializable {
	/**
	 * Its own version id, separate from SiteModel's, covers this subclass's serialized form.
	 */
	private static final long serialVersionUID = -6014127512058330860L;

	/**
	 * 用气类型id
	 */
	private String useGasId;

	/**
	 * 用气类型名称
	 */
	private String useGasName;

	/**
	 * 参数ID 即是属性名
	 */
	private String param;
	/**
	 * 属性值
	 */
	private String value;

	/**
	 * 属性值单位(公斤为Kg,米为M3)
	 */
	private String dataUnitCode;

	public String getUseGasId() {
		return useGasId;
	}

	public void setUseGasId(String useGasId) {
		this.useGasId = useGasId;
	}

	public String getUseGasName() {
		return useGasName;
	}

	public void setUseGasName(String useGasName) {
		this.useGasName = useGasName;
	}

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}

	/**
	 * A single value slot beside the inherited value1 and value2; setting one does not affect the
	 * others.
	 */
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getDataUnitCode() {
		return dataUnitCode;
	}

	public void setDataUnitCode(String dataUnitCode) {
		this.dataUnitCode = dataUnitCode;
	}
	
}
