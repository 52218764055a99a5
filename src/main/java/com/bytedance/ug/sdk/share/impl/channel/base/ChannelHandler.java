package com.bytedance.ug.sdk.share.impl.channel.base;

/** Takes the results an app hands back for a channel's shares. */
public interface ChannelHandler {
}
