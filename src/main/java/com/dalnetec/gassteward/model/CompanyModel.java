/*
 * Data holder for one company: its ids, names and site count. fullName, parentCompanyId and
 * gatherCompanyId can be set but have no getters, so only companyId, shortName and siteCount can
 * be read back.
 */
package com.dalnetec.gassteward.model;

/**
 * 公司
 */
public class CompanyModel {
	/**
	 * 公司ID
	 */
	private String companyId;
	/**
	 * 公司全称
	 */
	private String fullName;
	/**
	 * 公司简称
	 */
	private String shortName;
	/**
	 * 上级公司ID
	 */
	private String parentCompanyId;
	/**
	 * 汇总公司ID
	 */
	private String gatherCompanyId;
	/**
	 * 站点数量
	 */
	private String siteCount;

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public void setParentCompanyId(String parentCompanyId) {
		this.parentCompanyId = parentCompanyId;
	}

	public void setGatherCompanyId(String gatherCompanyId) {
		this.gatherCompanyId = gatherCompanyId;
	}

	/**
	 * The site count is kept as text rather than a number, so a caller that needs arithmetic must
	 * parse it.
	 */
	public String getSiteCount() {
		return siteCount;
	}

	public void setSiteCount(String siteCount) {
		this.siteCount = siteCount;
	}

}
