package com.bytedance.bdp.appbase.service.protocol.media.entity

/**
 * @param errCode is the error code
 * @param errMsg is the supplement message of errCode
 * @param result is the result, nullable
 */
data class AudioResult(val success: Boolean, val errCode: Int, val errMsg: String?, val result: Any?)
