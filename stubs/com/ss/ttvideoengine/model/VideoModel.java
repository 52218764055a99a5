// Stand-in for the TTVideoEngine video SDK (a native player, not served by any registry).
package com.ss.ttvideoengine.model;

import com.ss.ttvideoengine.Resolution;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoModel implements IVideoModel {
    public static final int VALUE_VIDEO_ID = 2;
    private VideoRef videoRef = new VideoRef();

    public void setVideoRef(VideoRef videoRef) {
        this.videoRef = videoRef;
    }

    @Override
    public String getVideoRefStr(int key) {
        return key == VALUE_VIDEO_ID ? videoRef.json.optString("video_id", null) : null;
    }

    /** Duration in milliseconds, 0 when unknown. */
    public long getDurationMs() {
        return (long) (videoRef.json.optDouble("video_duration", 0) * 1000);
    }

    /** The stream of that resolution, else the first one; null without streams. */
    public VideoInfo getVideoInfo(Resolution resolution, boolean strict) {
        for (VideoInfo info : videoRef.videoInfos) {
            if (info.getResolution() == resolution) {
                return info;
            }
        }
        return strict || videoRef.videoInfos.isEmpty() ? null : videoRef.videoInfos.get(0);
    }

    public List<VideoInfo> getVideoInfoList() {
        return videoRef.videoInfos;
    }

    public List<VideoThumbInfo> getThumbInfoList() {
        return videoRef.thumbInfos;
    }

    public JSONObject getJsonInfo() {
        try {
            return new JSONObject().put("video_info", new JSONObject().put("data", videoRef.json));
        } catch (JSONException e) {
            return null;
        }
    }
}
