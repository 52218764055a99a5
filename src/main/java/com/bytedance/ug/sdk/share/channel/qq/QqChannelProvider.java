/*
 * Describes the QQ share channel to the share framework: its icon, localized name, package name
 * and whether it should be hidden. getChannel builds a new QqChannel2 on each call.
 * getChannelHandler returns a QzoneChannelHandler, the same class whose static listener QqChannel2
 * hands to every SDK request.
 */
package com.bytedance.ug.sdk.share.channel.qq;

import android.content.Context;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.share.R;
import com.bytedance.ug.sdk.share.impl.channel.base.ShareChannel;
import com.bytedance.ug.sdk.share.impl.channel.base.ChannelHandler;
import com.bytedance.ug.sdk.share.impl.channel.base.ChannelProvider;
import com.bytedance.ug.sdk.share.impl.utils.IntentUtils;

/**
 * qq渠道
 */

public class QqChannelProvider implements ChannelProvider {
    public static final String PACKAGE_NAME = "com.tencent.mobileqq";
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Used only to resolve the channel name string; getChannel uses the context passed to it
     * instead.
     */
    private Context mContext;

    public QqChannelProvider(Context context) {
        mContext = context;
    }

    public ChannelHandler getChannelHandler() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40651);
        if (result.isSupported) {
            return (ChannelHandler) result.result;
        }
        return new QzoneChannelHandler();
    }

    @Override
    public int getChannelIcon() {
        return R.drawable.share_qq;
    }

    @Override
    public String getChannelName() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40652);
        if (result.isSupported) {
            return (String) result.result;
        }
        return mContext.getString(R.string.share_qq);
    }

    @Override
    public ShareChannel getChannel(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 40649);
        if (result.isSupported) {
            return (ShareChannel) result.result;
        }
        // A fresh channel on each call, so its Tencent client depends on the token present at that
        // moment.
        return new QqChannel2(context);
    }

    @Override
    public boolean needFiltered() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40650);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // True when QQ is not installed, which filters this channel out.
        return !IntentUtils.isAppInstalled(PACKAGE_NAME);
    }

    @Override
    public String getPackageName() {
        return "com.tencent.mobileqq";
    }
}
