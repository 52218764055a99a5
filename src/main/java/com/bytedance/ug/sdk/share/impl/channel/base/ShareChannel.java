package com.bytedance.ug.sdk.share.impl.channel.base;

import com.bytedance.ug.sdk.share.api.entity.ShareContent;

/** Sends one share to its app; false when it could not start. */
public interface ShareChannel {
    boolean share(ShareContent shareContent);
}
