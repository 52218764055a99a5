/*
 * A single-method callback that delivers a result as an Int code and a non-null message.
 */
package com.bytedance.bdp.appbase.service.protocol.hostRelated.callback

interface FollowResult {
    fun callBackResult(code: Int, message: String)
}
