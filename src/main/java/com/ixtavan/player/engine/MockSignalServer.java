/*
 * Replays recorded class signals and chat messages as if a server sent them, answering player
 * requests from two local readers. Public methods only build a Request and queue it. A single
 * Worker thread opens the signal file, pushes everything stored before time 0, then takes queued
 * requests one by one in arrival order. For each request it reads the matching window from the
 * files and hands the result to the listener. The worker alone reads and writes the playback state
 * (offset, speed), so requests never touch the readers directly.
 */
package com.ixtavan.player.engine;

import com.ixtavan.player.engine.MockPlaybackConfig.ResponseListener;
import com.ixtavan.player.message.Message2;
import com.ixtavan.player.replay.SegmentedMessageLoader;
import com.ixtavan.player.replay.SignalFileReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;

public class MockSignalServer {

    /**
     * Request kinds the worker switches on; each public request method tags its Request with one
     * of these.
     */
    private static final int REQ_SET_SPEED = 1;
    private static final int REQ_USER_SEEK = 2;
    private static final int REQ_FETCH_DOC_SHAPES = 3;
    private static final int REQ_FETCH_ALL_USERS = 4;
    private static final int REQ_UPDATE_POSITION = 5;
    private static final int REQ_FETCH_ALL_MESSAGES = 6;
    private static final int REQ_FETCH_ANNOUNCEMENT = 7;

    private static final Object mLock = new Object();


    private ResponseListener listener;

    private Worker worker;
    private SignalFileReader signalFile;
    private SegmentedMessageLoader messageFile;
    private LinkedBlockingDeque<Request> requests;
    /**
     * Current playback position used as the lower bound of each read window; set by seeks and
     * accepted position updates, and reset to 0 when the worker starts.
     */
    private int offset;
    /**
     * Read-window length per position update, kept between 1 and 2 by speedUp.
     */
    private float speed = 1.0f;

    /**
     * The worker starts at once and dispatches the initial messages as soon as the file opens;
     * responses sent while the listener is still null are dropped.
     */
    public MockSignalServer(SignalFileReader signalFile, SegmentedMessageLoader messageFile) {
        this.requests = new LinkedBlockingDeque<>();
        this.signalFile = signalFile;
        this.messageFile = messageFile;
        this.worker = new Worker();
        worker.start();
    }

    public void setListener(ResponseListener listener) {
        this.listener = listener;
    }

    @Deprecated
    public void start() {
    }

    @Deprecated
    public void pause() {
    }

    public void seekTo(int position) {
        // Negative positions are clamped to 0, but the raw value is kept in rawPosition: seekTo(-2)
        // seeks to 0 and skips personal_seek.
        int seekTo = Math.max(0, position);
        Request request = new Request();
        request.type = REQ_USER_SEEK;
        request.position = seekTo;
        //当seek指令设置为-2则不发送personal_seek
        request.rawPosition = position;
        requests.offer(request);
        start();
    }

    public void speedUp(float speed) {
        Request request = new Request();
        request.type = REQ_SET_SPEED;
        // Clamps to the range 1 to 2, e.g. 3.0 becomes 2.0 and 0.5 becomes 1.0.
        request.speed = Math.max(1f, Math.min(speed, 2f));
        requests.offer(request);
        start();
    }

    public void updatePosition(int position) {
        int atTime = Math.max(0, position);
        Request request = new Request();
        request.type = REQ_UPDATE_POSITION;
        request.position = atTime;
        requests.offer(request);
        synchronized (mLock) {
            mLock.notifyAll();
        }
    }

    public void fetchDocShapes(String docId, int page) {
        Request request = new Request();
        request.type = REQ_FETCH_DOC_SHAPES;
        request.docId = docId;
        // The page number travels in the position field.
        request.position = page;
        requests.offer(request);
    }

    public void fetchAllUsers() {
        Request request = new Request();
        request.type = REQ_FETCH_ALL_USERS;
        requests.offer(request);
    }

    public void requestAnnouncement() {
        Request request = new Request();
        request.type = REQ_FETCH_ANNOUNCEMENT;
        requests.offer(request);
    }

    public void release() {
        // Interrupting ends the worker's blocking take, and the worker then closes both files.
        worker.interrupt();
        PlayerGlobalConfig.log("release");
    }

