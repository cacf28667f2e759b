package com.dalnetec.gassteward.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * Umeng微信回调页面
 */
public class WXEntryActivity extends WXCallbackActivity
{

}
