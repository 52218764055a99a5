/*
 * Event2 subtype with a nullable result string and JSON data, both initialized null.
 */
package com.android.ttcjpaysdk.base.framework.params

import com.android.ttcjpaysdk.base.b.Event2
import org.json.JSONObject

class CallbackParams : Event2() {
    val result: String? = null
    val data: JSONObject? = null
}
