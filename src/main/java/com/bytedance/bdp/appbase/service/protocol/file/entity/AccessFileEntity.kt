/*
 * Wraps the single path of an access check in an immutable Request whose equality, hashing and
 * printed form depend on filePath alone. Its hand-written toString, equals and hashCode replace
 * the ones a data class would generate, and each first gives PatchProxy.proxy a chance to supply
 * the answer.
 */
package com.bytedance.bdp.appbase.service.protocol.file.entity

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class AccessFileEntity {
    data class Request(
        val filePath: String
    ) {
        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

        override fun toString(): String {
            val proxy =
                PatchProxy.proxy(emptyArray<Any?>(), this, changeQuickRedirect, false, 13267)
            return if (proxy.isSupported) {
                proxy.result as String
            } else {
                "AccessFileEntity.Request(filePath='${filePath}')"
            }
        }

        override fun equals(other: Any?): Boolean {
            val proxy =
                PatchProxy.proxy(arrayOf(other), this, changeQuickRedirect, false, 13265)
            if (proxy.isSupported) {
                return proxy.result as Boolean
            }
            if (this === other) return true
            if (other !is Request) return false

            // Plain string comparison, so "a/b" and "a//b" are different requests even if they
            // name the same file.
            return filePath == other.filePath
        }

        override fun hashCode(): Int {
            val proxy =
                PatchProxy.proxy(emptyArray<Any?>(), this, changeQuickRedirect, false, 13264)
            if (proxy.isSupported) {
                return proxy.result as Int
            }
            // Keeps the equals contract, since equal paths give equal hashes; for example, path
            // "a" hashes to 97.
            return filePath.hashCode()
        }
    }
}
