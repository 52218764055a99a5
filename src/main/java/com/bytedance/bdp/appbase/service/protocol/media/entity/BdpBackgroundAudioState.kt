package com.bytedance.bdp.appbase.service.protocol.media.entity

/** State of the background audio; times in milliseconds. */
class BdpBackgroundAudioState(
    @JvmField val paused: Boolean,
    @JvmField val currentTime: Long,
    @JvmField val duration: Long,
    @JvmField val buffered: Long,
    @JvmField val volume: Float
)
