/*
 * Renders a memorandum timeline in a list view, turning each MemorandumModel into a row with a
 * time, a message, an icon and a left line segment. The first row is styled as the newest entry,
 * with the new line, icon and background and white text. Rows are recycled through a ViewHolder
 * kept in the view tag. The drawables and colours prepared in the constructor are shared by every
 * getView call, which hands each row fresh copies.
 */
package com.dalnetec.gassteward.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnetec.gassteward.R;
import com.dalnetec.gassteward.model.MemorandumModel;

import java.util.List;

public class MemorandumTimeLineAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Drawable drBorderMemorandumLeft;
    private Drawable drMemorandumActivity;
    private Drawable drBorderMemorandumLeftNew;
    private Drawable drMemorandumActivityNew;
    private Drawable meMorandumActivityNew2;//最新一条图标
    private Drawable meMorandumActivity2;//默认图标
    private int colorWhite;//白色
    private int colorGray;//灰色
    private List<MemorandumModel> mDatas;


    /**
     * Drawables and colours are resolved once here rather than loaded on each getView call. A
     * drawable holds one view's size and callback, so each row is given its own copy.
     */
    public MemorandumTimeLineAdapter(Context context, List<MemorandumModel> mDatas) {
        mInflater = LayoutInflater.from(context);
        drBorderMemorandumLeft = ContextCompat.getDrawable(context, R.drawable.border_memorandum_left);
        drBorderMemorandumLeftNew = ContextCompat.getDrawable(context, R.drawable.border_memorandum_left_new);
        drMemorandumActivityNew = ContextCompat.getDrawable(context, R.drawable.memorandum_activity_new);
        drMemorandumActivity = ContextCompat.getDrawable(context, R.drawable.memorandum_activity);
        meMorandumActivityNew2 = ContextCompat.getDrawable(context, R.drawable.memorandum_activity_new2);
        meMorandumActivity2 = ContextCompat.getDrawable(context, R.drawable.memorandum_activity2);
        // Opaque white written in ARGB form.
        colorWhite = 0xffffffff;
        // Opaque grey made from red 98, green 120 and blue 131.
        colorGray = Color.rgb(98, 120, 131);
        this.mDatas = mDatas;
    }

    @Override
    public int getCount() {
        // The list must be non-null. The count follows the caller's list, which is held by
        // reference.
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the row positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        MemorandumModel model = mDatas.get(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Passing the parent with false applies the list's layout params without attaching the
            // row, because the list view attaches rows itself.
            convertView = mInflater.inflate(R.layout.item_memorandum, parent, false);
            viewHolder.vLeft = convertView.findViewById(R.id.v_left);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tvMsg = (TextView) convertView.findViewById(R.id.tv_msg);
            viewHolder.ivMsg = (ImageView) convertView.findViewById(R.id.iv_msg);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        //不同状态设置
        if (position == 0) {
            // Position 0 is taken as the newest entry and gets the new line, icon and message
            // background, with white text.
            viewHolder.vLeft.setBackground(drBorderMemorandumLeftNew.getConstantState().newDrawable());//设置线的颜色
            viewHolder.ivMsg.setImageDrawable(meMorandumActivityNew2.getConstantState().newDrawable());
            viewHolder.tvMsg.setBackground(drMemorandumActivityNew.getConstantState().newDrawable());//设置最新活动背景
            viewHolder.tvMsg.setTextColor(colorWhite);
        } else if (position == mDatas.size()) {
            viewHolder.vLeft.setBackground(drBorderMemorandumLeft.getConstantState().newDrawable());
            viewHolder.ivMsg.setImageDrawable(meMorandumActivity2.getConstantState().newDrawable());
            viewHolder.tvMsg.setBackground(drMemorandumActivity.getConstantState().newDrawable());
            viewHolder.tvMsg.setTextColor(colorGray);
        } else {
            // Every other row is reset to the default drawables and grey text. A recycled view may
            // have been row 0, and without this reset it would keep the newest-entry styling
            // further down the list.
            viewHolder.vLeft.setBackground(drBorderMemorandumLeft.getConstantState().newDrawable());//设置线的颜色
            viewHolder.ivMsg.setImageDrawable(meMorandumActivity2.getConstantState().newDrawable());
            viewHolder.tvMsg.setBackground(drMemorandumActivity.getConstantState().newDrawable());
            viewHolder.tvMsg.setTextColor(colorGray);
        }
        // Time and message are set on every bind, so a recycled row never shows the previous
        // entry's text.
        viewHolder.tvTime.setText(model.getTime());
        viewHolder.tvMsg.setText(model.getMsg());
        return convertView;
    }


    /**
     * This holder is stored as the row's tag, so the four id lookups run only when a row is first
     * inflated.
     */
    private class ViewHolder {
        View vLeft;
        TextView tvTime;
        ImageView ivMsg;
        TextView tvMsg;
    }

}
