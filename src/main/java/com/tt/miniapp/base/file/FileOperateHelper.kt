/*
 * Tells whether a file is exactly the user directory root of the current context, by comparing
 * canonical paths so that relative or linked forms that resolve to the root still match.
 */
package com.tt.miniapp.base.file

import android.text.TextUtils

import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.service.protocol.path.PathService
import com.bytedance.hotfix.PatchProxy.proxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

import java.io.File
import java.io.IOException

object FileOperateHelper {

    fun isUserDirRootPath(file: File, service: PathService, tag: String): Boolean {
        val patchProxyResult = proxy(arrayOf<Any>(file, service, tag), this, changeQuickRedirect, false, 69792)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Boolean
        }
        try {
            val pathToCheck = file.canonicalPath
            val userDirPath = service.currentContextUserDir.canonicalPath

            // Matches the root as is or with one trailing separator; any path below the root does
            // not match.
            if (TextUtils.equals(pathToCheck, userDirPath) ||
                    TextUtils.equals(pathToCheck, userDirPath + File.separator)) {
                return true
            }
        } catch (e: IOException) {
            // A failure resolving either path is logged under the caller's tag and counts as not
            // the root.
            BdpLogger.e(tag, e)
        }
        return false
    }

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
}
