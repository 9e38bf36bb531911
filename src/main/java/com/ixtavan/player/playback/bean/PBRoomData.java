/*
 * Room playback data parsed from the play-info response, adding signal file locations, the audio
 * address and package details to VideoItem. The offline loader fills the same type from local
 * files.
 */
package com.ixtavan.player.playback.bean;

import com.baijiahulian.player.bean.VideoItem;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.util.HashMap;

public class PBRoomData extends VideoItem {

    @SerializedName("signal")
    public Signal signal;
    @SerializedName("audio_url")
    public String audioUrl;
    public String offlineVideoPath;

    @SerializedName("package_signal")
    public PackageSignal packageSignal;

    /**
     * Filled by OfflinePlaybackTask, mapping each .png or .jpg file name to its absolute path.
     */
    public HashMap<String, String> pptFiles;

    public static class PackageSignal {
        @SerializedName("package_size")
        public long packageSize;
        @SerializedName("package_md5")
        public String packageMD5;
        @SerializedName("package_url")
        public String packageUrl;
    }

    public static class Signal {
        public FileUrl[] chat;
        public FileUrl chatFileInfo;
        public FileUrl command;
        public FileUrl all;
        public FileUrl expression;
        public FileUrl expressionDir;

    }


    public static class FileUrl {
        public String url;
        public String name;
        /**
         * Set once the file is available on disk, either by ChatItemTask after a download or by
         * OfflinePlaybackTask from the local folder.
         */
        public transient File localFile;
    }
}
