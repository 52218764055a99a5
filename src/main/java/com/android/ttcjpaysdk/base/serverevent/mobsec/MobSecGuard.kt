/*
 * Forwards a client info string to the MSManager for the app id, after checking once that
 * MSManagerUtils can be loaded. The result of that check is cached in status, so when the class
 * cannot be loaded, later reports return early without trying again.
 */
package com.android.ttcjpaysdk.base.serverevent.mobsec

import android.annotation.SuppressLint
import com.android.ttcjpaysdk.base.CJPayAppContext
import com.bytedance.mobsec.metasec.ml.MSManager
import com.bytedance.mobsec.metasec.ml.MSManagerUtils

object MobSecGuard {
    private var mlManager: MSManager? = null

    @Volatile
    private var status: Int = -1

    @SuppressLint("PrivateApi")
    private fun checkAvailability(): Int {
        try {
            // 检查类是否存在
            Class.forName("com.bytedance.mobsec.metasec.ml.MSManagerUtils")
            return 1
        } catch (e: Exception) {
        }
        return 0
    }

    @JvmStatic
    fun report(mlClientInfo: String?) {
        // Any Throwable, including linkage errors from the library, is swallowed so a reporting
        // failure does not reach the caller.
        try {
            if (mlClientInfo.isNullOrEmpty() || status == 0) {
                return
            }
            if (CJPayAppContext.appId.isNullOrEmpty()) {
                return
            }
            if (status == -1) {
                status = checkAvailability()
                if (status == 0) {
                    return
                }
            }
            if (mlManager == null) {
                mlManager = MSManagerUtils.get(CJPayAppContext.appId)
            }
            mlManager?.report(mlClientInfo)
        } catch (e: Throwable) {
        }
    }
}
