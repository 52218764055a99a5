/*
 * Read result pairing the stored string with its data type string.
 */
package com.bytedance.bdp.appbase.service.protocol.storage.entity

class GetStorageResult(
    success: Boolean,
    val data: String,
    val dataType: String) : BaseStorageResult(success)
