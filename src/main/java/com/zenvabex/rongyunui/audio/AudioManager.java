/*
 * Lazily builds one AudioRecorder and one AudioPlayer from the stored Context and returns the same
 * objects on later calls. release tears both down and drops the Context, so any getter call after
 * it creates a new object with a null Context. The two listener interfaces carry recording and
 * playback events back to callers.
 */
package com.zenvabex.rongyunui.audio;

import android.content.Context;

import java.io.File;

public class AudioManager {
    private Context context;
    AudioRecorder downloader;
    AudioPlayer uploader;

    public AudioManager(Context context) {
        this.context = context;
    }

    /**
     * The listener is used only when the recorder is first built; later calls return the existing
     * recorder and ignore the argument.
     */
    public AudioRecorder getDownloader(AudioRecordListener listener) {
        if (downloader == null) {
            downloader = new AudioRecorder(context, listener);
        }
        return downloader;
    }

    public AudioPlayer getUploader(AudioStateListener listener) {
        if (uploader == null) {
            uploader = new AudioPlayer<>(context, listener);
        }
        return uploader;
    }

    public void release() {
        if (downloader != null) {
            downloader.release();
            downloader = null;
        }
        if (uploader != null) {
            uploader.release();
            uploader = null;
        }
        if (context != null) {
            context = null;
        }
    }

    public interface AudioStateListener {
        void onPlayStart(AudioPlayer.Playable playable);

        void onPlayStop(AudioPlayer.Playable playable);

        void onPlayComplete(AudioPlayer.Playable playable);
    }

    public interface AudioRecordListener {
        void onRecordStart();

        void onRecordFinish(File recordFile, int time);

        void onRecordFailed();

        void onPermissionDenied();
    }
}
