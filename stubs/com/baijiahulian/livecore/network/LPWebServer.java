// Stand-in for the live-room SDK (livecore): the web API client of the live-class server (holds its host only)
package com.baijiahulian.livecore.network;

import android.content.Context;

public class LPWebServer {
    private final String host;
    private final String version;

    private LPWebServer(String host, String version) {
        this.host = host;
        this.version = version;
    }

    public static LPWebServer getNewInstance(Context context, String host, String version) {
        return new LPWebServer(host, version);
    }

    public String getHost() {
        return host;
    }
}
