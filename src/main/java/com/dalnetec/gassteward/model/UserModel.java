/*
 * Holds the logged-in user's details, all as strings: the access token, the company, role and user
 * names, the account, last login time, company type, and the company, user and role ids. Every
 * field has a plain getter and setter, and nothing is checked or derived.
 */
package com.dalnetec.gassteward.model;

/**
 * 登录用户信息
 */
public class UserModel {
	/**
	 * 用户令牌
	 */
	private String accessToken;
	/**
	 * 公司名称
	 */
	private String companyName;
	/**
	 * 角色名称
	 */
	private String roleName;
	/**
	 * 用户名称
	 */
	private String userName;
	/**
	 * 登录账号
	 */
	private String account;
	/**
	 * 最后登录时间
	 */
	private String lastLoginTime;
	/**
	 * 公司类型
	 */
	private String companyType;
	/**
	 * 公司ID
	 */
	private String companyId;
	/**
	 * 用户ID
	 */
	private String userId;
	/**
	 * 角色ID，多个以逗号分隔
	 */
	private String roleId;

	/**
	 * The token is returned as stored, and this class does not track whether it is still valid.
	 */
	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getLastLoginTime() {
		return lastLoginTime;
	}

	public void setLastLoginTime(String lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	public String getCompanyType() {
		return companyType;
	}

	public void setCompanyType(String companyType) {
		this.companyType = companyType;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * The whole comma-joined string is returned. Testing for one role therefore means splitting
	 * it, not comparing it with a single id.
	 */
	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

}
