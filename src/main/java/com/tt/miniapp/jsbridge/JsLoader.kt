/*
 * Resolves script, media and URL paths for a JS engine loader, reading bytes from a mini-app
 * package or a plugin package, from files on disk, or over the network. Each package lookup first
 * normalizes the path with MiniAppSources.regularPath, then PluginFileManager.getPluginName picks
 * the source: no plugin name means the bound MiniAppFileDao, otherwise PluginSources loads that
 * plugin's file DAO. bindFileDao must run before any call that reaches getMiniFileDao, or those
 * calls throw IOException. Package results travel as Chain values; loadSync reads them with
 * getOrNull, while load and loadUrl report to a LoadCallback.
 */
package com.tt.miniapp.jsbridge

import android.content.Context
import android.net.Uri
import android.util.Log

import com.bytedance.bdp.app.miniapp.pkg.app.MiniAppFileDao
import com.bytedance.bdp.app.miniapp.pkg.app.MiniAppFileManager
import com.bytedance.bdp.app.miniapp.pkg.app.MiniAppSources
import com.bytedance.bdp.app.miniapp.pkg.base.PkgReader
import com.bytedance.bdp.app.miniapp.pkg.plugin.PluginFileManager
import com.bytedance.bdp.app.miniapp.pkg.plugin.PluginSources
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.base.network.BdpAppNetService
import com.bytedance.bdp.appbase.network.BdpRequestType
import com.bytedance.bdp.appbase.chain.Chain
import com.bytedance.bdp.appbase.chain.Flow
import com.bytedance.bdp.appbase.chain.ICnCall
import com.bytedance.bdp.appbase.meta.impl.pkg.TriggerType
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.serviceapi.defaults.network.BdpRequest
import com.bytedance.bdp.serviceapi.defaults.network.BdpResponse
import com.bytedance.bdp.serviceapi.defaults.network.BdpResponseListener
import com.bytedance.sonic.base.service.io.LoadCallback
import com.he.loader.Loader
import com.tt.miniapp.base.path.PathServiceImpl
import com.tt.miniapp.net.AppbrandCallback
import com.tt.miniapp.service.netconfig.AppbrandNetConfigService

import java.io.File
import java.io.IOException

