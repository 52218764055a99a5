package com.tt.miniapp.component.nativeview.liveplayer

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.serviceapi.hostimpl.liveplayer.BdpLivePlayerService
import com.bytedance.bdp.serviceapi.hostimpl.liveplayer.ITTLivePlayer
import com.tt.miniapp.component.nativeview.ParamsProvider
import com.tt.miniapp.view.webcore.AbsoluteLayout
import org.json.JSONObject

/**
 * The live-player component's view. It holds the host's live player (BdpLivePlayerService) and
 * the component's state: stream, hidden, muted and playing; the JS context operations change that
 * state, and a user watermark can be laid over the picture.
 */
internal class LivePlayer(context: Context, private val component: LivePlayerComponent, private val container: AbsoluteLayout) :
    FrameLayout(context) {

    private val hostPlayer: ITTLivePlayer? =
        BdpManager.getInst().getService(BdpLivePlayerService::class.java)?.createLivePlayer(context)
    private var waterMark: TextView? = null
    var src: String? = null
        private set
    var isMuted = false
        private set
    var isPlaying = false
        private set
    private var playingBeforePause = false

    fun addView(provider: ParamsProvider) {
        updateView(provider)
    }

    fun updateView(provider: ParamsProvider) {
        provider.optString("filePath", null)?.let { src = it }
        if (provider.has("hide")) {
            visibility = if (provider.opt("hide") == true) View.GONE else View.VISIBLE
        }
        if (provider.has("muted")) {
            isMuted = provider.opt("muted") == true
        }
        if (provider.opt("autoplay") == true && !src.isNullOrEmpty()) {
            isPlaying = true
        }
    }

    /** Applies play, stop, pause, resume or mute; returns false for another type. */
    fun operateLivePlayer(type: String?, params: JSONObject?): Boolean {
        when (type) {
            "play", "resume" -> isPlaying = !src.isNullOrEmpty()
            "stop", "pause" -> isPlaying = false
            "mute" -> isMuted = !isMuted
            else -> return false
        }
        return true
    }

    fun setUserWaterMark(enable: Boolean, openId: String?, color: String?) {
        if (!enable) {
            waterMark?.let { removeView(it) }
            waterMark = null
            return
        }
        val view = waterMark ?: TextView(context).also {
            it.gravity = Gravity.END
            addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
            waterMark = it
        }
        view.text = openId
        view.setTextColor(try { Color.parseColor(color) } catch (e: Exception) { Color.WHITE })
    }

    fun onBackPressed(): Boolean = false

    /** The stream failed the live audit: playing stops and the audit's text is shown over the picture. */
    fun auditNoPass(copyWriter: String?) {
        isPlaying = false
        addView(TextView(context).apply { text = copyWriter; gravity = Gravity.CENTER; setTextColor(Color.WHITE) },
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun onViewPause() {
        playingBeforePause = isPlaying
        isPlaying = false
    }

    fun onViewResume() {
        if (playingBeforePause) {
            isPlaying = true
        }
    }

    fun removeView() {
        isPlaying = false
        (parent as? ViewGroup)?.removeView(this)
    }
}
