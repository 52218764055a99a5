/*
 * Plays a local file or a URL string. At setup the stored string is handed unchanged to the
 * engine's local-URL setter, and getUrl returns that same string. The string is the only state and
 * is written to and read back from a Parcel as a single value. isRemote always reports false. When
 * a hotfix patch is present, it can take over creation from a Parcel, setup and parcelling.
 */
package com.alvabex.xg_base_video_player.source;

import android.content.Context;
import android.os.Parcel;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.ss.ttvideoengine.TTVideoEngine;

public class LocalUrlPlaySource implements IPlaySource {
    // Set by the hotfix framework to redirect methods to a patch
    public static ChangeQuickRedirect patchRedirect;

    private final String url;
    public static final Creator<LocalUrlPlaySource> CREATOR = new Creator<LocalUrlPlaySource>() {
        public static ChangeQuickRedirect patchRedirect;

        @Override
        public LocalUrlPlaySource createFromParcel(Parcel in) {
            // When the patch reports the call as supported, its result is returned instead of a
            // new instance built from the Parcel.
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{in}, this, patchRedirect, false, 45264);
            if (proxy.isSupported) {
                return (LocalUrlPlaySource) proxy.result;
            }
            return new LocalUrlPlaySource(in);
        }

        @Override
        public LocalUrlPlaySource[] newArray(int size) {
            return new LocalUrlPlaySource[size];
        }
    };

    public LocalUrlPlaySource(String url) {
        this.url = url;
    }

    private LocalUrlPlaySource(Parcel in) {
        this.url = in.readString();
    }

    @Override
    public void setupEngine(TTVideoEngine engine, Context context) {
        if (PatchProxy.proxy(new Object[]{engine, context}, this, patchRedirect, false, 45265).isSupported) {
            return;
        }
        // The url is passed as given, so a null read back from a Parcel reaches the engine as
        // null.
        engine.setLocalURL(url);
    }

    @Override
    public String getUrl() {
        return url;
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
        if (PatchProxy.proxy(new Object[]{dest, new Integer(flags)}, this, patchRedirect, false, 45266).isSupported) {
            return;
        }
        dest.writeString(url);
    }
}
