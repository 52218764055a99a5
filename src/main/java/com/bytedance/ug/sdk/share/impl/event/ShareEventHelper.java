/*
 * Forwards a successful share as the share_success event, with the caller's extra JSON unchanged,
 * to the configured event callback; without a config or callback nothing is sent.
 */
package com.bytedance.ug.sdk.share.impl.event;

import com.bytedance.ug.sdk.share.api.b.r;
import com.bytedance.ug.sdk.share.api.entity.ShareContent;
import com.bytedance.ug.sdk.share.impl.core.ChannelTracker;
import org.json.JSONObject;

/** Share events for the host's event callback. */
public class ShareEventHelper {
    public static void onShareSuccess(ShareContent content, JSONObject extra) {
        r config = ChannelTracker.getInstance().getConfig();
        if (config != null && config.eventCallback != null) {
            config.eventCallback.a("share_success", extra);
        }
    }
}
