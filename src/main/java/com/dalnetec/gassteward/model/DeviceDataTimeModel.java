/*
 * One data item of a device at a site, as returned by a combined query. It holds ids and names for
 * the site, device, label and parameter, and the latest reading with its full and short collection
 * times. It also holds unit, set point, type code, alarm rule count, line type, group name,
 * threshold, a progress ratio, and attention and alarm flags. Fields are mostly public and
 * mirrored by accessors; getSpare is the only accessor that changes a value. Instances are
 * Serializable and appear in lists held by AttentionModel and in pairs in DeviceDataTimeModelTwo.
 */
package com.dalnetec.gassteward.model;

import java.io.Serializable;

/**
 * 综合查询集合
 */
public class DeviceDataTimeModel implements Serializable {
	/**
	 * Fixed serial id so serialized items stay readable by this class while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = -9129888754946094475L;
	/**
	 * 站点Id
	 */
	public String site_id;
	/**
	 * 终端ID
	 */
	public String deviceId;
	/**
	 * 终端名称
	 */
	public String deviceName;
	/**
	 * 终端标签ID
	 */
	public String labelId;
	/**
	 * 终端标签名称
	 */
	public String labelName;
	/**
	 * 数据项ID
	 */
	public String paramId;
	/**
	 * 数据项名称
	 */
	public String paramName;
	/**
	 * 标签ID
	 */
	public String dataTimeId;
	/**
	 * 显示名称
	 */
	public String dataTimeName;
	/**
	 * 归档时间 数据时间
	 */
	public String collect_time_short;
	/**
	 * 采集时间 (原始数据) 2012-01-01 11:11:11
	 */
	public String collect_time;
	/**
	 * 数值
	 */
	public String real_data;
	/**
	 * 单位
	 */
	public String dataUnit;
	/**
	 * 设置点
	 */
	public String spare;
	/**
	 * 是否设置(1:设置 0:未设置)
	 */
	public String is_write;
	/**
	 * 参数类型(1:遥测 2:遥信 3:遥脉)
	 */
	public String dataTypeCode;
	/**
	 * 报警规则数量
	 */
	public String alarmRuleAmount;
	/**
	 * 数据线型
	 */
	public String lineType;
	/**
	 * 集合组名称 （综合查询）
	 */
	public String GroupName;
	/**
	 * 关注标识
	 */
	public boolean attentionState;
	/**
	 * 报警标识
	 */
	public boolean alarmState;
	/**
	 * 数据项报警状态（true:报警 false:未报警）
	 */
	public boolean isSetAlarm;

	/**
	 * 阈值上限
	 */
	public String level_range;
	/**
	 * 是否可写
	 */
	public String getIs_write() {
		// Returns the raw flag text; per the field comment "1" means set and "0" means not set,
		// and null is returned unchanged.
		return is_write;
	}

	public void setIs_write(String is_write) {
		this.is_write = is_write;
	}

	/**
	 * 进度条比例
	 */
	float levelProportion;
	/**
	 * 数据类型编号
	 */
	public String dataItemCode;
	/**
	 * 文本数据项
	 */
	public String paramText;

	public String getSpare() {
		// Turns null into an empty string, so an unset spare returns "" while "0" or " " come back
		// as stored. Reading the public field directly still gives null, and no other getter here
		// substitutes a value.
		return spare==null?"":spare;
	}

	public void setSpare(String spare) {
		this.spare = spare;
	}

	/**
	 * The bean pair isSetAlarm and setSetAlarm maps to the field isSetAlarm, which is separate
	 * from alarmState.
	 */
	public boolean isSetAlarm() {
		return isSetAlarm;
	}

	public void setSetAlarm(boolean isSetAlarm) {
		this.isSetAlarm = isSetAlarm;
	}

	public boolean isAlarmState() {
		return alarmState;
	}

	public void setAlarmState(boolean alarmState) {
		this.alarmState = alarmState;
	}

	public boolean isAttentionState() {
		return attentionState;
	}

	public void setAttentionState(boolean attentionState) {
		this.attentionState = attentionState;
	}

	public String getDataTimeName() {
		return dataTimeName;
	}

	public void setDataTimeName(String dataTimeName) {
		this.dataTimeName = dataTimeName;
	}

	/**
	 * Latest reading as text; it may be null and is not trimmed or parsed here.
	 */
	public String getReal_data() {
		return real_data;
	}

	public void setReal_data(String real_data) {
		this.real_data = real_data;
	}

	public String getDataUnit() {
		return dataUnit;
	}

	public void setDataUnit(String dataUnit) {
		this.dataUnit = dataUnit;
	}

	public String getCollect_time() {
		return collect_time;
	}

	public void setCollect_time(String collect_time) {
		this.collect_time = collect_time;
	}

	public String getDataTimeId() {
		return dataTimeId;
	}

	public void setDataTimeId(String dataTimeId) {
		this.dataTimeId = dataTimeId;
	}

	public String getParamId() {
		return paramId;
	}

	public void setParamId(String paramId) {
		this.paramId = paramId;
	}

	public String getParamName() {
		return paramName;
	}

	public void setParamName(String paramName) {
		this.paramName = paramName;
	}

	public String getSite_id() {
		return site_id;
	}

	public void setSite_id(String site_id) {
		this.site_id = site_id;
	}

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

	public String getLabelId() {
		return labelId;
	}

	public void setLabelId(String labelId) {
		this.labelId = labelId;
	}

	public String getLabelName() {
		return labelName;
	}

	public void setLabelName(String labelName) {
		this.labelName = labelName;
	}

	public String getAlarmRuleAmount() {
		return alarmRuleAmount;
	}

	public void setAlarmRuleAmount(String alarmRuleAmount) {
		this.alarmRuleAmount = alarmRuleAmount;
	}

	public String getLineType() {
		return lineType;
	}

	public void setLineType(String lineType) {
		this.lineType = lineType;
	}

	public String getGroupName() {
		return GroupName;
	}

	public void setGroupName(String groupName) {
		// Assigns the capitalised GroupName field; the parameter name differs only in case, so no
		// this qualifier is needed.
		GroupName = groupName;
	}

	public String getCollect_time_short() {
		return collect_time_short;
	}

	public void setCollect_time_short(String collect_time_short) {
		this.collect_time_short = collect_time_short;
	}

	/**
	 * The type code stays a string, so checks against the field comment's 1, 2 or 3 must compare
	 * text.
	 */
	public String getDataTypeCode() {
		return dataTypeCode;
	}

	public void setDataTypeCode(String dataTypeCode) {
		this.dataTypeCode = dataTypeCode;
	}

	/**
	 * The threshold upper limit is kept as text and is not compared with real_data anywhere in
	 * this class.
	 */
	public String getLevel_range() {
		return level_range;
	}

	public void setLevel_range(String level_range) {
		this.level_range = level_range;
	}

	/**
	 * Package-private float that defaults to 0 until set; nothing here derives it from real_data
	 * or level_range.
	 */
	public float getLevelProportion() {
		return levelProportion;
	}

	public void setLevelProportion(float levelProportion) {
		this.levelProportion = levelProportion;
	}


	public String getDataItemCode() {
		return dataItemCode;
	}

	public void setDataItemCode(String dataItemCode) {
		this.dataItemCode = dataItemCode;
	}

	public String getParamText() {
		return paramText;
	}

	public void setParamText(String paramText) {
		this.paramText = paramText;
	}

}
