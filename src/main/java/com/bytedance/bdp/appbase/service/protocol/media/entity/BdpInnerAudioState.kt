package com.bytedance.bdp.appbase.service.protocol.media.entity

/** State of an inner audio instance; times in milliseconds. */
class BdpInnerAudioState(
    @JvmField val paused: Boolean,
    @JvmField val currentTime: Long,
    @JvmField val duration: Long,
    @JvmField val buffered: Long
)
