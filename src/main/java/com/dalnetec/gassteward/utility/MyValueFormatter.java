package com.dalnetec.gassteward.utility;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 图表数值格式：最多保留两位小数，去掉末尾的 0，不分组。12.345 显示为 "12.35"，12.0 显示为 "12"。
 */
public class MyValueFormatter implements IValueFormatter {

	private final DecimalFormat mFormat;

	public MyValueFormatter() {
		// 固定用 "." 作小数点，不随系统语言变化
		mFormat = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
	}

	/** 只按数值格式化，供不经过图表的地方（如标记框）使用 */
	public String format(float value) {
		return mFormat.format(value);
	}

	@Override
	public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
		return format(value);
	}
}
