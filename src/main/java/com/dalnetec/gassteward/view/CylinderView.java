/*
 * Draws a gas-cylinder gauge: a valve rectangle, a neck rectangle and a body shaped as a
 * rounded-rectangle path, stacked top to bottom within the padding. The body is filled from the
 * bottom in proportion to drawLevel, with a percentage label centred on it. startPropertyAnim
 * stores the target in progress and runs a ValueAnimator that moves drawLevel from 0 up to the
 * clamped target, redrawing on every frame. onDraw reads drawLevel and unknown, so the fill, its
 * colour and the text all follow the animation frame by frame.
 */
package com.dalnetec.gassteward.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * 钢瓶液位图：画出钢瓶轮廓（瓶阀、瓶颈、圆肩瓶身），瓶身内从下往上按比例填充，中间写百分比。
 * startPropertyAnim(d) 的 d 为 0-1 的比例，-1 表示未知；用法与 WaveViewMini 相同。
 */
public class CylinderView extends View {

	private static final int COLOR_OUTLINE = Color.parseColor("#999999");
	private static final int COLOR_FILL = Color.parseColor("#27BC44");
	private static final int COLOR_FILL_LOW = Color.parseColor("#FF6A4D");
	private static final int COLOR_EMPTY = Color.parseColor("#F2F2F2");
	private static final int COLOR_TEXT = Color.parseColor("#333333");
	/** 低于该比例时用告警色填充 */
	private static final float LOW_LEVEL = 0.2f;
	/**
	 * Fill animation length in milliseconds.
	 */
	private static final int ANIM_DURATION = 800;

	private Paint outlinePaint;
	private Paint fillPaint;
	private Paint textPaint;
	private Path bodyPath = new Path();
	private RectF bodyRect = new RectF();
	private RectF neckRect = new RectF();
	private RectF valveRect = new RectF();

	/** 目标比例，用于忽略重复设置；-1 为未知 */
	private float progress = 0;
	/** 当前绘制的比例（动画中变化） */
	private float drawLevel = 0;
	/**
	 * Set only by startPropertyAnim(-1); while true, no fill is drawn and the label reads 未知.
	 */
	private boolean unknown = false;
	private ValueAnimator animator;

	public CylinderView(Context context) {
		super(context);
		init();
	}

