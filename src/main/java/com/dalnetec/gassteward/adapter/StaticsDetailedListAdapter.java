package com.dalnetec.gassteward.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnetec.gassteward.R;
import com.dalnetec.gassteward.model.StaticsCharDataModel;

import java.math.BigDecimal;
import java.util.List;

/**
 * Per-period usage of one site, the list form of the statistics chart: period, usage and largest
 * hourly usage. unit is appended as given, with no separator added, so a caller wanting "12.5 kg"
 * passes " kg".
 */
public class StaticsDetailedListAdapter extends StaticsListAdapter<StaticsCharDataModel> {

    public StaticsDetailedListAdapter(Context context, List<StaticsCharDataModel> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StaticsCharDataModel model = mDatas.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_statics_site_detailed_list, parent, false);
            viewHolder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
            viewHolder.tvDosage = (TextView) convertView.findViewById(R.id.tv_dosage);
            viewHolder.tvHourMax = (TextView) convertView.findViewById(R.id.tv_hour_max);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvDate.setText(model.getStaticTime());
        if (unitType == 1) {
            viewHolder.tvDosage.setText(formatValue(model.getValue_kg()) + unit);
            viewHolder.tvHourMax.setText("最大小时:" + formatValue(model.getMax_hour_kg()) + unit);
        } else {
            viewHolder.tvDosage.setText(formatValue(model.getValue_m3()) + unit);
            viewHolder.tvHourMax.setText("最大小时:" + formatValue(model.getMax_hour_m3()) + unit);
        }
        return convertView;
    }

    /**
     * Plain decimal text of a float, never in exponent form: 12.5f gives "12.5" and 1.0E7f gives
     * "10000000".
     */
    private static String formatValue(float value) {
        if (Float.isNaN(value) || Float.isInfinite(value)) {
            return String.valueOf(value);
        }
        return new BigDecimal(Float.toString(value)).toPlainString();
    }

    private class ViewHolder {
        TextView tvDate;        //统计时间
        TextView tvDosage;      //用量
        TextView tvHourMax;     //最大小时用量
    }
}
