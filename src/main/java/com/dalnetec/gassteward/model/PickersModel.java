/*
 * Holds one server choice: the display text, the server address kept in showId, and a logo
 * address. Each is read and written through plain accessors.
 */
package com.dalnetec.gassteward.model;

/**
 * 服务器选择项
 */
public class PickersModel {
	/**
	 * 显示名称
	 */
	private String showConetnt;
	/**
	 * 服务器地址
	 */
	private String showId;
	/**
	 * Logo地址
	 */
	private String logoUrl;

	public String getShowConetnt() {
		return showConetnt;
	}

	public void setShowConetnt(String showConetnt) {
		this.showConetnt = showConetnt;
	}

	public String getShowId() {
		return showId;
	}

	public void setShowId(String showId) {
		this.showId = showId;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

}
