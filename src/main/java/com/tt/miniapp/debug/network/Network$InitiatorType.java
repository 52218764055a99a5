/*
 * Lists how a page started a request, and each constant carries the lowercase string sent in the
 * protocol.
 */
package com.tt.miniapp.debug.network;

/**
 * 页面发起请求的方式
 */
public enum Network$InitiatorType {
    PARSER("parser"),
    SCRIPT("script"),
    OTHER("other");
    public String getProtocolValue() {
        return mProtocolValue;
    }

    private final String mProtocolValue;

    Network$InitiatorType(String protocolValue) {
        mProtocolValue = protocolValue;
    }
}
