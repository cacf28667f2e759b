/*
 * Extends StaticsSiteModel with eight string figures for one site: daily and hourly averages, the
 * day's hourly peak and the meter's peak, each in m3 and kg. Every accessor only stores or returns
 * its field, so the kg and m3 forms of a figure are set separately, and nothing here checks that
 * they match or converts between them.
 */
package com.dalnetec.gassteward.model;

/*
 * 用气统计站场
 */
public class StaticsSiteDetailedModel extends StaticsSiteModel {
	/*
	 * 日平均用气量米
	 */
	String day_ave_m3;
	/*
	 * 日平均用气量公斤
	 */
	String day_ave_kg;
	/*
	 *当日小时平均用气量米
	 */
	String hour_ave_m3;
	/*
	 * 当日小时平均用气量公斤
	 */
	String hour_ave_kg;
	/*
	 * 当日最大小时用气量米 
	 */
	String hour_max_m3;
	/*
	 * 当日最大小时用气量公斤 
	 */
	String hour_max_kg;
	/*
	 * 仪表最大用气量米
	 */
	String max_value_m3;
	/*
	 *仪表最大用气量公斤
	 */
	String max_value_kg;
	
	/**
	 * Values are strings, so a caller must parse them and handle null for any figure never set.
	 */
	public String getDay_ave_kg() {
		return day_ave_kg;
	}
	public void setDay_ave_kg(String day_ave_kg) {
		this.day_ave_kg = day_ave_kg;
	}
	public String getDay_ave_m3() {
		return day_ave_m3;
	}
	public void setDay_ave_m3(String day_ave_m3) {
		this.day_ave_m3 = day_ave_m3;
	}
	public String getHour_ave_kg() {
		return hour_ave_kg;
	}
	public void setHour_ave_kg(String hour_ave_kg) {
		this.hour_ave_kg = hour_ave_kg;
	}
	public String getHour_ave_m3() {
		return hour_ave_m3;
	}
	public void setHour_ave_m3(String hour_ave_m3) {
		this.hour_ave_m3 = hour_ave_m3;
	}
	public String getHour_max_kg() {
		return hour_max_kg;
	}
	public void setHour_max_kg(String hour_max_kg) {
		this.hour_max_kg = hour_max_kg;
	}
	public String getHour_max_m3() {
		return hour_max_m3;
	}
	public void setHour_max_m3(String hour_max_m3) {
		this.hour_max_m3 = hour_max_m3;
	}
	public String getMax_value_kg() {
		return max_value_kg;
	}
	public void setMax_value_kg(String max_value_kg) {
		this.max_value_kg = max_value_kg;
	}
	public String getMax_value_m3() {
		return max_value_m3;
	}
	public void setMax_value_m3(String max_value_m3) {
		this.max_value_m3 = max_value_m3;
	}
	
}
