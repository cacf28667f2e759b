/*
 * Shows a web page in a ProgressWebView, taking the address and header title from the intent
 * extras url and title. The page gets a JavaScript object named "handgas" that can close this
 * screen or open the dialer. The back key walks back through the page history before it closes the
 * screen.
 */
package com.dalnetec.gassteward.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import com.dalnetec.gassteward.R;
import com.dalnetec.gassteward.view.ProgressWebView;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {

    private ProgressWebView webview;
    private TextView headerText;

    private String title;
    private String desc;
    private String URL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_webview);

        try {
            URL = getIntent().getStringExtra("url");
            title = getIntent().getStringExtra("title");
            desc = getIntent().getStringExtra("desc");
        } catch (Exception e) {
            e.printStackTrace();
        }

        init();
        webview.loadUrl(URL);
        // Only the methods marked with JavascriptInterface are reachable from page script through
        // the name handgas.
        webview.addJavascriptInterface(new JavaScriptIntetrface(), "handgas");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // super.onDestroy runs first, and the web view is then destroyed and dropped to release
        // its resources.
        webview.destroy();
        webview = null;
    }

    private void init() {
        webview = (ProgressWebView) findViewById(R.id._webView);
        headerText = (TextView) findViewById(R.id.headerText);
        headerText.setText(title);

        findViewById(R.id.headerLeftBtn).setOnClickListener(this);
        findViewById(R.id.close_tv).setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the page history has an earlier entry, back goes to it and the key is consumed.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
            webview.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        // With no history left, the screen finishes, and the key is still passed on to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();// 结束当前页面
        }
        return super.onKeyDown(keyCode, event);
    }

    final class JavaScriptIntetrface {

        @JavascriptInterface
        public void closeWindow() {
            finish();
        }

        @JavascriptInterface
        public void call(String phnum) {
            // ACTION_DIAL opens the dialer with the number filled in from a tel: URI and does not
            // place the call itself.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phnum, null));
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        // The header's back button and the close text both just finish the screen.
        switch (v.getId()) {
            case R.id.close_tv:
                finish();
                break;
            case R.id.headerLeftBtn:
                finish();
                break;
        }
    }
}