    private void dispatchResponse(List<? extends Message2> messages) {
        try {
            if (listener != null) {
                // The remote argument is null here; MockPlaybackConfig's relay replaces it with
                // itself. Exceptions thrown by the listener are caught, so one failing callback
                // does not stop the worker.
                listener.onResponse(null, messages);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Plain carrier for one queued call; each type uses only some fields.
     */
    private static final class Request {
        int type;
        int position;
        int rawPosition;
        float speed;
        String docId;
    }

    private class Worker extends Thread {

        @Override
        public void run() {

            try {
                //open file.
                signalFile.open();
                PlayerGlobalConfig.log("SignalFile has been open");
                // Everything recorded before time 0 goes out first, signals then chat messages, so
                // the listener has the initial room state before any request is served.
                dispatchResponse(signalFile.getMessages(-1, 0, true));

                dispatchResponse(messageFile.getMessages(-1, 0));

                offset = 0;
                int until = offset;
                while (!this.interrupted()) {
                    try {
                        Request request;
                        // take blocks until a request arrives, so this loop only ends when the
                        // thread is interrupted.
                        while ((request = requests.take()) != null) {
                            switch (request.type) {
                                case REQ_SET_SPEED:
                                    PlayerGlobalConfig.log("speedUp " + request.speed);
                                    speed = request.speed;
                                    break;
                                case REQ_USER_SEEK:
                                    PlayerGlobalConfig.log("seekTo " + request.position);
                                    offset = request.position;
                                    until = offset;
                                    // On a seek, optional personal_seek plus mock_clear_cache go
                                    // out first, then chat history and signal state up to the new
                                    // offset, so the listener can clear old state before the
                                    // rebuilt state arrives.
                                    Message2 clearCacheMessage = new Message2("{\"message_type\":\"mock_clear_cache\"}",
                                            offset, "mock_clear_cache");

                                    //当seek指令设置为-2则不发送personal_seek
                                    List<Message2> seekMessages = new ArrayList<>();
                                    if (request.rawPosition != -2) {
                                        seekMessages.add(new Message2("{\"message_type\":\"personal_seek\"}",
                                                offset, "personal_seek"));
                                    }
                                    seekMessages.add(clearCacheMessage);
                                    dispatchResponse(seekMessages);

                                    dispatchResponse(messageFile.getMessages(-1, offset));

                                    List<? extends Message2> seek = signalFile.getMessages(-1, offset, false);
                                    dispatchResponse(seek);
                                    break;
                                case REQ_UPDATE_POSITION:
                                    // Updates that land inside the current window are skipped.
                                    // Example: offset 10, speed 1.5 gives until (int) 11.5 = 11; a
                                    // position of 10 is skipped, while 12 moves offset to 12 and
                                    // reads the window 12 to 13.
                                    until = (int) (offset + speed * 1f);   // 小于一个周期就不刷新
                                    if (request.position < until) {
                                        continue;
                                    }

                                    offset = request.position;
                                    until = (int) (offset + speed * 1f);
                                    PlayerGlobalConfig.log("update position " + request.position + " ~ " + until);
                                    dispatchResponse(signalFile.getMessages(offset, until, true));

                                    dispatchResponse(messageFile.getMessages(offset, until));
                                    break;
                                case REQ_FETCH_DOC_SHAPES:
                                    PlayerGlobalConfig.log("get doc shapes docId:" + request.docId + ", page:"
                                            + request.position + ", offset:" + until);
                                    // Shapes for the page are read from the start up to the
                                    // current offset.
                                    dispatchResponse(signalFile.getShapeMessages(
                                            request.docId, request.position, -1, offset));
                                    break;
                                case REQ_FETCH_ALL_USERS:
                                    PlayerGlobalConfig.log("get all users " + until);
                                    // Users are read up to until, the end of the last read window,
                                    // not up to offset.
                                    dispatchResponse(signalFile.getUserMessages(until));
                                    break;
                                case REQ_FETCH_ALL_MESSAGES:
                                    PlayerGlobalConfig.log("get all messages " + until);
                                    List<? extends Message2> all = messageFile.getMessages(-1, until);
                                    dispatchResponse(all);
                                    break;
                                case REQ_FETCH_ANNOUNCEMENT:
                                    PlayerGlobalConfig.log("get announcement " + until);
                                    List<? extends Message2> notice = signalFile.getNoticeMessages();
                                    dispatchResponse(notice);
                                    break;
                                default:
                                    break;
                            }
                        }

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // Leaving the loop here lets the finally block close both files.
                        break;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A failed open skips all requests; the files are still closed in finally.
                PlayerGlobalConfig.log("SignalFile open Failed.");
            } finally {
                signalFile.close();
                messageFile.close();
            }

            PlayerGlobalConfig.log("MockServer has been destroy.");
        }
    }

}
