/*
 * Picks the renderer class for a given effect configuration and integer flag set. The hotfix proxy
 * may supply the renderer instead. Otherwise the flags decide between an overlay renderer and a
 * plain video renderer, and both constructors receive the same arguments.
 */
package com.ss.texturerender;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.ss.texturerender.effect.EffectConfig;
import com.ss.texturerender.overlay.OverlayVideoTextureRenderer;

public class RenderFactory {
    public static ChangeQuickRedirect changeQuickRedirect;

    RenderFactory() {
    }

    public static TextureRenderer createRender(EffectConfig effectConfig, int n) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{effectConfig, n}, null,
                changeQuickRedirect, true, 64643);
        if (patchProxyResult.isSupported) {
            return (TextureRenderer) patchProxyResult.result;
        }
        // Flag value 4 selects the overlay renderer. For n = 5, (5 & 4) = 4 gives an overlay
        // renderer, while n = 3 gives 0 and falls through to the video renderer.
        if ((n & 4) > 0) {
            return new OverlayVideoTextureRenderer(effectConfig, n);
        }
        return new VideoTextureRenderer(effectConfig, n);
    }
}
