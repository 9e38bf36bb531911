// Stand-in for stealthcopter networktools (ping.PingStats): totals of a run of probes.
package com.stealthcopter.networktools.ping;

import java.net.InetAddress;

public class PingStats {
    private final InetAddress address;
    private final long noPings;
    private final long packetsLost;

    public PingStats(InetAddress address, long noPings, long packetsLost) {
        this.address = address;
        this.noPings = noPings;
        this.packetsLost = packetsLost;
    }

    @Override
    public String toString() {
        return "PingStats{address=" + address + ", noPings=" + noPings + ", packetsLost=" + packetsLost + "}";
    }
}
