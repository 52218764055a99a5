package com.bytedance.ug.sdk.share.api.entity;

/** A channel's result for a share, sent as a ShareEvent. */
public class ShareResult {
    public static void sendResult(int code, ShareContent content) {
        ShareEvent.send(code, content);
    }
}
