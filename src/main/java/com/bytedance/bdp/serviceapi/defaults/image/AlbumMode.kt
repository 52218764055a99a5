/*
 * Album choice modes keyed by integer codes, with a reverse lookup from a code to its mode.
 */
package com.bytedance.bdp.serviceapi.defaults.image

/**
 * @Description 相册类型
 */
enum class AlbumMode(val value: Int) {
    CHOICE_DEFAULT(-1),
    //original 原图
    CHOICE_ORIGIN(0),
    //original, compressed 原图,压缩图
    CHOICE_OPTIONAL(1),
    //compressed 压缩图
    CHOICE_COMPRESS(2),;


    companion object {

        const val KEY = "album_mode"

        @JvmStatic
        fun valueOf(value: Int): AlbumMode? {
            AlbumMode.values().forEach {
                if (value == it.value) {
                    return it
                }
            }
            return null
        }
    }
}
