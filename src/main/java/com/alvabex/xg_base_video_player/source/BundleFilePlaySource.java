/*
 * Plays a video packaged in the app's assets. The stored asset path is opened through the
 * context's AssetManager when the engine is set up, and the engine then reads from that file
 * descriptor at the asset's offset and length. Only the path is written to a Parcel, so a
 * recreated instance opens the asset again on its next setupEngine call. Each method with a hotfix
 * proxy check returns early when a patch reports that it handled the call.
 */
package com.alvabex.xg_base_video_player.source;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.os.Parcel;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.ss.ttvideoengine.TTVideoEngine;

import java.io.IOException;

public class BundleFilePlaySource implements IPlaySource {
    // Set by the hotfix framework to redirect methods to a patch
    public static ChangeQuickRedirect patchRedirect;

    /**
     * Holds the descriptor from the most recent setupEngine call. It is null until then and is not
     * written to a Parcel.
     */
    private AssetFileDescriptor assetFileDescriptor;
    private final String assetPath;
    public static final Creator<BundleFilePlaySource> CREATOR = new Creator<BundleFilePlaySource>() {
        public static ChangeQuickRedirect patchRedirect;

        @Override
        public BundleFilePlaySource createFromParcel(Parcel in) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{in}, this, patchRedirect, false, 45260);
            if (proxy.isSupported) {
                return (BundleFilePlaySource) proxy.result;
            }
            return new BundleFilePlaySource(in);
        }

        @Override
        public BundleFilePlaySource[] newArray(int size) {
            return new BundleFilePlaySource[size];
        }
    };

    public BundleFilePlaySource(String vid) {
        this.assetPath = vid;
    }

    private BundleFilePlaySource(Parcel in) {
        this.assetPath = in.readString();
    }

    @Override
    public void setupEngine(TTVideoEngine engine, Context context) {
        if (PatchProxy.proxy(new Object[]{engine, context}, this, patchRedirect, false, 45262).isSupported) {
            return;
        }
        try {
            // openFd throws an IOException for a missing or compressed asset. The catch below only
            // prints it, so the engine gets no data source from this call.
            assetFileDescriptor = context.getAssets().openFd(assetPath);
            // The offset and declared length pick out this asset's bytes, because the descriptor
            // covers the whole packaged file.
            engine.setDataSource(assetFileDescriptor.getFileDescriptor(),
                    assetFileDescriptor.getStartOffset(), assetFileDescriptor.getDeclaredLength());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getUrl() {
        // An asset source has no URL, so callers of getUrl get null.
        return null;
    }

    @Override
    public boolean isRemote() {
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (PatchProxy.proxy(new Object[]{dest, new Integer(flags)}, this, patchRedirect, false, 45263).isSupported) {
            return;
        }
        dest.writeString(this.assetPath);
    }
}
