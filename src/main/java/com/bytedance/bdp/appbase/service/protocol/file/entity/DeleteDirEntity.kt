/*
 * Describes a directory removal as a path plus a recursive flag, packaged in an immutable Request.
 * Its equals and hashCode both use the two fields, so equal requests always hash alike, and each
 * override lets PatchProxy.proxy supply the result first.
 */
package com.bytedance.bdp.appbase.service.protocol.file.entity

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class DeleteDirEntity {

    data class Request(
        val dirPath: String,
        val recursive: Boolean
    ) {
        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

        override fun toString(): String {
            val proxy =
                PatchProxy.proxy(emptyArray<Any?>(), this, changeQuickRedirect, false, 13279)
            return if (proxy.isSupported) {
                proxy.result as String
            } else {
                "DeleteDirEntity.Request(dirPath='${dirPath}', recursive=${recursive})"
            }
        }

        override fun equals(other: Any?): Boolean {
            val proxy =
                PatchProxy.proxy(arrayOf(other), this, changeQuickRedirect, false, 13277)
            if (proxy.isSupported) {
                return proxy.result as Boolean
            }
            if (this === other) return true
            if (other !is Request) return false

            // A recursive and a non-recursive request for the same path are unequal.
            return dirPath == other.dirPath && recursive == other.recursive
        }

        override fun hashCode(): Int {
            val proxy =
                PatchProxy.proxy(emptyArray<Any?>(), this, changeQuickRedirect, false, 13275)
            if (proxy.isSupported) {
                return proxy.result as Int
            }
            // For example, dirPath "d" hashes to 100, so recursive true yields 100*31+1 = 3101 and
            // false yields 3100, and the two differ by exactly one.
            val result = dirPath.hashCode() * 31
            // the flag contributes 1 or 0
            return result + (if (recursive) 1 else 0)
        }
    }

}
