package com.tt.miniapphost;

import com.bytedance.bdp.app.miniapp.bdpservice.BdpMiniAppService;
import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.tt.miniapphost.entity.DisableStateEntity;

/**
 * The local store LocalCacheProvider hands out: the disable state of mini programs (1) or games (2),
 * as the host service reports it.
 */
public class LocalCacheStore {
    public DisableStateEntity getDisableState(int type) {
        BdpMiniAppService service = BdpManager.getInst().getService(BdpMiniAppService.class);
        return service == null ? null : service.checkExtraAppbrandDisableState(type);
    }
}
