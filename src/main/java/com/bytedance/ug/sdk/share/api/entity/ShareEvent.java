/*
 * Builds a ShareEvent from a code and a content and delivers it synchronously to one handler.
 * report and dispatch are plain aliases of send, and ShareResult.sendResult calls send too. code
 * and channelType are fixed at construction, while shareContent, errorCode and message stay public
 * and mutable.
 */
package com.bytedance.ug.sdk.share.api.entity;

import com.bytedance.ug.sdk.share.api.callback.ShareActionHandler;
import com.bytedance.ug.sdk.share.api.channel.ChannelType;
import com.bytedance.ug.sdk.share.impl.manager.ShareEventManager;

/**
 * A share's outcome: 10000 success, 10001 cancel, 10002 error from the app, other codes a
 * reason the share could not start. It goes to the share's action handler.
 */
public class ShareEvent {
    public final int code;
    public final ChannelType channelType;
    public ShareContent shareContent;
    public int errorCode;
    public String message;

    public ShareEvent(int code, ChannelType channelType) {
        this.code = code;
        this.channelType = channelType;
    }

    /**
     * The content's own share strategy wins; only without one, or with null content, does the
     * manager's action handler get the event, and with neither the event is dropped. Null content
     * also gives a null channelType.
     */
    public static void send(int code, ShareContent content) {
        ShareEvent event = new ShareEvent(code, content == null ? null : content.getChannelType());
        event.shareContent = content;
        ShareActionHandler handler = content != null && content.getShareStrategy() != null
                ? content.getShareStrategy() : ShareEventManager.getInstance().getActionHandler();
        if (handler != null) {
            handler.onCallback(event);
        }
    }

    public static void report(int code, ShareContent content) {
        send(code, content);
    }

    public static void dispatch(int code, ShareContent content) {
        send(code, content);
    }
}
