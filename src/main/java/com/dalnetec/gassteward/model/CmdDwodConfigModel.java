/*
 * Data holder for one command-send configuration. id, name, dataProtocolType and dataItem are
 * public fields as well as having setters, so they can also be read or written directly. logic,
 * conditions and sendValueOption are private and go through their accessors.
 */
package com.dalnetec.gassteward.model;

/**
 * 命令下发配置
 */
public class CmdDwodConfigModel {
	/**
	 * 配置ID
	 */
	public String id;
	/**
	 * 名称
	 */
	public String name;
	/**
	 * 启用逻辑
	 */
	private String logic;
	/**
	 * 启动条件
	 */
	private String conditions;
	/**
	 * 数据协议类型
	 */
	public String dataProtocolType;
	/**
	 * 数据项
	 */
	public String dataItem;
	/**
	 * 下发值选项
	 */
	private String sendValueOption;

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

	public String getLogic() {
		return logic;
	}

	public void setLogic(String logic) {
		this.logic = logic;
	}

	public String getConditions() {
		return conditions;
	}

	public void setConditions(String conditions) {
		this.conditions = conditions;
	}

	/**
	 * With no getter, this value can only be read through the public field.
	 */
	public void setDataProtocolType(String dataProtocolType) {
		this.dataProtocolType = dataProtocolType;
	}

	public void setDataItem(String dataItem) {
		this.dataItem = dataItem;
	}

	public String getSendValueOption() {
		return sendValueOption;
	}

	public void setSendValueOption(String sendValueOption) {
		this.sendValueOption = sendValueOption;
	}

}
