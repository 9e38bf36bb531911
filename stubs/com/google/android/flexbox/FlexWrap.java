// Stand-in for flexbox (com.google.android.flexbox.FlexWrap): whether items wrap to new lines.
package com.google.android.flexbox;

public interface FlexWrap {
    int NOWRAP = 0;
    int WRAP = 1;
}
