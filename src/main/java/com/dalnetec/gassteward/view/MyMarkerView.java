/*
 * Supplies the tooltip for a selected chart point: refreshContent sets the text to the point's
 * x-axis label plus its y value formatted by MyValueFormatter. The label comes from the chart's
 * own x-axis formatter, and getOffset positions the box above the point, centred on it.
 */
package com.dalnetec.gassteward.view;

import android.content.Context;
import android.widget.TextView;

import com.dalnetec.gassteward.R;
import com.dalnetec.gassteward.utility.MyValueFormatter;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

/**
 * 折线图选中点上方的提示框（布局 custom_marker_view，文字在 tvContent）。
 * 内容为该点的 X 轴标签（通过图表 X 轴的格式化器取得，如采集时间）加上数值；
 * 拿不到标签时只显示数值。
 */
public class MyMarkerView extends MarkerView {

	private TextView tvContent;
	private MyValueFormatter valueFormatter = new MyValueFormatter();

	public MyMarkerView(Context context, int layoutResource) {
		super(context, layoutResource);
		tvContent = (TextView) findViewById(R.id.tvContent);
	}

	@Override
	public void refreshContent(Entry e, Highlight highlight) {
		// The value is formatted before the label, so it is still shown when no label can be
		// found.
		String value = valueFormatter.format(e.getY());
		String label = getXLabel(e.getX());
		if (tvContent != null) {
			// Two spaces separate label and value; an empty label drops the separator.
			tvContent.setText(label.length() > 0 ? label + "  " + value : value);
		}
		// 父类按新文字重新测量
		super.refreshContent(e, highlight);
	}

	/** 图表 X 轴对 x 的标签文字，没有图表或标签为空时返回 "" */
	private String getXLabel(float x) {
		// Null when the marker has no chart attached, which gives an empty label.
		Chart<?> chart = getChartView();
		if (chart == null) {
			return "";
		}
		XAxis xAxis = chart.getXAxis();
		if (xAxis == null || xAxis.getValueFormatter() == null) {
			return "";
		}
		String label = xAxis.getValueFormatter().getFormattedValue(x, xAxis);
		// Trimming makes a whitespace-only label count as empty.
		return label == null ? "" : label.trim();
	}

	/** 水平居中，整体位于点的上方 */
	@Override
	public MPPointF getOffset() {
		// For a 100 by 40 px box the offset is (-50, -40), putting the box's bottom centre on the
		// point.
		return new MPPointF(-(getWidth() / 2f), -getHeight());
	}
}
