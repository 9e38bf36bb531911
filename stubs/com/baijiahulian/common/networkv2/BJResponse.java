// Stand-in for the live-room SDK common network library: a response (wraps okhttp's)
package com.baijiahulian.common.networkv2;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class BJResponse {
    private final Response response;
    private String responseString;

    public BJResponse(Response response) {
        this.response = response;
    }

    /** A response made here (no server behind it). */
    public static BJResponse of(String url, int code, String body) {
        return new BJResponse(new Response.Builder().request(new Request.Builder().url(url.startsWith("file:") ? "http://localhost/" : url).build())
                .protocol(Protocol.HTTP_1_1).code(code).message("OK")
                .body(ResponseBody.create(MediaType.parse("application/json"), body)).build());
    }

    public boolean isSuccessful() {
        return response.isSuccessful();
    }

    public int code() {
        return response.code();
    }

    public String message() {
        return response.message();
    }

    public synchronized String getResponseString() throws IOException {
        if (responseString == null) {
            responseString = response.body() == null ? "" : response.body().string();
        }
        return responseString;
    }

    public Response getResponse() {
        return response;
    }
}
