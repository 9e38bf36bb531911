// Stand-in for flexbox (com.google.android.flexbox.FlexDirection): the main-axis directions.
package com.google.android.flexbox;

public interface FlexDirection {
    int ROW = 0;
}
