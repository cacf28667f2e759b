package com.dalnetec.gassteward.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期（时间）选择对话框：年、月、日，按需加上时、分，可选范围限定在构造时给出的
 * [startDate, endDate] 内（格式 "yyyy-MM-dd HH:mm"）。点“确定”后以 "yyyy-MM-dd HH:mm" 回调
 * ResultHandler.handle。
 * <p>
 * 三种模式：只选日期（默认，showSpecificTime(false) / showHour(false)），选日期和小时
 * （showHour(true)，分钟固定为 00），选日期、小时和分钟（showSpecificTime(true)）。只选日期时
 * 回调里的时分沿用 show 传入时间的时分（没有时取 00:00），再按范围截取。
 */
public class CustomDatePicker {

	/** 选中时间的回调 */
	public interface ResultHandler {
		/** time 形如 "yyyy-MM-dd HH:mm" */
		void handle(String time);
	}

	private static final String FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm";
	private static final String FORMAT_DATE = "yyyy-MM-dd";

	private static final int MODE_DATE = 0;
	private static final int MODE_HOUR = 1;
	private static final int MODE_MINUTE = 2;

	private Context mContext;
	private ResultHandler handler;
	private Calendar startCalendar;
	private Calendar endCalendar;
	private Calendar selectedCalendar;

	private int mode = MODE_DATE;
	private boolean isLoop = true;

	private Dialog pickerDialog;
	private NumberPicker npYear, npMonth, npDay, npHour, npMinute;
	private TextView tvHourUnit;

	/**
	 * @param startDate 可选的最早时间，"yyyy-MM-dd HH:mm"（也接受 "yyyy-MM-dd"）
	 * @param endDate   可选的最晚时间，格式同上；早于 startDate 时按 startDate 处理
	 */
	public CustomDatePicker(Context context, ResultHandler resultHandler, String startDate, String endDate) {
		mContext = context;
		handler = resultHandler;
		startCalendar = parse(startDate);
		if (startCalendar == null) {
			startCalendar = Calendar.getInstance();
			startCalendar.set(1970, Calendar.JANUARY, 1, 0, 0);
		}
		endCalendar = parse(endDate);
		if (endCalendar == null) {
			endCalendar = Calendar.getInstance();
		}
		clearSeconds(startCalendar);
		clearSeconds(endCalendar);
		if (endCalendar.before(startCalendar)) {
			endCalendar = (Calendar) startCalendar.clone();
		}
		selectedCalendar = (Calendar) startCalendar.clone();
		initDialog();
	}

	/**
	 * true 时可选时、分；false 时只选日期。
	 */
	public void showSpecificTime(boolean show) {
		mode = show ? MODE_MINUTE : MODE_DATE;
		updateModeViews();
	}

	/**
	 * true 时可选小时（分钟固定为 00）；false 时只选日期。
	 */
	public void showHour(boolean show) {
		mode = show ? MODE_HOUR : MODE_DATE;
		updateModeViews();
	}

	/**
	 * 各列滚到头后是否循环
	 */
	public void setIsLoop(boolean isLoop) {
		this.isLoop = isLoop;
		if (npYear != null) {
			for (NumberPicker np : new NumberPicker[]{npYear, npMonth, npDay, npHour, npMinute}) {
				np.setWrapSelectorWheel(isLoop);
			}
		}
	}

	/**
	 * 打开对话框并定位到 time（"yyyy-MM-dd HH:mm" 或 "yyyy-MM-dd"）；无法解析时定位到当前时间，
	 * 超出范围时定位到最近的边界。
	 */
	public void show(String time) {
		Calendar c = parse(time);
		if (c == null) {
			c = Calendar.getInstance();
		}
		clearSeconds(c);
		if (mode == MODE_HOUR) {
			c.set(Calendar.MINUTE, 0);
		}
		selectedCalendar = clamp(c);
		updateModeViews();
		refreshPickers();
		if (!pickerDialog.isShowing()) {
			pickerDialog.show();
		}
	}

	// ---------------------------------------------------------------- 界面

