/*
 * Looks up a channel's provider in ChannelRegistry on every call and asks it for the icon or name,
 * with no caching.
 */
package com.bytedance.ug.sdk.share.impl.config;

import com.bytedance.ug.sdk.share.api.channel.ChannelType;
import com.bytedance.ug.sdk.share.impl.channel.base.ChannelProvider;
import com.bytedance.ug.sdk.share.impl.core.ChannelTracker;
import com.bytedance.ug.sdk.share.impl.manager.ChannelRegistry;

/** A channel's icon and name as its registered provider gives them (0 and null without one). */
public class ShareConfigManager {
    private static final ShareConfigManager INSTANCE = new ShareConfigManager();

    public static ShareConfigManager getInstance() { return INSTANCE; }

    public int getChannelIcon(ChannelType type) {
        // No provider gives 0, which stands for no icon.
        ChannelProvider provider = ChannelRegistry.getChannelProvider(type);
        return provider == null ? 0 : provider.getChannelIcon();
    }

    public String getChannelName(ChannelType type) {
        ChannelProvider provider = ChannelRegistry.getChannelProvider(type);
        // Null without a provider; ChannelType.getChannelName then falls back to the channel's own
        // key.
        return provider == null ? null : provider.getChannelName();
    }
}
