// Stand-in for the FeelGood survey SDK: the server's answer to a survey request.
package com.bytedance.feelgood.net;

public class NetResponse {
    public final String url;
    public final int code;
    public final String msg;
    public final String body;

    public NetResponse(String url, int code, String msg, String body) {
        this.url = url;
        this.code = code;
        this.msg = msg;
        this.body = body;
    }
}
