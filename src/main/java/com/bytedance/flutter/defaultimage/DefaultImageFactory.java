/*
 * Supplies the image factory for Factory callers: each create() returns a new CachedImageProvider
 * built from the stored context, unless PatchProxy supplies the result instead.
 */
package com.bytedance.flutter.defaultimage;

import android.content.Context;

import com.valneren.flutter.factory.Factory;
import com.bytedance.flutter.factory.ImageFactory;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class DefaultImageFactory implements Factory<ImageFactory> {

    public static ChangeQuickRedirect changeQuickRedirect;
    private final Context context;

    @Override
    public ImageFactory create() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22097);

        if (proxyResult.isSupported) {
            return (ImageFactory) proxyResult.result;
        } else {
            // Every call builds a fresh provider, and each provider adds its own listener to
            // ImageSyncManager.
            return new CachedImageProvider(context);
        }
    }

    public DefaultImageFactory(Context context) {
        this.context = context;
    }
}
