/*
 * Describes a read-directory call: Request holds the directory path, and Result carries the
 * outcome type plus a list of file names. Request is an immutable value type with path-based
 * equality. Result extends BaseResult, passes its type to the base constructor, and keeps fileList
 * as a mutable property. Each overridden method first offers the call to PatchProxy through its
 * class's own changeQuickRedirect and uses the patch's result when it is supported.
 */
package com.bytedance.bdp.appbase.service.protocol.file.entity

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class ReadDirEntity {
    class Request(@JvmField val dirPath: String) {
        override fun toString(): String {
            val patchProxy =
                PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 13317)
            if (patchProxy.isSupported) {
                return patchProxy.result as String
            }
            return "ReadDirEntity.Request(dirPath='$dirPath')"
        }

        operator fun component1(): String = dirPath

        fun copy(dirPath: String = this.dirPath): Request {
            val patchProxy =
                PatchProxy.proxy(arrayOf<Any?>(dirPath), this, changeQuickRedirect, false, 13315)
            if (patchProxy.isSupported) {
                return patchProxy.result as Request
            }
            return Request(dirPath)
        }

        override fun equals(other: Any?): Boolean {
            val patchProxy =
                PatchProxy.proxy(arrayOf(other), this, changeQuickRedirect, false, 13314)
            if (patchProxy.isSupported) {
                return patchProxy.result as Boolean
            }
            if (this !== other) {
                if (other is Request) {
                    if (dirPath == other.dirPath) {
                        return true
                    }
                }
                return false
            }
            return true
        }

        override fun hashCode(): Int {
            val patchProxy =
                PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 13313)
            if (patchProxy.isSupported) {
                return patchProxy.result as Int
            }
            // This hashes only dirPath, the sole field that equals compares, so equal requests
            // always share a hash.
            return dirPath.hashCode()
        }

        companion object {
            // Hotfix hook: when a patch supports a method, its result is returned instead.
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    class Result : BaseResult {
        /**
         * The list stays null when the Result is built from a type alone, so callers must tell a
         * missing list from an empty one. The second constructor sets it only after the base
         * constructor has run.
         */
        var fileList: List<String>? = null

        constructor(type: ResultType) : super(type) {}
        constructor(type: ResultType, fileList: List<String>) : this(type = type) {
            this.fileList = fileList
        }

        override fun toString(): String {
            val patchProxy =
                PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 13318)
            if (patchProxy.isSupported) {
                return patchProxy.result as String
            }
            // The list prints through its own toString, and a null list shows as fileList=null.
            return "Result(type=" + type + ", fileList=" + fileList + ")"
        }

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }
}
