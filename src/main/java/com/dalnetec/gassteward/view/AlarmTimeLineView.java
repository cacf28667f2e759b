package com.dalnetec.gassteward.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 告警时间轴：一条横线，左端为告警开始点，右端为告警结束点，中间按固定间隔画刻度；
 * 线的上方居中写持续时长，开始点下方写开始时间，结束点下方写结束时间。
 * 结束时间为空表示告警尚未恢复：结束点画成空心，右段画成虚线，文字为“结束:未恢复”。
 */
public class AlarmTimeLineView extends View {

	private static final int COLOR_ALARM = Color.parseColor("#FF5A5A");
	private static final int COLOR_END = Color.parseColor("#27BC44");
	private static final int COLOR_PENDING = Color.parseColor("#BBBBBB");
	private static final int COLOR_TEXT = Color.parseColor("#666666");

	private String durationText = "";
	private String startText = "";
	private String endText = "";
	private boolean isEnded = false;

	private Paint linePaint;
	private Paint nodePaint;
	private TextPaint textPaint;
	private TextPaint durationPaint;

	private float nodeRadius;
	private float stepSpace;
	private float gap;

	public AlarmTimeLineView(Context context) {
		super(context);
		init();
	}

	public AlarmTimeLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AlarmTimeLineView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		nodeRadius = dip2px(5);
		stepSpace = dip2px(16);
		gap = dip2px(8);

		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(dip2px(2));

		nodePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		nodePaint.setStrokeWidth(dip2px(2));

		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(COLOR_TEXT);
		textPaint.setTextSize(sp2px(12));

		durationPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		durationPaint.setColor(COLOR_ALARM);
		durationPaint.setTextSize(sp2px(13));
		durationPaint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * @param duration  线上方居中显示的文字（如 "持续时长:2小时"）
	 * @param startTime 开始点下方的文字（如 "开始:2018-03-15 08:30:00"）
	 * @param endTime   结束时间，原样接在 "结束:" 后；为空时表示未恢复
	 */
	public void initDate(String duration, String startTime, String endTime) {
		durationText = duration == null ? "" : duration;
		startText = startTime == null ? "" : startTime;
		isEnded = endTime != null && endTime.trim().length() > 0 && !"null".equalsIgnoreCase(endTime.trim());
		endText = isEnded ? "结束:" + endTime.trim() : "结束:未恢复";
		requestLayout();
		invalidate();
	}

	private float textHeight(Paint p) {
		Paint.FontMetrics fm = p.getFontMetrics();
		return fm.descent - fm.ascent;
	}

	/** 开始和结束文字放不进同一行时，结束文字另起一行 */
	private boolean needTwoRows(float contentWidth) {
		return textPaint.measureText(startText) + textPaint.measureText(endText) + gap > contentWidth;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = View.MeasureSpec.getSize(widthMeasureSpec);
		float contentWidth = width - getPaddingLeft() - getPaddingRight();
		int rows = (contentWidth > 0 && needTwoRows(contentWidth)) ? 2 : 1;
		float desired = textHeight(durationPaint) + gap + nodeRadius * 2 + gap
				+ rows * textHeight(textPaint) + (rows - 1) * gap / 2
				+ getPaddingTop() + getPaddingBottom();
		int height = resolveSize((int) Math.ceil(desired), heightMeasureSpec);
		int measuredWidth = resolveSize(width, widthMeasureSpec);
		setMeasuredDimension(measuredWidth, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float left = getPaddingLeft();
		float right = getWidth() - getPaddingRight();
		float contentWidth = right - left;
		if (contentWidth <= nodeRadius * 4) {
			return;
		}
		boolean twoRows = needTwoRows(contentWidth);
		float durationH = textHeight(durationPaint);
		float labelH = textHeight(textPaint);
		float total = durationH + gap + nodeRadius * 2 + gap + labelH
				+ (twoRows ? labelH + gap / 2 : 0);
		float availTop = getPaddingTop();
		float availHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		float top = availTop + Math.max(0, (availHeight - total) / 2);

		float startX = left + nodeRadius + linePaint.getStrokeWidth();
		float endX = right - nodeRadius - linePaint.getStrokeWidth();
		float lineY = top + durationH + gap + nodeRadius;

		// 持续时长
		Paint.FontMetrics dfm = durationPaint.getFontMetrics();
		String duration = TextUtils.ellipsize(durationText, durationPaint, contentWidth, TextUtils.TruncateAt.END).toString();
		canvas.drawText(duration, (left + right) / 2, top - dfm.ascent, durationPaint);

		// 时间线：已结束为实线，未恢复时后半段为虚线
		linePaint.setColor(COLOR_ALARM);
		linePaint.setPathEffect(null);
		if (isEnded) {
			canvas.drawLine(startX, lineY, endX, lineY, linePaint);
		} else {
			float midX = (startX + endX) / 2;
			canvas.drawLine(startX, lineY, midX, lineY, linePaint);
			linePaint.setColor(COLOR_PENDING);
			linePaint.setPathEffect(new android.graphics.DashPathEffect(new float[]{dip2px(4), dip2px(4)}, 0));
			canvas.drawLine(midX, lineY, endX, lineY, linePaint);
			linePaint.setPathEffect(null);
		}

		// 中间刻度
		nodePaint.setStyle(Paint.Style.FILL);
		float stepLength = endX - startX;
		int steps = (int) (stepLength / stepSpace);
		if (steps > 1) {
			float space = stepLength / steps;
			float tick = nodeRadius * 0.8f;
			for (int i = 1; i < steps; i++) {
				float x = startX + space * i;
				nodePaint.setColor(!isEnded && x > (startX + endX) / 2 ? COLOR_PENDING : COLOR_ALARM);
				canvas.drawRect(x - dip2px(0.5f), lineY - tick, x + dip2px(0.5f), lineY, nodePaint);
			}
		}

		// 开始点（实心）与结束点（已结束实心，未恢复空心）
		nodePaint.setColor(COLOR_ALARM);
		nodePaint.setStyle(Paint.Style.FILL);
		canvas.drawCircle(startX, lineY, nodeRadius, nodePaint);
		if (isEnded) {
			nodePaint.setColor(COLOR_END);
			canvas.drawCircle(endX, lineY, nodeRadius, nodePaint);
		} else {
			nodePaint.setColor(Color.WHITE);
			canvas.drawCircle(endX, lineY, nodeRadius, nodePaint);
			nodePaint.setColor(COLOR_PENDING);
			nodePaint.setStyle(Paint.Style.STROKE);
			canvas.drawCircle(endX, lineY, nodeRadius - nodePaint.getStrokeWidth() / 2, nodePaint);
		}

		// 开始、结束文字
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		float labelTop = lineY + nodeRadius + gap;
		String start = TextUtils.ellipsize(startText, textPaint, contentWidth, TextUtils.TruncateAt.END).toString();
		String end = TextUtils.ellipsize(endText, textPaint, contentWidth, TextUtils.TruncateAt.END).toString();
		textPaint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText(start, left, labelTop - fm.ascent, textPaint);
		float endTop = twoRows ? labelTop + labelH + gap / 2 : labelTop;
		textPaint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(end, right, endTop - fm.ascent, textPaint);
		textPaint.setTextAlign(Paint.Align.LEFT);
	}

	private float sp2px(float sp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
	}

	private int dip2px(float dpValue) {
		float scale = getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
