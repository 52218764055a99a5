package com.bytedance.ug.sdk.share.api.panel;

/** What a panel item stands for: a channel (ChannelType) or another action. */
public interface ShareItemType {
}
