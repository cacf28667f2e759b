/*
 * Custom layout that shows a level as a view stretched vertically, with a matching percentage
 * label. The two-argument constructor inflates the layout and looks up the child views. The
 * startPropertyAnim overloads record the target in progress, then post a delayed task. That task
 * measures the heights once and animates the scaleY of the wave view while the label follows the
 * animated scale. The resetView overloads collapse the wave at once and set progress back to 0.
 */
package com.dalnetec.gassteward.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnetec.gassteward.R;

public class WaveView extends RelativeLayout {

    private Context mContext;
    private TextView tvWaveProgress;
    private ImageView ivMid;
    private View vAnimWave;
    /**
     * Bound to the Looper of the constructing thread, so the delayed animation tasks run there.
     */
    private Handler myHandler = new Handler();
    /**
     * Last requested target, 0 after a reset; a call that repeats it returns early.
     */
    private float progress = 0;
    /**
     * Pixel heights cached on first successful read; 0 means not yet measured.
     */
    private int ivMidHeight, ivWaveHeight;
    private int px1;    // dp1

    /**
     * Only the attribute constructor below inflates the layout and looks up the child views.
     */
    public WaveView(Context context) {
        super(context);
        mContext = context;

    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.wave_view, this, true);

        initview();
    }

    private void initview() {
        px1 = dip2px(mContext, 1);

        vAnimWave = findViewById(R.id.v_anim_wave);
        tvWaveProgress = (TextView) findViewById(R.id.tv_wave_progress);
        ivMid = (ImageView) findViewById(R.id.iv_anim_wave_mid);
        // Each bringToFront moves a child to the end of the draw order, so the label called last
        // ends up topmost, then the head image, then the mid image, all above the wave.
        ivMid.bringToFront();
        findViewById(R.id.iv_anim_wave_head).bringToFront();
        tvWaveProgress.bringToFront();
    }

    /**
     * 漂浮动画
     *
     * @param finalProgress
     * @param duration
     */
    @SuppressLint("NewApi")
    public void startPropertyAnim(final float finalProgress, final int duration) {
        if (progress == finalProgress) {
            return;
        } else if (finalProgress == -1) {
            resetView("未知");
        } else {
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Heights are read inside the posted task because getHeight returns 0 before
                    // layout; while either is still 0 nothing is animated.
                    if (ivMidHeight <= 0) {
                        ivMidHeight = ivMid.getHeight();
                    }
                    if (ivWaveHeight <= 0) {
                        ivWaveHeight = vAnimWave.getHeight();
                    }
                    if (ivMidHeight > 0 && ivWaveHeight > 0) {
                        // Target scale makes the wave 2 * mid height * fraction tall. For mid 100,
                        // wave 50 and fraction 0.4, this gives 100*2*0.4/50 = 1.6.
                        ObjectAnimator anim = ObjectAnimator.ofFloat(vAnimWave, "scaleY", 1, ivMidHeight * 2 * finalProgress / ivWaveHeight);
                        anim.setDuration(duration);
                        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                // Inverts the scale formula back to a percentage. Scale 1.6 gives
                                // 1.6*5000/100/2 = 40%.
                                tvWaveProgress.setText(String.format("%.0f%s", (float) animation.getAnimatedValue() * (float) (ivWaveHeight * 100) / ivMidHeight / 2, "%"));
                            }
                        });
                        anim.start();
                    }
                }
            }, duration == 0 ? 0 : 1000);
            // Set immediately, before the delayed task has run or found the heights.
            progress = finalProgress;
        }
    }
    /**
     * 漂浮动画
     *
     * @param finalProgress
     */
    @SuppressLint("NewApi")
    public void startPropertyAnim(final float finalProgress) {
        if (progress == finalProgress) {
            return;

        } else if (finalProgress == -1) {
            resetView("未知");
        } else {
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (ivMidHeight <= 0) {
                        ivMidHeight = ivMid.getHeight();
                    }
                    if (ivWaveHeight <= 0) {
                        ivWaveHeight = vAnimWave.getHeight();
                    }
                    if (ivMidHeight > 0 && ivWaveHeight > 0) {
                        // Snaps the wave to zero first, so this overload always grows from empty
                        // over a fixed 800 ms after a fixed 1 s delay.
                        ObjectAnimator.ofFloat(vAnimWave, "scaleY", 1, 0).setDuration(0)
                                .start();
                        ObjectAnimator anim = ObjectAnimator.ofFloat(vAnimWave, "scaleY", 0, ivMidHeight * 2 * finalProgress / ivWaveHeight);
                        anim.setDuration(800);
                        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                tvWaveProgress.setText(String.format("%.0f%s", (float) animation.getAnimatedValue() * (float) (ivWaveHeight * 100) / ivMidHeight / 2, "%"));
                            }
                        });
                        anim.start();
                    }
                }
            }, 1000);
            progress = finalProgress;
        }
    }


    /**
     * 漂浮归零动画
     */
   public void resetView() {
        tvWaveProgress.setText("0%");
        // A zero-duration animator applies the end value at once, hiding the wave.
        ObjectAnimator.ofFloat(vAnimWave, "scaleY", 1, 0).setDuration(0).start();
        progress = 0;
    }

    /**
     * 漂浮归零动画
     *
     * @param text
     */
    public void resetView(String text) {
        ObjectAnimator.ofFloat(vAnimWave, "scaleY", 1, 0).setDuration(0).start();
        tvWaveProgress.setText(text);
        progress = 0;
    }


    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds positive results to nearest; at density 2.75, 1 dp
        // gives 3.25 and becomes 3.
        return (int) (dpValue * scale + 0.5f);
    }

}
