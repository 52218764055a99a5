package com.bytedance.bdp.appbase.service.protocol.media.entity

/**
 * 音频状态：
 * 播放进度
 * 任其相关参数
 */
data class BdpAudioState(
    var src: String? = null,
    var startTime: Long = 0L,
    var paused: Boolean = false,
    var currentTime: Long = 0L,
    var duration: Long = 0L,
    var obeyMuteSwitch: Boolean = false,
    var buffered: Int = 0,
    var autoPlay: Boolean = false,
    var loop: Boolean = false,
    var volume: Float = 0F)
