/*
 * Holds one popup menu entry: its text, its icon resolved from a drawable resource in the
 * constructor, and the id that tells entries apart.
 */
package com.dalnetec.gassteward.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * 弹出菜单项
 */
public class ActionItem {
	/**
	 * 图标
	 */
	public Drawable mDrawable;
	/**
	 * 文字
	 */
	public CharSequence mTitle;
	/**
	 * 菜单项标识
	 */
	public int actionId;

	public ActionItem(Context context, CharSequence title, int drawableId, int actionId) {
		this.mTitle = title;
		this.mDrawable = ContextCompat.getDrawable(context, drawableId);
		this.actionId = actionId;
	}
}
