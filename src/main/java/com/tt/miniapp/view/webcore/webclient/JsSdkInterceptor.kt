package com.tt.miniapp.view.webcore.webclient

import android.util.Log
import android.webkit.WebResourceResponse
import android.webkit.WebView

import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.bdpbase.util.IOUtils
import com.bytedance.bdp.bdpbase.util.MimeTypeUtil

import java.io.ByteArrayInputStream
import java.io.File
import java.io.IOException

class JsSdkInterceptor(
        val baseBundleInfo: BaseBundleInfo): BaseWebInterceptor {

    private val TAG: String = "JsSdkInterceptor"

    @Throws(IOException::class)
    private fun isInsideBaseBundle(file: File): Boolean {
        val basePath = baseBundleInfo.baseBundle.getFile("").canonicalPath
        val targetPath = file.canonicalPath
        return targetPath == basePath ||
                targetPath.startsWith(if (basePath.endsWith(File.separator)) basePath else basePath + File.separator)
    }

    override fun handleRequest(view: WebView, urlString: String): InterceptorResult? {

        if (urlString.startsWith("ttjssdk://")) {
            val filePath = urlString.substring("ttjssdk://".length)
            var data: ByteArray? = null
            var errorMsg: String? = null

            val file = baseBundleInfo.baseBundle.getFile(filePath)
            try {
                if (isInsideBaseBundle(file) && file.exists()) {
                    data = IOUtils.readBytes(file.absolutePath)
                } else {
                    errorMsg = "ttjssdk_filenotfound1,realUrl:${file.absolutePath}"
                    BdpLogger.e(TAG, "Intercept file not exist1 : " + file.absolutePath)
                }
            } catch (e: Exception) {
                errorMsg = "JsSdkInterceptor(url:$urlString):${Log.getStackTraceString(e)}"
            }

            // When nothing was read, including after an exception, the message is replaced with
            // the empty-file message and an empty body is served.
            if (data == null) {
                data = byteArrayOf()
                errorMsg = "ttjssdk_file_empty,realUrl:${file.absolutePath}"
            }

            val inputStream = ByteArrayInputStream(data)
            val interceptorResult = InterceptorResult(WebResourceResponse(
                    MimeTypeUtil.getMimeType(filePath),
                    "UTF-8", inputStream))
            interceptorResult.errMsg = errorMsg
            return interceptorResult
        }

        if (urlString.startsWith(baseBundleInfo.baseBundlePath)) {
            if (urlString.endsWith("?from=ttjssdk")) {
                // Strips the base path, the slash after it and the suffix; for
                // <base>/a/b.js?from=ttjssdk this leaves a/b.js.
                val filePath = urlString.substring(baseBundleInfo.baseBundlePath.length + 1, urlString.length - "?from=ttjssdk".length)
                var data: ByteArray? = byteArrayOf()
                var errorMsg: String? = null

                val file = baseBundleInfo.baseBundle.getFile(filePath)
                try {
                    if (isInsideBaseBundle(file) && file.exists()) {
                        data = IOUtils.readBytes(file.absolutePath)
                    } else {
                        errorMsg = "ttjssdk_filenotfound2,filename:${file.absolutePath}"
                        BdpLogger.e(TAG, "Intercept file not exist2 : " + file.absolutePath)
                    }
                } catch (e: IOException) {
                    errorMsg = "JsSdkInterceptor(url:$urlString):${Log.getStackTraceString(e)}"
                }

                if (data == null) {
                    data = byteArrayOf()
                }

                val inputStream = ByteArrayInputStream(data)
                val interceptorResult = InterceptorResult(WebResourceResponse(
                        MimeTypeUtil.getMimeType(filePath),
                        "UTF-8", inputStream))
                interceptorResult.errMsg = errorMsg

                return interceptorResult
            }
        }

        return null
    }
}
