/*
 * Reports that no native live player is available and returns null for both the player and the DNS
 * optimizer, so every caller must handle a null result.
 */
package com.bytedance.bdp.bdpplatform.service.livePlayer;

import android.content.Context;

import com.bytedance.bdp.serviceapi.hostimpl.liveplayer.BdpLivePlayerService;
import com.bytedance.bdp.serviceapi.hostimpl.liveplayer.ILivePlayerDns;
import com.bytedance.bdp.serviceapi.hostimpl.liveplayer.ITTLivePlayer;

public class LivePlayerServiceImpl implements BdpLivePlayerService {
    @Override
    public boolean isSupportNativeLivePlayer() {
        return false;
    }

    @Override
    public ITTLivePlayer createLivePlayer(Context context) {
        return null;
    }

    @Override
    public ILivePlayerDns getLivePlayerDnsOptimizer(Context context) {
        return null;
    }
}
