// Stand-in for the TTVideoEngine video SDK (a native player, not served by any registry).
package com.ss.ttvideoengine.model;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/** The play info of a video: id, duration (seconds), streams (video_list) and thumbnails (big_thumbs). */
public class VideoRef {
    public static final int TYPE_VIDEO = 0;
    JSONObject json = new JSONObject();
    final List<VideoInfo> videoInfos = new ArrayList<>();
    final List<VideoThumbInfo> thumbInfos = new ArrayList<>();

    public void extractFields(JSONObject json) {
        this.json = json;
        videoInfos.clear();
        thumbInfos.clear();
        JSONArray list = json.optJSONArray("video_list");
        for (int i = 0; list != null && i < list.length(); i++) {
            videoInfos.add(new VideoInfo(list.optJSONObject(i)));
        }
        JSONArray thumbs = json.optJSONArray("big_thumbs");
        for (int i = 0; thumbs != null && i < thumbs.length(); i++) {
            thumbInfos.add(new VideoThumbInfo(thumbs.optJSONObject(i)));
        }
    }
}
