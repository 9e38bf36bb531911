// Stand-in for the live-room SDK common network library: a failed call
package com.baijiahulian.common.networkv2;

public class HttpException extends Exception {
    private final int code;
    private final BJResponse response;

    public HttpException(int code, String message) {
        super(message);
        this.code = code;
        this.response = null;
    }

    public HttpException(BJResponse response) {
        super("HTTP " + response.code() + " " + response.message());
        this.code = response.code();
        this.response = response;
    }

    public HttpException(Exception e) {
        super(e.getMessage(), e);
        this.code = -1;
        this.response = null;
    }

    public int getCode() {
        return code;
    }

    public BJResponse getResponse() {
        return response;
    }
}
