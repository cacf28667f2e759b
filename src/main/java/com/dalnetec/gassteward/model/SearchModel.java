/*
 * Holds one site search hit with its id, name and an int type. No range check is made on type when
 * it is set.
 */
package com.dalnetec.gassteward.model;

/**
 * 站点搜索结果
 */
public class SearchModel {
	/**
	 * 站点ID
	 */
	private String id;
	/**
	 * 站点名称
	 */
	private String name;
	/**
	 * 站点类型(0或1)
	 */
	private int type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
