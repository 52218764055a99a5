/*
 * Maps a ChannelType to a ShareChannel bound to the given Context. The copy-link, system and SMS
 * types get channels from this package directly. Every other type is looked up in ChannelRegistry
 * and built by its registered ChannelProvider. Null is returned when either argument is null or no
 * provider is registered for the type.
 */
package com.bytedance.ug.sdk.share.impl.channel;

import android.content.Context;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.ug.sdk.share.api.channel.ChannelType;
import com.bytedance.ug.sdk.share.impl.channel.base.ChannelProvider;
import com.bytedance.ug.sdk.share.impl.channel.base.ShareChannel;
import com.bytedance.ug.sdk.share.impl.manager.ChannelRegistry;

/**
 * 渠道生成器
 */
public final class ChannelFactory {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static ShareChannel createChannel(Context context, ChannelType channelType) {
        // When the redirect reports isSupported, its result replaces the whole method body; the
        // same guard opens each method in these files.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, channelType}, null, changeQuickRedirect, true, 41079);
        if (proxy.isSupported) {
            return (ShareChannel) proxy.result;
        }
        if (context == null || channelType == null) {
            return null;
        }
        switch (channelType) {
            case COPY_LINK:
                return new CopyLinkChannel(context);
            case SYSTEM:
                return new SystemChannel(context);
            case SMS:
                return new SmsChannel(context);
            default:
                // Types with no case of their own, such as WX or QQ, need a provider registered
                // beforehand; without one the caller gets null and treats the share as failed.
                final ChannelProvider channelProvider = ChannelRegistry.getChannelProvider(channelType);
                if (channelProvider != null) {
                    return channelProvider.getChannel(context);
                }
                return null;
        }
    }
}
