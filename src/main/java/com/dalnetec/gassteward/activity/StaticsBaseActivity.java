/*
 * Base activity for statistics screens: onCreate loads the stored flow and level unit types
 * through StaticsUnitSwitchDataUtill, and the getters turn them into unit labels.
 */
package com.dalnetec.gassteward.activity;

import android.os.Bundle;

import com.dalnetec.gassteward.utility.StaticsUnitSwitchDataUtill;

public class StaticsBaseActivity extends UserActivity {
	private StaticsUnitSwitchDataUtill mStaticsUnitSwitchDataUtill;
	/**
	 * These defaults hold only until getUtill() runs in onCreate.
	 */
	public int flowUnitType = 0;
	public int levelUnitType = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getUtill();
	}
	
	
	/**
	 * Can be called again to re-read the stored units; the helper is created only once.
	 */
	public void getUtill(){
		if (mStaticsUnitSwitchDataUtill == null)
			mStaticsUnitSwitchDataUtill =new StaticsUnitSwitchDataUtill(getApplication());
		flowUnitType =mStaticsUnitSwitchDataUtill.getFlowUnit();
		levelUnitType =mStaticsUnitSwitchDataUtill.getLevelUnit();
	}
	
	public String getFlowUnit(){
		// Type 1 gives "kg"; any other value gives "Nm3".
		return flowUnitType==1?"kg":"Nm3";
	}
	
	public String getlevelUnit(){
		// Type 1 gives "kg"; any other value gives "m3".
		return levelUnitType==1?"kg":"m3";
	}
}
