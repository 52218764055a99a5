/*
 * Resolves a channel's icon resource and display name: a provider registered for the type takes
 * precedence, otherwise built-in defaults cover SMS, system share and copy link, and any other
 * type gives 0 or an empty string.
 */
package com.bytedance.ug.sdk.share.impl.ui.panel;

import com.bytedance.share.AppResources;
import com.bytedance.ug.sdk.share.api.panel.ChannelType;
import com.bytedance.ug.sdk.share.impl.channel.base.ChannelProvider;
import com.bytedance.ug.sdk.share.impl.registry.ChannelRegistry;

public class ShareChannelUtils {

    public static int getChannelIcon(ChannelType type) {

        ChannelProvider fetcher = ChannelRegistry.getProvider(type);
        if (fetcher != null) {
            return fetcher.getChannelIcon();
        }
        switch (type) {
            case SMS:
                return AppResources.drawable.smsIcon;
            case SYSTEM:
                return AppResources.drawable.systemShareIcon;
            case COPY_LINK:
                return AppResources.drawable.iconCopyLink;
        }
        return 0;
    }

    public static String getChannelName(ChannelType type) {
        ChannelProvider fetcher = ChannelRegistry.getProvider(type);
        if (fetcher != null) {
            return fetcher.getChannelName();
        }
        switch (type) {
            case SMS:
                // Hard-coded fallback names used only when no provider is registered for the type.
                return "短信";
            case COPY_LINK:
                return "复制链接";
            case SYSTEM:
                return "系统分享";
        }
        return "";
    }
}
