package com.tt.miniapp.media.base

/**
 * What a media edit works on.
 */
class MediaEditParams {
    /** An audio clip [audioStart, audioEnd) (ms) of the file at path, laid on the video at [mediaStart, mediaEnd). */
    class AudioElement(
        @JvmField val path: String,
        @JvmField val audioStart: Int,
        @JvmField val audioEnd: Int,
        @JvmField val mediaStart: Int,
        @JvmField val mediaEnd: Int
    )
}
