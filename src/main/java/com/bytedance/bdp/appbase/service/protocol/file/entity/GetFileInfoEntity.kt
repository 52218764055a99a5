/*
 * Groups the request, the result and the per-file record for a file information query. A Request
 * names a path, whether it is a FILE or a DIR, and an optional digest algorithm. A Result extends
 * BaseResult with a nullable list of FileInfo records, each giving a path, creation time, size and
 * optional digest. Request and FileInfo replace their generated toString, equals and hashCode by
 * hand. Result is not a data class, so it compares by identity.
 */
package com.bytedance.bdp.appbase.service.protocol.file.entity

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class GetFileInfoEntity {
    /**
     * digestAlgorithm may be null, and null counts as a value: two requests that both leave it
     * null can still be equal.
     */
    data class Request(
        val filePath: String,
        val fileType: FileType,
        val digestAlgorithm: String?
    ) {
        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

        override fun toString(): String {
            val proxy =
                PatchProxy.proxy(emptyArray<Any?>(), this, changeQuickRedirect, false, 13294)
            return if (proxy.isSupported) {
                proxy.result as String
            } else {
                "GetFileInfoEntity.Request(filePath='${filePath}', fileType=${fileType}, digestAlgorithm=${digestAlgorithm})"
            }
        }

        override fun equals(other: Any?): Boolean {
            val proxy =
                PatchProxy.proxy(arrayOf(other), this, changeQuickRedirect, false, 13293)
            if (proxy.isSupported) {
                return proxy.result as Boolean
            }
            if (this === other) return true
            if (other !is Request) return false

            return filePath == other.filePath &&
                    fileType == other.fileType &&
                    digestAlgorithm == other.digestAlgorithm
        }

        override fun hashCode(): Int {
            val proxy =
                PatchProxy.proxy(emptyArray<Any?>(), this, changeQuickRedirect, false, 13292)
            if (proxy.isSupported) {
                return proxy.result as Int
            }
            var result = filePath.hashCode() * 31
            // fileType adds the enum constant's hashCode, which the JVM bases on object identity,
            // so this hash is stable within one process but can differ between runs.
            result = (result + fileType.hashCode()) * 31
            // A null digestAlgorithm adds 0, leaving (h(path)*31 + h(fileType))*31.
            return result + (digestAlgorithm?.hashCode() ?: 0)
        }
    }

    class Result : BaseResult {
        /**
         * Stays null when the one-argument constructor is used, so readers must tell "no list"
         * apart from an empty list.
         */
        var fileInfoList: List<FileInfo>? = null

        constructor(type: ResultType) : super(type)

        /**
         * Chains to the single-argument constructor first, then stores the given list reference as
         * it is.
         */
        constructor(
            type: ResultType,
            fileInfoList: List<FileInfo>
        ) : this(type) {
            this.fileInfoList = fileInfoList
        }

        /**
         * The inherited throwable is not printed here either.
         */
        override fun toString(): String {
            val proxy =
                PatchProxy.proxy(emptyArray<Any?>(), this, changeQuickRedirect, false, 13297)
            return if (proxy.isSupported) {
                proxy.result as String
            } else {
                "GetFileInfoEntity.Result(type=${type}, fileInfoList=${fileInfoList})"
            }
        }

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    /**
     * createTime and size are plain Longs with no range enforced here, and digest is nullable.
     */
    data class FileInfo(
        val path: String,
        val createTime: Long,
        val size: Long,
        val digest: String?
    ) {
        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

        override fun toString(): String {
            val proxy =
                PatchProxy.proxy(emptyArray<Any?>(), this, changeQuickRedirect, false, 13288)
            return if (proxy.isSupported) {
                proxy.result as String
            } else {
                "FileInfo(path='${path}', createTime=${createTime}, size=${size}, digest=${digest})"
            }
        }

        override fun equals(other: Any?): Boolean {
            val proxy =
                PatchProxy.proxy(arrayOf(other), this, changeQuickRedirect, false, 13286)
            if (proxy.isSupported) {
                return proxy.result as Boolean
            }
            if (this === other) return true
            if (other !is FileInfo) return false

            return path == other.path &&
                    createTime == other.createTime &&
                    size == other.size &&
                    digest == other.digest
        }

        override fun hashCode(): Int {
            val proxy =
                PatchProxy.proxy(emptyArray<Any?>(), this, changeQuickRedirect, false, 13285)
            if (proxy.isSupported) {
                return proxy.result as Int
            }
            var result = path.hashCode() * 31
            // Long.hashCode folds the value as (value xor (value ushr 32)), so a small size such
            // as 5 contributes 5 before the next multiply by 31.
            result = (result + createTime.hashCode()) * 31
            result = (result + size.hashCode()) * 31
            // A null digest adds 0, so it can share a hash with a digest string whose hash is 0,
            // though equals still tells them apart.
            return result + (digest?.hashCode() ?: 0)
        }
    }

    /**
     * Compared by identity in equals; the companion only adds the static changeQuickRedirect
     * field.
     */
    enum class FileType {
        FILE,
        DIR;

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }


}
