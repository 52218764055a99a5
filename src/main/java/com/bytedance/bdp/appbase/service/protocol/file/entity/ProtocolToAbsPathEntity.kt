/*
 * Carries a request to turn a protocol path into an absolute path, and the result returned for it.
 * Request wraps the single protocolPath string, and Result pairs a ResultType with absPath. Both
 * are immutable value types whose equals, hashCode, toString and copy each ask PatchProxy first
 * and return the patch's result when it reports support. Otherwise they fall back to the built-in
 * logic. Request and Result keep separate changeQuickRedirect fields, so patching one leaves the
 * other untouched.
 */
package com.bytedance.bdp.appbase.service.protocol.file.entity

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class ProtocolToAbsPathEntity {
    class Request(@JvmField val protocolPath: String) {
        override fun toString(): String {
            val patchProxy =
                PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 13306)
            if (patchProxy.isSupported) {
                return patchProxy.result as String
            }
            return "ProtocolToAbsPathEntity.Request(protocolPath='$protocolPath')"
        }

        operator fun component1(): String = protocolPath

        fun copy(protocolPath: String = this.protocolPath): Request {
            val patchProxy =
                PatchProxy.proxy(arrayOf<Any?>(protocolPath), this, changeQuickRedirect, false, 13307)
            if (patchProxy.isSupported) {
                return patchProxy.result as Request
            }
            return Request(protocolPath)
        }

        override fun equals(other: Any?): Boolean {
            val patchProxy =
                PatchProxy.proxy(arrayOf(other), this, changeQuickRedirect, false, 13305)
            if (patchProxy.isSupported) {
                return patchProxy.result as Boolean
            }
            // The same instance short-circuits to true. Otherwise only another Request with an
            // equal protocolPath matches, and null or any other type gives false.
            if (this !== other) {
                if (other is Request) {
                    if (protocolPath == other.protocolPath) {
                        return true
                    }
                }
                return false
            }
            return true
        }

        override fun hashCode(): Int {
            val patchProxy =
                PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 13304)
            if (patchProxy.isSupported) {
                return patchProxy.result as Int
            }
            // This delegates to the path string alone, so two requests for the same path always
            // hash alike, as equals requires.
            return protocolPath.hashCode()
        }

        companion object {
            // Hotfix hook: when a patch supports a method, its result is returned instead.
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    class Result(@JvmField val type: ResultType, @JvmField val absPath: String) {
        override fun toString(): String {
            val patchProxy =
                PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 13310)
            if (patchProxy.isSupported) {
                return patchProxy.result as String
            }
            return "ProtocolToAbsPathEntity.Result(type=$type, absPath='$absPath')"
        }

        operator fun component1(): ResultType = type

        operator fun component2(): String = absPath

        /**
         * Without a patch, copy(absPath = p) keeps this result's type and swaps only the path.
         */
        fun copy(type: ResultType = this.type, absPath: String = this.absPath): Result {
            val patchProxy =
                PatchProxy.proxy(arrayOf<Any?>(type, absPath), this, changeQuickRedirect, false, 13312)
            if (patchProxy.isSupported) {
                return patchProxy.result as Result
            }
            return Result(type, absPath)
        }

        override fun equals(other: Any?): Boolean {
            val patchProxy =
                PatchProxy.proxy(arrayOf(other), this, changeQuickRedirect, false, 13309)
            if (patchProxy.isSupported) {
                return patchProxy.result as Boolean
            }
            // Both type and path must match, and a Result never equals a Request even when the
            // path text is the same.
            if (this !== other) {
                if (other is Result) {
                    if (type == other.type && absPath == other.absPath) {
                        return true
                    }
                }
                return false
            }
            return true
        }

        override fun hashCode(): Int {
            val patchProxy =
                PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 13308)
            if (patchProxy.isSupported) {
                return patchProxy.result as Int
            }
            // The type hash is weighted first and then the path hash is added. For example, type
            // hash 1 and path hash 2 give 1 * 31 + 2 = 33, so swapped field hashes usually differ.
            return type.hashCode() * 31 + absPath.hashCode()
        }

        /**
         * This static hook belongs to Result only and is read by each method above when it calls
         * PatchProxy.
         */
        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }
}
