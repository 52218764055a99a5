/*
 * Pairs optional parsed data with an ErrorInfo, plus the raw JSON and response headers when given.
 * The secondary constructors leave those null.
 */
package com.bytedance.bdp.appbase.netapi.base

import org.json.JSONObject

class NetResult<T>(
    @JvmField val data: T?,
    @JvmField val origin: JSONObject?,
    @JvmField val headers: Map<String, String>?,
    @JvmField val errInfo: ErrorInfo
) {
    constructor(data: T?, errInfo: ErrorInfo) : this(data, null, null, errInfo)
    constructor(data: T?, headers: Map<String, String>?, errInfo: ErrorInfo) : this(data, null, headers, errInfo)
}
