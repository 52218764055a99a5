package com.tt.miniapp.ad.context;

import com.bytedance.bdp.appbase.context.BdpAppContext;

/**
 * What an ad manager is given of the mini program it serves.
 */
public interface AdContext {
    BdpAppContext getAppContext();
}
