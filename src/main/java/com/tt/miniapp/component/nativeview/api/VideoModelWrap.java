/*
 * Carries the configuration of one video player in plain public fields for source, tokens,
 * controls, gestures, layout and identity, most of them paired with a has* flag. The constructor
 * sets defaults, and the should* methods combine the controls switch with the flag for each
 * button. equals and hashCode compare only the fields that identify the media source. Several
 * methods first call PatchProxy.proxy, and when its result reports isSupported they return that
 * result without running their own body.
 */
package com.tt.miniapp.component.nativeview.api;

import android.text.TextUtils;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.Objects;

/**
 * Video wrap
 */
public class VideoModelWrap implements Serializable, Cloneable {
    /**
     * Static, so it is shared by all instances and is not part of serialized state.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public static final String DRM_INTERTRUST = "intertrust";

    public ComponentPositionEntity position;
    public ComponentSignatureEntity signature;

    /**
     * The has* flags are stored apart from the value fields, and none of the methods below read
     * them, so they do not affect should*, equals or hashCode.
     */
    public boolean hasXToutiaoToken;
    public boolean hasXToutiaoAuthToken;
    public boolean hasXToutiaoFetcher;
    public boolean hasSrc;
    public boolean hasSignature;
    public boolean hasPosition;
    public boolean hasAutoPlay;
    public boolean hasControls;
    public boolean hasPoster;
    public boolean hasShowFullScreenBtn;
    public boolean hasShowMuteBtn;
    public boolean hasMuted;
    public boolean hasShowPlayBtn;
    public boolean hasEnableProgressGesture;
    public boolean hasObjectFit;
    public boolean hasPlayBtnPosition;
    public boolean hasLive;
    public boolean hasDirection;
    public boolean hasLoop;
    public boolean hasXToutiaoVideoModel;
    public boolean hasXToutiaoResolution;
    public boolean hasFixed;
    public boolean hasZIndex;
    public boolean hasHidden;
    public boolean hasXToutiaoVid;
    public boolean hasXToutiaoEncryptToken;
    public boolean hasXToutiaoApiVersion;
    public boolean hasVslideGesture;
    public boolean hasEnablePlayGesture;
    public boolean hasVslideGestureInFullscreen;
    public boolean hasShowPlaybackRateBtn;
    public boolean hasEnablePlayInBackground;
    public boolean hasPreRollAdUnitId;
    public boolean hasPostRollAdUnitId;
    public boolean hasNeedEvent;
    public String data;
    public String xToutiaoToken;
    public String xToutiaoAuthToken;
    public String xToutiaoFetcher;
    public String src;
    public int xToutiaoApiVersion;
    public int direction;
    public String poster;
    public boolean showFullscreenBtn;
    public boolean showPlayBtn;
    public boolean enableProgressGesture;
    public String objectFit;
    public String playBtnPosition;
    public boolean live;
    public boolean loop;
    public String xToutiaoVideoModel;
    public String xToutiaoResolution;
    public String xToutiaoVid;
    public String xToutiaoEncryptToken;
    public boolean vslideGesture;
    public boolean enablePlayGesture;
    public boolean vslideGestureInFullscreen;
    public boolean showPlaybackRateBtn;
    public boolean enablePlayInBackground;
    public boolean needEvent;
    public boolean controls;
    public boolean autoplay;
    public boolean muted;
    public boolean fixed;
    public boolean hidden;
    public boolean showMuteBtn;
    public String preRollAdUnitId;
    public String postRollAdUnitId;

    public int zIndex;

    /**
     * drm类型
     */
    public String drmType;
    /**
     * 获取drm token的URL模板
     */
    public String drmTokenUrlTemplate;
    public int videoComponentId;
    public int webViewId;
    public String videoPlayerId;
    public String videoControlId;

    /**
     * Both flags must hold; a fresh wrap has controls and showFullscreenBtn true, so this returns
     * true until either one is cleared.
     */
    public boolean shouldShowFullScreenBtn() {
        return controls && showFullscreenBtn;
    }

