package com.bytedance.ug.sdk.share.channel.wx.impl;

import android.content.Context;
import com.bytedance.share.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

/** WeChat Moments: the chat channel posted to the timeline, with the host's "moments" key. */
public class WXTimelineShareBase extends WXShareBase {
    public WXTimelineShareBase(Context context) {
        super(context);
    }

    @Override
    protected int getScene() {
        return SendMessageToWX.Req.WXSceneTimeline;
    }

    @Override
    protected String getKeyName() {
        return "moments";
    }

    @Override
    public String getChannelName() {
        return context.getString(R.string.share_wx_timeline);
    }
}
