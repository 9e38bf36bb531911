// Stand-in for stealthcopter networktools (com.stealthcopter.networktools.Ping): probes a host a number of times on
// a background thread. A device-level ping can't be had here: each probe is a plain TCP connect to port 80 of the
// host within the timeout (reachable when the connect succeeds).
package com.stealthcopter.networktools;

import com.stealthcopter.networktools.ping.PingResult;
import com.stealthcopter.networktools.ping.PingStats;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class Ping {
    private static final int PORT = 80;
    private final InetAddress address;
    private int timeOutMillis = 1000;
    private int delayMillis = 1000;
    private int times = 1;
    private volatile boolean cancelled;

    public interface PingListener {
        void onResult(PingResult pingResult);

        void onFinished(PingStats pingStats);
    }

    private Ping(InetAddress address) {
        this.address = address;
    }

    public static Ping onAddress(String host) throws UnknownHostException {
        return new Ping(InetAddress.getByName(host));
    }

    /** setTimeOutMillis */
    public Ping a(int millis) {
        timeOutMillis = millis;
        return this;
    }

    /** setDelayMillis (between probes) */
    public Ping b(int millis) {
        delayMillis = millis;
        return this;
    }

    /** setTimes */
    public Ping c(int count) {
        times = count;
        return this;
    }

    /** cancel: no further probes */
    public void a() {
        cancelled = true;
    }

    private static PingResult probe(InetAddress address, int timeOutMillis) {
        long start = System.nanoTime();
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(address, PORT), timeOutMillis);
            return new PingResult(address, true, null, (System.nanoTime() - start) / 1e6f);
        } catch (IOException e) {
            return new PingResult(address, false, e.getClass().getSimpleName() + ": " + e.getMessage(),
                    (System.nanoTime() - start) / 1e6f);
        }
    }

    public Ping doPing(final PingListener listener) {
        new Thread(() -> {
            long sent = 0, lost = 0;
            for (int i = 0; i < times && !cancelled; i++) {
                if (i > 0) {
                    try {
                        Thread.sleep(delayMillis);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
                PingResult result = probe(address, timeOutMillis);
                sent++;
                if (!result.a()) lost++;
                listener.onResult(result);
            }
            listener.onFinished(new PingStats(address, sent, lost));
        }, "Ping").start();
        return this;
    }
}
