/*
 * Serves ttfile URLs from the app's user, temp or install directory. The file is read only when
 * the resolved path lies inside the chosen base directory, exists, is a regular file and passes
 * PathServiceImpl.isReadable. Every other ttfile request gets an empty text/plain response.
 */
package com.tt.miniapp.view.webcore.webclient

import android.util.Log
import android.webkit.WebResourceResponse
import android.webkit.WebView
import com.bytedance.bdp.app.miniapp.pkg.app.MiniAppFileDao
import com.bytedance.bdp.bdpbase.util.IOUtils
import com.bytedance.bdp.bdpbase.util.MimeTypeUtil
import com.tt.miniapp.base.path.PathServiceImpl
import com.tt.miniapp.base.path.PathUtil
import java.io.ByteArrayInputStream
import java.io.File
import java.io.IOException

class TTFileInterceptor(val baseBundleInfo: BaseBundleInfo, val fileDao: MiniAppFileDao) : BaseWebInterceptor {

    private val TAG = "TTFileInterceptor"
    private fun getBaseDir(path: String): File {
        return when {
            path.startsWith("ttfile://user") -> PathUtil.getAppUserDir(fileDao.context, fileDao.metaInfo.appId)
            path.startsWith("ttfile://temp") -> PathUtil.getAppTempDir(fileDao.context, fileDao.metaInfo.appId)
            else -> PathUtil.getAppInstallDir(fileDao.context, fileDao.metaInfo.appId, fileDao.metaInfo.versionCode)
        }
    }


    override fun handleRequest(view: WebView, urlString: String): InterceptorResult? {
        if (!urlString.startsWith("ttfile")) {
            return null
        }

        // Stays null when a check fails without an exception, so only IOExceptions carry a
        // message.
        var errMsg: String? = null
        try {
            val appFile = getBaseDir(urlString)
            val targetPath = PathServiceImpl.toRealPath(fileDao.context, fileDao.metaInfo, urlString)
            val targetFile = File(targetPath)

            // Canonical paths resolve ".." segments and links. The trailing separator stops a
            // sibling such as base2/x from matching base, so a URL cannot escape the app
            // directory.
            if (targetFile.canonicalPath.startsWith(appFile.canonicalPath + File.separator)
                && targetFile.exists() && targetFile.isFile
                && PathServiceImpl.isReadable(fileDao.context, fileDao.metaInfo, targetFile)) {
                val targetBytes = IOUtils.readBytes(targetFile.absolutePath)

                val mHeaders = HashMap<String, String>()
                mHeaders.put("Access-Control-Allow-Origin", "*")


                return InterceptorResult(WebResourceResponse(MimeTypeUtil.getMimeType(targetPath), "UTF-8", 200, "ok",
                    mHeaders, ByteArrayInputStream(targetBytes ?:  ByteArray(0))))
            }
        } catch (e: IOException) {
            errMsg = "onInterceptRequest " + Log.getStackTraceString(e)
        }
        // Reached on any failed check or IOException. Other exception types propagate to the
        // caller.
        return InterceptorResult(
                WebResourceResponse("text/plain", "UTF-8", ByteArrayInputStream(ByteArray(0)))).apply {
            this.errMsg = errMsg
        }
    }
}