	public CylinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CylinderView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		outlinePaint.setStyle(Paint.Style.STROKE);
		outlinePaint.setColor(COLOR_OUTLINE);
		outlinePaint.setStrokeWidth(dip2px(1));

		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setStyle(Paint.Style.FILL);

		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(COLOR_TEXT);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8,
				getResources().getDisplayMetrics()));
	}

	/**
	 * 按比例 d（0-1）播放填充动画，d 为 -1 时显示“未知”。与上次相同的值不再处理。
	 */
	public void startPropertyAnim(float d) {
		// Exact float comparison; progress starts at 0, so an initial call with 0 does nothing,
		// and drawLevel is 0 anyway.
		if (progress == d) {
			return;
		}
		progress = d;
		cancelAnim();
		if (d == -1) {
			unknown = true;
			drawLevel = 0;
			invalidate();
			return;
		}
		unknown = false;
		// Clamps only the drawn level, while progress keeps the raw value: 1.5 draws full and -0.3
		// draws empty.
		float target = Math.max(0f, Math.min(1f, d));
		// Always starts from 0, so each new value replays the fill from an empty cylinder rather
		// than moving from the current level.
		animator = ValueAnimator.ofFloat(0f, target);
		animator.setDuration(ANIM_DURATION);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Frames arrive decelerating, and each one triggers a redraw with the new level.
				drawLevel = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	/** 恢复初始状态：空瓶、0%，下次任何非 0 的值都会重新播放动画 */
	public void resetView() {
		cancelAnim();
		progress = 0;
		drawLevel = 0;
		unknown = false;
		invalidate();
	}

	/**
	 * A cancelled animator leaves drawLevel at its last frame; dropping the reference lets a later
	 * start create a fresh animator.
	 */
	private void cancelAnim() {
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// 动画被取消时停在当前值，重新显示时直接画出目标值
		if (animator != null && animator.isRunning()) {
			animator.cancel();
			animator = null;
			if (!unknown) {
				// Jumps to the clamped target, so a re-shown view is not stuck mid-fill; for
				// unknown, drawLevel stays 0.
				drawLevel = Math.max(0f, Math.min(1f, progress));
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Preferred size is 24 by 40 dp plus padding; resolveSize uses it unless the parent's spec
		// sets or caps the size.
		int w = resolveSize(dip2px(24) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int h = resolveSize(dip2px(40) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float stroke = outlinePaint.getStrokeWidth();
		// Insetting by half the stroke keeps the outline's outer half inside the view instead of
		// clipped at the edges.
		float left = getPaddingLeft() + stroke / 2;
		float top = getPaddingTop() + stroke / 2;
		float right = getWidth() - getPaddingRight() - stroke / 2;
		float bottom = getHeight() - getPaddingBottom() - stroke / 2;
		float width = right - left;
		float height = bottom - top;
		if (width <= 0 || height <= 0) {
			return;
		}
		float centerX = (left + right) / 2;

		// 瓶阀、瓶颈、瓶身自上而下
		float valveW = width * 0.36f, valveH = height * 0.08f;
		// With a 40 px drawable height, the valve takes 3.2 px, the neck 2.8 px and the body the
		// remaining 34 px.
		float neckW = width * 0.56f, neckH = height * 0.07f;
		valveRect.set(centerX - valveW / 2, top, centerX + valveW / 2, top + valveH);
		neckRect.set(centerX - neckW / 2, valveRect.bottom, centerX + neckW / 2, valveRect.bottom + neckH);
		bodyRect.set(left, neckRect.bottom, right, bottom);

		// Shoulder radii round the top two corners and foot radii the bottom two; for width 24 and
		// body height 34, shoulder = min(12, 11.33) = 11.33 and foot = min(3.6, 5.67) = 3.6.
		float shoulder = Math.min(width / 2f, bodyRect.height() / 3f);
		float foot = Math.min(width * 0.15f, bodyRect.height() / 6f);
		bodyPath.reset();
		bodyPath.addRoundRect(bodyRect, new float[]{shoulder, shoulder, shoulder, shoulder,
				foot, foot, foot, foot}, Path.Direction.CW);

		// 瓶身底色与液位
		fillPaint.setColor(COLOR_EMPTY);
		canvas.drawPath(bodyPath, fillPaint);
		if (!unknown && drawLevel > 0) {
			int save = canvas.save();
			// Clipping to the body path makes the plain level rectangle follow the rounded
			// shoulders and feet.
			canvas.clipPath(bodyPath);
			// Warning colour below 0.2: a level of 0.15 fills in the low colour, 0.2 in the normal
			// one.
			fillPaint.setColor(drawLevel < LOW_LEVEL ? COLOR_FILL_LOW : COLOR_FILL);
			// For a 100 px body at level 0.3, the fill top lies 30 px above the body bottom.
			float levelTop = bodyRect.bottom - bodyRect.height() * drawLevel;
			canvas.drawRect(bodyRect.left, levelTop, bodyRect.right, bodyRect.bottom, fillPaint);
			canvas.restoreToCount(save);
		}

		// 轮廓
		canvas.drawRect(valveRect, outlinePaint);
		canvas.drawRect(neckRect, outlinePaint);
		canvas.drawPath(bodyPath, outlinePaint);

		// 百分比文字，居中于瓶身
		String text = unknown ? "未知" : String.format("%.0f%%", drawLevel * 100);
		float maxTextWidth = width - stroke * 2;
		float textSize = textPaint.getTextSize();
		// Shrinks the text 1 px at a time until it fits inside the body minus two strokes,
		// stopping at 4 px; the size is restored below so the next frame starts from the
		// configured size again.
		while (textPaint.measureText(text) > maxTextWidth && textPaint.getTextSize() > 4) {
			textPaint.setTextSize(textPaint.getTextSize() - 1);
		}
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// Ascent is negative, so subtracting the midpoint of ascent and descent centres the glyphs
		// vertically on the body.
		float baseline = bodyRect.centerY() - (fm.ascent + fm.descent) / 2;
		canvas.drawText(text, centerX, baseline, textPaint);
		textPaint.setTextSize(textSize);
	}

	private int dip2px(float dpValue) {
		float scale = getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds: at density 2.75, 1 dp gives 3.25, which becomes 3 px.
		return (int) (dpValue * scale + 0.5f);
	}
}
