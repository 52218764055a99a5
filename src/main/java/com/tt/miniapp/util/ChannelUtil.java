package com.tt.miniapp.util;

import android.text.TextUtils;

import com.bytedance.bdp.appbase.base.info.BdpAppInfoUtil;

/**
 * The host's release channel as the runtime checks it.
 */
public final class ChannelUtil {
    private static final String LOCAL_TEST = "local_test";

    private ChannelUtil() {
    }

    /** Whether the host is a local test build (channel "local_test"). */
    public static boolean isLocalTest() {
        return TextUtils.equals(BdpAppInfoUtil.getInstance().getChannel(), LOCAL_TEST);
    }
}
