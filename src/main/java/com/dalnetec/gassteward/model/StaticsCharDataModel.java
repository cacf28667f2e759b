/*
 * Holds one point of a usage chart: a time label, kg and m3 values and hourly maxima as floats,
 * plus a date string from which it derives the point's start and end dates. Both date getters
 * branch on whether the label ends with 月 and pass the stored date to MyUtils.getBeforeDataTime.
 */
package com.dalnetec.gassteward.model;

import com.dalnetec.gassteward.utility.MyUtils;

import java.io.Serializable;

/*
 * 统计图数据
 */
public class StaticsCharDataModel implements Serializable{
	private static final long serialVersionUID = -5170529055910124140L;

	//统计时间
	String staticTime;
	
	//气量
	float value_kg;
	//气量
	float value_m3;
	//最大小时用气量(公斤)
	float max_hour_kg;
	//最大小时用气量(米)
	float max_hour_m3;

	public String getStaticTime() {
		return staticTime;
	}

	public void setStaticTime(String staticTime) {
		this.staticTime = staticTime;
	}

	public float getValue_kg() {
		return value_kg;
	}

	public void setValue_kg(float value_kg) {
		this.value_kg = value_kg;
	}

	public float getValue_m3() {
		return value_m3;
	}

	public void setValue_m3(float value_m3) {
		this.value_m3 = value_m3;
	}

	public float getMax_hour_kg() {
		return max_hour_kg;
	}

	public void setMax_hour_kg(float max_hour_kg) {
		this.max_hour_kg = max_hour_kg;
	}

	public float getMax_hour_m3() {
		return max_hour_m3;
	}

	public void setMax_hour_m3(float max_hour_m3) {
		this.max_hour_m3 = max_hour_m3;
	}

	/**
	 * 统计时间对应的日期
	 */
	String staticDateTime;

    /**
     * A null or non-月 label returns staticDateTime untouched; a 月 label sends it through
     * getBeforeDataTime with zero offsets, so the start comes back as that call's yyyy-MM-dd
     * output.
     */
    public String getStaticStartDateTime(){
    	// 按月统计时取该月的起始日期
    	if(staticTime!=null && staticTime.endsWith("月")){
	    	return MyUtils.getBeforeDataTime(staticDateTime, "yyyy-MM-dd", 0,0);
    	}else{
    		return staticDateTime;
    	}
    }
	/**
	 * Unlike the start getter, both branches go through getBeforeDataTime, so even a null label
	 * reaches that call.
	 */
	public String getStaticEndDateTime(){
		// 按月统计时往后推一个月，否则往后推一天
		if(staticTime!=null && staticTime.endsWith("月")){
	    	return MyUtils.getBeforeDataTime(staticDateTime, "yyyy-MM-dd", 1,0);
		}else{
			return MyUtils.getBeforeDataTime(staticDateTime, "yyyy-MM-dd", 0,1);
		}
    }
	public void setStaticDateTime(String staticDateTime) {
		this.staticDateTime = staticDateTime;
	}
}
