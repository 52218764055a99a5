/*
 * Strategy for delivering a prepared SendMessageToWX request; WxSenderFactory picks the
 * implementation from the ShareMode.
 */
package com.bytedance.ug.sdk.share.wxsend;

import android.content.Context;

import com.bytedance.ug.sdk.share.api.entity.ShareContent;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;

public interface WxSender {
    void send(Context context, IWXAPI api, ShareContent content, SendMessageToWX.Req req);
}