import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class JsLoader(private val context: Context) : Loader {

    /**
     * Set only by bindFileDao; until then it is null, and getMiniFileDao turns that null into an
     * IOException.
     */
    private var mMiniFileDao: MiniAppFileDao? = null

    @Throws(IOException::class)
    private fun getMiniFileDao(): MiniAppFileDao {
        return mMiniFileDao ?: throw IOException("not bind MiniFileDao.")
    }

    /**
     * Builds a Chain yielding the package reader for path from readers that are already cached.
     * For the app this is getCachedPkgReader on the PkgInfo that owns the file; for a plugin it is
     * the cachedPkgReader of the plugin's DAO, or null when that DAO is null. Used by loadSync;
     * loadPkgReader is the counterpart that may create and cache a reader.
     */
    private fun getCachePkgReader(path: String): Chain<PkgReader?> {
        val regularPath = MiniAppSources.regularPath(path)
        val pluginName = PluginFileManager.getPluginName(regularPath)
        return if (pluginName == null) {
            val minFileDao = getMiniFileDao()
            val pkgInfo = minFileDao.getPkgInfoDependByFilePath(regularPath)
            Chain.simple(getMiniFileDao().getCachedPkgReader(pkgInfo))
        } else {
            PluginSources.loadFileDaoAndCached(context, pluginName, TriggerType.normal).map { fileDao ->
                fileDao?.cachedPkgReader
            }
        }
    }

    /**
     * Extracts the packaged file at path to disk and returns its path string. The app branch
     * extracts synchronously before the Chain is built, while the plugin branch extracts inside
     * map once the plugin DAO has loaded. Throwables inside the chain are logged in certain and
     * the result comes back through getOrNull. An unbound DAO in the app branch throws before the
     * chain exists, so that IOException reaches the caller.
     */
    @Throws(IOException::class)
    private fun getExtractFile(path: String): String? {
        val regularedPath = MiniAppSources.regularPath(path)
        val pluginName = PluginFileManager.getPluginName(regularedPath)
        return (
                if (pluginName == null) {
                    val extractFile = MiniAppFileManager.syncExtractFile(
                        getMiniFileDao(), regularedPath
                    )
                    Chain.simple(extractFile)
                } else {
                    PluginSources.loadFileDaoAndCached(context, pluginName, TriggerType.normal).map { fileDao ->
                        PluginFileManager.syncExtractFile(
                            fileDao!!,
                            regularedPath
                        )
                    }
                })
            .certain { extractFile, throwable ->
                throwable?.let {
                    BdpLogger.e(
                        TAG, "syncExtractFile error:" + Log.getStackTraceString(it)
                    )
                }
                extractFile
            }.getOrNull()
    }

    fun bindFileDao(fileDao: MiniAppFileDao) {
        mMiniFileDao = fileDao
    }

    /**
     * Strips the query part, then reads only through cached readers (useCache true) and stays on
     * the calling thread (isSyncLoad true). Returns null when no reader is cached or the read
     * fails.
     */
    override fun loadSync(path: String): ByteArray? {
        val pathname = pathname(path)
        return loadPkgFileData(pathname, true, true).getOrNull()
    }

    /**
     * Web URLs are parsed as they are. ttfile paths are turned into a real file path using the
     * bound DAO's metaInfo. Any other path is extracted from a package. The result is null for a
     * null or empty path and whenever the resolved file does not exist.
     */
    @Throws(IOException::class)
    fun loadMedia(path: String?): Uri? {
        if (path.isNullOrEmpty()) {
            return null
        }
        BdpLogger.i(TAG, "loader_loadMedia: ", path)
        return if (path.startsWith("http://") || path.startsWith("https://")) {
            Uri.parse(path)
        } else if (path.startsWith("ttfile://")) {
            val aPath = PathServiceImpl.toRealPath(context, getMiniFileDao().metaInfo, path)
            val file = File(aPath)
            if (file.exists()) Uri.fromFile(file) else null
        } else {
            // 其余路径从包内解压后读取
            val extractFile = getExtractFile(path)
            if (extractFile != null) {
                val file = File(extractFile)
                if (file.exists()) Uri.fromFile(file) else null
            } else {
                null
            }
        }
    }

    /**
     * Same lookup as getCachePkgReader, but getPkgReaderAndCached can obtain and store a reader
     * even when none was cached yet; load depends on this.
     */
    private fun loadPkgReader(path: String): Chain<PkgReader?> {
        val regularPath = MiniAppSources.regularPath(path)
        val pluginName = PluginFileManager.getPluginName(regularPath)
        return if (pluginName == null) {
            val minFileDao = getMiniFileDao()
            val pkgInfo = minFileDao.getPkgInfoDependByFilePath(regularPath)
            Chain.simple(getMiniFileDao().getPkgReaderAndCached(pkgInfo))
        } else {
            PluginSources.loadFileDaoAndCached(context, pluginName, TriggerType.normal).map { fileDao ->
                fileDao?.getPkgReaderAndCached()
            }
        }
    }

    /**
     * Reads the package file through fresh readers on the IO thread, and any bytes go to onData.
     * When no bytes come back, the path is checked against the package's file list. A file listed
     * there but unreadable is an error. An unlisted path is treated as a disk file under the real
     * path derived from the bound DAO's metaInfo and handed to onFile.
     */
    fun load(path: String, resolver: LoadCallback) {
        val pathname = pathname(path)
        BdpLogger.i(TAG, "loader_load: ", pathname)
        loadPkgFileData(pathname, false, false).map { data ->
            if (data != null) {
                resolver.onData(data, 0, data.size)
            } else {
                // A non-null findFile means the file is in the package, so the missing bytes are a
                // read failure. A null from findFile, or from any earlier step, falls through to
                // the disk lookup.
                loadPkgReader(pathname).getOrNull()?.getPkgInfo()?.findFile(pathname)?.let {
                    resolver.onError(IOException("Failed to read file: $pathname"))
                } ?: run {
                    BdpLogger.d(TAG, "loadFile from file ", pathname)
                    val file = File(
                        PathServiceImpl.toRealPath(
                            context,
                            getMiniFileDao().metaInfo,
                            pathname
                        )
                    )
                    if (file.exists() && file.isFile) {
                        resolver.onFile(file)
                    } else {
                        // Thrown inside map so that the catchJava handler below reports it to the
                        // resolver.
                        throw IOException("File not exist: $pathname")
                    }
                }
            }
            // The chain's value is the data itself, which is null when the file went to onFile or
            // to onError.
            data
        }.catchJava(
            Throwable::class.java,
            object : ICnCall<Throwable, ByteArray?> {
                override fun call(throwable: Throwable, flow: Flow): ByteArray? {
                    BdpLogger.e(TAG, Log.getStackTraceString(throwable))
                    // IOExceptions reach the resolver as they are; any other failure is wrapped
                    // in an IOException.
                    if (throwable is IOException) {
                        resolver.onError(throwable)
                    } else {
                        resolver.onError(IOException(throwable))
                    }
                    return null
                }
            }
        ).start()
    }

    /**
     * ttfile paths are handed to load. Any other path must parse as an OkHttp Request, or the
     * resolver gets an "unexpected url" error. The request type configured for the app's appId
     * then chooses between the host network service and the shared OkHttp client. Both routes
     * deliver body bytes through onData and failures through onError.
     */
    @Throws(IOException::class)
    fun loadUrl(path: String, resolver: LoadCallback) {
        BdpLogger.i(TAG, "loader_loadUrl: ", path)
        if (path.startsWith("ttfile://")) {
            load(path, resolver)
            return
        }
        var request: Request? = null
        try {
            // Request.Builder.url throws IllegalArgumentException, a RuntimeException, for a
            // malformed URL; catching it leaves request null.
            request = Request.Builder().url(path).build()
        } catch (e: RuntimeException) {
            BdpLogger.e(TAG, e)
        }
        if (request == null) {
            resolver.onError(IOException("unexpected url: $path"))
            return
        }
        val engineRequestType =
            BdpManager.getInst().getService(AppbrandNetConfigService::class.java)
                .getTTRequestType(context, getMiniFileDao().metaInfo.appId)
        if (BdpRequestType.HOST == engineRequestType) {
            BdpLogger.d(TAG, "LoadUrl use ttnet.")
            BdpManager.getInst().getService(BdpAppNetService::class.java)
                .get(context, path, null, object : BdpResponseListener {

                    override fun onResponse(bdpResponse: BdpResponse) {
                        if (bdpResponse.isSuccessful) {
                            BdpLogger.d(TAG, "TTNet loadUrl succeeded.")
                            val data = bdpResponse.rawData
                            // A successful response with no body is logged and reported to the
                            // resolver as an error.
                            if (data != null) {
                                resolver.onData(data, 0, data.size)
                            } else {
                                BdpLogger.e(TAG, "response.getRawData() == null")
                                resolver.onError(IOException("response.getRawData() == null"))
                            }
                        } else {
                            BdpLogger.d(TAG, "TTNet loadUrl failed.")
                            val throwable = bdpResponse.throwable
                            BdpLogger.e(TAG, Log.getStackTraceString(throwable))
                            // Any throwable that is not an IOException, including a null one,
                            // becomes a generic IOException.
                            if (throwable is IOException) {
                                resolver.onError(throwable)
                            } else {
                                resolver.onError(IOException("TTNet request failed."))
                            }
                        }
                    }
                }, BdpRequest.FromSource.loader, null)
        } else {
            BdpLogger.d(TAG, "LoadUrl use okhttp")
            // enqueue runs the callbacks on OkHttp's dispatcher threads, not on the caller's
            // thread.
            val call = okhttpClient.newCall(request)
            call.enqueue(object : AppbrandCallback() {
                override fun callbackFrom(): String {
                    return 4004.toString()
                }

                override fun onFailure(call: Call, e: IOException) {
                    BdpLogger.e(TAG, Log.getStackTraceString(e))
                    resolver.onError(e)
                }

                override fun onSuccess(call: Call, response: Response) {
                    if (response.body != null) {
                        // bytes() reads the whole body into memory before handing it on.
                        val buf = response.body!!.bytes()
                        resolver.onData(buf, 0, buf.size)
                    } else {
                        // A missing body is logged and reported to the resolver as an error.
                        BdpLogger.e(TAG, "response.body() == null")
                        resolver.onError(IOException("response.body() == null"))
                    }
                }
            })
        }
    }

    /**
     * Shared read path for loadSync and load. A null reader yields null. tryGetFileData is tried
     * first, and any bytes it returns are used directly. Otherwise getFileData runs in a new
     * Chain, which first moves to the IO thread when isSyncLoad is false. certain logs any
     * throwable and passes the data on.
     */
    private fun loadPkgFileData(path: String, isSyncLoad: Boolean, useCache: Boolean): Chain<ByteArray?> {
        return (if (useCache) getCachePkgReader(path) else loadPkgReader(path)).join { pkgReader ->
            if (pkgReader == null) {
                return@join Chain.simple<ByteArray?>(null)
            }
            val filePath = MiniAppSources.regularPath(path)
            val data = pkgReader.tryGetFileData(filePath)
            if (data != null) {
                return@join Chain.simple<ByteArray?>(data)
            }
            val chain = Chain.create()
            // 异步加载时切到 IO 线程读取
            if (!isSyncLoad) {
                chain.postOnIO()
            }
            chain.map { pkgReader.getFileData(filePath) }
        }.certain { data, throwable ->
            throwable?.let {
                BdpLogger.e(TAG, "getPkgFileData error:" + Log.getStackTraceString(it))
            }
            data
        }
    }

    companion object {
        const val TAG = "JsLoader"
        /**
         * A single client shared by all JsLoader instances, so they reuse its connection pool and
         * threads.
         */
        private val okhttpClient = OkHttpClient()

        /**
         * Drops everything from the first 0x3f character onward, and a path without that character
         * is returned unchanged. For example, a 12-character path with that character at index 7
         * comes back as its first 7 characters.
         */
        @JvmStatic
        private fun pathname(path: String): String {
            val indexOf = path.indexOf(0x3f.toChar())
            var pathname = path
            if (indexOf != -1) {
                pathname = path.substring(0, indexOf)
            }
            return pathname
        }
    }

}
