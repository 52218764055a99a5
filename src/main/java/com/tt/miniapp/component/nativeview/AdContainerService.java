/*
 * Context service on a MiniAppContext that provides factory hooks for a video ad plugin and an ad
 * container component; here both return null, so callers must cope with having neither.
 */
package com.tt.miniapp.component.nativeview;

import com.bytedance.bdp.appbase.context.service.ContextService;
import com.tt.miniapp.base.MiniAppContext;
import com.tt.miniapp.video.patchad.PatchAdVideoCallback;
import com.tt.miniapp.video.plugin.base.IVideoPlugin;

public class AdContainerService extends ContextService<MiniAppContext> {
    public AdContainerService(MiniAppContext miniAppContext) {
        super(miniAppContext);
    }

    public IVideoPlugin createVideoAdPlugin(PatchAdVideoCallback patchAdVideoCallback) {
        return null;
    }

    protected StatefulNativeComponent createAdContainerComponent() {
        return null;
    }
}
