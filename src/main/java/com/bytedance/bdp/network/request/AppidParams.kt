/*
 * Returns an error message from validate when queryAppid is empty, otherwise null.
 */
package com.bytedance.bdp.network.request

/**
 * @description 请求Query入参
 */
class AppidParams(
  val queryAppid: String
) {
  fun validate(): String? {
    var r: String? = null
    if (this.queryAppid.isEmpty()) {
      r = "queryAppid is empty!"
    }
    return r
  }
}
