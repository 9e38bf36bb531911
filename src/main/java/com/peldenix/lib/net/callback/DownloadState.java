package com.peldenix.lib.net.callback;

/**
 * 下载取消标记（两个下载界面各用一个名字），下载开始后置 true 则该下载停止
 */
public class DownloadState {
    public static volatile boolean downloading;
    public static volatile boolean cancelled;
}
