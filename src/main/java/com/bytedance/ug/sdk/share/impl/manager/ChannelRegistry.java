/*
 * Maps a channel type to a new provider built on the SDK's application context, with one provider
 * class each for WX, WX_TIMELINE, QQ and QZONE.
 */
package com.bytedance.ug.sdk.share.impl.manager;

import android.content.Context;
import com.bytedance.ug.sdk.share.api.channel.ChannelType;
import com.bytedance.ug.sdk.share.channel.qq.QqChannelProvider;
import com.bytedance.ug.sdk.share.channel.wx.impl.WXShareBase;
import com.bytedance.ug.sdk.share.impl.channel.base.ChannelProvider;
import com.bytedance.ug.sdk.share.keep.impl.QZoneShareImpl;
import com.bytedance.ug.sdk.share.keep.impl.WXTimelineShareImpl;

/** The providers of the app channels (WeChat, Moments, QQ, Qzone); null for the others. */
public class ChannelRegistry {
    /**
     * A fresh provider is made on each call, so no state carries between calls; a missing app
     * context, a null type or any other channel type gives null.
     */
    public static ChannelProvider getChannelProvider(ChannelType type) {
        Context context = ShareSdkManager.getInstance().getAppContext();
        if (context == null || type == null) {
            return null;
        }
        switch (type) {
            case WX:
                return new WXShareBase(context);
            case WX_TIMELINE:
                return new WXTimelineShareImpl(context);
            case QQ:
                return new QqChannelProvider(context);
            case QZONE:
                return new QZoneShareImpl(context);
            default:
                return null;
        }
    }
}
