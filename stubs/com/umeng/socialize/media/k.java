// Stand-in for the umeng share SDK: UMImage under its obfuscated name.
package com.umeng.socialize.media;

import android.content.Context;

public class k extends UMImage {
    public k(Context context, int resId) {
        super(context, resId);
    }

    public k(Context context, String url) {
        super(context, url);
    }
}
