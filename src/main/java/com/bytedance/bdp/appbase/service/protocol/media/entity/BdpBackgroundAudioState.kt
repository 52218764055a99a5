package com.bytedance.bdp.appbase.service.protocol.media.entity

/** State of the background audio; times in milliseconds, volume 0-100. */
class BdpBackgroundAudioState(
    @JvmField val paused: Boolean,
    @JvmField val currentTime: Int,
    @JvmField val duration: Int,
    @JvmField val buffered: Long,
    @JvmField val volume: Int
)
