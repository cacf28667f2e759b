package com.dalnetec.gassteward.model;

/**
 * Every flag defaults to false, so a menu entry stays hidden unless the server sets its flag to
 * true.
 */
public class HomeMenuModel {
	/**
	 * 服务端配置项模型 报警数据查询 true:显示 false:不显示
	 */
	public boolean PHONE_MENU_1;
	/**
	 * 服务端配置项模型 阈值设置 true:显示 false:不显示
	 */
	public boolean PHONE_MENU_2;
	/**
	 * 服务端配置项模型 历史数据查询 true:显示 false:不显示
	 */
	public boolean PHONE_MENU_3;
	/**
	 * 服务端配置项模型 参数设置 true:显示 false:不显示
	 */
	public boolean PHONE_MENU_4;
	/**
	 * 服务端配置项模型 系统管理中的修改密码 true:显示 false:不显示
	 */
	public boolean PHONE_MENU_5;
	/**
	 * 服务端配置项模型 报警短信接收 true:显示 false:不显示
	 */
	public boolean PHONE_MENU_6;
	/**
	 * 服务端配置项模型 地图页 true:显示 false:不显示
	 */
	public boolean PHONE_MENU_7;
	/**
	 * 服务端配置项模型 固定站点文件 true:显示 false:不显示
	 */
	public boolean PHONE_MENU_8;
}
