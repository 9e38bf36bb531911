// Stand-in for the video player SDK downloader: a GET download request
package com.baijiahulian.downloader.request;

public class GetRequest {
    private final String url;

    public GetRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
