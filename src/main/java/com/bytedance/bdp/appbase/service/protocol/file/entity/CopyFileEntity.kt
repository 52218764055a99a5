/*
 * Carries the source and destination of a copy as an immutable Request whose equality, hash and
 * text all use both paths. Order matters throughout, and each override lets PatchProxy.proxy
 * answer first.
 */
package com.bytedance.bdp.appbase.service.protocol.file.entity

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class CopyFileEntity {
    data class Request(
        val srcPath: String,
        val destPath: String
    ) {
        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

        override fun toString(): String {
            val proxy =
                PatchProxy.proxy(emptyArray<Any?>(), this, changeQuickRedirect, false, 13274)
            return if (proxy.isSupported) {
                proxy.result as String
            } else {
                "CopyFileEntity.Request(srcPath='${srcPath}', destPath='${destPath}')"
            }
        }

        override fun equals(other: Any?): Boolean {
            val proxy =
                PatchProxy.proxy(arrayOf(other), this, changeQuickRedirect, false, 13272)
            if (proxy.isSupported) {
                return proxy.result as Boolean
            }
            if (this === other) return true
            if (other !is Request) return false

            // Swapping srcPath and destPath gives an unequal request.
            return srcPath == other.srcPath && destPath == other.destPath
        }

        override fun hashCode(): Int {
            val proxy =
                PatchProxy.proxy(emptyArray<Any?>(), this, changeQuickRedirect, false, 13270)
            if (proxy.isSupported) {
                return proxy.result as Int
            }
            // Combines the two path hashes as src*31 + dest. For example, srcPath "a" (97) and
            // destPath "b" (98) give 97*31+98 = 3105. Int arithmetic wraps silently on overflow.
            val result = srcPath.hashCode() * 31
            return result + destPath.hashCode()
        }
    }
}
