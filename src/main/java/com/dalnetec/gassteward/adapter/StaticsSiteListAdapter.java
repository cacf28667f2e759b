/*
 * Builds one list row per site statistics entry and reuses recycled row views through a ViewHolder
 * kept in the view's tag. The total shown follows unitType from StaticsListAdapter: 1 picks
 * total_kg and any other value total_m3. unit is then appended after a single space.
 */
package com.dalnetec.gassteward.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnetec.gassteward.R;
import com.dalnetec.gassteward.model.StaticsSiteModel;
import com.dalnetec.gassteward.utility.MyUtils;

import java.util.List;

/**
 * Site (use-gas point, operator) statistics rows: name and total usage.
 */
public class StaticsSiteListAdapter extends StaticsListAdapter<StaticsSiteModel> {

    public StaticsSiteListAdapter(Context context, List<StaticsSiteModel> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StaticsSiteModel model = mDatas.get(position);
        ViewHolder viewHolder;
        // A fresh row is inflated and its text views are looked up once. A recycled row gets them
        // back from its tag, so setTag has to follow the lookups or getTag would return null on
        // reuse.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_statics_site_list, parent, false);
            viewHolder.tvSiteName = (TextView) convertView.findViewById(R.id.tv_siteName);
            viewHolder.tvDosage = (TextView) convertView.findViewById(R.id.tv_dosage);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvSiteName.setText(model.getSiteName());
        // A total that MyUtils.isEntly rejects shows as "0.0", e.g. "0.0 kg".
        String total = unitType == 1 ? model.getTotal_kg() : model.getTotal_m3();
        viewHolder.tvDosage.setText((MyUtils.isEntly(total) ? total : "0.0") + " " + unit);
        return convertView;
    }

    private class ViewHolder {
        TextView tvSiteName;    //站点名称
        TextView tvDosage;      //用量
    }
}
