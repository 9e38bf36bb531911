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
    AudioRecorder recorder;
    AudioPlayer player;

    public AudioManager(Context context) {
        this.context = context;
    }

    /**
     * The listener is used only when the recorder is first built; later calls return the existing
     * recorder and ignore the argument.
     */
    public AudioRecorder getRecorder(AudioRecordListener listener) {
        if (recorder == null) {
            recorder = new AudioRecorder(context, listener);
        }
        return recorder;
    }

    public AudioPlayer getPlayer(AudioStateListener listener) {
        if (player == null) {
            player = new AudioPlayer<>(context, listener);
        }
        return player;
    }

    public void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        if (player != null) {
            player.release();
            player = null;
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
