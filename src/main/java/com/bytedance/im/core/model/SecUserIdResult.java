package com.bytedance.im.core.model;

/**
 * A user id with its secure id.
 */
public class SecUserIdResult {
    public long uid;
    public String secUid;
}
