package com.norvador.kkstudent.modules.web;

import android.content.Context;

/**
 * 带登录cookie打开的H5页面
 */
public class H5Activity2 extends H5Activity {

    public static void launch(Context context, String url, String title, String cookie) {
        context.startActivity(createIntent(context, H5Activity2.class, url, title).putExtra("cookie", cookie));
    }
}
