/*
 * Lets bridge code reach the host's activity, which may be null, and send a result back.
 */
package com.bytedance.sdk.bridge.event

import android.app.Activity

interface BridgeHost2 {
    val activity: Activity?
    fun sendResult(result: BridgeResult2?)
}
