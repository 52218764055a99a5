/*
 * Network callback for server event uploads whose success and failure handlers both discard the
 * response.
 */
package com.android.ttcjpaysdk.base.serverevent

import com.android.ttcjpaysdk.base.network.CJPayNetworkCallback
import org.json.JSONObject

class ServerEventUploadCallback: CJPayNetworkCallback {
    override fun onSuccess(jsonObject: JSONObject?) {
    }

    override fun onFailure(jsonObject: JSONObject?) {
    }
}
