/*
 * Carries one site's data: identity, company and label, state codes, up to two monitored
 * parameters with values and units, flow and tank-level figures, and display strings. Almost every
 * member is a plain getter or setter, so each value is whatever the caller stored, null for
 * strings and 0 for ints until set. The one piece of logic, isToMonitorBack, reads only
 * monitorBack. Most numbers are kept as strings that callers must parse, while the two level
 * proportions are floats that start at -1.
 */
package com.dalnetec.gassteward.model;

import com.dalnetec.gassteward.utility.MyUtils;

import java.io.Serializable;

/**
 * 站场 状态用int
 */
public class SiteModel implements Serializable {
    /**
     * Fixed so serialized SiteModel objects keep a stable version id between builds; changing it
     * makes earlier serialized forms fail to load.
     */
    private static final long serialVersionUID = -8453288598330939868L;
    /**
     * 站场id
     */
    String siteId;
    /**
     * 站场名称
     */
    String siteName;
    /**
     * 站场类型
     */
    String siteType;
    /**
     * 公司id
     */
    String companyId;
    /**
     * 公司名称
     */
    String companyName;
    /**
     * 关注标签id
     */
    String labelId;
    /**
     * 关注标签名称
     */
    String labelName;
    /**
     * 地址
     */
    String siteAddress;

    /**
     * 站场状态 站场正常或停用：1为正常，0为停用
     */
    int siteState;
    /**
     * 1资料维护完整 0 未完整 2资料未完善
     */
    int dataState;
    /**
     * 最后查询时间
     */
    String lastTime;

    /**
     * 参数1
     */
    String param1;
    /**
     * 参数2
     */
    String param2;
    /**
     * 参数1
     */
    String value1;
    /**
     * 参数2
     */
    String value2;
    /**
     * 参数1度量
     */
    String dataUnitCode1;
    /**
     * 参数2度量
     */
    String dataUnitCode2;
    /**
     * 参数1
     */
    String paramType;

    /**
     * Stored apart from siteId; nothing in this class copies or checks one against the other, so
     * each needs its own setter call.
     */
    String siteIdPass;

    /**
     * A second address string beside siteAddress; the two are set and read independently.
     */
    String address;

    /**
     * Held as a string, unlike siteState and dataState, which are ints.
     */
    String rtuState;

    /**
     * Kept as one string; this class does no parsing or checking of its format.
     */
    String lonlat;
    String groupName;

    /**
     * The today and tomorrow flows come in kg and m3 pairs as raw strings; the matching _str
     * fields below are separate and never derived from these here.
     */
    String todayFlow_kg;

    String todayFlow_m3;

    String tomorrowFlow_kg;

    String tomorrowFlow_m3;

    /**
     * 储气罐容积(kg)（液位计涨幅才计算）
     */
    String level_range_kg;
    /**
     * 储气罐容积(m3)（液位计涨幅才计算）
     */
    String level_range_m3;
    /**
     * 后一次示数
     */
    String lastAddLevel;
    /**
     * 液位涨幅比例
     */
    float levelProportion = -1f;
    /**
     * 监控返回
     */
    String monitorBack;

    /**
     * With level_range_kg2 and levelProportion2 it forms a second set beside paramType,
     * level_range_kg and levelProportion; the second set has no m3 range field.
     */
    String paramType2;
    /**
     * 储气罐容积(kg)（液位计涨幅才计算）
     */
    String level_range_kg2;

    /**
     * Starts at -1, like levelProportion, so a model whose proportion was never set reads -1
     * instead of Java's default 0.
     */
    float levelProportion2 = -1f;

    String text1;
    String text2;

    /**
     * String forms of the today flows, not computed from todayFlow_kg or todayFlow_m3, so a caller
     * that changes one must set the other itself.
     */
    String todayFlow_kg_str;
    String todayFlow_m3_str;

    /**
     * Same split as the today pair: stored independently of tomorrowFlow_kg and tomorrowFlow_m3.
     */
    String tomorrowFlow_kg_str;
    String tomorrowFlow_m3_str;
    /**
     * 关注人数
     */
    String attentionCount;

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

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

    public String getSiteType() {
        return siteType;
    }

