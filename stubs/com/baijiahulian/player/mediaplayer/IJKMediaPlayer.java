// Stand-in for the video player SDK: the IJK media player, as a playback clock (see the class comment)
package com.baijiahulian.player.mediaplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * No decoder here: a playback clock. Preparing reads the duration (seconds) from the stream's
 * Content-Duration header when there is one (a local file must exist; any other source, e.g. a
 * video id, has no known duration); while playing, the position advances at the set rate
 * and is reported every 500 ms; seek, pause and completion at the duration call the listeners.
 */
public class IJKMediaPlayer implements IMediaPlayer {
    private static final int TICK_MS = 500;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Listeners listeners;
    private String path;
    private volatile int state;
    private long durationMs;
    private long positionMs;
    private long clockStart;
    private float rate = 1f;
    private int generation;

    /** Where the player sends its events (the video view's listeners). */
    public interface Listeners {
        void prepared(IJKMediaPlayer mp);

        void willPlay(IJKMediaPlayer mp);

        void position(IJKMediaPlayer mp, long positionMs);

        void seekComplete(IJKMediaPlayer mp);

        void completion(IJKMediaPlayer mp);

        void error(IJKMediaPlayer mp, int what, int extra);
    }

    public IJKMediaPlayer(Listeners listeners) {
        this.listeners = listeners;
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (state != 3) {
                return;
            }
            long now = getCurrentPositionMs();
            if (durationMs > 0 && now >= durationMs) {
                positionMs = durationMs;
                state = 5;
                listeners.position(IJKMediaPlayer.this, durationMs);
                listeners.completion(IJKMediaPlayer.this);
                return;
            }
            listeners.position(IJKMediaPlayer.this, now);
            main.postDelayed(this, TICK_MS);
        }
    };

    public void setDataSource(String path) {
        stopClock();
        this.path = path;
        state = 0;
        positionMs = 0;
        durationMs = 0;
        generation++;
    }

    /** Prepares in the background, then starts at startMs when play is true. */
    public void prepareAsync(final long startMs, final boolean play) {
        state = 1;
        final int gen = generation;
        final String p = path;
        new Thread(() -> {
            long duration = 0;
            int error = 0;
            if (p == null) {
                error = -1004;
            } else if (p.startsWith("http://") || p.startsWith("https://")) {
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL(p).openConnection();
                    c.setRequestMethod("HEAD");
                    c.setConnectTimeout(10000);
                    c.setReadTimeout(10000);
                    if (c.getResponseCode() >= 400) {
                        error = -1004;
                    }
                    String header = c.getHeaderField("Content-Duration");
                    duration = header == null ? 0 : (long) (Double.parseDouble(header) * 1000);
                    c.disconnect();
                } catch (Exception e) {
                    error = -1004;
                }
            } else if ((p.startsWith("/") || p.startsWith("file:")) && !new java.io.File(p.replaceFirst("^file://", "")).exists()) {
                error = -1004;
            }
            final long d = duration;
            final int err = error;
            main.post(() -> {
                if (gen != generation) {
                    return;
                }
                if (err != 0) {
                    state = -1;
                    listeners.error(this, err, 0);
                    return;
                }
                durationMs = d;
                state = 2;
                positionMs = Math.max(0, durationMs > 0 ? Math.min(startMs, durationMs) : startMs);
                listeners.prepared(this);
                if (play && state == 2) {
                    start();
                }
            });
        }, "ijk-prepare").start();
    }

    public void start() {
        if (state == 5) {
            positionMs = 0;
        }
        if (state < 2 || state == 3) {
            return;
        }
        state = 3;
        clockStart = SystemClock.uptimeMillis();
        listeners.willPlay(this);
        main.removeCallbacks(tick);
        main.post(tick);
    }

    public void pause() {
        if (state == 3) {
            positionMs = getCurrentPositionMs();
            state = 4;
            main.removeCallbacks(tick);
        }
    }

    public void seekTo(long ms) {
        boolean playing = state == 3;
        pause();
        positionMs = Math.max(0, durationMs > 0 ? Math.min(ms, durationMs) : ms);
        if (state == 5) {
            state = 4;
        }
        main.post(() -> listeners.seekComplete(this));
        if (playing) {
            start();
        }
    }

    public void setRate(float rate) {
        positionMs = getCurrentPositionMs();
        clockStart = SystemClock.uptimeMillis();
        this.rate = rate;
    }

    public long getCurrentPositionMs() {
        if (state != 3) {
            return positionMs;
        }
        long now = positionMs + (long) ((SystemClock.uptimeMillis() - clockStart) * rate);
        return durationMs > 0 ? Math.min(now, durationMs) : now;
    }

    private void stopClock() {
        pause();
        main.removeCallbacks(tick);
    }

    public void stop() {
        stopClock();
        state = 0;
        generation++;
    }

    /** In seconds, the unit of the video view's positions (the clock keeps milliseconds: getDurationMs). */
    @Override
    public long getDuration() {
        return durationMs / 1000;
    }

    public long getDurationMs() {
        return durationMs;
    }

    @Override
    public boolean isPlaying() {
        return state == 3;
    }

    @Override
    public int getPlayState() {
        return state;
    }

    @Override
    public void release() {
        stop();
    }
}
