/*
 * Carries one waybill: its ids and numbers, company and supplier, crew and vehicle, container
 * kind, current step and the list of sites it serves. The static constants give the codes that
 * container and nowStep are meant to hold, but the setters accept any value. stepName is stored
 * apart from nowStep, and no code here keeps the two in step. Every member apart from the
 * constants is a plain getter or setter.
 */
package com.dalnetec.gassteward.model;

import java.io.Serializable;
import java.util.List;

public class WayBillModel implements Serializable {
	/**
	 * Fixed version id so serialized waybills stay loadable across builds while the fields remain
	 * compatible.
	 */
	private static final long serialVersionUID = 6447933268794097928L;
	
	/**
	 * int codes for the container field; an unset container reads 0, which matches neither
	 * constant.
	 */
	public static final int CONTAINER_TYPE_JAR = 1;//气瓶
	public static final int CONTAINER_TYPE_CAT = 2;//气罐车
	
	/**
	 * Step codes are strings, not ints, so compare them with equals against nowStep; they rise in
	 * steps of ten from 0 to 40.
	 */
	public static final String NOW_STEP_WAIT_INFLATABLE= "0";//等待充气
	public static final String NOW_STEP_INFLATABLE = "10";//平衡车
	public static final String NOW_STEP_TAREWEIGH = "20";//皮重检测
	public static final String NOW_STEP_GROSSWEIGH = "30";//满车过磅
	public static final String NOW_STEP_DELIVERY = "40";//送气
	/**
	 * 运单id
	 */
	private int wayBillId;

	/**
	 * 运单号
	 */
	private String wayBillNo;
	/**
	 * 注册运单时间
	 */
	private String createDate;
	/**
	 * 平衡车编号
	 */
	private String wayBillLcng;
	/**
	 * 公司名称
	 */
	private String companyName;
	/**
	 * 供应商名称
	 */
	private String supplierName;
	/**
	 * 当前步骤 <br>
	 * "0"等待充气<br>
	 * "10"平衡车<br>
	 * "20"皮重检测<br>
	 * "30"满车过磅<br>
	 * "40"送气<br>
	 */
	private String nowStep;
	
	/**
	 * 当前步骤(带中文)
	 */
	private String stepName;
	
	private String formClass;
	/**
	 * 气瓶类型 1：气瓶；2：气罐
	 */
	private int container;
	
	
	private String detailId;

	private String  planDate;
	
	private String  wayBillName;
	
	/**
	 * 司机
	 */
	private String  driverName;
	
	/**
	 * 押运员
	 */
	private String  esrortName;
	
	/**
	 * 过磅员
	 */
	private String  fillingUserName;
	
	/**
	 * 车号 
	 */
	private String  vehicleCode;
	
	/**
	 * Holds SiteModel objects, so each entry brings its full site data; null until setSites is
	 * called.
	 */
	private List<SiteModel> sites;
	
	private  String isComplete;
	
	public int getWayBillId() {
		return wayBillId;
	}

	/**
	 * An int id that reads 0 until set.
	 */
	public void setWayBillId(int wayBillId) {
		this.wayBillId = wayBillId;
	}

	public String getWayBillNo() {
		return wayBillNo;
	}

	public void setWayBillNo(String wayBillNo) {
		this.wayBillNo = wayBillNo;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getWayBillLcng() {
		return wayBillLcng;
	}

	public void setWayBillLcng(String wayBillLcng) {
		this.wayBillLcng = wayBillLcng;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getSupplierName() {
		return supplierName;
	}

	public void setSupplierName(String supplierName) {
		this.supplierName = supplierName;
	}

	/**
	 * Returns the raw code; no check ties it to the NOW_STEP constants, so an unknown string
	 * passes through.
	 */
	public String getNowStep() {
		return nowStep;
	}

	public void setNowStep(String nowStep) {
		this.nowStep = nowStep;
	}

	public String getStepName() {
		return stepName;
	}

	public void setStepName(String stepName) {
		this.stepName = stepName;
	}

	public String getFormClass() {
		return formClass;
	}

	public void setFormClass(String formClass) {
		this.formClass = formClass;
	}

	/**
	 * Compare against CONTAINER_TYPE_JAR or CONTAINER_TYPE_CAT; other ints are stored without
	 * complaint.
	 */
	public int getContainer() {
		return container;
	}

	public void setContainer(int container) {
		this.container = container;
	}

	public String getDetailId() {
		return detailId;
	}

	public void setDetailId(String detailId) {
		this.detailId = detailId;
	}

	public String getPlanDate() {
		return planDate;
	}

	public void setPlanDate(String planDate) {
		this.planDate = planDate;
	}

	public String getWayBillName() {
		return wayBillName;
	}

	public void setWayBillName(String wayBillName) {
		this.wayBillName = wayBillName;
	}

	public String getDriverName() {
		return driverName;
	}

	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	public String getEsrortName() {
		return esrortName;
	}

	public void setEsrortName(String esrortName) {
		this.esrortName = esrortName;
	}

	public String getFillingUserName() {
		return fillingUserName;
	}

	public void setFillingUserName(String fillingUserName) {
		this.fillingUserName = fillingUserName;
	}

	public String getVehicleCode() {
		return vehicleCode;
	}

	public void setVehicleCode(String vehicleCode) {
		this.vehicleCode = vehicleCode;
	}

	/**
	 * Returns the stored list itself, so edits to it change this waybill's sites.
	 */
	public List<SiteModel> getSites() {
		return sites;
	}

	public void setSites(List<SiteModel> sites) {
		this.sites = sites;
	}

	/**
	 * Kept as a string, not a boolean; this class sets no format for it.
	 */
	public String getIsComplete() {
		return isComplete;
	}

	public void setIsComplete(String isComplete) {
		this.isComplete = isComplete;
	}
	
}
