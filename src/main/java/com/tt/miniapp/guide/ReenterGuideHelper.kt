package com.tt.miniapp.guide

import android.content.Context
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService

/**
 * The guide that invites a user who leaves a mini program to find it again. Asked on each back press before the
 * app exits; it intercepts none, since the host shows no re-enter guide.
 */
class ReenterGuideHelper(appContext: BdpAppContext) : ContextService<BdpAppContext>(appContext) {

    /** Called as the app launches, so a guide would be ready by the first back press. */
    fun preload(context: Context) {
    }

    /** True when the guide took the back press (and the app stays open). */
    fun onBackPressed(exitType: Int): Boolean = false
}
