package com.bytedance.bdp.appbase.service.protocol.media.entity

/** An audio query's outcome: on success the result, else the error code and message. */
class BdpAudioResult(
    @JvmField val success: Boolean,
    @JvmField val errCode: Int,
    @JvmField val errMsg: String?,
    @JvmField val result: Any?
)
