package com.bytedance.ug.sdk.share.api.entity;

/** An image of a recognized share. */
public class ShareImage {
    private final String url;

    public ShareImage(String url) {
        this.url = url;
    }

    public String getUrl() { return url; }
}
