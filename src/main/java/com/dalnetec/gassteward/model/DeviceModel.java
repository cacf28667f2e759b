/*
 * Extends SiteModel with a terminal id and name, so one object carries both the site fields and
 * the terminal.
 */
package com.dalnetec.gassteward.model;

/**
 * 站场终端：站场信息加终端ID和名称
 */
public class DeviceModel extends SiteModel {

	private static final long serialVersionUID = 1L;
	/**
	 * 终端ID
	 */
	private String deviceId;
	/**
	 * 终端名称
	 */
	private String deviceName;

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

}
