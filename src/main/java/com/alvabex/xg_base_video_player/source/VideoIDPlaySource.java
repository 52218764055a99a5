/*
 * Plays a video looked up by ID, optionally with a play-auth token and one boolean engine option.
 * setupEngine sets an int option from the flag, builds a data source from the plugin's shared
 * factory using the ID and token, and then gives the engine the ID. Only when a token is present
 * does it switch the play API version and copy in the shared custom headers. The three fields are
 * written to a Parcel in a fixed order, and the Parcel constructor reads them back in that same
 * order.
 */
package com.alvabex.xg_base_video_player.source;

import android.content.Context;
import android.os.Parcel;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.alvabex.xg_base_video_player.XgBaseVideoPlayerPlugin;
import com.alvabex.xg_base_video_player.util.HeaderUtils;
import com.ss.ttvideoengine.TTVideoEngine;

import java.util.Map;

public class VideoIDPlaySource implements IPlaySource {
    // Set by the hotfix framework to redirect methods to a patch
    public static ChangeQuickRedirect patchRedirect;

    private final String videoId;
    private final String playAuth;
    private final boolean flagOption;

    public static final Creator<VideoIDPlaySource> CREATOR = new Creator<VideoIDPlaySource>() {
        public static ChangeQuickRedirect patchRedirect;

        @Override
        public VideoIDPlaySource createFromParcel(Parcel in) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{in}, this, patchRedirect, false, 45270);
            if (proxy.isSupported) {
                return (VideoIDPlaySource) proxy.result;
            }
            return new VideoIDPlaySource(in);
        }

        @Override
        public VideoIDPlaySource[] newArray(int size) {
            return new VideoIDPlaySource[size];
        }
    };

    public VideoIDPlaySource(String videoID, String playAuth, boolean flagOption) {
        this.videoId = videoID;
        this.playAuth = playAuth;
        this.flagOption = flagOption;
    }

    private VideoIDPlaySource(Parcel in) {
        this.videoId = in.readString();
        this.playAuth = in.readString();
        // The flag travels as an int. Any nonzero value restores true, which matches the 1 written
        // in writeToParcel.
        this.flagOption = in.readInt() != 0;
    }

    @Override
    public void setupEngine(TTVideoEngine engine, Context context) {
        if (PatchProxy.proxy(new Object[]{engine, context}, this, patchRedirect, false, 45271).isSupported) {
            return;
        }
        engine.setIntOption(400, flagOption ? 1 : 0);
        engine.setDataSource(XgBaseVideoPlayerPlugin.dataSourceFactory.createDataSource(videoId, playAuth));
        engine.setVideoID(this.videoId);
        // A null or empty token skips both the API version switch and the headers. Tokenless
        // playback therefore relies only on the option, data source and ID set above.
        if (this.playAuth != null && !this.playAuth.isEmpty()) {
            engine.setPlayAPIVersion(2, null);
            for (Map.Entry<String, String> header : HeaderUtils.getHeaders().entrySet()) {
                engine.setCustomHeader(header.getKey(), header.getValue());
            }
        }
    }

    @Override
    public String getUrl() {
        return videoId;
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
        if (PatchProxy.proxy(new Object[]{dest, new Integer(flags)}, this, patchRedirect, false, 45272).isSupported) {
            return;
        }
        // This write order must match the Parcel constructor: ID, then token, then flag. Swapping
        // the two strings would restore each value into the wrong field.
        dest.writeString(this.videoId);
        dest.writeString(this.playAuth);
        dest.writeInt(this.flagOption ? 1 : 0);
    }
}
