/*
 * Base for share channels that keeps the Context given at construction, with canShare accepting
 * all content and getPackageName returning null unless overridden.
 */
package com.bytedance.ug.sdk.share.impl.channel;

import android.content.Context;

import com.bytedance.ug.sdk.share.api.entity.ShareContent;
import com.bytedance.ug.sdk.share.impl.channel.base.ShareChannel;

public abstract class ShareChannelBase implements ShareChannel {
    protected Context context;

    public ShareChannelBase(Context context) {
        this.context = context;
    }

    public String getPackageName() {
        return null;
    }

    public boolean canShare(ShareContent shareContent) {
        return true;
    }
}
