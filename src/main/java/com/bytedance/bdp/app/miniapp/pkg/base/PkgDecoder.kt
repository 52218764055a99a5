/*
 * Parses a package stream in a fixed order: a four-byte magic string, a version, a header block
 * with a file table, and, for URL sources only, the file bodies themselves. readAll drives this
 * sequence once and reports start, version, package info, each file's bytes, progress and the
 * final result to the DecoderCallback. Every read goes through the single source stream and
 * advances the shared byteHasRead counter. decodeFiles compares that counter against each table
 * offset, so steps cannot be reordered or skipped. When the header carries a key seed, table
 * entries and file bodies are decrypted through DecryptUtil, either head-only or at fixed
 * intervals depending on the file name.
 */
package com.bytedance.bdp.app.miniapp.pkg.base

import com.bytedance.bdp.appbase.base.bdptask.BdpTrace
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.errorcode.ErrorCode
import com.bytedance.bdp.appbase.meta.impl.pkgloader.ttapkgdecoder.utils.DecryptUtil
import com.bytedance.bdp.bdpbase.util.IOUtils
import java.io.IOException
import java.nio.charset.StandardCharsets
import java.util.Locale

/**
 * One instance decodes one source; readAll does its work at most once per instance.
 */
class PkgDecoder(
    @JvmField val sourceInfo: PkgSourceInfo,
    // 解包完文件后着这个拿
    @JvmField val decoderCallback: DecoderCallback
) {

    private var mVersion: Int? = null

    /**
     * Bytes consumed from the source so far, counted from the magic string; every reader adds
     * exactly what it took, so this equals the absolute stream position that table offsets refer
     * to.
     */
    private var byteHasRead = 0

    /**
     * Null before readAll, true while it runs, false after it finishes; readAll only proceeds
     * while this is null.
     */
    private var isRunning: Boolean? = null

    companion object {
        const val TAG = "PkgDecoder"
        const val MAGIC_STRING = "TPKG"
    }

    /**
     * Reads the first four bytes as UTF-8 and fails with MAGIC_STRING_ERROR unless they equal
     * TPKG.
     */
    private fun checkMagicString() {
        BdpTrace.appendTrace("${sourceInfo.sourceName} checkMagicString start", null)
        val magicString = readUtf8(4)
        byteHasRead += 4
        if (magicString != MAGIC_STRING) {
            BdpTrace.appendTrace("${sourceInfo.sourceName} checkMagicString failed", null)
            throw ReaderException(
                ErrorCode.DOWNLOAD.MAGIC_STRING_ERROR,
                "magic string \"$MAGIC_STRING\" check fail!"
            )
        }
        BdpTrace.appendTrace("${sourceInfo.sourceName} checkMagicString success", null)
    }

    /**
     * The version is the little-endian int right after the magic string; it is only handed to the
     * callback, not kept here.
     */
    private fun readVersion() {
        BdpTrace.appendTrace("${sourceInfo.sourceName} readVersion start", null)

        val version: Int = readInt()
        byteHasRead += 4

        this.decoderCallback.setVersion(version)
        BdpTrace.appendTrace("${sourceInfo.sourceName} readVersion end", null)
    }

    // 读取包头信息
    private fun readPkgInfo(): TTAPkgInfo {
        BdpTrace.appendTrace("${sourceInfo.sourceName} readPkgInfo start", null)
        // Header layout: an int size, that many info bytes parsed by TTAPkgInfo, then an int file
        // count.
        val pkgInfoSize = readInt()
        byteHasRead += 4
        val pkgInfoContent = ByteArray(pkgInfoSize)
        // 读取包信息
        readFully(pkgInfoContent)
        byteHasRead += pkgInfoSize
        // 读取包内文件个数
        val fileCount = readInt()
        byteHasRead += 4

        val info = TTAPkgInfo(pkgInfoContent)
        val keySeed = info.keySeed
        // 文件信息难于读取，需要判断是否为加密文件读取信息
        if (keySeed == null) {
            BdpLogger.i(TAG, "keySeed is null")
            for (i in 0 until fileCount) {
                // 文件名字节数
                val fileNameLength = readInt()
                byteHasRead += 4
                val fileName = readUtf8(fileNameLength)
                byteHasRead += fileNameLength

                val size = readInt()
                byteHasRead += 4
                val offset = readInt()
                byteHasRead += 4

                info.addFile(TTAPkgFile(fileName, offset, size))
            }
        } else {
            BdpLogger.i(TAG, "read encryptFileInfo")
            // An empty seed is only logged and traced; decoding continues with it.
            if (keySeed.isEmpty()) {
                BdpTrace.appendTrace("keySend is empty error!", null)
                BdpLogger.e(TAG, "keySeed is empty")
            }
            // 循环读取所有的文件名/文件大小/偏移量一起加密
            for (i in 0 until fileCount) {
                val fileNameLength = readInt()
                byteHasRead += 4
                // The name length stays plain, while the name, size and offset are decrypted as
                // one block of name length + 8 bytes (18 bytes for a 10-byte name) and then split
                // at those positions.
                val cryptLength = fileNameLength + 4 + 4
                val encFileInfo = ByteArray(cryptLength)
                readFully(encFileInfo)
                byteHasRead += cryptLength
                val decFileInfoBytes = DecryptUtil.Decrypt(encFileInfo, keySeed)
                val fileName = DecryptUtil.bytesToString(decFileInfoBytes, 0, fileNameLength)
                val size = DecryptUtil.bytesToInt(decFileInfoBytes, 0 + fileNameLength)
                val offset = DecryptUtil.bytesToInt(decFileInfoBytes, 0 + fileNameLength + 4)
                info.addFile(TTAPkgFile(fileName, offset, size))
            }
        }

        decoderCallback.setPkgInfo(info)
        BdpLogger.i(TAG, "readTTPkgInfo success")
        return info
    }

    // 读取包
    fun readAll(): Boolean {
        // Any call after the first, even one made after completion, returns false without reading,
        // because isRunning is no longer null.
        synchronized(this) {
            isRunning?.also {
                return false
            }
            isRunning = true
        }
        var e: Exception? = null
        BdpTrace.appendTrace("${sourceInfo.sourceName} readDecoder", null)
        try {
            decoderCallback.start()
            decoderCallback.progress(sourceInfo.contentLength, 0)
            checkMagicString()
            readVersion()
            decoderCallback.progress(sourceInfo.contentLength, byteHasRead.toLong())
            val pkgInfo = readPkgInfo()
            // 尝试解包
            when (sourceInfo) {
                is FilePkgSourceInfo -> {
                    // A local file source only needs the header, so its bodies are not read here
                    // and the stream is closed at once.
                    IOUtils.close(sourceInfo.source)
                }
                is UrlPkgSourceInfo -> {
                    // Order matters here: bodies are read and cached, the stream is closed, the
                    // temp file's MD5 is checked, and only a passing file is renamed to pkgFile
                    // inside the callback's lock.
                    decodeFiles(pkgInfo)
                    IOUtils.close(sourceInfo.source)
                    // md5校验。如果校验则不删除文件
                    fileVerify(sourceInfo)
                    decoderCallback.lockRun(Runnable {
                        sourceInfo.tmpFile.renameTo(sourceInfo.pkgFile)
                    })
                }
            }
        } catch (ex: Exception) {
            // Any failure closes the stream and, for network sources, deletes the temp file; the
            // exception goes to decoderFinish rather than being rethrown.
            e = ex
            IOUtils.close(sourceInfo.source)
            if (sourceInfo is UrlPkgSourceInfo)
                sourceInfo.tmpFile.delete()
        } finally {
            // Full progress is reported only on success; decoderFinish always runs, receiving null
            // on success.
            if (e == null) {
                decoderCallback.progress(sourceInfo.contentLength, sourceInfo.contentLength)
            }
            decoderCallback.decoderFinish(e)
            isRunning = false
            BdpTrace.appendTrace("${sourceInfo.sourceName} decoderFinish ${e?.toString() ?: "success"}", null)
        }
        return true
    }

    fun isFinish() : Boolean {
        // Returns false both before readAll starts (null) and while it runs (true).
        return isRunning == false
    }

    // 读取 utf-8字符串
    private fun readUtf8(byteCount: Int): String {
        val buff = ByteArray(byteCount)
        // 无缓冲读完，可能数据量大
        readFully(buff)
        return String(buff, StandardCharsets.UTF_8)
    }

    /**
     * Little-endian: bytes 01 02 00 00 give 0x0201 = 513.
     */
    private fun readInt(): Int {
        val buff = ByteArray(4)
        readFully(buff)
        return buff[0].toInt() and 0xFF or (buff[1].toInt() and 0xFF shl 8) or
                (buff[2].toInt() and 0xFF shl 16) or (buff[3].toInt() and 0xFF shl 24)
    }

    /**
     * Keeps reading into the remaining tail until the array is full; a read that returns 0 or -1
     * stops early and raises an IOException. Callers add to byteHasRead themselves.
     */
    private fun readFully(data: ByteArray) {
        val totalSize = data.size
        var max = data.size
        var byteRead = 0
        while (true) {
            val l = sourceInfo.source.read(data, byteRead, max)
            if (l <= 0) {
                break
            }
            byteRead += l
            max = totalSize - byteRead
            if (max <= 0)
                break
        }
        if (max > 0) {
            throw IOException("${sourceInfo.sourceName} readFully size:${data.size} but only read:${byteRead}")
        }
    }

    /**
     * Reads exactly size bytes; a -1 before that raises PKG_FILE_OFFSET_WRONG with the absolute
     * position reached.
     */
    private fun readUnencryptedFile(pkgFile: TTAPkgFile): ByteArray {
        val fileSize = pkgFile.size
        val fileByte = ByteArray(fileSize)
        var byteRead = 0
        while (byteRead < fileSize) {
            val l = sourceInfo.source.read(fileByte, byteRead, fileSize - byteRead)
            if (l == -1) {
                // EOF
                throw ReaderException(
                    ErrorCode.DOWNLOAD.PKG_FILE_OFFSET_WRONG,
                    "EOF, ByteHasRead = ${byteHasRead + byteRead}, file = ${pkgFile}"
                )
            }
            byteRead += l
        }
        byteHasRead += fileSize
        return fileByte
    }

    private fun decodeFiles(info: TTAPkgInfo) {
        // 以下是读取文件内容
        for (file: TTAPkgFile in info.getFiles()) {
            // Files must lie back-to-back in table order, because the stream cannot seek: each
            // offset has to equal the bytes consumed so far.
            if (byteHasRead != file.offset) {
                BdpTrace.appendTrace("invalid offset, file name = ${file.fileName}", null)
                BdpLogger.e(TAG, "invalid offset, file name = ${file.fileName}")
                throw ReaderException(
                    ErrorCode.DOWNLOAD.PKG_FILE_OFFSET_WRONG,
                    "ByteHasRead = $byteHasRead, file = $file"
                )
            }

            val keySeed = info.keySeed
            // With no key seed the bodies are plain; otherwise the file name decides between
            // interval and head decryption.
            val fileByte: ByteArray = if (keySeed == null) {
                readUnencryptedFile(file)
            } else if (DecryptUtil.isIntrealEncFile(file.fileName)) { // 尝试间隔加密读取
                readIntervalEncFile(file, keySeed)
            } else {   // 尝试头部加密读取
                readHeadEncFile(file, keySeed)
            }
            decoderCallback.putFileByteToCache(file, fileByte)
            decoderCallback.progress(sourceInfo.contentLength, byteHasRead.toLong())
        }
    }

    private fun fileVerify(sourceInfo: UrlPkgSourceInfo) {
        val pkgMd5 = IOUtils.calculateMD5(sourceInfo.tmpFile) ?: ""
        val pkgInfoMd5: String = sourceInfo.md5.lowercase(Locale.getDefault())
        val pkgMd5Low: String = pkgMd5.lowercase(Locale.getDefault())
        // Passes when the computed hash contains the expected one, lowercased, and the expected
        // value has at least 7 characters, so an expected 8-character prefix passes; a null hash
        // becomes empty and always fails.
        if (!((pkgMd5Low.contains(pkgInfoMd5)) && pkgInfoMd5.length >= 7)) {
            throw java.lang.Exception("${this.sourceInfo.sourceName} md5 verify failed " + "pkgInfoMd5:${pkgInfoMd5} pkgMd5:${pkgMd5Low}")
        }
    }

    private fun readHeadEncFile(pkgFile: TTAPkgFile, keySeed: ByteArray): ByteArray {
        val fileSize = pkgFile.size
        val fileByte = ByteArray(fileSize)

        // Only the first min(size, HEAD_ENC_LENGTH) bytes are encrypted. readFully turns a short
        // head into an IOException, while the raw remainder uses the EOF check below.
        val hasEnvByteCount = if (fileSize < DecryptUtil.HEAD_ENC_LENGTH) {
            fileSize
        } else {
            DecryptUtil.HEAD_ENC_LENGTH
        }

        val hasEnvByte = ByteArray(hasEnvByteCount)
        readFully(hasEnvByte)
        // 头部在原数组中解密
        DecryptUtil.Decrypt(hasEnvByte, hasEnvByteCount, keySeed)
        System.arraycopy(hasEnvByte, 0, fileByte, 0, hasEnvByteCount)

        var byteRead = 0 + hasEnvByteCount
        while (byteRead < fileSize) {
            val l = sourceInfo.source.read(fileByte, byteRead, fileSize - byteRead)
            if (l == -1) {
                // EOF
                throw ReaderException(
                    ErrorCode.DOWNLOAD.PKG_FILE_OFFSET_WRONG,
                    "EOF, ByteHasRead = ${byteHasRead + byteRead}, file = ${pkgFile}"
                )
            }
            byteRead += l
        }
        byteHasRead += fileSize
        return fileByte
    }

    private fun readIntervalEncFile(pkgFile: TTAPkgFile, keySeed: ByteArray): ByteArray {
        val fileSize = pkgFile.size
        val fileByte = ByteArray(fileSize)
        var byteRead = 0
        var decryptedByteRead = 0
        while (byteRead < fileSize) {
            val l = sourceInfo.source.read(fileByte, byteRead, fileSize - byteRead)
            if (l == -1) {
                // EOF
                throw ReaderException(
                    ErrorCode.DOWNLOAD.PKG_FILE_OFFSET_WRONG,
                    "EOF, ByteHasRead = ${byteHasRead + byteRead}, file = ${pkgFile}"
                )
            }
            byteRead += l
            // 已读完的内容就算是固定读取的倍数
            val canReadSize = byteRead - byteRead % (DecryptUtil.INTERVAL * DecryptUtil.GRAIN_SIZE)
            while (decryptedByteRead + DecryptUtil.GRAIN_SIZE * DecryptUtil.INTERVAL <= canReadSize) {
                DecryptUtil.Decrypt(fileByte, decryptedByteRead, DecryptUtil.GRAIN_SIZE, keySeed)
                decryptedByteRead += DecryptUtil.GRAIN_SIZE * DecryptUtil.INTERVAL
            }
        }
        // After the last full block, the partial tail gets its first GRAIN_SIZE bytes decrypted,
        // or all of it if shorter; left is 0 when the size is a block multiple.
        val left = fileSize - decryptedByteRead
        if (left > DecryptUtil.GRAIN_SIZE) {
            DecryptUtil.Decrypt(fileByte, decryptedByteRead, DecryptUtil.GRAIN_SIZE, keySeed)
        } else {
            DecryptUtil.Decrypt(fileByte, decryptedByteRead, left, keySeed)
        }
        byteHasRead += fileSize
        return fileByte
    }
}
