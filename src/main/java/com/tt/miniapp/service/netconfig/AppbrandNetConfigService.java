package com.tt.miniapp.service.netconfig;

import android.content.Context;

import com.bytedance.bdp.appbase.network.BdpRequestType;
import com.bytedance.bdp.bdpbase.service.IBdpService;

/**
 * Which network client a mini app's requests go through.
 */
public interface AppbrandNetConfigService extends IBdpService {
    BdpRequestType getTTRequestType(Context context, String appId);
}
