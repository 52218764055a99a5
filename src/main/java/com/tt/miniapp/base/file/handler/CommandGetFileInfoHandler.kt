/*
 * Answers a file-info request for one path, taking the data either from disk or from the mini-app
 * package. The handle method first rejects an empty path, an illegal ttfile path or an unreadable
 * path. Paths in the local ttfile scheme and sdcard paths go to disk. On disk, a FILE request gets
 * one entry with scheme path, modification time, length and a hex digest, and a DIR request gets
 * one entry per child with no digest. Any other path is loaded as bytes through PkgSources and
 * hashed in memory, with only the FILE type supported.
 */
package com.tt.miniapp.base.file.handler

import android.text.TextUtils
import com.bytedance.bdp.app.miniapp.pkg.base.PkgSources
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.debug.DebugUtil
import com.bytedance.bdp.appbase.service.protocol.file.entity.GetFileInfoEntity
import com.bytedance.bdp.appbase.service.protocol.file.entity.GetFileInfoEntity.FileInfo
import com.bytedance.bdp.appbase.service.protocol.file.entity.ResultType
import com.bytedance.bdp.appbase.service.protocol.path.PathService
import com.bytedance.bdp.bdpbase.util.CharacterUtils
import com.bytedance.bdp.bdpbase.util.IOUtils
import com.tt.miniapp.base.path.PathUtil
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.security.MessageDigest

object CommandGetFileInfoHandler {
    private const val TAG: String = "GetFileInfoHandler"

    /**
     * Builds the entry for one disk file. The canonical path has symlinks and ".." resolved before
     * PathService turns it back into a scheme path. The handle method always passes the algorithm
     * explicitly, so the MD5 default applies only to other callers.
     */
    private fun getLocalFileInfoExtra(
        io: PathService,
        file: File,
        digestAlgorithm: String = "MD5"
    ): FileInfo {
        val filePath = file.canonicalPath
        val ttFilePath = io.toSchemePath(filePath)
        val sha1Digest = getFileDigest(file, digestAlgorithm)
        return FileInfo(
            ttFilePath,
            file.lastModified(),
            file.length(),
            sha1Digest
        )
    }

    private fun getFileDigest(file: File, digestAlgorithm: String): String? {
        // File.length() is 0 both for an empty file and for a missing one, so either case returns
        // an empty digest without opening a stream.
        if (file.length() < 1) {
            return ""
        }
        try {
            val messageDigester = MessageDigest.getInstance(digestAlgorithm) ?: return null
            val inputStream = FileInputStream(file)
            try {
            // Reads in 8192-byte chunks until read returns -1. For example, a 20000-byte file
            // feeds the digest 8192, 8192 and then 3616 bytes.
            val buffer = ByteArray(8192)
            var offset: Int
            while ((inputStream.read(buffer, 0, 8192).also {
                    offset = it
                }) > 0) {
                messageDigester.update(
                    buffer,
                    0,
                    offset
                )
            }
            } finally {
                // The finally block closes the stream even when read or update throws partway
                // through.
                inputStream.close()
            }
            val digest = messageDigester.digest()
            // The digest bytes are turned into text by CharacterUtils.toHexString, and that text
            // is what the caller sees as the file's digest.
            return CharacterUtils.toHexString(digest.copyOf())
        } catch (e: Exception) {
            // Any failure is logged and the method falls through to return an empty digest rather
            // than null, for example an unknown algorithm name or a file that cannot be opened.
            BdpLogger.e(TAG, "digester fail for file")
        }
        return ""
    }

    private fun getFileDigest(
        byteArray: ByteArray,
        digestAlgorithm: String
    ): String? {
        // Does the same as the File overload, but for bytes already in memory, such as package
        // contents.
        if (byteArray.size == 0) {
            return ""
        }
        try {
            val messageDigester = MessageDigest.getInstance(digestAlgorithm) ?: return null
            val inputStream = ByteArrayInputStream(byteArray)
            val buffer = ByteArray(8192)
            var offset: Int
            while ((inputStream.read(buffer, 0, 8192).also {
                    offset = it
                }) > 0) {
                messageDigester.update(
                    buffer,
                    0,
                    offset
                )
            }
            inputStream.close()
            val digest = messageDigester.digest()
            return CharacterUtils.toHexString(digest.copyOf())
        } catch (e: Exception) {
            BdpLogger.e(TAG, "digester fail for file byteArray")
        }
        return ""
    }

    /**
     * Package bytes have no disk location or timestamp, so the entry carries an empty path, time 0
     * and the array size.
     */
    private fun getLocalFileInfoExtra(
        byteArray: ByteArray,
        digestAlgorithm: String = "MD5"
    ): FileInfo {
        val sha1Digest = getFileDigest(byteArray, digestAlgorithm)
        return FileInfo(
            "",
            0L,
            byteArray.size.toLong(),
            sha1Digest
        )
    }

