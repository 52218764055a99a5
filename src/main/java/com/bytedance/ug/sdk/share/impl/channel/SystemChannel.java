/*
 * Shares through the system path by handing the content to ComponentChannel with
 * ChannelType.SYSTEM. ChannelFactory creates this channel for the SYSTEM type. The result is
 * whatever ComponentChannel returns, unless the redirect supplies one.
 */
package com.bytedance.ug.sdk.share.impl.channel;

import android.content.Context;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.ug.sdk.share.api.channel.ChannelType;
import com.bytedance.ug.sdk.share.api.entity.ShareContent;
import com.bytedance.ug.sdk.share.impl.channel.component.ComponentChannel;

/**
 * 系统分享渠道
 */
public class SystemChannel extends ShareChannelBase {
    public static ChangeQuickRedirect changeQuickRedirect;

    public SystemChannel(Context context) {
        super(context);
    }

    @Override
    public boolean share(ShareContent shareContent) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{shareContent}, this, changeQuickRedirect, false, 41090);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        // Uses the context given to the constructor, and always passes SYSTEM, whatever channel
        // type the content itself carries.
        return ComponentChannel.share(context, ChannelType.SYSTEM, shareContent);
    }
}
