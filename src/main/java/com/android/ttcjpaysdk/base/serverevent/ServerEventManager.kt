/*
 * Singleton that posts an event JSON object to the cashier event upload endpoint and ignores the
 * result.
 */
package com.android.ttcjpaysdk.base.serverevent

import android.text.TextUtils
import com.android.ttcjpaysdk.base.network.CJPayNetworkClient
import com.android.ttcjpaysdk.base.settings.CJPaySettingsManager
import com.android.ttcjpaysdk.base.util2.CJPayParamsUtils
import org.json.JSONObject

class ServerEventManager private constructor() {
    companion object {
        /**
         * Created once, on first access, under synchronization.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ServerEventManager()
        }

    }

    fun uploadEvent(params: JSONObject) {
        var url = CJPayParamsUtils.getServerUrl() + "/gateway-cashier2/tp/cashier/event_upload"
        // A non-empty host from the settings replaces the default server base, keeping the same
        // path.
        if (!TextUtils.isEmpty(CJPaySettingsManager.getInstance().getHost())) {
            url = "https://" + CJPaySettingsManager.getInstance().getHost() + "/gateway-cashier2/tp/cashier/event_upload"
        }
        // This callback does nothing on success or failure, so uploads are fire-and-forget.
        val callback = ServerEventUploadCallback()
        CJPayNetworkClient.post(url, CJPayParamsUtils.getHttpData("", params.toString(), "", ""), CJPayParamsUtils.getNetHeaderData(url, "", mapOf<String, String>()), callback)

    }
}
