/*
 * WeChat timeline share base exposed under this name, built from a Context.
 */
package com.bytedance.ug.sdk.share.keep.impl;

import android.content.Context;

import com.bytedance.ug.sdk.share.channel.wx.impl.WXTimelineShareBase;

public class WXTimelineShareImpl extends WXTimelineShareBase {
    public WXTimelineShareImpl(Context context) {
        super(context);
    }
}
