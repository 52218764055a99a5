package com.tt.miniapp.ad.manager;

import com.tt.miniapp.ad.context.AdContext;

/**
 * The game ad manager the host's ad service makes; no ads are served here, so none is made.
 */
public class AdManagerImpl {
    /**
     * The game's side given to a new manager.
     */
    public interface ManagerCallback extends AdContext {
    }
}
