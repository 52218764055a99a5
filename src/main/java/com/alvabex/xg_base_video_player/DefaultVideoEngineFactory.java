/*
 * Creates a new TTVideoEngine on every call, with construction type 0, the SuperHigh resolution
 * preset and integer option 4 set to 1. engineType only reaches PatchProxy, so every engine type
 * gets the same setup here.
 */
package com.alvabex.xg_base_video_player;

import android.content.Context;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.TTVideoEngine;

public class DefaultVideoEngineFactory implements VideoEngineFactory {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public TTVideoEngine createEngine(Context context, String engineType) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, engineType}, this, changeQuickRedirect,
                false, 45075);
        if (proxyResult.isSupported) {
            return (TTVideoEngine) proxyResult.result;
        }
        TTVideoEngine ttVideoEngine = new TTVideoEngine(context, 0);
        ttVideoEngine.configResolution(Resolution.SuperHigh);
        ttVideoEngine.setIntOption(4, 1);
        return ttVideoEngine;
    }
}
