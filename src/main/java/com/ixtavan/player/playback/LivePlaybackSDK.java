/*
 * Static entry point that turns connection details into playback rooms: each newPlayBackRoom
 * overload builds a MockLiveRoom and returns it as a PBRoom, always passing along the static
 * deployType. Shared settings are kept in statics, so setBaseUrl and deployType apply to every
 * room built later in the process.
 */
package com.ixtavan.player.playback;

import android.content.Context;

import com.ixtavan.player.playback.dataloader.PlaybackConstants;
import com.ixtavan.player.playback.mocklive.MockLiveRoom;
import com.baijiahulian.livecore.context.LPConstants;

import java.io.File;

public class LivePlaybackSDK {
    public static final int PB_Error_Code_FILE_NOT_EXISTS = -100;
    public static final int PB_Error_Code_UNINVALID_FILE = -101;

    @Deprecated
    public static LPConstants.LPDeployType deployType = LPConstants.LPDeployType.Product;

    public static void setBaseUrl(String url) {
        PlaybackConstants.BASE_URL = url;
    }

    public static PBRoom newPlayBackRoom(final Context context,
                                         final long roomId,
                                         final String token) {
        return new MockLiveRoom(context, roomId, token, deployType);
    }

    public static PBRoom newPlayBackRoom(final Context context, final long roomId,
                                         final long classId,
                                         final String ticket) {
        return new MockLiveRoom(context, roomId, classId, ticket, deployType);
    }

    /**
     * Has the same parameter count as the classId overload; a String third argument selects this
     * one, and the constructor takes deployType before the key and domain.
     */
    public static PBRoom newPlayBackRoom(final Context context,
                                         final long roomId,
                                         final String accessKey,
                                         final String domainName) {
        return new MockLiveRoom(context, roomId, deployType, accessKey, domainName);
    }

    // Plays back from a local signal file
    public static PBRoom newPlayBackRoom(final Context context,
                                         final long roomId,
                                         final File ixtaVanPackSignalFile,
                                         final String pem) {
        return new MockLiveRoom(context, roomId, deployType, ixtaVanPackSignalFile, pem);
    }
}
