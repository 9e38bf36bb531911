package com.baijiahulian.player.playerview;

import com.peldenix.lib.config.AppConfig;

/**
 * Hosts of the player API (getPlayUrl, getPlayList, getPlayerToken), by deploy type. BASE_URL is set
 * from the app's base URL (BJVideoPlayerSDK.setBaseUrl changes it).
 */
public class PlayerConstants {
    public static String BASE_URL = AppConfig.baseUrl.replaceAll("/+$", "");
    public static String BASE_TEST_URL = BASE_URL;
    public static String BASE_BETA_URL = BASE_URL;
}
