// Stand-in for the payment SDK's counter engine (outside code, not served): no engine is installed
// here, so it supports no merchant and the outer counter falls back to the pay desk.
package pay.counter.engine.core

import android.app.Activity

class CJPayCounterEngineFactory private constructor() {
    fun isAvailable(appId: String?, merchantId: String?): Boolean = false

    fun startCounter(activity: Activity, requestParams: Map<String, String>?, callback: Any?, counterParams: Any?) {}

    companion object {
        private val instance = CJPayCounterEngineFactory()

        @JvmStatic
        fun getInstance(): CJPayCounterEngineFactory = instance
    }
}