    /**
     * showMuteBtn gets no constructor default, so this is false on a fresh wrap even though
     * controls starts true.
     */
    public boolean shouldShowMuteBtn() {
        return controls && showMuteBtn;
    }

    public boolean shouldShowBottomPlayBtn() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                70986);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        // TextUtils.equals handles null, so a null playBtnPosition makes both play-button checks
        // false; with the default of center, a fresh wrap shows the center button but not the
        // bottom one.
        return controls && showPlayBtn && TextUtils.equals(playBtnPosition, "bottom");
    }

    public boolean shouldShowCenterPlayBtn() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                70988);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        return controls && showPlayBtn && TextUtils.equals(playBtnPosition, "center");
    }

    public boolean shouldShowSpeedControlBtn() {
        // showPlaybackRateBtn defaults to false, so the speed button stays hidden until it is set,
        // even with controls on.
        return controls && showPlaybackRateBtn;
    }

    /**
     * 是否第一次loop需要过滤播放封面
     */
    public boolean needSkipPosterOnceForLoop = false;

    public VideoModelWrap() {
        // Fields not set here keep Java defaults: autoplay, muted, loop and vslideGesture are
        // false, and the strings other than objectFit and playBtnPosition are null.
        controls = true;
        xToutiaoApiVersion = 2;
        showFullscreenBtn = true;
        showPlayBtn = true;
        showPlaybackRateBtn = false;
        enablePlayInBackground = false;
        objectFit = "contain";
        playBtnPosition = "center";
        vslideGestureInFullscreen = true;
        direction = -90;
        needSkipPosterOnceForLoop = false;
    }

    /**
     * 是否启用手势来控制亮度/音量（一般使用滑动手势）
     */
    public boolean isBrightnessAndVolumeGestureEnabled(boolean fullScreen) {
        // A fresh wrap gives true in full screen, because vslideGestureInFullscreen defaults to
        // true, and false inline, because vslideGesture defaults to false.
        if (fullScreen) {
            return vslideGestureInFullscreen;
        } else {
            return vslideGesture;
        }
    }

    @Override
    public int hashCode() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                70984);
        if (proxy.isSupported) {
            return (Integer) proxy.result;
        }
        // Hashes the same eight fields that equals compares, which keeps the two consistent; wraps
        // that differ only in position, controls or zIndex hash and compare as equal.
        return Objects.hash(xToutiaoApiVersion, xToutiaoVid, xToutiaoEncryptToken, xToutiaoToken, xToutiaoAuthToken, xToutiaoFetcher, src, xToutiaoVideoModel);
    }

    @Override
    public boolean equals(Object obj) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false,
                70985);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        if (this == obj) {
            return true;
        }
        // Using getClass instead of instanceof means an instance of a subclass never equals a
        // plain VideoModelWrap.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        VideoModelWrap that = (VideoModelWrap) obj;
        return xToutiaoApiVersion == that.xToutiaoApiVersion && Objects.equals(xToutiaoVid, that.xToutiaoVid) && Objects.equals(xToutiaoEncryptToken, that.xToutiaoEncryptToken) && Objects.equals(xToutiaoToken, that.xToutiaoToken) && Objects.equals(xToutiaoAuthToken, that.xToutiaoAuthToken) && Objects.equals(xToutiaoFetcher, that.xToutiaoFetcher) && Objects.equals(src, that.src) && Objects.equals(xToutiaoVideoModel, that.xToutiaoVideoModel);
    }

    @Override
    public Object clone() {
        PatchProxyResult proxy1 = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                70987);
        if (proxy1.isSupported) {
            return proxy1.result;
        }
        try {
            // Object.clone makes a shallow copy, so position and signature stay shared with the
            // original and changing them through the clone affects both.
            return super.clone();
        } catch (CloneNotSupportedException e) {
        }
        // Reached only when CloneNotSupportedException is caught, in which case the caller
        // receives null.
        return null;
    }
}
