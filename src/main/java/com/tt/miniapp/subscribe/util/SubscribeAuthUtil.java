package com.tt.miniapp.subscribe.util;

import com.bytedance.bdp.appbase.service.protocol.subscribe.entity.SubscribeMsgError;
import com.bytedance.bdp.network.request.CommonErrorCodes;

/** Reads the subscribe server's error codes as the mini app's subscribe errors. */
public class SubscribeAuthUtil {
    private SubscribeAuthUtil() {
    }

    /** A rejected parameter means a template the server does not accept; any other code is a server error. */
    public static SubscribeMsgError mapServerCode(int errCode) {
        if (errCode == CommonErrorCodes.paramError.code) {
            return SubscribeMsgError.TEMPLATE_INVALID;
        }
        return SubscribeMsgError.SERVER_ERROR;
    }
}
