/*
 * Wraps a BdpMultipart body; getErrorMessage always returns null.
 */
package com.bytedance.bdp.network.request

import com.bytedance.bdp.appbase.base.network.BdpMultipart

class MultipartPostData(
    val postData: BdpMultipart,
) {

    fun getErrorMessage(): String? {
        return null
    }

}
