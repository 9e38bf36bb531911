/*
 * Plays one audio item at a time, building a new MediaPlayer for each play call and reporting
 * start, stop and completion to a listener. play() prepares the player asynchronously, and
 * onPrepared starts it and sets prepared. stop() or onCompletion then releases the player and
 * clears current. With autoReplace on, calling play with the item already playing stops it and
 * does not restart it, so play acts as a toggle.
 */
package com.zenvabex.rongyunui.audio;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.IOException;

public class AudioPlayer<T extends AudioPlayer.Playable>
        implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
    private MediaPlayer player;
    /**
     * Item being prepared or played, or null when idle; it is passed to each callback before being
     * cleared.
     */
    Playable current;
    boolean prepared;
    private AudioManager.AudioStateListener callback;
    //  是否自动替换
    boolean autoReplace = true;
    Context context;

    public AudioPlayer(Context context, AudioManager.AudioStateListener callback) {
        this.context = context;
        this.callback = callback;
    }

    public void play(T file) {
        if (autoReplace && current != null) {
            // Equality is checked before stop() clears current: the same item just stops, while a
            // different item stops the old one and then starts.
            boolean same = current.equals(file);

            stop();

            if (same) {
                return;
            }
        }

        current = file;

        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        try {
            player.setDataSource(file.getPath());
            // Returns at once; playback begins later in onPrepared.
            player.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            // stop() reports onPlayStop for the item that failed to load and releases the player.
            stop();
        }
    }

    public void stop() {
        if (player != null) {
            prepared = false;

            if (player.isPlaying()) {
                player.stop();
            }

            if (callback != null) {
                callback.onPlayStop(current);
            }

            current = null;
            player.release();
            player = null;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        prepared = true;
        if (callback != null) {
            callback.onPlayStart(current);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        prepared = false;
        if (callback != null) {
            callback.onPlayComplete(current);
        }
        current = null;
        // The player is released here, so the next play() builds a new one.
        player.release();
        player = null;
    }

    /**
     * Frees the player without calling onPlayStop, then drops the listener and context, so no
     * later callbacks are made.
     */
    public void release(){
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        if (callback != null){
            callback = null;
        }
        current = null;
        if (context != null){
            context = null;
        }
    }

    public boolean isPrepared() {
        return prepared;
    }

    public interface Playable {
        String getPath();
    }
}