    @JvmStatic
    fun handle(context: BdpAppContext, request: GetFileInfoEntity.Request): GetFileInfoEntity.Result {
        val filePath = request.filePath
        // Only the exact lowercase "sha1" selects SHA1. Null, "SHA1" or any other value falls back
        // to MD5.
        val digestAlgorithm =
            if (request.digestAlgorithm == "sha1") "SHA1" else "MD5"
        // An empty path is a parameter error and is reported before any service lookup.
        if (TextUtils.isEmpty(filePath)) {
            return GetFileInfoEntity.Result(ResultType.PARAM_ERROR)
        }
        val pathService = context.getService(PathService::class.java)
        // A ttfile path must pass the PathUtil legality check before the general readability check
        // is even tried.
        if (filePath.startsWith("ttfile://") &&
            !PathUtil.isLegalTTFilePath(filePath)
        ) {
            return GetFileInfoEntity.Result(ResultType.READ_PERMISSION_DENIED)
        }
        if (!pathService.isReadable(filePath)) {
            return GetFileInfoEntity.Result(ResultType.READ_PERMISSION_DENIED)
        }
        // Only local ttfile-scheme paths and sdcard paths are resolved to real disk files. Every
        // other path is looked up in the package in the else branch.
        if (PathUtil.isLocalTTFileSchemePath(filePath) ||
            PathUtil.isSdcardFilePath(filePath)
        ) {
            val realFilePath = pathService.toRealPath(filePath)
            val file = File(realFilePath)
            if (!file.exists()) {
                return GetFileInfoEntity.Result(ResultType.NO_SUCH_FILE)
            }
            val fileInfoList: List<FileInfo>
            // The requested type must match what is on disk, or the handler returns NOT_FILE or
            // NOT_DIRECTORY instead of data.
            when (request.fileType) {
                GetFileInfoEntity.FileType.FILE -> {
                    if (!file.isFile) {
                        return GetFileInfoEntity.Result(ResultType.NOT_FILE)
                    }
                    fileInfoList =
                        listOf(
                            getLocalFileInfoExtra(
                                context.getService(
                                    PathService::class.java
                                ), file, digestAlgorithm
                            )
                        )
                    return GetFileInfoEntity.Result(ResultType.SUCCESS, fileInfoList)
                }

                GetFileInfoEntity.FileType.DIR -> {
                    if (!file.isDirectory) {
                        return GetFileInfoEntity.Result(ResultType.NOT_DIRECTORY)
                    }

                    // Lists only the direct children, with no recursion, and computes no digests.
                    fileInfoList =
                        getLocalDirInfoList(
                            context.getService(
                                PathService::class.java
                            ), file
                        )
                    return GetFileInfoEntity.Result(ResultType.SUCCESS, fileInfoList)
                }

                else -> {
                    BdpLogger.e(TAG, "unsupported file type")
                    // An unexpected file type is reported through DebugUtil and then answered with
                    // FAIL.
                    DebugUtil.logOrThrow(TAG, "unsupported file type")
                    return GetFileInfoEntity.Result(ResultType.FAIL)
                }
            }
        } else {
            val pkgSources = context.getService(PkgSources::class.java)
            // A null result means the package has no such file, which falls through to
            // NO_SUCH_FILE below.
            val byteArray = pkgSources.syncLoadPkgFileDao(filePath)
            if (byteArray != null) {
                when (request.fileType) {
                    GetFileInfoEntity.FileType.FILE ->
                        return GetFileInfoEntity.Result(
                            ResultType.SUCCESS,
                            listOf(getLocalFileInfoExtra(byteArray, digestAlgorithm))
                        )

                    else -> {
                        BdpLogger.e(TAG, "unsupported file type")
                        DebugUtil.logOrThrow(TAG, "unsupported file type")
                        return GetFileInfoEntity.Result(ResultType.FAIL)
                    }
                }
            }
            return GetFileInfoEntity.Result(ResultType.NO_SUCH_FILE)
        }
    }

    /**
     * ls命令
     */
    private fun getLocalDirInfoList(io: PathService, file: File): MutableList<FileInfo> {
        // listFiles returns null when the path is not a readable directory, and that case yields
        // an empty list.
        val files = file.listFiles()
        val fileInfoList: MutableList<FileInfo> = ArrayList()
        if (files == null) {
            return fileInfoList
        }
        for (fileItem in files) {
            fileInfoList.add(getLocalFileInfo(io, fileItem))
        }
        return fileInfoList
    }

    /**
     * ttfile 路径下文件信息
     */
    private fun getLocalFileInfo(io: PathService, file: File): FileInfo {
        // Listing entries take their size from IOUtils.getFileSize and carry a null digest, so a
        // directory listing never reads file contents.
        val filePath = file.canonicalPath
        return FileInfo(
            io.toSchemePath(filePath),
            file.lastModified(),
            IOUtils.getFileSize(file),
            null
        )
    }
}