	private void initDialog() {
		pickerDialog = new Dialog(mContext);
		pickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pickerDialog.setCancelable(true);
		pickerDialog.setCanceledOnTouchOutside(true);

		LinearLayout root = new LinearLayout(mContext);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		// 标题栏：取消 | 选择时间 | 确定
		LinearLayout titleBar = new LinearLayout(mContext);
		titleBar.setOrientation(LinearLayout.HORIZONTAL);
		titleBar.setGravity(Gravity.CENTER_VERTICAL);
		titleBar.setBackgroundColor(Color.parseColor("#F5F5F5"));
		TextView tvCancel = createTitleButton("取消", Color.parseColor("#666666"));
		TextView tvTitle = new TextView(mContext);
		tvTitle.setText("选择时间");
		tvTitle.setTextColor(Color.parseColor("#333333"));
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tvTitle.setGravity(Gravity.CENTER);
		TextView tvOk = createTitleButton("确定", Color.parseColor("#27BC44"));
		titleBar.addView(tvCancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dip2px(48)));
		titleBar.addView(tvTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		titleBar.addView(tvOk, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dip2px(48)));
		root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// 选择列
		LinearLayout pickers = new LinearLayout(mContext);
		pickers.setOrientation(LinearLayout.HORIZONTAL);
		pickers.setGravity(Gravity.CENTER);
		pickers.setPadding(dip2px(8), dip2px(8), dip2px(8), dip2px(8));
		npYear = createPicker();
		npMonth = createPicker();
		npDay = createPicker();
		npHour = createPicker();
		npMinute = createPicker();
		pickers.addView(npYear, pickerParams());
		pickers.addView(createUnit("年"));
		pickers.addView(npMonth, pickerParams());
		pickers.addView(createUnit("月"));
		pickers.addView(npDay, pickerParams());
		pickers.addView(createUnit("日"));
		pickers.addView(npHour, pickerParams());
		tvHourUnit = createUnit(":");
		pickers.addView(tvHourUnit);
		pickers.addView(npMinute, pickerParams());
		root.addView(pickers, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		pickerDialog.setContentView(root);
		Window window = pickerDialog.getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			window.setGravity(Gravity.BOTTOM);
			window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		}

