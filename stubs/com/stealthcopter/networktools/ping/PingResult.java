// Stand-in for stealthcopter networktools (ping.PingResult): the outcome of one probe of a host.
package com.stealthcopter.networktools.ping;

import java.net.InetAddress;

public class PingResult {
    private final InetAddress address;
    private final boolean reachable;
    private final String error;
    private final float timeTaken;

    public PingResult(InetAddress address, boolean reachable, String error, float timeTaken) {
        this.address = address;
        this.reachable = reachable;
        this.error = error;
        this.timeTaken = timeTaken;
    }

    public InetAddress getAddress() {
        return address;
    }

    /** isReachable */
    public boolean a() {
        return reachable;
    }

    /** hasError */
    public boolean b() {
        return error != null;
    }

    @Override
    public String toString() {
        return "PingResult{address=" + address + ", isReachable=" + reachable + ", error='" + error
                + "', timeTaken=" + timeTaken + "}";
    }
}
