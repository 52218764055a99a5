package com.quatetix.business_base.ttnet

/**
 * Holds the opaque data blobs handed to TTNet while opaque data is enabled. The blobs live for the
 * process.
 */
class OpaqueDataStore private constructor() {

    private var data = ArrayList<ByteArray>()

    @Synchronized
    fun load(): ArrayList<ByteArray> = ArrayList(data)

    @Synchronized
    fun save(blobs: ArrayList<ByteArray>?) {
        data = ArrayList(blobs ?: emptyList())
    }

    companion object {
        @JvmField
        val instance = OpaqueDataStore()
    }
}
