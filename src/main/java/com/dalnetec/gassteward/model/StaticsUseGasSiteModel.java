/*
 * Pairs a gas-use type's id and name with its totals in m3 and kg, all as strings set and read
 * through plain accessors; unlike SiteModel it does not implement Serializable.
 */
package com.dalnetec.gassteward.model;

/*
 * 用气统计
 */
public class StaticsUseGasSiteModel {
	
	/*
	 * 用气ID
	 */
	String useGasId;
	/*
	 * 用气名称
	 */
	String useGasName;
	/*
	 * 总气量(米)
	 */
	String total_m3;
	/*
	 * 总重量(千克)
	 */
	String total_kg;
	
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
