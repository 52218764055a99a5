/*
 * Declares the file operations a context-bound service must supply. Each abstract method takes an
 * entity's Request and returns either that entity's own Result or a plain BaseResult that carries
 * only an outcome type and an optional throwable. Subclasses provide every operation. The only
 * concrete logic is the no-argument cleanTempDirAsync, which forwards to the abstract overload
 * with a zero delay. The method with a body first calls PatchProxy.proxy with this class's static
 * changeQuickRedirect and returns early when the proxy reports it is supported.
 */
package com.bytedance.bdp.appbase.service.protocol.file

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import com.bytedance.bdp.appbase.service.protocol.file.entity.AccessFileEntity
import com.bytedance.bdp.appbase.service.protocol.file.entity.BaseResult
import com.bytedance.bdp.appbase.service.protocol.file.entity.CopyFileEntity
import com.bytedance.bdp.appbase.service.protocol.file.entity.DeleteDirEntity
import com.bytedance.bdp.appbase.service.protocol.file.entity.DeleteFileEntity
import com.bytedance.bdp.appbase.service.protocol.file.entity.GetFileInfoEntity
import com.bytedance.bdp.appbase.service.protocol.file.entity.MkDirEntity
import com.bytedance.bdp.appbase.service.protocol.file.entity.ProtocolToAbsPathEntity
import com.bytedance.bdp.appbase.service.protocol.file.entity.ReadDirEntity
import com.bytedance.bdp.appbase.service.protocol.file.entity.ReadFileEntity
import com.bytedance.bdp.appbase.service.protocol.file.entity.RenameFileEntity
import com.bytedance.bdp.appbase.service.protocol.file.entity.SaveFileEntity
import com.bytedance.bdp.appbase.service.protocol.file.entity.StatFileEntity
import com.bytedance.bdp.appbase.service.protocol.file.entity.UnzipEntity
import com.bytedance.bdp.appbase.service.protocol.file.entity.WriteFileEntity
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * The context goes straight to ContextService; this class keeps no state of its own apart from the
 * shared static changeQuickRedirect.
 */
abstract class FileService(context: BdpAppContext) : ContextService<BdpAppContext>(context) {
    /**
     * Holds each digest name in a lower-case and an upper-case spelling as compile-time constants,
     * so both forms are usable in when branches and annotations.
     */
    object Constent {
        const val MD5 = "md5"
        const val MD5PARAM = "MD5"
        const val SHA1 = "sha1"
        const val SHA1PARAM = "SHA1"
    }

    /**
     * Operations whose outcome needs data beyond the result type return their own Result subclass;
     * the rest, such as accessFile or deleteFile, return a bare BaseResult.
     */
    abstract fun readDir(request: ReadDirEntity.Request): ReadDirEntity.Result
    abstract fun readFile(request: ReadFileEntity.Request): ReadFileEntity.Result

    abstract fun getFileInfo(request: GetFileInfoEntity.Request): GetFileInfoEntity.Result

    abstract fun accessFile(request: AccessFileEntity.Request): BaseResult

    abstract fun statFile(request: StatFileEntity.Request): StatFileEntity.Result

    abstract fun deleteFile(request: DeleteFileEntity.Request): BaseResult

    abstract fun deleteDir(request: DeleteDirEntity.Request): BaseResult

    abstract fun renameFile(request: RenameFileEntity.Request): BaseResult

    abstract fun copyFile(request: CopyFileEntity.Request): BaseResult

    abstract fun makeDir(request: MkDirEntity.Request): BaseResult

    abstract fun writeFile(request: WriteFileEntity.Request): BaseResult

    abstract fun saveFile(request: SaveFileEntity.Request): SaveFileEntity.Result

    abstract fun unzipFile(request: UnzipEntity.Request): BaseResult

    abstract fun convertProtocolPathToAbsPath(request: ProtocolToAbsPathEntity.Request): ProtocolToAbsPathEntity.Result

    /**
     * The no-argument overload below calls this with a delay of 0.
     */
    abstract fun cleanTempDirAsync(delay: Long)

    fun cleanTempDirAsync() {
        // When the proxy reports support, the method returns without calling
        // cleanTempDirAsync(delay), so implementations of that overload are skipped.
        if (PatchProxy.proxy(emptyArray<Any?>(), this, changeQuickRedirect, false, 13263).isSupported) {
            return
        }
        return cleanTempDirAsync(0)
    }


    abstract fun allocUserDirSpace(spaceSize: Long): Boolean

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