    public void setSiteType(String siteType) {
        this.siteType = siteType;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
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

    public String getSiteAddress() {
        return siteAddress;
    }

    public void setSiteAddress(String siteAddress) {
        this.siteAddress = siteAddress;
    }

    /**
     * Returns the raw int; the setter does no range check, so a value other than 1 or 0 passes
     * through as is.
     */
    public int getSiteState() {
        return siteState;
    }

    public void setSiteState(int siteState) {
        this.siteState = siteState;
    }

    /**
     * Per the field's comment, 1, 0 and 2 are the expected codes; the setter accepts any int, and
     * an unset model reads 0, which counts as not complete.
     */
    public int getDataState() {
        return dataState;
    }

    public void setDataState(int dataState) {
        this.dataState = dataState;
    }

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    /**
     * param1, value1 and dataUnitCode1 form the first parameter slot, and param2, value2 and
     * dataUnitCode2 the second; nothing ties a value to its unit, so callers must set each trio
     * together.
     */
    public String getParam1() {
        return param1;
    }

    public void setParam1(String param1) {
        this.param1 = param1;
    }

    public String getValue1() {
        return value1;
    }

    public void setValue1(String value1) {
        this.value1 = value1;
    }

    public String getDataUnitCode1() {
        return dataUnitCode1;
    }

    public void setDataUnitCode1(String dataUnitCode1) {
        this.dataUnitCode1 = dataUnitCode1;
    }

    public String getParam2() {
        return param2;
    }

    public void setParam2(String param2) {
        this.param2 = param2;
    }

    public String getValue2() {
        return value2;
    }

    public void setValue2(String value2) {
        this.value2 = value2;
    }

    public String getDataUnitCode2() {
        return dataUnitCode2;
    }

    public void setDataUnitCode2(String dataUnitCode2) {
        this.dataUnitCode2 = dataUnitCode2;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLonlat() {
        return lonlat;
    }

    public void setLonlat(String lonlat) {
        this.lonlat = lonlat;
    }

    public String getRtuState() {
        return rtuState;
    }

    public void setRtuState(String rtuState) {
        this.rtuState = rtuState;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getTomorrowFlow_kg() {
        return tomorrowFlow_kg;
    }

    public void setTomorrowFlow_kg(String tomorrowFlow_kg) {
        this.tomorrowFlow_kg = tomorrowFlow_kg;
    }

    public String getTomorrowFlow_m3() {
        return tomorrowFlow_m3;
    }

    public void setTomorrowFlow_m3(String tomorrowFlow_m3) {
        this.tomorrowFlow_m3 = tomorrowFlow_m3;
    }

    public String getTodayFlow_kg() {
        return todayFlow_kg;
    }

    public void setTodayFlow_kg(String todayFlow_kg) {
        this.todayFlow_kg = todayFlow_kg;
    }

    public String getTodayFlow_m3() {
        return todayFlow_m3;
    }

    public void setTodayFlow_m3(String todayFlow_m3) {
        this.todayFlow_m3 = todayFlow_m3;
    }

    public String getParamType() {
        return paramType;
    }

    public void setParamType(String paramType) {
        this.paramType = paramType;
    }

    /**
     * The kg and m3 ranges are held apart; neither is converted from the other here.
     */
    public String getLevel_range_kg() {
        return level_range_kg;
    }

    public void setLevel_range_kg(String level_range_kg) {
        this.level_range_kg = level_range_kg;
    }

    public String getLevel_range_m3() {
        return level_range_m3;
    }

    public void setLevel_range_m3(String level_range_m3) {
        this.level_range_m3 = level_range_m3;
    }

    public String getLastAddLevel() {
        return lastAddLevel;
    }

    public void setLastAddLevel(String lastAddLevel) {
        this.lastAddLevel = lastAddLevel;
    }

    /**
     * Defaults to -1f from the field initializer, not 0, so an unset proportion can be told from a
     * real zero unless a setter wrote -1.
     */
    public float getLevelProportion() {
        return levelProportion;
    }

    public void setLevelProportion(float levelProportion) {
        this.levelProportion = levelProportion;
    }

    public String getMonitorBack() {
        return monitorBack;
    }

    public void setMonitorBack(String monitorBack) {
        this.monitorBack = monitorBack;
    }

    /**
     * True only when MyUtils.isEntly accepts monitorBack and the value is not exactly "10". The
     * constant-first equals cannot throw on null, so a null monitorBack is left to isEntly to
     * judge. Example: "10" gives false whatever isEntly returns, while "20" gives whatever isEntly
     * returns for it.
     */
    public boolean isToMonitorBack() {
        return MyUtils.isEntly(monitorBack) && !"10".equals(monitorBack);
    }


    public String getSiteIdPass() {
        return siteIdPass;
    }

    public void setSiteIdPass(String siteIdPass) {
        this.siteIdPass = siteIdPass;
    }

    public String getParamType2() {
        return paramType2;
    }

    public void setParamType2(String paramType2) {
        this.paramType2 = paramType2;
    }

    public float getLevelProportion2() {
        return levelProportion2;
    }

    public void setLevelProportion2(float levelProportion2) {
        this.levelProportion2 = levelProportion2;
    }

    public String getLevel_range_kg2() {
        return level_range_kg2;
    }

    public void setLevel_range_kg2(String level_range_kg2) {
        this.level_range_kg2 = level_range_kg2;
    }

    public String getTomorrowFlow_kg_str() {
        return tomorrowFlow_kg_str;
    }

    public void setTomorrowFlow_kg_str(String tomorrowFlow_kg_str) {
        this.tomorrowFlow_kg_str = tomorrowFlow_kg_str;
    }

    public String getTomorrowFlow_m3_str() {
        return tomorrowFlow_m3_str;
    }

    public void setTomorrowFlow_m3_str(String tomorrowFlow_m3_str) {
        this.tomorrowFlow_m3_str = tomorrowFlow_m3_str;
    }

    public String getText1() {
        return text1;
    }

    public void setText1(String text1) {
        this.text1 = text1;
    }

    public String getText2() {
        return text2;
    }

    public void setText2(String text2) {
        this.text2 = text2;
    }

    public String getTodayFlow_kg_str() {
        return todayFlow_kg_str;
    }

    public void setTodayFlow_kg_str(String todayFlow_kg_str) {
        this.todayFlow_kg_str = todayFlow_kg_str;
    }

    public String getTodayFlow_m3_str() {
        return todayFlow_m3_str;
    }

    public void setTodayFlow_m3_str(String todayFlow_m3_str) {
        this.todayFlow_m3_str = todayFlow_m3_str;
    }

    /**
     * The count arrives as a string, so callers that need a number must parse it and handle null.
     */
    public String getAttentionCount() {
        return attentionCount;
    }

    public void setAttentionCount(String attentionCount) {
        this.attentionCount = attentionCount;
    }
}
