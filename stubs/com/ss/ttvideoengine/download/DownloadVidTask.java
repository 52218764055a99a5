// Stand-in for the TTVideoEngine video SDK's downloader (not served by any registry).
package com.ss.ttvideoengine.download;

import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.model.VideoInfo;
import com.ss.ttvideoengine.model.VideoModel;
import com.ss.ttvideoengine.model.VideoRef;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import org.json.JSONObject;

/**
 * Downloads the stream of one resolution of a video: from its video model, or else from the play
 * info the fetch listener points at.
 */
public class DownloadVidTask extends DownloadTask {
    private final String videoId;
    private final Resolution resolution;
    private VideoModel videoModel;
    private boolean boeEnable;
    private int apiVersion;
    private IDownloadVidTaskListener fetchListener;

    DownloadVidTask(Downloader downloader, String videoId, VideoModel videoModel, Resolution resolution) {
        super(downloader);
        this.videoId = videoId;
        this.videoModel = videoModel;
        this.resolution = resolution;
    }

    public String getVideoId() {
        return videoId;
    }

    public Resolution getResolution() {
        return resolution;
    }

    public VideoModel getVideoModel() {
        return videoModel;
    }

    public boolean isBoeEnable() {
        return boeEnable;
    }

    public void setBoeEnable(boolean enable) {
        boeEnable = enable;
    }

    public void setNetClient(Object client) {
    }

    public void setApiVersion(int version) {
        apiVersion = version;
    }

    public void setFetchListener(IDownloadVidTaskListener listener) {
        fetchListener = listener;
    }

    @Override
    String fileName() {
        return videoId + "_" + resolution;
    }

    @Override
    String[] resolveUrls() throws Exception {
        if (videoModel == null && fetchListener != null) {
            String api = fetchListener.apiString(new HashMap<String, String>(), videoId, apiVersion);
            try (InputStream in = new URL(api).openStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
                JSONObject json = new JSONObject(scanner.useDelimiter("\\A").next());
                VideoRef ref = new VideoRef();
                ref.extractFields(json.has("data") ? json.getJSONObject("data") : json);
                VideoModel model = new VideoModel();
                model.setVideoRef(ref);
                videoModel = model;
            }
        }
        VideoInfo info = videoModel == null ? null : videoModel.getVideoInfo(resolution, false);
        return info == null ? new String[0] : new String[] {info.mMainUrl};
    }
}
