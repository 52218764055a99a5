/*
 * Holds the old and new paths of a rename request as an immutable value type with data-class style
 * destructuring, copy, equality and hashing. Each of these methods first offers the call to
 * PatchProxy with this class's changeQuickRedirect and returns the patch's result when it is
 * supported. Otherwise it falls back to the built-in body.
 */
package com.bytedance.bdp.appbase.service.protocol.file.entity

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class RenameFileEntity {
    class Request(@JvmField val oldPath: String, @JvmField val newPath: String) {
        override fun toString(): String {
            val patchProxy =
                PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 13328)
            if (patchProxy.isSupported) {
                return patchProxy.result as String
            }
            return "Request(oldPath='$oldPath', newPath='$newPath')"
        }

        operator fun component1(): String = oldPath

        operator fun component2(): String = newPath

        fun copy(oldPath: String = this.oldPath, newPath: String = this.newPath): Request {
            val patchProxy =
                PatchProxy.proxy(arrayOf<Any?>(oldPath, newPath), this, changeQuickRedirect, false, 13329)
            if (patchProxy.isSupported) {
                return patchProxy.result as Request
            }
            return Request(oldPath, newPath)
        }

        override fun equals(other: Any?): Boolean {
            val patchProxy =
                PatchProxy.proxy(arrayOf(other), this, changeQuickRedirect, false, 13327)
            if (patchProxy.isSupported) {
                return patchProxy.result as Boolean
            }
            // Order matters: a request from a to b never equals one from b to a, since each path
            // is compared only with its counterpart.
            if (this !== other) {
                if (other is Request) {
                    if (oldPath == other.oldPath && newPath == other.newPath) {
                        return true
                    }
                }
                return false
            }
            return true
        }

        override fun hashCode(): Int {
            val patchProxy =
                PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 13326)
            if (patchProxy.isSupported) {
                return patchProxy.result as Int
            }
            // Weighting oldPath by 31 keeps swapped pairs apart. For example, hashes 1 and 2 give
            // 1 * 31 + 2 = 33 one way and 2 * 31 + 1 = 63 the other.
            return oldPath.hashCode() * 31 + newPath.hashCode()
        }

        companion object {
            // Hotfix hook: when a patch supports a method, its result is returned instead.
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }
}
