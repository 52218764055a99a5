/*
 * Event2 subclass carrying an optional string map, null at creation, read through getParams.
 */
package com.android.ttcjpaysdk.base.h5.event

import com.android.ttcjpaysdk.base.b.Event2
import java.util.HashMap

class H5EventParams : Event2() {
    private var params: HashMap<String, String>? = null

    fun getParams(): HashMap<String, String>? {
        return params
    }
}
