/*
 * Describes one audio/video stream in final fields: room, user, the screen, audio and video flags,
 * and a list of per-video details. Values are gathered on the nested Builder through chained
 * setters. build() passes the builder to the private constructor, which copies each value, so
 * instances come only from a Builder. Event callbacks such as onStreamAdd receive these objects.
 */
package com.bytedance.bdp.serviceapi.hostimpl.rtc;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.List;

/**
 * 音视频流信息
 */
public class BdpRtcStreamInfo {
    /**
     * 房间号
     */
    private final String roomId;
    /**
     * 用户 Id
     */
    private final String uid;
    /**
     * 是否为屏幕流
     */
    private final boolean isScreen;
    /**
     * 是否含有视频
     */
    private final boolean hasVideo;
    /**
     * 是否含有音频
     */
    private final boolean hasAudio;
    /**
     * 视频流相关信息
     */
    private final List<BdpRtcStreamVideoInfo> videoInfoList;

    public String getRoomId() {
        return roomId;
    }

    public String getUid() {
        return uid;
    }

    /**
     * Returns the same list reference that was given to setVideoInfoList, not a copy, so edits to
     * that list show here; it is null if the setter was never called.
     */
    public List<BdpRtcStreamVideoInfo> getVideoInfoList() {
        return videoInfoList;
    }

    public boolean isHasAudio() {
        return hasAudio;
    }

    public boolean isHasVideo() {
        return hasVideo;
    }

    public boolean isScreen() {
        return isScreen;
    }

    private BdpRtcStreamInfo(Builder builder) {
        this.roomId = builder.roomId;
        this.uid = builder.uid;
        this.isScreen = builder.isScreen;
        this.hasVideo = builder.hasVideo;
        this.hasAudio = builder.hasAudio;
        this.videoInfoList = builder.videoInfoList;
    }

    /**
     * Unset fields keep Java defaults: null strings and list, false flags. Each setter returns
     * this for chaining, and one builder can serve several build() calls.
     */
    public static class Builder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private String roomId;
        private String uid;
        private boolean isScreen;
        private boolean hasVideo;
        private boolean hasAudio;
        private List<BdpRtcStreamVideoInfo> videoInfoList;

        public Builder setRoomId(String roomId) {
            this.roomId = roomId;
            return this;
        }

        public Builder setUid(String uid) {
            this.uid = uid;
            return this;
        }

        public Builder setScreen(boolean screen) {
            this.isScreen = screen;
            return this;
        }

        public Builder setHasVideo(boolean hasVideo) {
            this.hasVideo = hasVideo;
            return this;
        }

        public Builder setHasAudio(boolean hasAudio) {
            this.hasAudio = hasAudio;
            return this;
        }

        public Builder setVideoInfoList(List<BdpRtcStreamVideoInfo> videoInfoList) {
            this.videoInfoList = videoInfoList;
            return this;
        }

        public BdpRtcStreamInfo build() {
            // PatchProxy.proxy is asked first with this builder and a fixed id; when its result
            // reports isSupported, that result is returned instead of a new instance.
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18373);
            if (result.isSupported) {
                return (BdpRtcStreamInfo) result.result;
            }
            return new BdpRtcStreamInfo(this);
        }
    }
}
