/*
 * Receives a prefetched JSON response, or null when no request was started or the request failed.
 */
package com.android.ttcjpaysdk.base.h5.event2

import org.json.JSONObject

interface PrefetchCallback {

    fun onResult(result: JSONObject?)
}
