/*
 * Holds one stream's video settings as final ints: size, rotation, frame rate, bitrate cap in
 * kbps, scale mode and encoder preference. A nested Builder gathers them through chained setters,
 * and build() hands the builder to the private constructor, which copies each value.
 * BdpRtcStreamInfo carries a list of these objects.
 */
package com.bytedance.bdp.serviceapi.hostimpl.rtc;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

/**
 * 流视频信息
 */
public class BdpRtcStreamVideoInfo {
    /**
     * 画面宽度
     */
    private final int width;
    /**
     * 画面高度
     */
    private final int height;
    /**
     * 画面旋转角度
     */
    private final int rotation;
    /**
     * 画面帧率
     */
    private final int frameRate;
    /**
     * 最大码率，单位：kbps
     */
    private final int maxKbps;
    /**
     * 画面缩放模式
     */
    private final int scaleMode;
    /**
     * 编码偏好
     */
    private final int encoderPreference;

    public int getEncoderPreference() {
        return encoderPreference;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public int getHeight() {
        return height;
    }

    public int getMaxKbps() {
        return maxKbps;
    }

    public int getRotation() {
        return rotation;
    }

    public int getScaleMode() {
        return scaleMode;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Every field is an int copied by value, so setter calls made on the same builder after
     * build() do not affect an instance already built.
     */
    private BdpRtcStreamVideoInfo(Builder builder) {
        this.width = builder.width;
        this.height = builder.height;
        this.rotation = builder.rotation;
        this.frameRate = builder.frameRate;
        this.maxKbps = builder.maxKbps;
        this.scaleMode = builder.scaleMode;
        this.encoderPreference = builder.encoderPreference;
    }

    /**
     * Any field never set stays 0, and setters do no range checks. For example, a builder given
     * only setWidth(1280) and setHeight(720) builds with frameRate, maxKbps, rotation, scaleMode
     * and encoderPreference all 0.
     */
    public static class Builder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private int width;
        private int height;
        private int rotation;
        private int frameRate;
        private int maxKbps;
        private int scaleMode;
        private int encoderPreference;

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setRotation(int rotation) {
            this.rotation = rotation;
            return this;
        }

        public Builder setFrameRate(int frameRate) {
            this.frameRate = frameRate;
            return this;
        }

        public Builder setMaxKbps(int maxKbps) {
            this.maxKbps = maxKbps;
            return this;
        }

        public Builder setScaleMode(int scaleMode) {
            this.scaleMode = scaleMode;
            return this;
        }

        public Builder setEncoderPreference(int encoderPreference) {
            this.encoderPreference = encoderPreference;
            return this;
        }

        public BdpRtcStreamVideoInfo build() {
            // A result from PatchProxy that reports isSupported is returned instead of a new
            // object; otherwise the private constructor runs.
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18374);
            if (result.isSupported) {
                return (BdpRtcStreamVideoInfo) result.result;
            }
            return new BdpRtcStreamVideoInfo(this);
        }
    }
}
