/*
 * Data holder for one home-page carousel image. Its id, name, image address and link address can
 * be read back. created, state and description can only be set.
 */
package com.dalnetec.gassteward.model;

/**
 * 首页轮播图片
 */
public class HomeImageModel {
	/**
	 * 图片ID
	 */
	private String id;
	/**
	 * 创建时间
	 */
	private String created;
	/**
	 * 图片名称
	 */
	private String imageName;
	/**
	 * 图片地址
	 */
	private String imageUrl;
	/**
	 * 链接地址
	 */
	private String conAddress;
	/**
	 * 状态
	 */
	private String state;
	/**
	 * 描述
	 */
	private String description;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/**
	 * The link address is returned as received, and it stays null if it was never set.
	 */
	public String getConAddress() {
		return conAddress;
	}

	public void setConAddress(String conAddress) {
		this.conAddress = conAddress;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
