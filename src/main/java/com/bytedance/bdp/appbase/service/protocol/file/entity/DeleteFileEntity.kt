/*
 * Holds the one path of a file deletion as an immutable Request. Equality and hashing depend on
 * filePath alone, and toString, equals and hashCode each let PatchProxy.proxy return its result
 * before running their own body.
 */
package com.bytedance.bdp.appbase.service.protocol.file.entity

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class DeleteFileEntity {
    data class Request(
        val filePath: String
    ) {
        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

        override fun toString(): String {
            val proxy =
                PatchProxy.proxy(emptyArray<Any?>(), this, changeQuickRedirect, false, 13282)
            return if (proxy.isSupported) {
                proxy.result as String
            } else {
                "DeleteFileEntity.Request(filePath='${filePath}')"
            }
        }

        override fun equals(other: Any?): Boolean {
            val proxy =
                PatchProxy.proxy(arrayOf(other), this, changeQuickRedirect, false, 13281)
            if (proxy.isSupported) {
                return proxy.result as Boolean
            }
            if (this === other) return true
            if (other !is Request) return false

            // Exact string comparison, so two spellings of the same location count as different
            // requests.
            return filePath == other.filePath
        }

        override fun hashCode(): Int {
            val proxy =
                PatchProxy.proxy(emptyArray<Any?>(), this, changeQuickRedirect, false, 13280)
            if (proxy.isSupported) {
                return proxy.result as Int
            }
            // Equal paths give equal hashes, as equals requires; for example, "x" gives 120.
            return filePath.hashCode()
        }
    }
}
