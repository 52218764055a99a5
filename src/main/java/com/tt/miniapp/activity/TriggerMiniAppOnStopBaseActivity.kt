/*
 * Base activity that looks up its MiniAppContext by the "key_unique_id" string and, each time it
 * starts, moves that mini app to the background if it is not there already.
 */
package com.tt.miniapp.activity

import android.os.Bundle
import com.bytedance.bdp.app.miniapp.core.MiniAppContextManager
import com.bytedance.bdp.appbase.service.protocol.forebackground.ForeBackgroundService
import com.tt.miniapp.base.MiniAppContext
import com.tt.miniapp.page.MiniAppViewService
import com.tt.miniapp.view.swipeback.SwipeBackActivity

open class TriggerMiniAppOnStopBaseActivity : SwipeBackActivity() {
    @JvmField
    protected var  mAppContext: MiniAppContext? = null
    /**
     * Saved state is checked first, then the launching intent; if neither id resolves, mAppContext
     * stays null and onStart does nothing.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            mAppContext = MiniAppContextManager.getAppContextByUniqueId(
                savedInstanceState.getString("key_unique_id")
            )
        }
        if (mAppContext == null) {
            mAppContext = MiniAppContextManager.getAppContextByUniqueId(
                intent?.getStringExtra("key_unique_id")
            )
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the intent's id rather than one read from mAppContext, so a restore looks up the
        // same key.
        outState.putString("key_unique_id", intent?.getStringExtra("key_unique_id"))
    }

    override fun onStart() {
        super.onStart()
        val miniAppContext = mAppContext ?: return
        val service = miniAppContext.getService(
            ForeBackgroundService::class.java)
        // Skips stopping the app view and calling enterBackground again when the service already
        // reports background.
        if (!service.isBackground()) {
            miniAppContext.getService(MiniAppViewService::class.java).bdpAppView
                .onStop()
            miniAppContext.getService(ForeBackgroundService::class.java).enterBackground()
        }
    }
}
