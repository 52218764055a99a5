package com.bytedance.ug.sdk.share.impl.channel.base;

import android.content.Context;

/** A channel's look (icon, name), its app and the channel that shares to it. */
public interface ChannelProvider {
    ShareChannel getChannel(Context context);

    int getChannelIcon();

    String getChannelName();

    boolean needFiltered();

    String getPackageName();
}
