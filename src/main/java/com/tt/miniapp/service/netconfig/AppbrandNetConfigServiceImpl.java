/*
 * Both the context and the app id are ignored, so every caller gets the same BdpRequestType.OK
 * answer.
 */
package com.tt.miniapp.service.netconfig;

import android.content.Context;

import com.bytedance.bdp.appbase.network.BdpRequestType;

/**
 * Every mini app's requests go through OkHttp.
 */
public class AppbrandNetConfigServiceImpl implements AppbrandNetConfigService {
    @Override
    public BdpRequestType getTTRequestType(Context context, String appId) {
        return BdpRequestType.OK;
    }
}
