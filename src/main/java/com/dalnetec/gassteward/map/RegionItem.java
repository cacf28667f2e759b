/*
 * Map marker data for clustering: a coordinate, a title, whether the point is a site, its name,
 * address and alarm flag, plus an id. The full constructor folds the site and alarm flags into one
 * negative icon code, read through getIcoType. The other constructors leave that code at 0.
 */
package com.dalnetec.gassteward.map;

import com.amap.api.maps.model.LatLng;

/**
 * ClusterItemSDK
 */
public class RegionItem implements ClusterItem {
	private LatLng mLatLng;
	private String mTitle;
	private boolean isSite;
	private String name;
	private String adress;
	private boolean isAlram;
	/**
	 * -1:站点,-2:报警站点,-3:非站点,-4:报警非站点
	 */
	private int icoType = 0;

	public RegionItem() {
	}

	/**
	 * Leaves the site, alarm and icon fields at their defaults, so getIcoType returns 0, which is
	 * none of the four negative codes.
	 */
	public RegionItem(LatLng latLng, String title) {
		mLatLng = latLng;
		mTitle = title;
	}

	public RegionItem(LatLng _latLng, String _title, boolean _isSite,
			String _name, String _adress, boolean _isAlram) {
		this.mLatLng = _latLng;
		this.mTitle = _title;
		this.isSite = _isSite;
		this.name = _name;
		this.adress = _adress;
		this.isAlram = _isAlram;

		// With isSite true and isAlram false, for instance, the inner else runs and stores -1.
		if (isSite) {
			if (isAlram) {
				this.icoType = -2;
			} else {
				this.icoType = -1;
			}
		} else {
			if (isAlram) {
				this.icoType = -4;
			} else {
				this.icoType = -3;
			}
		}
	}

	@Override
	public LatLng getPosition() {
		return mLatLng;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getmTitle() {
		return mTitle;
	}

	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public boolean isSite() {
		return isSite;
	}

	/**
	 * Changing this flag does not recompute icoType, which keeps the value set by the constructor
	 * or by setIcoType.
	 */
	public void setSite(boolean isSite) {
		this.isSite = isSite;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAdress() {
		return adress;
	}

	public void setAdress(String adress) {
		this.adress = adress;
	}

	public boolean isAlram() {
		return isAlram;
	}

	/**
	 * Like setSite, this leaves icoType as it was.
	 */
	public void setAlram(boolean isAlram) {
		this.isAlram = isAlram;
	}

	public int getIcoType() {
		return icoType;
	}

	public void setIcoType(int icoType) {
		this.icoType = icoType;
	}

	/**
	 * Reads the same field as getPosition.
	 */
	public LatLng getLatLng() {
		return mLatLng;
	}

	public void setLatLng(LatLng mLatLng) {
		this.mLatLng = mLatLng;
	}

	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
