/*
 * Holds per-site usage totals as text, one in kilograms and one in cubic metres.
 * StaticsSiteListAdapter shows one of them, chosen by unitType.
 */
package com.dalnetec.gassteward.model;

/**
 * 用气统计站场
 */
public class StaticsSiteModel {
	/**
	 * 站场ID
	 */
	private String siteId;
	/**
	 * 站场名称
	 */
	private String siteName;
	/**
	 * 总重量(千克)
	 */
	private String total_kg;
	/**
	 * 总气量(米)
	 */
	private String total_m3;

	public String getSiteId() {
		return siteId;
	}

	public void setSiteId(String siteId) {
		this.siteId = siteId;
	}

	public String getSiteName() {
		return siteName;
	}

	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}

	/**
	 * The total is kept as a String, so a missing total stays null rather than 0.
	 */
	public String getTotal_kg() {
		return total_kg;
	}

	public void setTotal_kg(String total_kg) {
		this.total_kg = total_kg;
	}

	public String getTotal_m3() {
		return total_m3;
	}

	public void setTotal_m3(String total_m3) {
		this.total_m3 = total_m3;
	}

}
