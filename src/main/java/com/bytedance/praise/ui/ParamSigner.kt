/*
 * Converts the library's parameters to the pair type the network client expects and POSTs them to
 * the given path. It returns the string the post yields, or an empty string if there is no default
 * client, the call throws, or it returns null.
 */
package com.bytedance.praise.ui

import android.util.Pair
import com.bytedance.common.utility.NetworkClient
import com.bytedance.praisedialoglib.config.INetworkConfig

class ParamSigner : INetworkConfig {
  override fun request(curTime: Int, path: String?, params: Map<String, String>?): String {
    // Null params give a null pair list, which is passed on as is.
    val arrayParams: List<kotlin.Pair<String, String>>? = params?.toList()

    // android.util.Pair is what the network client expects
    val arrayPair = arrayParams?.map {
      return@map Pair(it.first, it.second)
    }?.toMutableList()

    var signature: String? = null
    try {
      signature = NetworkClient.getDefault()?.post(path, arrayPair)
    } catch (e: Throwable) {
      e.printStackTrace()
    }
    return signature ?: ""
  }
}
