// Plain stand-in for the Umeng social SDK's SHARE_MEDIA: the share platforms the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, QQ, EMAIL
}
