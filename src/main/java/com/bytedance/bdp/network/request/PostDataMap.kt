/*
 * Wraps a string map of post data; validate reports no error.
 */
package com.bytedance.bdp.network.request

import java.util.HashMap

class PostDataMap(val postData: HashMap<String, String>) {

    fun validate(): String? {
        return null
    }
}
