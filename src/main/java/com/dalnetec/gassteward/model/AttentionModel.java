/*
 * Followed site: inherited device fields plus the list of collected data items shown for it.
 */
package com.dalnetec.gassteward.model;

import java.util.List;

/**
 * 站点关注
 */
public class AttentionModel extends DeviceModel {

	private List<DeviceDataTimeModel> collectParameters;

	public List<DeviceDataTimeModel> getCollectParameters() {
		return collectParameters;
	}

	public void setCollectParameters(List<DeviceDataTimeModel> collectParameters) {
		this.collectParameters = collectParameters;
	}

}
