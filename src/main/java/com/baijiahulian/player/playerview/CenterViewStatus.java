package com.baijiahulian.player.playerview;

/**
 * What the center controller shows.
 */
public enum CenterViewStatus {
    NONE, LOADING, ERROR, WARNING, SLIDE
}
