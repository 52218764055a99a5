/*
 * Holds resource meta; fileMetaInfo casts it to FileMeta, or yields null.
 */
package com.bytedance.resource.fetch

class FileMetaHolder() {

    var metaInfo: ResourceMeta? = null

    val fileMetaInfo: FileMeta?
        get() = metaInfo as? FileMeta
}
