/*
 * Models a save-file call: Request pairs filePath with tempFilePath, and Result reports an outcome
 * type together with the saved path. Request is an immutable value type with equality and hashing
 * over both paths. Result extends BaseResult and keeps its paths as mutable properties. Every
 * overridden method first tries PatchProxy through its class's changeQuickRedirect and uses the
 * patch's result when it is supported.
 */
package com.bytedance.bdp.appbase.service.protocol.file.entity

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class SaveFileEntity {
    class Request(@JvmField val filePath: String, @JvmField val tempFilePath: String) {
        override fun toString(): String {
            val patchProxy =
                PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 13336)
            if (patchProxy.isSupported) {
                return patchProxy.result as String
            }
            return "SaveFileEntity.Request(filePath='" + this.filePath + "', tempFilePath=" + this.tempFilePath + ')'
        }

        operator fun component1(): String = filePath

        operator fun component2(): String = tempFilePath

        fun copy(filePath: String = this.filePath, tempFilePath: String = this.tempFilePath): Request {
            // Both strings go to the proxy in parameter order, filePath then tempFilePath. Without
            // a patch, an omitted argument keeps this request's value.
            val patchProxy =
                PatchProxy.proxy(arrayOf<Any?>(filePath, tempFilePath), this, changeQuickRedirect, false, 13334)
            if (patchProxy.isSupported) {
                return patchProxy.result as Request
            }
            return Request(filePath, tempFilePath)
        }

        override fun equals(other: Any?): Boolean {
            val patchProxy =
                PatchProxy.proxy(arrayOf(other), this, changeQuickRedirect, false, 13333)
            if (patchProxy.isSupported) {
                return patchProxy.result as Boolean
            }
            if (this !== other) {
                if (other is Request) {
                    if (filePath == other.filePath && tempFilePath == other.tempFilePath) {
                        return true
                    }
                }
                return false
            }
            return true
        }

        override fun hashCode(): Int {
            val patchProxy =
                PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 13332)
            if (patchProxy.isSupported) {
                return patchProxy.result as Int
            }
            return filePath.hashCode() * 31 + tempFilePath.hashCode()
        }

        companion object {
            // Hotfix hook: when a patch supports a method, its result is returned instead.
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    class Result : BaseResult {
        /**
         * This is null after the type-only constructor, and only the two-argument constructor
         * fills it.
         */
        var savedFilePath: String? = null

        constructor(type: ResultType) : super(type) {}
        constructor(type: ResultType, savedFilePath: String) : this(
                type
        ) {
            this.savedFilePath = savedFilePath
        }

        override fun toString(): String {
            val patchProxy =
                PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 13337)
            // errorPath is left out of this text, so two results that differ only in errorPath
            // print alike.
            return if (patchProxy.isSupported) {
                patchProxy.result as String
            } else "SaveFileEntity.Result(type=" + this.type + ", savedFilePath='" + this.savedFilePath + "')"
        }

        /**
         * Neither constructor sets errorPath, so it stays null until a caller assigns it.
         */
        var errorPath: String? = null

        /**
         * This static hook is shared by all Result instances and is separate from the one in
         * Request.
         */
        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }
}
