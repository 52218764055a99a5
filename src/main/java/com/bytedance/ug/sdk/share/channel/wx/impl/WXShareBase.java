/*
 * Builds a WeChat OpenSDK request from a ShareContent and hands it to a sender chosen by the
 * content's share type. getScene and getKeyName are the hooks a subclass overrides: the timeline
 * subclass changes the scene and the share key and keeps this message-building path. The app id is
 * read from the config ChannelTracker holds at share time, not at construction.
 */
package com.bytedance.ug.sdk.share.channel.wx.impl;

import android.content.Context;
import android.text.TextUtils;
import com.bytedance.share.R;
import com.bytedance.ug.sdk.share.api.b.r;
import com.bytedance.ug.sdk.share.api.entity.ShareContent;
import com.bytedance.ug.sdk.share.api.entity.ShareResult;
import com.bytedance.ug.sdk.share.impl.channel.base.ChannelProvider;
import com.bytedance.ug.sdk.share.impl.channel.base.ShareChannel;
import com.bytedance.ug.sdk.share.impl.core.ChannelTracker;
import com.bytedance.ug.sdk.share.impl.utils.IntentUtils;
import com.bytedance.ug.sdk.share.wxsend.WxSenderFactory;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat chat channel through WeChat's OpenSDK: a web page (page url, link title, summary) or,
 * without a url, the link title as text; the app id is the host's "wechat" share key.
 */
public class WXShareBase implements ChannelProvider {
    public static final String PACKAGE_NAME = "com.tencent.mm";
    protected final Context context;

    public WXShareBase(Context context) {
        this.context = context;
    }

    /**
     * Chat scene; WXTimelineShareBase returns the timeline scene instead.
     */
    protected int getScene() {
        return SendMessageToWX.Req.WXSceneSession;
    }

    /**
     * Key looked up in the host's account JSON to find the app id.
     */
    protected String getKeyName() {
        return "wechat";
    }

    @Override
    public ShareChannel getChannel(final Context context) {
        // The returned channel uses this method's context, not the constructor's, for both the API
        // object and the sender.
        return new ShareChannel() {
            @Override
            public boolean share(ShareContent content) {
                r config = ChannelTracker.getInstance().getConfig();
                // Any missing link in config, account info or its JSON yields null, and so the
                // 10016 failure below.
                String appId = config == null || config.accountInfo == null || config.accountInfo.a() == null
                        ? null : config.accountInfo.a().optString(getKeyName(), null);
                if (TextUtils.isEmpty(appId)) {
                    ShareResult.sendResult(10016, content);
                    return false;
                }
                IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
                api.registerApp(appId);
                WXMediaMessage message;
                if (!TextUtils.isEmpty(content.getPageUrl())) {
                    WXWebpageObject page = new WXWebpageObject();
                    page.webpageUrl = content.getPageUrl();
                    message = new WXMediaMessage(page);
                    message.title = content.getLinkTitle();
                    message.description = content.getShareImage();
                } else if (!TextUtils.isEmpty(content.getLinkTitle())) {
                    WXTextObject text = new WXTextObject();
                    text.text = content.getLinkTitle();
                    message = new WXMediaMessage(text);
                    message.description = content.getLinkTitle();
                } else {
                    // Neither url nor title means nothing to send, so the share reports 10021 and
                    // fails.
                    ShareResult.sendResult(10021, content);
                    return false;
                }
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = "share" + System.currentTimeMillis();
                req.message = message;
                req.scene = getScene();
                // True here only means the request was handed on; this method reports no success
                // code itself.
                WxSenderFactory.createSender(content.getShareType()).send(context, api, content, req);
                return true;
            }
        };
    }

    @Override
    public int getChannelIcon() {
        return R.drawable.share_wx;
    }

    @Override
    public String getChannelName() {
        return context.getString(R.string.share_wx);
    }

    @Override
    public boolean needFiltered() {
        // True, meaning filter out, when the WeChat package is not installed.
        return !IntentUtils.isAppInstalled(PACKAGE_NAME);
    }

    @Override
    public String getPackageName() {
        return PACKAGE_NAME;
    }
}
