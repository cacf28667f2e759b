/*
 * Builds a title-bar dropdown menu in a PopupWindow. addAction and cleanAction edit the item list
 * and mark it dirty, and show rebuilds the row views only when the list is dirty. show then drops
 * the menu below the anchor with their right edges aligned. A row click closes the menu, then
 * reports the item with its index in the added list. Calling show while the menu is open closes it
 * instead, so one anchor button toggles it.
 */
package com.dalnetec.gassteward.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalnetec.gassteward.model.ActionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 标题栏右上角的下拉菜单：按 addAction 的顺序列出 ActionItem（图标 + 文字），
 * 点击某项后关闭菜单并回调 OnItemOnClickListener。
 */
public class TitlePopup extends PopupWindow {

	/** 菜单项点击回调 */
	public interface OnItemOnClickListener {
		void onItemClick(ActionItem item, int position);
	}

	private Context mContext;
	private LinearLayout llItems;
	private List<ActionItem> mActionItems = new ArrayList<ActionItem>();
	private OnItemOnClickListener mItemOnClickListener;
	/** 菜单项变化后需要重建列表 */
	private boolean isDirty = true;

	/**
	 * @param width  弹窗宽度，可为 ViewGroup.LayoutParams.WRAP_CONTENT(-2)
	 * @param height 弹窗高度，同上
	 */
	public TitlePopup(Context context, int width, int height) {
		super(context);
		mContext = context;
		setWidth(width);
		setHeight(height);
		// 点外部或返回键关闭
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// This vertical LinearLayout is the whole content view; populateActions fills it with rows
		// and dividers.
		llItems = new LinearLayout(context);
		llItems.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.parseColor("#F2333333"));
		bg.setCornerRadius(dip2px(4));
		llItems.setBackground(bg);
		llItems.setPadding(0, dip2px(4), 0, dip2px(4));
		setContentView(llItems);
	}

	/** 添加一个菜单项 */
	public void addAction(ActionItem action) {
		if (action != null) {
			mActionItems.add(action);
			isDirty = true;
		}
	}

	/** 清空菜单项 */
	public void cleanAction() {
		// Only a real change marks the list dirty, so clearing an empty menu forces no rebuild.
		if (!mActionItems.isEmpty()) {
			mActionItems.clear();
			isDirty = true;
		}
	}

	public void setItemOnClickListener(OnItemOnClickListener onItemOnClickListener) {
		mItemOnClickListener = onItemOnClickListener;
	}

	/**
	 * 在 anchor 正下方弹出，右边与 anchor 右边对齐。没有菜单项时不弹出。
	 */
	public void show(View anchor) {
		if (mActionItems.isEmpty()) {
			return;
		}
		// The rebuild runs even when this call only closes an open menu.
		if (isDirty) {
			populateActions();
		}
		if (isShowing()) {
			dismiss();
			return;
		}
		// An UNSPECIFIED measure gives the content's natural width, which is used when the popup
		// width is WRAP_CONTENT (-2) rather than a pixel size. The offset puts the popup's right
		// edge on the anchor's right edge: a 48px anchor and a 300px menu give xOff = 48 - 300 =
		// -252.
		llItems.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int popupWidth = getWidth() > 0 ? getWidth() : llItems.getMeasuredWidth();
		int xOff = anchor.getWidth() - popupWidth;
		showAsDropDown(anchor, xOff, 0);
	}

	private void populateActions() {
		// Clearing the flag and removing every view first keeps repeated builds from stacking
		// duplicate rows.
		isDirty = false;
		llItems.removeAllViews();
		for (int i = 0; i < mActionItems.size(); i++) {
			final ActionItem item = mActionItems.get(i);
			// position is the index in mActionItems, not the child index: dividers sit between
			// rows, so n items make 2n - 1 children.
			final int position = i;
			TextView tv = new TextView(mContext);
			tv.setText(item.mTitle);
			tv.setTextColor(Color.WHITE);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			tv.setSingleLine(true);
			tv.setPadding(dip2px(16), 0, dip2px(20), 0);
			tv.setMinHeight(dip2px(44));
			Drawable icon = item.mDrawable;
			if (icon != null) {
				icon.setBounds(0, 0, dip2px(20), dip2px(20));
				tv.setCompoundDrawables(icon, null, null, null);
				tv.setCompoundDrawablePadding(dip2px(10));
			}
			tv.setBackground(createItemBackground());
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The menu closes even when no listener is set.
					dismiss();
					if (mItemOnClickListener != null) {
						mItemOnClickListener.onItemClick(item, position);
					}
				}
			});
			llItems.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			// 项之间的分隔线
			if (i < mActionItems.size() - 1) {
				View line = new View(mContext);
				line.setBackgroundColor(Color.parseColor("#4DFFFFFF"));
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
				lp.leftMargin = dip2px(12);
				lp.rightMargin = dip2px(12);
				llItems.addView(line, lp);
			}
		}
	}

	/** 按下时变暗的背景 */
	private Drawable createItemBackground() {
		StateListDrawable sld = new StateListDrawable();
		// StateListDrawable uses the first state set that matches, so the pressed entry must come
		// before the empty set, which matches every state.
		sld.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.parseColor("#33FFFFFF")));
		sld.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
		return sld;
	}

	private int dip2px(float dpValue) {
		float scale = mContext.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel: 44dp at density 1.5 gives 66 + 0.5 = 66.5, cast to 66.
		return (int) (dpValue * scale + 0.5f);
	}
}
