/*
 * Holds a write request: target file path, an untyped payload that may be null, and an encoding
 * name.
 */
package com.bytedance.bdp.appbase.service.protocol.file.entity

class WriteFileEntity {

    data class Request(
        val filePath: String,
        val data: Any?,
        val encoding: String
    ) {
        override fun toString(): String {
            return "Request(filePath='$filePath', data=$data, encoding='$encoding')"
        }
    }
}
