/*
 * Storage usage snapshot: current size and size limit as Long, plus the stored keys as a
 * JSONArray.
 */
package com.bytedance.bdp.appbase.service.protocol.storage.entity

import org.json.JSONArray

class GetStorageInfoResult(
    success: Boolean,
    val currentSize: Long,
    val limitSize: Long,
    val keys: JSONArray) : BaseStorageResult(success)
