/*
 * Maps a ShareMode to a new WxSender instance on each call.
 */
package com.bytedance.ug.sdk.share.wxsend;

import com.bytedance.ug.sdk.share.api.entity.ShareMode;

public class WxSenderFactory {
    public static WxSender createSender(ShareMode type) {
        // A null mode is treated as NORMAL, so the switch never sees null and a DirectWxSender is
        // returned.
        if (type == null) {
            type = ShareMode.NORMAL;
        }
        switch (type) {
            case SHARE_WITH_COMPONENT:
                return new ComponentWxSender();
            case SHARE_WITH_COMPONET_OPTIMIZE:
                return new ComponentWxSender();
            case NORMAL:
            default:
                return new DirectWxSender();
        }
    }
}
