package com.baijiahulian.player.utils;

import android.content.Context;
import android.text.TextUtils;

import com.baijiahulian.player.BJPlayerView;

/**
 * Small helpers of the player.
 */
public class Utils {
    public static int px2dip(Context context, int px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, int dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    /** Encrypted CDN addresses are not read here: only one that is already a plain URL is kept. */
    public static String decodeUrl(String encUrl) {
        return encUrl != null && (encUrl.startsWith("http://") || encUrl.startsWith("https://")) ? encUrl : null;
    }

    /** "low", "high", "superHD", "720p", "1080p" to 0..4; anything else is high (1). */
    public static int getVideoDefinitionFromString(String definition) {
        if (definition == null) {
            return BJPlayerView.VIDEO_DEFINITION_HIGH;
        }
        switch (definition) {
            case "low":
                return BJPlayerView.VIDEO_DEFINITION_STD;
            case "superHD":
                return BJPlayerView.VIDEO_DEFINITION_SUPER;
            case "720p":
                return BJPlayerView.VIDEO_DEFINITION_720p;
            case "1080p":
                return BJPlayerView.VIDEO_DEFINITION_1080p;
            default:
                return BJPlayerView.VIDEO_DEFINITION_HIGH;
        }
    }
}
