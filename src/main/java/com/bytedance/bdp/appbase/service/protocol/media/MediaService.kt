package com.bytedance.bdp.appbase.service.protocol.media

import android.view.View
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService

/** Shows a media view (a video) full screen and back. */
abstract class MediaService(context: BdpAppContext) : ContextService<BdpAppContext>(context) {
    enum class ScreenOrientation {
        PORTRAIT,
        LANDSCAPE,
        REVERSE_LANDSCAPE
    }

    abstract fun enterFullScreen(view: View, orientation: ScreenOrientation)

    abstract fun exitFullScreen(view: View)

    /** Whether a media view holds the app in full screen. */
    abstract val isGlobalFullScreen: Boolean
}
