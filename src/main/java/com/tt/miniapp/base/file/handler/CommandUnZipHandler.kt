/*
 * Extracts a zip archive into a target directory, using the same read and write path rules as the
 * other file commands. It reserves user quota for the archive's uncompressed size first. The
 * handle method validates the zip path and its read access, validates the target path and its
 * write access, and creates the target directory if it is absent. It then asks PkgSources to
 * extract the zip synchronously and runs existence, file-type and quota checks before IOUtils
 * unpacks it. getZipTrueSize supplies the quota figure, and failures from sizing or unpacking are
 * caught and returned as FAIL with the throwable attached.
 */
package com.tt.miniapp.base.file.handler

import com.bytedance.bdp.app.miniapp.pkg.base.PkgSources
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.service.protocol.file.FileService
import com.bytedance.bdp.appbase.service.protocol.file.entity.BaseResult
import com.bytedance.bdp.appbase.service.protocol.file.entity.ResultType
import com.bytedance.bdp.appbase.service.protocol.file.entity.UnzipEntity
import com.bytedance.bdp.appbase.service.protocol.path.PathService
import com.bytedance.bdp.bdpbase.util.IOUtils
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.tt.miniapp.base.path.PathUtil

import java.io.File
import java.io.IOException
import java.util.Enumeration
import java.util.zip.ZipEntry
import java.util.zip.ZipFile

object CommandUnZipHandler {

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    private const val TAG = "CommandUnZipHandler"

    /**
     * 获取Zip文件解压后文件大小
     */
    @Throws(IOException::class)
    private fun getZipTrueSize(sourceZip: String): Long {
        // This redirect is called with this as the instance and false, unlike the static handle
        // entry point.
        val proxyResult: PatchProxyResult = PatchProxy.proxy(
            arrayOf(sourceZip),
            this,
            changeQuickRedirect,
            false,
            69841
        )
        if (proxyResult.isSupported) {
            return proxyResult.result as Long
        }
        // Sums the size each ZipEntry reports, so entries of 100, 2048 and 0 bytes give 2148. The
        // use block closes the ZipFile even if reading entries throws, and an IOException from
        // opening propagates to handle's catch.
        var size: Long = 0
        ZipFile(sourceZip).use { zipFile ->
            val entries: Enumeration<*> = zipFile.entries()
            while (entries.hasMoreElements()) {
                val zipEntry: ZipEntry = entries.nextElement() as ZipEntry
                size += zipEntry.size
            }
        }
        return size
    }

    /**
     * 解压Zip文件
     */
    @JvmStatic
    fun handle(context: BdpAppContext, request: UnzipEntity.Request): BaseResult {
        val proxyResult: PatchProxyResult = PatchProxy.proxy(
            arrayOf(context, request),
            null,
            changeQuickRedirect,
            true,
            69840
        )
        if (proxyResult.isSupported) {
            return proxyResult.result as BaseResult
        }
        val zipFilePath = request.zipFilePath
        val targetPath = request.targetPath
        val pathService = context.getService(PathService::class.java)

        //检查zip的合法性，先判断逻辑路径合法性
        if (zipFilePath.startsWith("ttfile://")) {
            // Only scheme zip paths go through PathUtil's legality test; plain paths rely on the
            // PathService read check that follows.
            if (!PathUtil.isLegalTTFilePath(zipFilePath)) {
                return BaseResult(ResultType.READ_PERMISSION_DENIED)
            }
        }

        val fileInput = File(pathService.toRealPath(zipFilePath))

        if (!pathService.isReadable(fileInput)) {
            return BaseResult(ResultType.READ_PERMISSION_DENIED)
        }

        //检查targetPath的合法性
        //先判断逻辑路径合法性
        if (targetPath.startsWith("ttfile://")) {
            if (!PathUtil.isPathEqualsOrStartsWithPrefix(targetPath, "ttfile://user")) {
                return BaseResult(ResultType.WRITE_PERMISSION_DENIED)
            }
        }
        val fileOutput = File(pathService.toRealPath(targetPath))

        if (!pathService.isWritable(fileOutput)) {
            return BaseResult(ResultType.WRITE_PERMISSION_DENIED)
        }
        // 目标文件夹不存在则创建
        if (!fileOutput.exists()) {
            // The directory is created before the existence checks below, so a fresh target passes
            // them; the mkdirs result is not checked, and a failed creation surfaces later as
            // NO_SUCH_FILE.
            fileOutput.mkdirs()
        }

        // 同步提取zip文件
        context.getService(PkgSources::class.java)
            .syncExtractFile(request.zipFilePath)

        //参数校验
        // Checks run in this order: both paths exist, the input is a regular file, the quota
        // fits, then extraction.
        return if (!fileInput.exists() || !fileOutput.exists()) {
                // A missing input and a missing output both give the same NO_SUCH_FILE code, with
                // no indication of which path was absent.
                BaseResult(ResultType.NO_SUCH_FILE)
            } else if (!fileInput.isFile) {
                BaseResult(ResultType.NOT_FILE)
            } else {
                val fileService = context.getService(FileService::class.java)
                val size: Long =
                    try {
                        // If sizing throws, the catch returns FAIL from handle itself through the
                        // non-local return, so both the quota and unpack steps are skipped.
                        getZipTrueSize(fileInput.absolutePath)
                    } catch (e: Exception) {
                        BdpLogger.e(TAG, e)
                        val result = BaseResult(ResultType.FAIL)
                        result.throwable = e
                        return result
                    }
                // Quota is reserved for the summed uncompressed size, not the archive's length on
                // disk, so a 1 MB archive holding 10 MB of entries requests 10 MB.
                if (!fileService.allocUserDirSpace(size)) {
                    BaseResult(ResultType.OVER_SIZE)
                } else {
                    try {
                        // SUCCESS is reached only when unZipFolder returns normally; any exception
                        // it throws returns FAIL with the throwable attached.
                        IOUtils.unZipFolder(fileInput.absolutePath, fileOutput.absolutePath)
                    } catch (e: Exception) {
                        BdpLogger.e(TAG, e)
                        val result = BaseResult(ResultType.FAIL)
                        result.throwable = e
                        return result
                    }
                    BaseResult(ResultType.SUCCESS)
                }
            }
    }
}
