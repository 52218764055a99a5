/*
 * Plays from one or more network URLs through the engine's data loader. The key passed with them
 * is computed from the whole URL array. The array is the only state. It is written with
 * writeStringArray and restored with createStringArray, so its order and length survive the round
 * trip. getUrl exposes only the first entry, and isRemote is always true.
 */
package com.alvabex.xg_base_video_player.source;

import android.content.Context;
import android.os.Parcel;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.alvabex.xg_base_video_player.HashHelper;
import com.ss.ttvideoengine.TTVideoEngine;

public class NetworkUrlPlaySource implements IPlaySource {
    // Set by the hotfix framework to redirect methods to a patch
    public static ChangeQuickRedirect patchRedirect;

    private final String[] urls;
    public static final Creator<NetworkUrlPlaySource> CREATOR = new Creator<NetworkUrlPlaySource>() {
        public static ChangeQuickRedirect patchRedirect;

        @Override
        public NetworkUrlPlaySource createFromParcel(Parcel in) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{in}, this, patchRedirect, false, 45267);
            if (proxy.isSupported) {
                return (NetworkUrlPlaySource) proxy.result;
            }
            return new NetworkUrlPlaySource(in);
        }

        @Override
        public NetworkUrlPlaySource[] newArray(int size) {
            return new NetworkUrlPlaySource[size];
        }
    };

    public NetworkUrlPlaySource(String[] urls) {
        this.urls = urls;
    }

    private NetworkUrlPlaySource(Parcel in) {
        this.urls = in.createStringArray();
    }

    @Override
    public void setupEngine(TTVideoEngine engine, Context context) {
        if (PatchProxy.proxy(new Object[]{engine, context}, this, patchRedirect, false, 45268).isSupported) {
            return;
        }
        // Every URL in the array feeds the key, and the key goes to the data loader together with
        // the array itself.
        String remoteUrlCacheKey = HashHelper.computeHash(urls);
        engine.setDirectUrlUseDataLoader(urls, remoteUrlCacheKey);
    }

    @Override
    public String getUrl() {
        // An empty array makes this throw ArrayIndexOutOfBoundsException, and a null array throws
        // NullPointerException. Entries after the first are never reported.
        return urls[0];
    }

    @Override
    public boolean isRemote() {
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (PatchProxy.proxy(new Object[]{dest, new Integer(flags)}, this, patchRedirect, false, 45269).isSupported) {
            return;
        }
        dest.writeStringArray(urls);
    }
}
