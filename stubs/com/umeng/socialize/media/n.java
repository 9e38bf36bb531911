// Stand-in for the umeng share SDK: UMWeb under its obfuscated name.
package com.umeng.socialize.media;

public class n extends UMWeb {
    public n(String url) {
        super(url);
    }
}
