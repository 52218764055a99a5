/*
 * Adds the embedded-video steps to a background-play floating window for when it closes and
 * control goes back to the page's video view. hide may rebind the view's surface texture to the
 * video controller before the base class hides the window. restoreVideoView releases the render
 * view's surface, then either schedules a resume or sends the controller an end-state event, and
 * always finishes with releaseBgPlay.
 */
package com.tt.miniapp.component.nativeview.bgplay.video

import android.view.Surface

import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.service.protocol.forebackground.ForeBackgroundService
import com.tt.miniapp.component.nativeview.video.EmbedVideoView
import com.tt.miniapp.component.nativeview.video.Events
import com.tt.miniapp.video.plugin.event.VideoCommonEvent

class EmbedVideoBgPlayWindow(miniAppContext: BdpAppContext, private val embedVideoView: EmbedVideoView) : VideoBgPlayWindow(miniAppContext, embedVideoView) {
    override fun hide() {
        // Only in the foreground: once postAfterTextureDestory runs the task, a new Surface is
        // built from the view's current surface texture and handed to the controller. In the
        // background, no rebind is queued.
        if (!embedVideoView.appContext.getService(ForeBackgroundService::class.java).isBackground()) {
            embedVideoView.postAfterTextureDestory(object : Runnable {
                override fun run() {
                    val surfaceTexture = embedVideoView.surfaceTexture
                    if (null != surfaceTexture) {
                        embedVideoView.videoController.textureViewCreated(Surface(surfaceTexture))
                    }

                }
            })
        }
        super.hide()
    }

    override fun restoreVideoView(isReToPlay: Boolean) {
        val videoController = embedVideoView.videoController
        val videoTextureView = videoController.videoView.renderView
        // The render view's surface is released before either branch, so playback never continues
        // on the floating window's surface.
        videoTextureView?.releaseSurface(true)
        if (isReToPlay) {
            // The resume is delayed by 50 ms, so releaseBgPlay below always runs before
            // startVideo.
            handler.postDelayed(object : Runnable {
                override fun run() {
                    BdpLogger.d("video_BgPlay", "resume video play after bg play, hasBgPlay = $mIsBgPlayStarted");
                    embedVideoView.startVideo(Events.OnVideoLogicEvent.Action.RESUME_BY_BG_PLAY)
                }

            }, 50)
        } else {
            //如果没有继续播放，向 videoController 通知播放完成或暂停事件
            embedVideoView.videoController?.let {
                // A completed video sends event 402; anything else sends 401.
                if (it.isVideoPlaybackCompleted) {
                    it.notifyVideoPluginEvent(VideoCommonEvent(402))
                } else {
                    it.notifyVideoPluginEvent(VideoCommonEvent(401));
                }
            }
        }

        embedVideoView.releaseBgPlay()
    }
}
