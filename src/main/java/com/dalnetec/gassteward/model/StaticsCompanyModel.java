/*
 * Adds two total strings, in m3 and kg, to what CompanyModel holds; both are stored as given and
 * never computed here.
 */
package com.dalnetec.gassteward.model;

/*
 * 用气统计公司
 */
public class StaticsCompanyModel extends CompanyModel {
	
	/*
	 * 总气量
	 */
	String total_m3;
	/*
	 * 总重量
	 */
	String total_kg;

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
