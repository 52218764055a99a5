/*
 * Serves mini-app package files to a WebView by intercepting URLs under the base bundle path,
 * except those under the frame URL prefix. handleRequest turns the URL into a path relative to the
 * bundle, and getInputStreamFromLoader gets the bytes through loadPkgFileData. loadPkgFileData in
 * turn uses loadPkgReader, which picks either the main package reader or a plugin's reader for
 * that path. The bytes are returned as a 200 response with an open CORS header. Any failure
 * becomes an empty text/plain response that carries an error message.
 */
package com.tt.miniapp.view.webcore.webclient

import android.util.Log
import android.webkit.WebResourceResponse
import android.webkit.WebView
import com.bytedance.bdp.app.miniapp.pkg.app.MiniAppFileDao
import com.bytedance.bdp.app.miniapp.pkg.app.MiniAppSources
import com.bytedance.bdp.app.miniapp.pkg.base.PkgReader
import com.bytedance.bdp.app.miniapp.pkg.plugin.PluginFileManager
import com.bytedance.bdp.app.miniapp.pkg.plugin.PluginSources
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.bdptask.BdpTrace
import com.bytedance.bdp.appbase.base.bdptask.TracePoint
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.chain.Chain
import com.bytedance.bdp.appbase.meta.impl.pkg.TriggerType
import com.bytedance.bdp.bdpbase.util.MimeTypeUtil
import com.tt.miniapp.streamloader.InputStreamWrapper
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream
import java.net.URI
import java.util.LinkedList
import java.util.concurrent.Callable

class PkgSourceInterceptor(val baseBundleInfo: BaseBundleInfo, val fileDao: MiniAppFileDao) : BaseWebInterceptor {
    val TAG = "PkgSourceInterceptor"

    /**
     * A path that names no plugin is looked up in the app's own package info. A plugin path loads,
     * and caches, that plugin's file DAO first.
     */
    private fun loadPkgReader(path: String): Chain<PkgReader> {
        val regularPath = MiniAppSources.regularPath(path)
        val pluginName = PluginFileManager.getPluginName(regularPath)

        return if (pluginName == null) {
            val pkgInfo = fileDao.getPkgInfoDependByFilePath(regularPath)
            Chain.simple(
                fileDao.getPkgReaderAndCached(pkgInfo)
            )
        } else {
            // The mapping step assumes loadFileDaoAndCached yields a non-null DAO, and `!!` throws
            // otherwise.
            PluginSources.loadFileDaoAndCached(fileDao.context, pluginName, TriggerType.normal).map { dao -> dao!!.getPkgReaderAndCached() }
        }
    }

    /**
     * Tries the reader's tryGetFileData first and only falls back to getFileData on a null result.
     * When isSyncLoad is false, the fallback is posted to the IO pool. Errors are logged and the
     * data value is passed on.
     */
    private fun loadPkgFileData(path: String, isSyncLoad: Boolean = true, ): Chain<ByteArray?> {
        return loadPkgReader(path).join { reader ->
            val filePath = MiniAppSources.regularPath(path)
            val data = reader.tryGetFileData(filePath)
            if (data != null) {
                Chain.simple(data)
            } else {
                val chain = Chain.create<Any>()
                if (!isSyncLoad) {
                    chain.postOnIO()
                }
                chain.map { reader.getFileData(filePath) }
            }
        }.certain { data, e ->
            if (e != null) {
                BdpLogger.e("JsLoader", "getPkgFileData error:" + Log.getStackTraceString(e))
            }
            data
        }
    }

    private fun getInputStreamFromLoader(view: WebView, path: String): InputStream {
        // A null result from the chain becomes an IOException, which handleRequest turns into an
        // empty response.
        val originStream = loadPkgFileData(path).getOrThrow()?.run {

            ByteArrayInputStream(this)
        }
        if (originStream == null) {
            throw IOException("interceptLoader_originStream_is_null:realUrl")
        } else {
            // With tracing on, a begin point is added to a copy of the current trace list. That
            // list is used again when the stream closes, so the end point is recorded against the
            // same trace.
            if (BdpTrace.isTraceEnable) {
                val begin = TracePoint("get_file_content_from_ttpkg_begin url:$path", "", 3)
                var list = BdpTrace.copyTraceList()
                if (list == null) {
                    list = LinkedList()
                }
                BdpTrace.addNewPointToList(list, begin)
                return object : InputStreamWrapper() {
                    override fun close() {
                        BdpPool.directRun("get_file_content_from_ttpkg_end url:$path", list, Callable {
                            super.close()
                            BdpLogger.i(TAG, "stream_close", path)
                        })
                    }
                }
                    .apply {
                        inputStream = originStream
                    }
            } else {
                return originStream
            }
        }
    }

    override fun handleRequest(view: WebView, urlString: String): InterceptorResult? {
        // Any other URL returns null and is not handled here.
        if (urlString.startsWith(baseBundleInfo.baseBundlePath)
            && !urlString.startsWith(baseBundleInfo.pathFrameUrlPrefix)) {
            try {
                // resolve the requested path relative to the base bundle path
                val basePath = "${baseBundleInfo.baseBundlePath}/"
                // With a base of B/, a URL of B/pages/a.js relativizes to pages/a.js, which is
                // then used as the package path.
                val uri = URI.create(basePath).relativize(URI.create(urlString))
                val path = uri.path
                BdpLogger.i(TAG, urlString, basePath, path)
                val mHeaders = HashMap<String, String>()
                // Allows any origin to read the response, for cross-origin loads inside the
                // WebView.
                mHeaders.put("Access-Control-Allow-Origin", "*")

                val mime = MimeTypeUtil.getMimeType(path)
                val inputStream = getInputStreamFromLoader(view, path)

                val resourceResponse = WebResourceResponse(mime, "UTF-8", 200, "ok", mHeaders, inputStream)
                return InterceptorResult(resourceResponse)
            } catch (e: Exception) {
                BdpLogger.e(TAG, e)
                val empty = ByteArrayInputStream(ByteArray(0))
                val response = WebResourceResponse("text/plain", "UTF-8",  empty)
                return InterceptorResult(response).apply {
                    errMsg = "PkgSourceInterceptor__illegalUrl" + urlString + "," + Log.getStackTraceString(e)
                }
            }
        }
        return null
    }


}
