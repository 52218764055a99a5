package com.bytedance.bdp.appbase.service.protocol.media.entity

/** Settings of an audio recording; the recorder fills values that are not positive with its defaults. */
data class AudioRecorderConfig(
    var duration: Long,
    var sampleRate: Int,
    var encodeBitRate: Int,
    var numberOfChannels: Int,
    var format: String,
    var frameSize: Int
)
