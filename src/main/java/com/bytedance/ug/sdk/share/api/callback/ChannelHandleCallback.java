package com.bytedance.ug.sdk.share.api.callback;

/** Handed to a listener that takes over a channel click (ShareEventListener.handleChannel). */
public interface ChannelHandleCallback {
}
