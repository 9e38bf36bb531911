/*
 * Builds the User-Agent string sent with playback requests, and checks whether a video item offers
 * a given definition level.
 */
package com.ixtavan.player.playback.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.baijiahulian.player.BJPlayerView;
import com.baijiahulian.player.bean.VideoItem;

public class UserAgentProvider {
    public static String getUserAgent(Context c) {
        StringBuffer sb = new StringBuffer();
        try {
            sb.append(Build.BRAND);
            sb.append(Build.MODEL);
            sb.append("-android-");
            sb.append(Build.VERSION.RELEASE);
            sb.append("|");
            // If the package lookup throws NameNotFoundException, only the device part up to "|"
            // has been appended, and that partial string is returned.
            PackageInfo info = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
            sb.append(info.packageName);
            sb.append(info.versionName);
            // For brand "Acme", model "X1", release "9", package "com.app" and version "2.0", the
            // result is "AcmeX1-android-9|com.app2.0|BJVideoPlayBack1.3.2-snapshot"; brand and
            // model are joined with no separator.
            sb.append("|BJVideoPlayBack");
            sb.append("1.3.2-snapshot");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
    /**
     * Maps 0..4 to low, high, superHD, _720p and _1080p, and returns true only when that stream is
     * non-null; any other number, or a null playInfo, gives false, while a null videoItem throws.
     */
    public static boolean hasThisDefinition(VideoItem videoItem, int definition){
        if(videoItem.playInfo == null)
            return false;
        switch (definition) {
            case BJPlayerView.VIDEO_DEFINITION_STD:
                if(videoItem.playInfo.low == null)
                    return false;
                break;
            case BJPlayerView.VIDEO_DEFINITION_HIGH:
                if(videoItem.playInfo.high == null)
                    return false;
                break;
            case BJPlayerView.VIDEO_DEFINITION_SUPER:
                if(videoItem.playInfo.superHD == null)
                    return false;
                break;
            case BJPlayerView.VIDEO_DEFINITION_720p:
                if(videoItem.playInfo._720p == null)
                    return false;
                break;
            case BJPlayerView.VIDEO_DEFINITION_1080p:
                if(videoItem.playInfo._1080p == null)
                    return false;
                break;
            default:
                return false;
        }
        return true;
    }
}
