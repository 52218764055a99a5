/*
 * QQ channel provider exposed under this name, built from a Context.
 */
package com.bytedance.ug.sdk.share.keep.impl;

import android.content.Context;

import com.bytedance.ug.sdk.share.channel.qq.QqChannelProvider;

public class QZoneShareImpl extends QqChannelProvider {
    public QZoneShareImpl(Context context) {
        super(context);
    }
}
