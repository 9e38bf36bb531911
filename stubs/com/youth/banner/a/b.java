// Stand-in for youth banner 1.x: OnBannerListener under its obfuscated name, a(int) = OnBannerClick(position).
package com.youth.banner.a;

public interface b {
    void a(int position);
}
