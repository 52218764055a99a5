// Stand-in for the TTVideoEngine video SDK (a native player, not served by any registry).
package com.ss.ttvideoengine.model;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/** A sprite sheet of preview thumbnails. */
public class VideoThumbInfo {
    public int mImgNum;
    public String mUri;
    public String mImgUrl;
    public List<String> mImgUrlList = new ArrayList<>();
    public int mImgXsize;
    public int mImgYsize;
    public int mImgXlen;
    public int mImgYlen;
    public double mDuration;
    public double mInterval;
    public String mFext;

    VideoThumbInfo(JSONObject json) {
        mImgNum = json.optInt("img_num");
        mUri = json.optString("uri");
        mImgUrl = json.optString("img_url");
        JSONArray urls = json.optJSONArray("img_urls");
        for (int i = 0; urls != null && i < urls.length(); i++) {
            mImgUrlList.add(urls.optString(i));
        }
        mImgXsize = json.optInt("img_x_size");
        mImgYsize = json.optInt("img_y_size");
        mImgXlen = json.optInt("img_x_len");
        mImgYlen = json.optInt("img_y_len");
        mDuration = json.optDouble("duration", 0);
        mInterval = json.optDouble("interval", 0);
        mFext = json.optString("fext");
    }
}
