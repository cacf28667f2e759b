/*
 * Data holder for one label record. id, name, description and companyId can be read back, while
 * created, type and sort have only setters. sort is held as a String, not a number.
 */
package com.dalnetec.gassteward.model;

/**
 * 标签
 */
public class LabelModel {
	/**
	 * 标签ID
	 */
	private String id;
	/**
	 * 创建时间
	 */
	private String created;
	/**
	 * 标签名称
	 */
	private String name;
	/**
	 * 类型
	 */
	private String type;
	/**
	 * 描述
	 */
	private String description;
	/**
	 * 排序
	 */
	private String sort;
	/**
	 * 公司ID
	 */
	private String companyId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

}
