/*
 * WxSender that ignores context and content and hands the prepared request straight to the
 * IWXAPI's sendReq.
 */
package com.bytedance.ug.sdk.share.wxsend;

import android.content.Context;

import com.bytedance.ug.sdk.share.api.entity.ShareContent;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;

public class DirectWxSender implements WxSender {
    @Override
    public void send(Context context, IWXAPI api, ShareContent content, SendMessageToWX.Req req) {
        api.sendReq(req);
    }
}
