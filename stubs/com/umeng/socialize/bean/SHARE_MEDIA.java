// Stand-in for the umeng share SDK (com.umeng.socialize.bean.SHARE_MEDIA): the share platforms, each with the
// package of the app that serves it.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA implements com.umeng.socialize.b.c {
    QQ("com.tencent.mobileqq"), QZONE("com.tencent.mobileqq"), WEIXIN("com.tencent.mm"),
    WEIXIN_CIRCLE("com.tencent.mm"), SINA("com.sina.weibo");

    final String appPackage;

    SHARE_MEDIA(String appPackage) {
        this.appPackage = appPackage;
    }

    public String getAppPackage() {
        return appPackage;
    }
}
