package com.dalnetec.gassteward.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalnetec.gassteward.R;
import com.dalnetec.gassteward.model.CompanyModel;
import com.dalnetec.gassteward.utility.MyUtils;

import java.util.List;

/**
 * Company rows for the label-group mode of the device list: short name and site count, with an
 * arrow leading to the company's label groups. The list is shared with the company filter, so one
 * fetch feeds both.
 */
public class LabelGroupCompanyAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<CompanyModel> mDatas;

    public LabelGroupCompanyAdapter(Context context, List<CompanyModel> datas) {
        mInflater = LayoutInflater.from(context);
        mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CompanyModel model = mDatas.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_label_group_company, parent, false);
            viewHolder.tvCompanyName = (TextView) convertView.findViewById(R.id.tv_companyName);
            viewHolder.tvSiteCount = (TextView) convertView.findViewById(R.id.tv_siteCount);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvCompanyName.setText(model.getShortName());
        // Same count wording as the label-group screen, e.g. 3 gives "共：3个站". Without a count
        // the text is hidden; both branches set visibility because rows are recycled.
        if (MyUtils.isEntly(model.getSiteCount())) {
            if (viewHolder.tvSiteCount.getVisibility() == View.GONE) {
                viewHolder.tvSiteCount.setVisibility(View.VISIBLE);
            }
            viewHolder.tvSiteCount.setText(String.format("共：%s个站", model.getSiteCount()));
        } else {
            if (viewHolder.tvSiteCount.getVisibility() == View.VISIBLE) {
                viewHolder.tvSiteCount.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    private class ViewHolder {
        TextView tvCompanyName; //公司简称
        TextView tvSiteCount;   //站点数量
    }
}
