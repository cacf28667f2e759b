/*
 * Shows a small animated fill gauge: a wave view's vertical scale is animated to a fraction d
 * while a text view counts the percentage up in step. Only the two-argument constructor inflates
 * the layout and looks up the child views; the one-argument constructor does neither. On the first
 * delayed run after layout, the heights of the middle tile and the wave view are read and cached.
 * They map d to scaleY so that a full value equals twice the middle tile's height. setActiveState
 * swaps the three wave images between a coloured set and a plain set.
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

public class WaveViewMini extends RelativeLayout{

	private View vAnimWave;
	private TextView tvWaveProgress;
	private ImageView ivHead;
	private ImageView ivMid;
	private ImageView ivEnd;
	/**
	 * Cached pixel height of the middle tile; it stays 0 until first read after layout, and a full
	 * gauge equals twice this height.
	 */
	private int ivMidHeight;
	/**
	 * Cached unscaled height of the wave view; the target height is divided by this to get a
	 * scaleY factor.
	 */
	private int ivWaveHeight;
	private int px1;
	
	private Context mContext;
	private boolean isActive = false;//动画波、颜色是否活跃，对应有颜色和无颜色
	
	private Handler myHandler = new Handler();
	
	/**
	 * Last requested fraction; a call with an equal value does nothing, and both resetView
	 * overloads set it back to 0.
	 */
	private float progress=0;//记录当前的百分比位置
	
	public WaveViewMini(Context context) {
		super(context);
		mContext = context;
	}
	
	public WaveViewMini(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		
		LayoutInflater mInflater = LayoutInflater.from(context);
		mInflater.inflate(R.layout.wave_view_mini, this, true);
		initview();
	}
	
	private void initview() {
		 
		px1 = dip2px(mContext, 1);
		//定义动画view对象
		vAnimWave = findViewById(R.id.v_anim_wave);
		//定义进度数字textView
		tvWaveProgress = (TextView) findViewById(R.id.tv_wave_progress);
		//定义动画波
		ivHead = (ImageView) findViewById(R.id.iv_anim_wave_head);
		//定义中间重复平铺的部分
		ivMid = (ImageView) findViewById(R.id.iv_anim_wave_mid);
		//定义动画波末端
		ivEnd = (ImageView) findViewById(R.id.iv_anim_wave_end);
		
		// Raised in this order so the text ends up drawn above the head, and the head above the
		// middle tile.
		ivMid.bringToFront();
		ivHead.bringToFront();
		tvWaveProgress.bringToFront();
	}
	
	/**
	 * 设置是否有渐变色，活跃状态
	 */
	public void setActiveState(boolean isActive){
		// An unchanged state returns early, so the drawables are not reloaded.
		if(this.isActive == isActive){
			return;
		}
		if(isActive){
			ivHead.setImageResource(R.drawable.v_anim_wave_head_mini_active);
			ivMid.setImageResource(R.drawable.v_anim_wave_mid_mini_active);
			ivEnd.setImageResource(R.drawable.v_anim_wave_end_mini_active);
		}else{
			ivHead.setImageResource(R.drawable.v_anim_wave_head_mini);
			ivMid.setImageResource(R.drawable.v_anim_wave_mid_mini);
			ivEnd.setImageResource(R.drawable.v_anim_wave_end_mini);
		}
		this.isActive = isActive;
	}

	
	/**
	 * 按百分比d（0-1）开始播放动画，d为-1时显示“未知”
	 */
	@SuppressLint("NewApi")
	public void startPropertyAnim(final float d){
		
		// After a reset, progress is 0, so a call with d equal to 0 does nothing here.
		if(progress != d){
			
			// -1 goes through resetView, which stores 0 rather than -1, so a later -1 takes this
			// branch again.
			if(d == -1){
				resetView("未知");
			}else{
				//延迟1秒进行动画计算
				myHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						// Heights read 0 before layout; if either is still 0 when this runs, no
						// animation plays, yet progress has already been stored.
						if(ivMidHeight<=0){
							ivMidHeight = ivMid.getHeight();
						}
						if(ivWaveHeight<=0){
							ivWaveHeight = vAnimWave.getHeight();
						}
						if(ivMidHeight>0&&ivWaveHeight>0){
							// Jumps scaleY to 0 at once, so every animation grows from empty.
							ObjectAnimator objectAnimatorStop = ObjectAnimator.ofFloat(vAnimWave, "scaleY", 1,0);
							objectAnimatorStop.setDuration(0);
							objectAnimatorStop.start();
							
							// Example: mid height 30, wave height 100, d 0.5 gives 30*2*0.5/100 =
							// 0.3.
							final ObjectAnimator anim = ObjectAnimator.ofFloat(vAnimWave, "scaleY", 0,ivMidHeight*2*d/ivWaveHeight);//满进度对应两个ivMid的高度
							anim.setDuration(800);
							anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
								
								@Override
								public void onAnimationUpdate(ValueAnimator animation) {
									// Reverses the mapping on each frame: 100*100*0.3/30/2 = 50,
									// shown as "50%".
									tvWaveProgress.setText(String.format("%.0f%s",((float)(ivWaveHeight))*100*(float) (animation.getAnimatedValue())/ivMidHeight/2,"%"));
								}
								
							});
							anim.start();
						}
					}
				},1000);
				// Stored when the task is posted, before the animation actually runs.
				progress = d;
			}
		}
	}
	
	/**
	 * 按百分比d（0-1）在duration毫秒内播放动画，d为-1时显示“未知”
	 */
	@SuppressLint("NewApi")
	public void startPropertyAnim(final float d ,final int duration){
		
		if(progress != d){
			
			if(d == -1){
				resetView("未知");
			}else{
				//duration不为0时延迟1秒进行动画计算
				myHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						if(ivMidHeight<=0){
							ivMidHeight = ivMid.getHeight();
						}
						if(ivWaveHeight<=0){
							ivWaveHeight = vAnimWave.getHeight();
						}
						if(ivMidHeight>0&&ivWaveHeight>0){
							// Unlike the other overload, this one animates from the current full
							// scale of 1 down or up to the target, with no jump to 0.
							final ObjectAnimator anim = ObjectAnimator.ofFloat(vAnimWave, "scaleY", 1,ivMidHeight*2*d/ivWaveHeight);
							anim.setDuration(duration);
							anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
								
								@Override
								public void onAnimationUpdate(ValueAnimator animation) {
									tvWaveProgress.setText(String.format("%.0f%s",(float)(ivWaveHeight)*100*(float) (animation.getAnimatedValue())/ivMidHeight/2,"%"));
								}
								
							});
							anim.start();
						}
					}
				},duration==0?0:1000);
				progress = d;
			}
		}
	}
	
	//恢复原始的初始化状态
	public void resetView(){
		// Clears the text and collapses the wave instantly.
		tvWaveProgress.setText("0%");
		ObjectAnimator objectAnimatorStop = ObjectAnimator.ofFloat(vAnimWave, "scaleY", 1,0);
		objectAnimatorStop.setDuration(0);
		objectAnimatorStop.start();
		progress=0;
	}
	
	/**
	 * Same as resetView() but with caller text; startPropertyAnim uses it to show the unknown
	 * label.
	 */
	public void resetView(String text){
		tvWaveProgress.setText(text);
		ObjectAnimator objectAnimatorStop = ObjectAnimator.ofFloat(vAnimWave, "scaleY", 1,0);
		objectAnimatorStop.setDuration(0);
		objectAnimatorStop.start();
		progress=0;
	}
	
	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px
	 */
	public int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to nearest: 1 dp at density 2.75 gives 3.25, truncated to 3 px.
		return (int) (dpValue * scale + 0.5f);
	}
}
