package com.bytedance.privacy.proxy.record

/** How often one type of device information was read on one date, when last and by what. */
class QueryRecord(val type: String, val date: String) {
    var count: Int = 0
    var timestamp: Long = 0
    var source: String? = null
}
