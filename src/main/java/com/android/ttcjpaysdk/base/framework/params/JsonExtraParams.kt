/*
 * Event2 subtype wrapping a JSON object and an extra string; the one-argument constructor sets
 * extra to null.
 */
package com.android.ttcjpaysdk.base.framework.params

import com.android.ttcjpaysdk.base.b.Event2
import org.json.JSONObject

class JsonExtraParams(private val params: JSONObject, private val extra: String?) : Event2() {
    constructor(params: JSONObject) : this(params, null)
}
