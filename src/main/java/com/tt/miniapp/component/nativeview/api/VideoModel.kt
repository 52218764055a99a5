/*
 * Holds one video component's settings and merges partial updates into them. The wrapped
 * VideoModelWrap lives as long as this object. updateVideoModel copies into it only the fields
 * that an incoming wrap marks as present, so an update can change one attribute without resetting
 * the others. The getter returns that same instance, so a reader sees every later merge.
 */
package com.tt.miniapp.component.nativeview.api

/**
 * The constructor keeps the wrap it is given without copying it, so updates change that very
 * instance, and any other holder of it sees the changes.
 */
class VideoModel (private val mVideoModelWrap: VideoModelWrap) {
    val videoModelWrap: VideoModelWrap
        get() {
            return mVideoModelWrap
        }

    /**
     * Each hasX flag on the incoming wrap guards its own field. For example, an update with only
     * hasMuted set changes muted and leaves src, poster and every other guarded field as it was.
     */
    fun updateVideoModel(videoModelWrap: VideoModelWrap) {
        videoModelWrap.apply {
            if(hasEnablePlayGesture) mVideoModelWrap.enablePlayGesture = enablePlayGesture
            if(hasSrc) mVideoModelWrap.src = src
            if(hasHidden) mVideoModelWrap.hidden = hidden
            if(hasNeedEvent) mVideoModelWrap.needEvent = needEvent
            if(hasAutoPlay) mVideoModelWrap.autoplay = autoplay
            if(hasPoster) mVideoModelWrap.poster = poster
            if(hasControls) mVideoModelWrap.controls = controls
            if(hasLive) mVideoModelWrap.live = live
            if(hasMuted) mVideoModelWrap.muted = muted
            if(hasShowMuteBtn) mVideoModelWrap.showMuteBtn = showMuteBtn
            if(hasLoop) mVideoModelWrap.loop = loop
            if(hasXToutiaoToken) mVideoModelWrap.xToutiaoToken = xToutiaoToken
            if(hasXToutiaoVideoModel) mVideoModelWrap.xToutiaoVideoModel = xToutiaoVideoModel
            if(hasXToutiaoEncryptToken) mVideoModelWrap.xToutiaoEncryptToken = xToutiaoEncryptToken
            if(hasXToutiaoVid) mVideoModelWrap.xToutiaoVid = xToutiaoVid
            if(hasXToutiaoFetcher) mVideoModelWrap.xToutiaoFetcher = xToutiaoFetcher
            if(hasXToutiaoApiVersion) mVideoModelWrap.xToutiaoApiVersion = xToutiaoApiVersion
            if(hasXToutiaoAuthToken) mVideoModelWrap.xToutiaoAuthToken = xToutiaoAuthToken
            if(hasXToutiaoResolution) mVideoModelWrap.xToutiaoResolution = xToutiaoResolution
            if(hasShowFullScreenBtn) mVideoModelWrap.showFullscreenBtn = showFullscreenBtn
            if(hasShowPlayBtn) mVideoModelWrap.showPlayBtn = showPlayBtn
            if(hasShowPlaybackRateBtn) mVideoModelWrap.showPlaybackRateBtn = showPlaybackRateBtn
            if(hasEnablePlayInBackground) mVideoModelWrap.enablePlayInBackground = enablePlayInBackground
            if(hasObjectFit) mVideoModelWrap.objectFit = objectFit
            if(hasPlayBtnPosition) mVideoModelWrap.playBtnPosition = playBtnPosition
            if(hasVslideGesture) mVideoModelWrap.vslideGesture = vslideGesture
            if(hasVslideGestureInFullscreen) mVideoModelWrap.vslideGestureInFullscreen = vslideGestureInFullscreen
            if(hasEnableProgressGesture) mVideoModelWrap.enableProgressGesture = enableProgressGesture
            if(hasPosition) mVideoModelWrap.position = position
            if(hasPreRollAdUnitId) mVideoModelWrap.preRollAdUnitId = preRollAdUnitId
            if(hasPostRollAdUnitId) mVideoModelWrap.postRollAdUnitId = postRollAdUnitId
            if(hasDirection) mVideoModelWrap.direction = direction
            if(hasFixed) mVideoModelWrap.fixed = fixed
            // Inside this block the receiver is the stored wrap, so plain names such as signature
            // mean the stored fields, and incoming values must be read through the videoModelWrap
            // parameter. These five fields have no guard: each update replaces them with whatever
            // the incoming wrap holds.
            mVideoModelWrap.apply {
                hasSignature = videoModelWrap.hasSignature
                signature = videoModelWrap.signature
                data = videoModelWrap.data
                drmType = videoModelWrap.drmType
                drmTokenUrlTemplate = videoModelWrap.drmTokenUrlTemplate
            }
        }
    }
}
