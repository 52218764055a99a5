package com.bytedance.bdp.appbase.service.protocol.media.entity

/** A picture or video chosen from the device: where it is, what it is and how big. */
class BdpMediaEntity @JvmOverloads constructor(
    @JvmField val path: String,
    @JvmField val name: String,
    @JvmField val time: Long,
    @JvmField val mediaType: Int,
    @JvmField val size: Long,
    @JvmField val id: Int,
    @JvmField val parentDir: String,
    @JvmField val isOriginal: Boolean = false
)
