package com.peldenix.lib.config;

import okhttp3.MediaType;

/**
 * 应用配置
 */
public class AppConfig {
    /** 后台接口地址（以"/"结尾），测试与启动命令指向本机启动的服务 */
    public static String baseUrl = System.getProperty("kk.baseUrl", "http://127.0.0.1:8080/");
    /** 读取网络时间的地址，测试时指向本机 */
    public static String timeUrl = System.getProperty("kk.timeUrl", "http://www.baidu.com");

    /** 服务器时间偏移 */
    public static long baseTime;
    public static long networkOffset;
    public static long lastOffset;

    public static MediaType mediaType = MediaType.parse("application/json; charset=utf-8");

    /** 保利威视频配置（此处不提供） */
    public static String polyvUserId = "";
    public static String polyvAccessKey = "";
    public static String polyvSecretKey = "";
}