		NumberPicker.OnValueChangeListener changeListener = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				readPickers();
				refreshPickers();
			}
		};
		for (NumberPicker np : new NumberPicker[]{npYear, npMonth, npDay, npHour, npMinute}) {
			np.setOnValueChangedListener(changeListener);
		}

		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickerDialog.dismiss();
			}
		});
		tvOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				readPickers();
				Calendar result = clamp(selectedCalendar);
				pickerDialog.dismiss();
				if (handler != null) {
					handler.handle(new SimpleDateFormat(FORMAT_DATE_TIME, Locale.CHINA).format(result.getTime()));
				}
			}
		});
		updateModeViews();
	}

	private TextView createTitleButton(String text, int color) {
		TextView tv = new TextView(mContext);
		tv.setText(text);
		tv.setTextColor(color);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(dip2px(16), 0, dip2px(16), 0);
		return tv;
	}

	private NumberPicker createPicker() {
		NumberPicker np = new NumberPicker(mContext);
		// 禁止弹出键盘直接编辑
		np.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		return np;
	}

	private LinearLayout.LayoutParams pickerParams() {
		return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
	}

	private TextView createUnit(String text) {
		TextView tv = new TextView(mContext);
		tv.setText(text);
		tv.setTextColor(Color.parseColor("#333333"));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tv.setPadding(dip2px(2), 0, dip2px(2), 0);
		return tv;
	}

	private void updateModeViews() {
		if (npHour == null) {
			return;
		}
		int hourVisibility = mode == MODE_DATE ? View.GONE : View.VISIBLE;
		int minuteVisibility = mode == MODE_MINUTE ? View.VISIBLE : View.GONE;
		npHour.setVisibility(hourVisibility);
		tvHourUnit.setText(mode == MODE_MINUTE ? ":" : "时");
		tvHourUnit.setVisibility(hourVisibility);
		npMinute.setVisibility(minuteVisibility);
		if (mode == MODE_HOUR && selectedCalendar != null) {
			selectedCalendar.set(Calendar.MINUTE, 0);
		}
	}

	// ---------------------------------------------------------------- 取值与范围

	/** 把各列当前值写回 selectedCalendar，日超出当月天数时取当月最后一天 */
	private void readPickers() {
		int year = npYear.getValue();
		int month = npMonth.getValue() - 1;
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month, 1);
		int day = Math.min(npDay.getValue(), c.getActualMaximum(Calendar.DAY_OF_MONTH));
		int hour = mode == MODE_DATE ? selectedCalendar.get(Calendar.HOUR_OF_DAY) : npHour.getValue();
		int minute;
		if (mode == MODE_MINUTE) {
			minute = npMinute.getValue();
		} else if (mode == MODE_HOUR) {
			minute = 0;
		} else {
			minute = selectedCalendar.get(Calendar.MINUTE);
		}
		c.set(year, month, day, hour, minute, 0);
		selectedCalendar = c;
	}

	/**
	 * 按 selectedCalendar 重设各列的范围和值：每一列的上下限只在前面各列都处在边界上时才收紧。
	 */
	private void refreshPickers() {
		Calendar sel = selectedCalendar;
		int sy = startCalendar.get(Calendar.YEAR), ey = endCalendar.get(Calendar.YEAR);
		int year = clampInt(sel.get(Calendar.YEAR), sy, ey);
		setRange(npYear, sy, ey, year, "%d");

		boolean atStartYear = year == sy, atEndYear = year == ey;
		int minMonth = atStartYear ? startCalendar.get(Calendar.MONTH) + 1 : 1;
		int maxMonth = atEndYear ? endCalendar.get(Calendar.MONTH) + 1 : 12;
		int month = clampInt(sel.get(Calendar.MONTH) + 1, minMonth, maxMonth);
		setRange(npMonth, minMonth, maxMonth, month, "%02d");

		Calendar monthCal = Calendar.getInstance();
		monthCal.clear();
		monthCal.set(year, month - 1, 1);
		boolean atStartMonth = atStartYear && month == minMonth;
		boolean atEndMonth = atEndYear && month == maxMonth;
		int minDay = atStartMonth ? startCalendar.get(Calendar.DAY_OF_MONTH) : 1;
		int maxDay = atEndMonth ? endCalendar.get(Calendar.DAY_OF_MONTH) : monthCal.getActualMaximum(Calendar.DAY_OF_MONTH);
		int day = clampInt(sel.get(Calendar.DAY_OF_MONTH), minDay, maxDay);
		setRange(npDay, minDay, maxDay, day, "%02d");

		boolean atStartDay = atStartMonth && day == minDay;
		boolean atEndDay = atEndMonth && day == maxDay;
		int minHour = 0, maxHour = 23;
		if (atStartDay) {
			minHour = startCalendar.get(Calendar.HOUR_OF_DAY);
			// 只选小时时分钟为 00，起点带分钟则从下一个整点开始
			if (mode == MODE_HOUR && startCalendar.get(Calendar.MINUTE) > 0 && minHour < 23) {
				minHour++;
			}
		}
		if (atEndDay) {
			maxHour = endCalendar.get(Calendar.HOUR_OF_DAY);
		}
		if (maxHour < minHour) {
			maxHour = minHour;
		}
		int hour = clampInt(sel.get(Calendar.HOUR_OF_DAY), minHour, maxHour);
		setRange(npHour, minHour, maxHour, hour, "%02d");

		boolean atStartHour = atStartDay && hour == startCalendar.get(Calendar.HOUR_OF_DAY);
		boolean atEndHour = atEndDay && hour == maxHour;
		int minMinute = atStartHour ? startCalendar.get(Calendar.MINUTE) : 0;
		int maxMinute = atEndHour ? endCalendar.get(Calendar.MINUTE) : 59;
		int minute = clampInt(sel.get(Calendar.MINUTE), minMinute, maxMinute);
		setRange(npMinute, minMinute, maxMinute, minute, "%02d");

		if (mode != MODE_DATE) {
			Calendar c = Calendar.getInstance();
			c.clear();
			c.set(year, month - 1, day, hour, mode == MODE_HOUR ? 0 : minute, 0);
			selectedCalendar = c;
		} else {
			Calendar c = Calendar.getInstance();
			c.clear();
			c.set(year, month - 1, day, sel.get(Calendar.HOUR_OF_DAY), sel.get(Calendar.MINUTE), 0);
			selectedCalendar = c;
		}
	}

	/**
	 * 设置一列的范围、显示文字和当前值。改范围前先清掉显示文字，否则新范围与旧文字个数不符会抛异常。
	 */
	private void setRange(NumberPicker np, int min, int max, int value, String format) {
		np.setDisplayedValues(null);
		// 先动会让范围变大的一端，避免中间出现下限大于上限
		if (min > np.getMaxValue()) {
			np.setMaxValue(max);
			np.setMinValue(min);
		} else {
			np.setMinValue(min);
			np.setMaxValue(max);
		}
		String[] labels = new String[max - min + 1];
		for (int i = min; i <= max; i++) {
			labels[i - min] = String.format(Locale.CHINA, format, i);
		}
		np.setDisplayedValues(labels);
		np.setValue(value);
		np.setWrapSelectorWheel(isLoop);
	}

	private Calendar clamp(Calendar c) {
		if (c.before(startCalendar)) {
			return (Calendar) startCalendar.clone();
		}
		if (c.after(endCalendar)) {
			return (Calendar) endCalendar.clone();
		}
		return (Calendar) c.clone();
	}

	private static int clampInt(int v, int min, int max) {
		return v < min ? min : (v > max ? max : v);
	}

	private static void clearSeconds(Calendar c) {
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
	}

	/** 解析 "yyyy-MM-dd HH:mm" 或 "yyyy-MM-dd"，都不行时返回 null */
	private static Calendar parse(String time) {
		if (time == null || time.trim().length() == 0) {
			return null;
		}
		String t = time.trim();
		for (String format : new String[]{FORMAT_DATE_TIME, FORMAT_DATE}) {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
				sdf.setLenient(false);
				Date d = sdf.parse(t);
				Calendar c = Calendar.getInstance();
				c.setTime(d);
				return c;
			} catch (ParseException e) {
				// 试下一种格式
			}
		}
		return null;
	}

	private int dip2px(float dpValue) {
		float scale = mContext.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
