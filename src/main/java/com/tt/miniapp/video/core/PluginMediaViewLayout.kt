/*
 * Inflates the mini-app video layout into this frame and exposes its media view and gesture
 * container for callers to reach. Both fields are assigned in init, so they can be used right
 * after construction.
 */
package com.tt.miniapp.video.core

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.tt.miniapp.R
import com.tt.miniapp.video.view.CoreVideoView

class PluginMediaViewLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    val videoView: CoreVideoView
    val pluginMainContainer: VideoGestureSupportViewGroup

    init {
        LayoutInflater.from(context).inflate(R.layout.microapp_m_video_view_layout, this)
        // Because these are non-null Kotlin fields, construction fails if the inflated layout
        // lacks either id or holds a view of another type there.
        videoView = findViewById(R.id.microapp_m_video_media_view)
        pluginMainContainer = findViewById(R.id.microapp_m_video_plugin_root)
    }

    fun isVisible(): Boolean {
        val proxy = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 77663)
        // When changeQuickRedirect reports the call as supported, its result is returned instead.
        // Otherwise only VISIBLE counts, so INVISIBLE and GONE both give false.
        return if (proxy.isSupported) proxy.result as Boolean else this.visibility == View.VISIBLE
    }

}
