package com.bytedance.bdp.bdpbase.core;

import com.bytedance.bdp.bdpbase.core.preload.BdpAppPreloadEntity;
import com.bytedance.bdp.bdpbase.core.preload.BdpAppPreloadListener;

import java.util.Map;

/**
 * A kind of app the engine runs (mini app, game...): the tech types it serves, and how to open
 * and preload one.
 */
public interface IBdpApp {
    int[] getBdpAppTechTypes();

    void open(String schema, BdpStartUpParam startUpParam, BdpAppStatusListener appStatusListener);

    void preload(BdpAppPreloadEntity entity, Map<String, String> extra, BdpAppPreloadListener listener);
}
