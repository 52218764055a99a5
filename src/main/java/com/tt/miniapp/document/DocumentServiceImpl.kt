/*
 * Opens a mini app file in AppbrandOpenDocumentActivity, started from the current activity.
 * openDocument checks the path, maps it to a real path through PathService, and checks that the
 * file is readable and exists. openNormalDocument then re-checks existence, and openDocumentReal
 * builds and launches the intent. Each failure calls callback.onFailed with a cause and a message,
 * then stops. Every method returns early when PatchProxy reports the call as supported.
 */
package com.tt.miniapp.document

import android.content.Intent
import android.text.TextUtils
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.service.protocol.media.DocumentService
import com.bytedance.bdp.appbase.service.protocol.path.PathService
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.tt.miniapp.base.path.PathUtil
import java.io.File

class DocumentServiceImpl(context: BdpAppContext) : DocumentService(context) {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    private val TAG = "DocumentServiceImpl"
    override fun onDestroy() {}

    private fun openDocumentReal(filePath: String, fileType: String?, fileName: String?, callback: ResultLessCallback) {
        if (PatchProxy.proxy(arrayOf(filePath, fileType, fileName, callback), this, changeQuickRedirect, false, 72614).isSupported) {
            return
        }

        // A live activity is needed as the launch context; without one, nothing is started.
        val activity = appContext.currentActivity
        if (activity == null) {
            callback.onFailed(CAUSE_INTERNAL_ERROR, "Can't get current activity")
            return
        }
        val intent = Intent(activity, AppbrandOpenDocumentActivity::class.java)
        intent.putExtra("filePath", filePath)
        intent.putExtra("fileName", fileName)
        intent.putExtra("fileType", fileType)
        activity.startActivity(intent)
        // Success is reported once startActivity returns, not when the document is actually
        // displayed.
        callback.onSucceed()
    }

    override fun openDocument(filePath: String, fileName: String?, fileType: String, callback: ResultLessCallback) {
        if (PatchProxy.proxy(arrayOf(filePath, fileName, fileType, callback), this, changeQuickRedirect, false, 72615).isSupported) {
            return
        }
        if (TextUtils.isEmpty(filePath)) {
            callback.onFailed(CAUSE_NO_SUCH_FILE, "Empty file path.")
            return
        }

        val callService = appContext.getService(PathService::class.java)
        if (filePath.startsWith("ttfile://") && !PathUtil.isLegalTTFilePath(filePath)) {
            callback.onFailed(CAUSE_FILE_PERMISSION_DENIED, "No file read permission")
            return
        }
        val realFilePath = callService.toRealPath(filePath)
        val file = File(realFilePath)
        // Readability is checked on the converted path, so the permission rule applies to the real
        // location.
        if (!callService.isReadable(realFilePath)) {
            callback.onFailed(CAUSE_FILE_PERMISSION_DENIED, "No file read permission")
            return
        }
        if (file.exists()) {
            //short path to open
            openNormalDocument(realFilePath, fileType, filePath, fileName, callback)
        } else {
            callback.onFailed(CAUSE_INTERNAL_ERROR, "Failed to find file from package by stream loader")
        }
    }

    private fun openNormalDocument(realFilePath: String, fileType: String?, filePath: String?, fileName: String?, callback: ResultLessCallback) {
        if (PatchProxy.proxy(arrayOf(realFilePath, fileType, filePath, fileName, callback), this, changeQuickRedirect, false, 72613).isSupported) {
            return
        }
        val sourceFile = File(realFilePath)
        // The file may disappear between the check in openDocument and this point, so existence is
        // checked again and reported as no such file.
        if (!sourceFile.exists()) {
            callback.onFailed(CAUSE_NO_SUCH_FILE, "No such file.")
            return
        }

        if (!TextUtils.equals(realFilePath, realFilePath)) {
            val targetFile = File(realFilePath)
            if (targetFile.exists()) {
                targetFile.delete()
            }
            sourceFile.renameTo(targetFile)
        }
        // fileName and fileType are passed through unchanged as intent extras.
        openDocumentReal(realFilePath, fileType, fileName, callback)
    }

}
