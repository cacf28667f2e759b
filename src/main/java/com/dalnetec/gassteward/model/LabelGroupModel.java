/*
 * Pairs a label with the sites under it. The list is stored and returned as the same reference, so
 * a change made through either side is seen by both.
 */
package com.dalnetec.gassteward.model;

import java.util.List;

/**
 * 标签分组及其站场
 */
public class LabelGroupModel {
	/**
	 * 标签ID
	 */
	private String lableId;
	/**
	 * 标签名称
	 */
	private String lableName;
	/**
	 * 站场集合
	 */
	private List<SiteModel> siteList;

	public void setLableId(String lableId) {
		this.lableId = lableId;
	}

	public String getLableName() {
		return lableName;
	}

	public void setLableName(String lableName) {
		this.lableName = lableName;
	}

	public List<SiteModel> getSiteList() {
		return siteList;
	}

	public void setSiteList(List<SiteModel> siteList) {
		this.siteList = siteList;
	}

}
