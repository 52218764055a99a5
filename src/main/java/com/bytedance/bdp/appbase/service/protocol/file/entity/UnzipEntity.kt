/*
 * Holds an unzip request: the zip file to read and the target path it goes to.
 */
package com.bytedance.bdp.appbase.service.protocol.file.entity

class UnzipEntity {
    data class Request(
        val zipFilePath: String,
        val targetPath: String
    ) {
        override fun toString(): String {
            return "Request(zipFilePath='$zipFilePath', targetPath='$targetPath')"
        }
    }
}
