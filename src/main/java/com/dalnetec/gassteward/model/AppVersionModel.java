/*
 * Data holder for one app version record, filled through setters. Only description, version and
 * url have getters, so those are the only fields other code can read back.
 */
package com.dalnetec.gassteward.model;

/**
 * 应用版本信息
 */
public class AppVersionModel {
	/**
	 * ID
	 */
	private String id;
	/**
	 * 创建时间
	 */
	private String created;
	/**
	 * 编码
	 */
	private String code;
	/**
	 * 名称
	 */
	private String name;
	/**
	 * 更新说明
	 */
	private String description;
	/**
	 * 版本号
	 */
	private int version;
	/**
	 * 类型
	 */
	private String type;
	/**
	 * 下载地址
	 */
	private String url;
	/**
	 * 系统参数ID
	 */
	private String system_param_id;
	/**
	 * 删除标识
	 */
	private String isDel;
	/**
	 * 系统参数名称
	 */
	private String systemParamName;
	/**
	 * 行业
	 */
	private String professions;

	public void setId(String id) {
		this.id = id;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * The field is an int, so it reads 0 until setVersion is called.
	 */
	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * The download address is returned as stored, and nothing here checks its form.
	 */
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSystem_param_id(String system_param_id) {
		this.system_param_id = system_param_id;
	}

	public void setIsDel(String isDel) {
		this.isDel = isDel;
	}

	public void setSystemParamName(String systemParamName) {
		this.systemParamName = systemParamName;
	}

	public void setProfessions(String professions) {
		this.professions = professions;
	}

}
