/*
 * Binds each MsgModel to an item_msg row of title, time and content, reusing recycled rows through
 * a ViewHolder kept in the view's tag. Missing fields are written as empty text or a hidden
 * content line instead of being skipped, so no row shows text left over from the message it showed
 * before.
 */
package com.dalnetec.gassteward.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalnetec.gassteward.R;
import com.dalnetec.gassteward.model.MsgModel;
import com.dalnetec.gassteward.utility.MyUtils;

import java.util.List;

/**
 * Message list: title, creation time and content of each MsgModel. The list is the caller's own
 * instance, so changes show after notifyDataSetChanged.
 */
public class MsgListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<MsgModel> mDatas;

    public MsgListAdapter(Context context, List<MsgModel> datas) {
        mInflater = LayoutInflater.from(context);
        mDatas = datas;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the unchecked get calls in getItem and getView are not
        // reached.
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position is the id, so ids are not tied to a message.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MsgModel model = mDatas.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_msg, parent, false);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tvMsg = (TextView) convertView.findViewById(R.id.tv_msg);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // An absent title or time is set to empty text rather than left alone, which clears what a
        // reused row displayed.
        viewHolder.tvTitle.setText(MyUtils.isEntly(model.getTitle()) ? model.getTitle() : "");
        viewHolder.tvTime.setText(MyUtils.isEntly(model.getCreated()) ? model.getCreated() : "");
        // The content line is hidden when there is none; both branches set visibility because rows
        // are recycled.
        if (MyUtils.isEntly(model.getDescription())) {
            // For example, a message with a description shown after one without turns the hidden
            // content line back on before setting its text.
            if (viewHolder.tvMsg.getVisibility() == View.GONE) {
                viewHolder.tvMsg.setVisibility(View.VISIBLE);
            }
            viewHolder.tvMsg.setText(model.getDescription());
        } else {
            if (viewHolder.tvMsg.getVisibility() == View.VISIBLE) {
                viewHolder.tvMsg.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    private class ViewHolder {
        TextView tvTitle;   //标题
        TextView tvTime;    //时间
        TextView tvMsg;     //内容
    }
}
