/*
 * Displays a site's real-time monitoring web page full screen in landscape. If the application
 * session holds no UserInfo, it sends the user to LoginActivity and closes instead. The page URL
 * joins the server address from BaseBLL with the siteId extra. The page can call back into the
 * activity through a JavaScript object named handgas, which can close the screen or open the phone
 * dialer, and Back walks the web history before leaving.
 */
package com.dalnetec.gassteward.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.dalnetec.gassteward.R;
import com.dalnetec.gassteward.bll.BaseBLL;
import com.dalnetec.gassteward.view.ProgressWebView;

/**
 * 实时监控
 */
public class MonitoringActivity extends BaseActivity implements View.OnClickListener{
	private ProgressWebView webview;
    private String siteId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this order is required.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//隐藏顶部的电池电量状态等
		setContentView(R.layout.activity_monitoring);
		if(getRequestedOrientation()!=ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
		
    	if(application.getSession("UserInfo")== null){
    		toast("请先登录");
    		Intent intent = new Intent(this,LoginActivity.class);
    		startActivity(intent);
    		finish();
    	}else{
    		siteId=getIntent().getExtras()!=null?getIntent().getExtras().getString("siteId"):"";
    		init();
            BaseBLL mBaseBLL = new BaseBLL(getApplicationContext());
            // siteId is URL-encoded, so a value such as a b is sent as a%20b.
            String url = String.format("%s/html/realMonitor.html?site=%s",
                    mBaseBLL.getServerUrl(), Uri.encode(siteId));
            webview.loadUrl(url);
	        //注册js对象，参数2：被暴露给js的java对象的别名  
	        webview.addJavascriptInterface(new JavaScriptIntetrface(), "handgas"); 
    	}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (webview != null) {
			webview.destroy();
		}
		webview = null;
	}
	private void init() {
        webview = (ProgressWebView) findViewById(R.id._webView);
        findViewById(R.id.close_tv).setOnClickListener(this);
    }
	
    /**
     * Back first pops the WebView history and consumes the event; with no history left, it
     * finishes the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //覆盖Activity类的onKeyDown(int keyCode, KeyEvent event)方法
        if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
            webview.goBack(); //goBack()表示返回WebView的上一页面
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();//结束当前页面
        }
        return super.onKeyDown(keyCode, event);
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close_tv:
			finish();
			break;
		}
	}
	
	final class JavaScriptIntetrface {  
        
        @JavascriptInterface  
        public void closeWindow(){  
        	finish();  
        }  
        @JavascriptInterface  
        public void call(String phnum){  
            // ACTION_DIAL opens the dialer with the number filled in; the user still has to place
            // the call.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phnum, null));  
            startActivity(intent);
        }
    } 
	
	@Override
    public void toast(String msg) {
        if (msg != null) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
