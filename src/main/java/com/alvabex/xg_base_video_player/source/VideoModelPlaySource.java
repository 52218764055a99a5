/*
 * Plays a video described by a video-model JSON object. The JSON is built once, from a string, a
 * Map or a Parcel, and it is the only state. Each setupEngine call turns the JSON into an engine
 * model, creates a data source from one of the model's reference strings through the plugin's
 * shared factory, and then installs the model on the engine. Parcelling writes the JSON's string
 * form and parses it back on the other side.
 */
package com.alvabex.xg_base_video_player.source;

import android.content.Context;
import android.os.Parcel;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.alvabex.xg_base_video_player.XgBaseVideoPlayerPlugin;
import com.alvabex.xg_base_video_player.util.VideoModelUtils;
import com.ss.ttvideoengine.TTVideoEngine;
import com.ss.ttvideoengine.model.IVideoModel;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoModelPlaySource implements IPlaySource {
    // Set by the hotfix framework to redirect methods to a patch
    public static ChangeQuickRedirect patchRedirect;

    private final JSONObject videoModelJson;
    public static final Creator<VideoModelPlaySource> CREATOR = new Creator<VideoModelPlaySource>() {
        public static ChangeQuickRedirect patchRedirect;

        @Override
        public VideoModelPlaySource createFromParcel(Parcel in) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{in}, this, patchRedirect, false, 45273);
            if (proxy.isSupported) {
                return (VideoModelPlaySource) proxy.result;
            }
            // If the JSON in the Parcel cannot be parsed, the error is printed and this returns
            // null instead of throwing.
            try {
                return new VideoModelPlaySource(in);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public VideoModelPlaySource[] newArray(int size) {
            return new VideoModelPlaySource[size];
        }
    };

    private VideoModelPlaySource(Parcel in) throws JSONException {
        this.videoModelJson = new JSONObject(in.readString());
    }

    /**
     * Text that is not a valid JSON object fails here with a JSONException, so every instance
     * holds a parsed object.
     */
    public VideoModelPlaySource(String jsonObject) throws Throwable {
        this.videoModelJson = new JSONObject(jsonObject);
    }

    /**
     * Builds the JSON object from the Map's entries, giving the same form the string constructor
     * builds from text.
     */
    public VideoModelPlaySource(Map map) throws Throwable {
        this.videoModelJson = new JSONObject(map);
    }

    @Override
    public void setupEngine(TTVideoEngine engine, Context context) {
        if (PatchProxy.proxy(new Object[]{engine, context}, this, patchRedirect, false, 45274).isSupported) {
            return;
        }
        IVideoModel videoModel = null;
        try {
            // The model is rebuilt from the JSON on every call. A failure is logged and setup stops.
            videoModel = VideoModelUtils.fromJson(videoModelJson);
        } catch (Throwable e) {
            e.printStackTrace();
            return;
        }
        // The model must be parsed first, because the data source is created from its reference
        // string. Unlike the ID source, no token is passed here.
        engine.setDataSource(XgBaseVideoPlayerPlugin.dataSourceFactory.createDataSource(videoModel.getVideoRefStr(2), null));
        engine.setVideoModel(videoModel);
    }

    @Override
    public String getUrl() {
        // A fixed label is returned because this source is described by a model rather than by an
        // address.
        return "video model";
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
        if (PatchProxy.proxy(new Object[]{dest, new Integer(flags)}, this, patchRedirect, false, 45275).isSupported) {
            return;
        }
        dest.writeString(this.videoModelJson.toString());
    }
}
