/*
 * A process-wide singleton that starts the patch framework when the whenReady callback runs. It
 * asks the framework to reload remote patches whenever the activity-stack listener reports the app
 * is not in the foreground. init registers both hooks, and the background reload is skipped until
 * a config exists and a device id is available.
 */
package com.solrolor.patch

import android.app.Application
import com.quatetix.business_base.device.whenUnitReady as whenReady
import com.bytedance.flutter.vessel.route.ActivityStack
import com.bytedance.frankie.Frankie
import com.ss.android.deviceregister.e_2

class PatchManager private constructor() {
    
    private var frankieConfig: FrankieConfig? = null

    fun init(app: Application) {
        whenReady {
            init2(app)
        }

        ActivityStack.getInstance().addListener {
            onForegroundChanged(it)
        }
    }

    private fun init2(app: Application) {
        // The config is created once and reused if init2 runs again.
        if (frankieConfig == null) {
            frankieConfig = FrankieConfig(app)
        }
        Frankie.getInstance().init(frankieConfig)
        Frankie.getInstance().loadRemotePatch()
    }

    private fun onForegroundChanged(foreground: Boolean) {
        if (!foreground && frankieConfig != null && hasDeviceId()) {
            Frankie.getInstance().loadRemotePatch()
        }
    }

    private fun hasDeviceId(): Boolean {
        return !e_2.getDeviceIdWithBackup().isNullOrEmpty()
    }

    companion object {
        private val lazyInstance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { PatchManager() }
        fun getInstance(): PatchManager = lazyInstance
    }
}
