/*
 * Checks three query values and reports only the first empty one, in the order aid, appid,
 * auditids; null means all three are set.
 */
package com.bytedance.bdp.network.request

class AuditParams(
  val queryAid: String,
  val queryAppid: String,
  val queryAuditids: String
) {
  fun validate(): String? {
    var r: String? = null
    if (this.queryAid.isEmpty()) {
      r = "queryAid is empty!"
    } else if (this.queryAppid.isEmpty()) {
      r = "queryAppid is empty!"
    } else if (this.queryAuditids.isEmpty()) {
      r = "queryAuditids is empty!"
    }
    return r
  }
}
