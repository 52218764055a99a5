/*
 * Models a read-file call: Request names the file and an optional encoding, and Result carries an
 * outcome type and the content read. Request is an immutable value type whose equality covers both
 * fields. Result extends BaseResult and holds data as an untyped mutable property. All overridden
 * methods try PatchProxy first with their class's changeQuickRedirect and run their own body only
 * when the patch does not support them.
 */
package com.bytedance.bdp.appbase.service.protocol.file.entity

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class ReadFileEntity {
    class Request(@JvmField val filePath: String, @JvmField val encoding: String?) {
        override fun toString(): String {
            val patchProxy =
                PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 13321)
            if (patchProxy.isSupported) {
                return patchProxy.result as String
            }
            // A null encoding prints as encoding='null', which is the same text that a literal
            // "null" string gives.
            return "Request(filePath='$filePath', encoding='$encoding')"
        }

        operator fun component1(): String = filePath

        operator fun component2(): String? = encoding

        fun copy(filePath: String = this.filePath, encoding: String? = this.encoding): Request {
            val patchProxy =
                PatchProxy.proxy(arrayOf<Any?>(filePath, encoding), this, changeQuickRedirect, false, 13323)
            if (patchProxy.isSupported) {
                return patchProxy.result as Request
            }
            return Request(filePath, encoding)
        }

        override fun equals(other: Any?): Boolean {
            val patchProxy =
                PatchProxy.proxy(arrayOf(other), this, changeQuickRedirect, false, 13320)
            if (patchProxy.isSupported) {
                return patchProxy.result as Boolean
            }
            if (this !== other) {
                if (other is Request) {
                    if (filePath == other.filePath && encoding == other.encoding) {
                        return true
                    }
                }
                return false
            }
            return true
        }

        override fun hashCode(): Int {
            val patchProxy =
                PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 13319)
            if (patchProxy.isSupported) {
                return patchProxy.result as Int
            }
            // A null encoding contributes 0, so Request("f", null) hashes to "f".hashCode() * 31 =
            // 102 * 31 = 3162.
            return filePath.hashCode() * 31 + (encoding?.hashCode() ?: 0)
        }

        companion object {
            // Hotfix hook: when a patch supports a method, its result is returned instead.
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    class Result : BaseResult {
        /**
         * The property is typed Any?, so any payload fits. It is null after the type-only
         * constructor, and the two-argument constructor accepts only a non-null value.
         */
        var data: Any? = null

        constructor(type: ResultType) : super(type) {}
        constructor(type: ResultType, data: Any) : this(type = type) {
            this.data = data
        }

        override fun toString(): String {
            val patchProxy =
                PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 13324)
            if (patchProxy.isSupported) {
                return patchProxy.result as String
            }
            // The data prints through its own toString, so the readability of this text depends on
            // the payload's type.
            return "Result(type=" + type + ", data=" + data + ")"
        }

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }
}
