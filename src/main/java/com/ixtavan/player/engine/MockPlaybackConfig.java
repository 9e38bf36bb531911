/*
 * Wraps a MockSignalServer for the player: open builds it from a signal file and file segments,
 * and the other calls forward to it, doing nothing before open or after destroy. Responses pass
 * through the relay, which tags them with this object and sends them to the outer listener. Seek
 * and position values are shifted before forwarding.
 */
package com.ixtavan.player.engine;

import com.ixtavan.player.message.Message2;
import com.ixtavan.player.replay.FileSegment;
import com.ixtavan.player.replay.SegmentedMessageLoader;
import com.ixtavan.player.replay.SignalFileReader;

import java.io.File;
import java.util.List;

public class MockPlaybackConfig {

    private MockSignalServer engine;
    private ResponseListener listener;

    public interface ResponseListener {
        void onResponse(MockPlaybackConfig remote, List<? extends Message2> messages);
    }

    /**
     * Stays registered on the engine for its lifetime, so the outer listener can be set or
     * replaced at any time; while it is null, responses are dropped.
     */
    private ResponseListener relay = new ResponseListener() {

        @Override
        public void onResponse(MockPlaybackConfig remote, List<? extends Message2> messages) {
            if (listener != null) {
                PlayerGlobalConfig.log("------------------will response size:(" + messages.size() + ")----------------------");
                listener.onResponse(MockPlaybackConfig.this, messages);
            }
        }
    };

    public void open(File file, FileSegment[] segments) {
        // The server's worker starts during construction, so its first responses can come before
        // setListener on the next line runs.
        engine = new MockSignalServer(new SignalFileReader(file), new SegmentedMessageLoader(segments));
        engine.setListener(relay);
    }

    public void destroy() {
        if (engine != null) {
            // release only interrupts the worker; file closing happens on the worker thread.
            engine.release();
        }
        engine = null;
    }

    public void start() {
        if (engine == null) {
            return;
        }
        engine.start();
    }

    public void pause() {
        if (engine == null) {
            return;
        }
        engine.pause();
    }

    public void seekTo(int position) {
        if (engine == null) {
            return;
        }
        // Shifted back by one, so seekTo(-1) reaches the server as -2 and no personal_seek is
        // sent.
        engine.seekTo(position - 1);
    }

    public void speedUp(float speed) {
        if (engine == null) {
            return;
        }
        engine.speedUp(speed);
    }

    public void updatePosition(int from) {
        if (engine == null) {
            return;
        }
        // Reported positions are moved two units earlier before the server compares them with its
        // read window.
        engine.updatePosition(from - 2);
    }

    public void fetchDocShapes(String docId, int page) {
        if (engine == null) {
            return;
        }
        engine.fetchDocShapes(docId, page);
    }

    public void fetchAllUsers() {
        if (engine == null) {
            return;
        }
        engine.fetchAllUsers();
    }

    public void requestAnnouncement() {
        if (engine == null) {
            return;
        }
        engine.requestAnnouncement();
    }

    public void setListener(ResponseListener listener) {
        this.listener = listener;
    }
}
