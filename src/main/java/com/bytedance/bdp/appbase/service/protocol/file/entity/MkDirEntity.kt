/*
 * Holds the immutable arguments of a make-directory request, a dirPath plus a recursive flag, and
 * gives them data-class style destructuring, copy, equality and hashing. Every method first offers
 * the call to PatchProxy with its own argument array. The built-in body runs only when the
 * returned proxy result is not supported, so a patch reached through changeQuickRedirect can
 * replace any of these methods.
 */
package com.bytedance.bdp.appbase.service.protocol.file.entity

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class MkDirEntity {
    class Request(@JvmField val dirPath: String, @JvmField val recursive: Boolean) {
        override fun toString(): String {
            val patchProxy =
                PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 13302)
            if (patchProxy.isSupported) {
                return patchProxy.result as String
            }
            return "MkDirEntity.Request(dirPath='$dirPath', recursive=$recursive)"
        }

        operator fun component1(): String = dirPath

        operator fun component2(): Boolean = recursive

        /**
         * The Boolean goes to the proxy as a Byte, 1 for true and 0 for false. Without a patch,
         * omitted arguments default to this instance's values, so copy(recursive = true) keeps
         * dirPath.
         */
        fun copy(dirPath: String = this.dirPath, recursive: Boolean = this.recursive): Request {
            val patchProxy = PatchProxy.proxy(
                arrayOf<Any?>(dirPath, (if (recursive) 1 else 0).toByte()),
                this, changeQuickRedirect, false, 13298
            )
            if (patchProxy.isSupported) {
                return patchProxy.result as Request
            }
            return Request(dirPath, recursive)
        }

        override fun equals(other: Any?): Boolean {
            val patchProxy =
                PatchProxy.proxy(arrayOf(other), this, changeQuickRedirect, false, 13301)
            if (patchProxy.isSupported) {
                return patchProxy.result as Boolean
            }
            if (this !== other) {
                if (other is Request) {
                    if (dirPath == other.dirPath && recursive == other.recursive) {
                        return true
                    }
                }
                return false
            }
            return true
        }

        override fun hashCode(): Int {
            val patchProxy =
                PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 13300)
            if (patchProxy.isSupported) {
                return patchProxy.result as Int
            }
            // This matches equals: the path is compared as a string and the flag adds 1 or 0. For
            // dirPath "a" (hash 97) with recursive true, the result is 97 * 31 + 1 = 3008, and
            // large path hashes wrap on Int overflow.
            return dirPath.hashCode() * 31 + (if (recursive) 1 else 0)
        }

        companion object {
            // Hotfix hook: when a patch supports a method, its result is returned instead.
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }
}
