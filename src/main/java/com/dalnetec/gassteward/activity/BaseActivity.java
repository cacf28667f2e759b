/*
 * Base activity that caches MyApplication and exposes session, title, log and toast helpers. It
 * reports resume and pause to the analytics SDK. While the screen is in front it also listens to
 * the accelerometer for shake-to-share. A strong enough shake, outside the debounce window and
 * with sharing enabled in the config, captures the whole window as a bitmap and opens a share
 * panel for three platforms. The share SDK is released, and the last screenshot recycled, when the
 * activity is destroyed.
 */
package com.dalnetec.gassteward.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.dalnetec.gassteward.MyApplication;
import com.dalnetec.gassteward.R;
import com.dalnetec.gassteward.utility.ConfigDataUtill;
import com.dalnetec.gassteward.utility.VibratorHelper;

/**
 * 基类Activity
 */
public class BaseActivity extends Activity {
	public MyApplication application;
	
	private ShareAction shareAction;
	private UMImage image;
	private Bitmap shareBitmap;
	
	/**
	 * Loaded from ConfigDataUtill in regetConfigData; when false, shakes are ignored.
	 */
	private boolean isShakeSharingConfig=true;
	private boolean isRefresh;//在刷新(用于摇一摇时)
	private ConfigDataUtill mConfigDataUtill;

	private UMShareListener shareListener = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA platform) {
		}
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Toast.makeText(BaseActivity.this, "分享成功", Toast.LENGTH_LONG).show();  
		}
		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) { 
			Toast.makeText(BaseActivity.this, "分享失败" + t.getMessage(), Toast.LENGTH_LONG).show();
		}
		@Override
		public void onCancel(SHARE_MEDIA platform) { 
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application=(MyApplication) getApplication();
		// Config and sensor manager are fetched here because onResume registers the listener with
		// them.
		regetConfigData();
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		shakeListener = new ShakeSensorListener();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registered on resume and removed on pause, so shakes are handled only while this screen
		// is in front.
		sensorManager.registerListener(shakeListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_FASTEST);
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		sensorManager.unregisterListener(shakeListener);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		UMShareAPI.get(this).release();
		// Recycles the most recent screenshot taken for sharing.
		if(shareBitmap!=null){
			shareBitmap.recycle();
		}
	}
	
	/**
	 * 获取全局会话变量
	 */
	public Object session(String key){
		return application.getSession(key);
	}

	/**
	 * 设置全局会话变量
	 */
	public void session(String key, Object value){
		application.setSession(key, value);
	}

	public void _bank(View v){
		finish();
	}
	
	/**
	 * 设置页面标题
	 */
	public void setHeadTitle(String title){
		// Null or empty titles, and layouts without tv_head_title, are ignored.
		if(title == null || "".equals(title))
			return;
		View v = findViewById(R.id.tv_head_title);
		if(v != null){
			((TextView)v).setText(title);
		}
	}
	
	public void log(String tag, String message){
		Log.d(tag, message);
	}
	public void log(String message){
		Log.d(getPackageName(), message);
	}

	/**
	 * 显示信息
	 */
	public void toast(String msg){
		// A null message is skipped, so callbacks can pass error text straight through.
		if(msg==null){
			return;
		}
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 切换到分享界面
	 */
	public void showSharBord(){
		// Any open panel is closed before a new screenshot of the whole window is shared.
		if(shareAction!=null){
			shareAction.close();
		}
		shareBitmap = BaseActivity.loadBitmapFromView(getWindow().getDecorView());
        image = new UMImage(this,shareBitmap);
        shareAction = new ShareAction(BaseActivity.this)
                .withMedia(image)
                .setDisplayList( SHARE_MEDIA.WEIXIN,SHARE_MEDIA.QQ,SHARE_MEDIA.EMAIL)
                .setCallback(shareListener);
        shareAction.open();
        isRefresh=false;//可以刷新
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	    // Forwarded so the share SDK receives results from the screens it starts.
	    UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	/**
     * 将某个view转为bitmap  
     */
	public static Bitmap loadBitmapFromView(View v) {
        if (v == null) {
            return null;
        }
        Bitmap screenshot;
        // RGB_565 takes 2 bytes per pixel with no alpha, so a 1080x1920 window needs about 4 MB. A
        // view not yet laid out has width or height 0, for which createBitmap throws.
        screenshot = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.RGB_565);  
        Canvas c = new Canvas(screenshot);
        v.draw(c);
        return screenshot;
    }
	/********************摇一摇分享 *********************/
	//获取配置信息文件
	public ConfigDataUtill getConfigDataUtill() {
		if(mConfigDataUtill==null){
			// Built with the application context, so the cached helper does not hold this
			// activity.
			mConfigDataUtill=new ConfigDataUtill(getApplicationContext());
		}
		return mConfigDataUtill;
	}
	
	/*** 加速度传感器***/
	private SensorManager sensorManager;
	private ShakeSensorListener shakeListener;
	/**
	 * Starts at construction time, so strong readings in the first 500 ms are ignored.
	 */
	private long shakeTime=System.currentTimeMillis();
	/** 
	 * regetConfigData  重新对配置信息，进行加载
	 */
	public void regetConfigData(){//重新加载配置信息
		isShakeSharingConfig=getConfigDataUtill().getShakeSharingConfig();
	}
	/******内部类***************/
	private class ShakeSensorListener implements  SensorEventListener{
		/**
		 * Compared with the absolute reading on each axis in m/s²; any single axis at or above it
		 * counts as a shake.
		 */
		private static final int ACCELERATE_VALUE = 38;
		@Override
		public void onSensorChanged(SensorEvent event) {
			if(isShakeSharingConfig && !isRefresh){//判断是否可以摇一摇刷新
				float[] values=event.values;
				float x=Math.abs(values[0]);
				float y=Math.abs(values[1]);
				float z=Math.abs(values[2]);
				if(x >= ACCELERATE_VALUE||y >= ACCELERATE_VALUE||z >= ACCELERATE_VALUE){// 晃动力度达到阈值时
					// Each strong reading within 500 ms of the last resets the timer, so
					// continuous shaking fires once. With readings at 0, 300 and 600 ms, it shares
					// at 0 and skips the rest, because every gap is 300 ms.
					if (System.currentTimeMillis() - shakeTime< 500) {// 防止重复点击，摇一摇过快
						shakeTime = System.currentTimeMillis();//重新计时
						return;
					}
					shakeTime = System.currentTimeMillis();//重新计时
					VibratorHelper.Vibrate(BaseActivity.this, 100);
					// Blocks further shakes while showSharBord runs; showSharBord clears it again
					// once the panel is open.
					isRefresh=true;//正在进行数据刷新
					//跳转到分享界面
					showSharBord();
				}
			}
		}
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	}
	
}
