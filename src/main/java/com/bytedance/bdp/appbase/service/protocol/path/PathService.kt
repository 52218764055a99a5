/*
 * Declares the per-app path contract that subclasses fill in. It covers read and write checks by
 * string or by File, conversion between real paths and scheme paths, and the current context's
 * user, install and temp directories. Only two methods have bodies, and each returns the
 * PatchProxy result when it reports support.
 */
package com.bytedance.bdp.appbase.service.protocol.path

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import java.io.File

abstract class PathService(context: BdpAppContext) : ContextService<BdpAppContext>(context) {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    abstract var userDirStrategy: Boolean
    abstract fun preHot()

    abstract fun isReadable(str: String): Boolean
    abstract fun isReadable(file: File): Boolean
    abstract fun isWritable(str: String): Boolean
    abstract fun isWritable(file: File): Boolean

    /**
     * The PatchProxy result wins when isSupported is set. Otherwise no scheme path counts as a
     * code root unless a subclass overrides this.
     */
    open fun isDirCodeRootPath(schemePath: String): Boolean {
        val fix = PatchProxy.proxy(arrayOf(schemePath), this, changeQuickRedirect, false, 13446)
        if (fix.isSupported) {
            return fix.result as Boolean
        }
        return false
    }

    abstract val currentContextUserDir: File

    abstract val currentContextInstallDir: File

    abstract val currentContextTempDir: File


    abstract fun isParentDirExists(path: String): Boolean

    abstract fun toRealPath(path: String): String

    abstract fun toSchemePath(path: String): String

    /**
     * The default body only consults PatchProxy and returns either way, so any work must come from
     * an override.
     */
    open fun syncExtractFile(path: String) {
        val fix = PatchProxy.proxy(arrayOf(path), this, changeQuickRedirect, false, 13447)
        if (fix.isSupported) {
            return
        }
    }

}
