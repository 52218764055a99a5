/*
 * Describes the QQ share channel to the panel: its package name, icon, localized label and whether
 * it should be filtered out. It also creates a new QqShare on each getChannel call and a new
 * QqChannelHandler on each getChannelHandler call. The label uses the Context given to the
 * constructor, while getChannel uses the Context passed at call time.
 */
package com.bytedance.ug.sdk.share.channel.qq;

import android.content.Context;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.sharesdk.R;
import com.bytedance.ug.sdk.share.impl.channel.base.ChannelHandler;
import com.bytedance.ug.sdk.share.impl.channel.base.ChannelProvider;
import com.bytedance.ug.sdk.share.impl.channel.base.ShareChannel;
import com.bytedance.ug.sdk.share.impl.utils.IntentUtils;

public class QqChannel implements ChannelProvider {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Shared by getPackageName and needFiltered, so both always refer to the same package.
     */
    public static final String PACKAGE_NAME = "com.tencent.mobileqq";

    /**
     * Used only by getChannelName to resolve the localized label.
     */
    private Context mContext;

    public QqChannel(Context context) {
        mContext = context;
    }

    @Override
    public String getPackageName() {
        return PACKAGE_NAME;
    }


    @Override
    public ShareChannel getChannel(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 40617);
        if (proxyResult.isSupported) {
            return (ShareChannel) proxyResult.result;
        }
        // A fresh QqShare per call, so each one repeats the app-id lookup and Tencent setup in its
        // constructor.
        return new QqShare(context);
    }

    @Override
    public int getChannelIcon() {
        return R.drawable.share_sdk_icon_qq;
    }

    @Override
    public String getChannelName() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40620);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return mContext.getString(R.string.share_sdk_channel_qq);
    }

    @Override
    public boolean needFiltered() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40618);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        // Returns true, asking for the channel to be filtered, exactly when the QQ package is not
        // installed.
        return !IntentUtils.isAppInstalled(PACKAGE_NAME);
    }

    public ChannelHandler getChannelHandler() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40619);
        if (proxyResult.isSupported) {
            return (ChannelHandler) proxyResult.result;
        }
        return new QqChannelHandler();
    }
}
