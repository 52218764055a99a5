/*
 * Enumerates media kinds with fixed integer codes: All 0, Image 1, Video 2.
 */
package com.quatetix.media2

enum class MediaType2(val value: Int) {
    All(0), Image(1), Video(2)
}
