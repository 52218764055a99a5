/*
 * Keeps one PluginFileDao per plugin name in memory, refreshes plugin packages in the background,
 * and reads script bytes from a plugin package, all through Chain pipelines. loadFileDaoAndCached
 * is the read path. It checks the map, then takes a per-name lock and tries a locally usable
 * package, then a freshly requested meta, and caches whatever it finds. refreshPkg is the update
 * path behind trySilenceUpdate and preloadUpdate. It requests new meta and stops early if that
 * package file already exists. Otherwise it copies a bundled default of equal or higher version
 * code, or waits for the downloaded package to decode. The two load methods turn a plugin page URL
 * into (file name, bytes) pairs read from a dao's package reader.
 */
package com.bytedance.bdp.app.miniapp.pkg.plugin

import android.content.Context
import android.util.Log

import com.bytedance.bdp.app.miniapp.business.render.helper.RenderHelper
import com.bytedance.bdp.app.miniapp.pkg.base.ErrorCodeEvent
import com.bytedance.bdp.app.miniapp.pkg.base.PkgReader
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.bdptask.BdpTrace
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.chain.CancelEvent
import com.bytedance.bdp.appbase.chain.Chain
import com.bytedance.bdp.appbase.errorcode.ErrorCode
import com.bytedance.bdp.appbase.meta.impl.pkg.TriggerType
import com.bytedance.bdp.bdpbase.core.preload.BdpAppPreloadEntity
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.bdpbase.schema.SchemaInfo
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpContextService
import com.tt.miniapp.AppConfig
import com.tt.miniapp.manager.basebundle.prettrequest.PreTTRequestManager

import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap

object PluginSources {
    /**
     * Shared cache keyed by plugin name; entries are put only by the loadFileDaoAndCached chain
     * and are read there without the lock on the fast path.
     */
    private val mFileDao = ConcurrentHashMap<String, PluginFileDao>()

    @JvmStatic
    fun getAllCachedPluginFileDao(): Map<String, PluginFileDao> {
        synchronized(mFileDao) {
            // Returns a copy, so callers cannot change the cache and do not see later puts.
            return HashMap<String, PluginFileDao>(mFileDao)
        }
    }

    @JvmStatic
    fun trySilenceUpdate(context: Context) {
        // Runs off the calling thread; schema info is null, so the TT request prefetch inside
        // refreshPkg does nothing for these refreshes.
        BdpPool.execute {
            for (info in PluginFileManager.getAllDefPluginMetaInfo()) {
                refreshPkg(context, info.name, null, 0L, TriggerType.silence)
            }
        }
    }

    @JvmStatic
    fun loadPageFrameJsList(
        fileDao: PluginFileDao,
        startPageUrl: String
    ): Chain<Pair<String, ByteArray>?> {
        val pluginName = PluginFileManager.getPluginName(startPageUrl)
        // Only URLs that resolve to a plugin name produce data; any other URL gives a chain
        // holding null.
        if (pluginName != null) {
            return fileDao.loadAppConfig().map { config ->
                if (RenderHelper.getRenderType(config, startPageUrl) == 2) {
                    return@map null
                }
                // Plain concatenation, so the root path must already end with a separator for the
                // name to match a package entry.
                val pluginFrameJs = fileDao.getPluginFileRootPath() + "page-frame.js"
                BdpTrace.appendTrace("plugin get page-frame js name:$pluginFrameJs", null)
                // A missing entry throws and fails the chain instead of yielding null.
                val pageFrameData = fileDao.getPkgReaderAndCached()
                    .getFileData(pluginFrameJs)
                    ?: throw Exception("not found page frame js from pkg reader:$pluginName")
                Pair(pluginFrameJs, pageFrameData)
            }
        }
        return Chain.simple(null)
    }

    @JvmStatic
    fun loadWebPageJsByPageUrl(
        fileDao: PluginFileDao,
        startPageUrl: String
    ): Chain<List<Pair<String, ByteArray>>> {
        val pluginName = PluginFileManager.getPluginName(startPageUrl)
        if (pluginName != null) {
            // The joined step's optional page-frame pair becomes p1 and the append step's
            // path-frame pair becomes p2; combine merges them in that order.
            return Chain.create().runOnOWN().asMulti()
                .appendJoin {
                    loadPageFrameJsList(fileDao, startPageUrl)
                }
                .append { _: Any? ->
                    // page path without the query part
                    val pathParts =
                        startPageUrl.split("\\?".toRegex()).dropLastWhile { it.isEmpty() }
                            .toTypedArray()
                    // Example: "pages/index?x=1" splits to ["pages/index", "x=1"], giving
                    // "pages/index-frame.js"; a bare "?" splits to two empty strings that are all
                    // dropped, so pagePath is "".
                    val pagePath: String =
                        if (pathParts.isEmpty()) "" else AppConfig.cutHtmlSuffix(pathParts[0])
                    val pagePathJs = "$pagePath-frame.js"
                    BdpTrace.appendTrace("plugin get path-frame js name:$pagePathJs", null)
                    val pathFrameData =
                        fileDao.getPkgReaderAndCached().getFileData(pagePathJs)
                            ?: throw Exception("not found path frame js from pkg reader:$pluginName")
                    return@append Pair(pagePathJs, pathFrameData)
                }.combine { multi ->
                    val result = ArrayList<Pair<String, ByteArray>>()
                    // With render type 2, p1 is null and the list holds only the path-frame pair;
                    // otherwise the page-frame pair comes first.
                    multi.p1?.let { p1 ->
                        result.add(p1)
                    }
                    result.add(multi.p2)
                    return@combine result
                }
        }
        // A non-plugin URL gives an empty list, not null.
        return Chain.simple(ArrayList())
    }


    @JvmStatic
    fun preloadUpdate(entities: List<BdpAppPreloadEntity>?, arg: Map<String, String>?) {
        // All refreshes run against the host application context taken from this service.
        val contextService =
            BdpManager.getInst().getService(BdpContextService::class.java) as BdpContextService
        val context: Context = contextService.getHostApplication()
        if (entities != null) {
            val iterator: Iterator<BdpAppPreloadEntity> = entities.iterator()
            while (iterator.hasNext()) {
                val entity = iterator.next()
                val pluginName =
                    PluginFileManager.getPluginName(entity.schemaInfo.startPagePath)
                // Null or empty names are skipped; each remaining entity starts its own refreshPkg
                // with its schema info, so the prefetch can run for it.
                if (pluginName != null && !pluginName.isEmpty()) {
                    refreshPkg(
                        context,
                        pluginName,
                        entity.schemaInfo,
                        0L,
                        TriggerType.preload
                    )
                }
            }
        }
    }

    @JvmStatic
    fun loadFileDaoAndCached(
        context: Context,
        pluginName: String,
        triggerType: TriggerType
    ): Chain<PluginFileDao?> {
        // cache first, then local usable pkg, then meta requested from net
        return mFileDao[pluginName]?.let { Chain.simple<PluginFileDao?>(it).trace("get plugin:$pluginName fileDao from cache") } ?: Chain.create()
            .lock(pluginName).trace("get plugin:$pluginName locked")
            .map {
                // Checks the cache again after taking the lock: a caller that held the lock may
                // have filled it meanwhile, and this avoids loading the same plugin twice.
                val cacheFileDao: PluginFileDao? = mFileDao[pluginName]
                if (cacheFileDao != null) {
                    BdpTrace.appendTrace("return result from fileDao cache", null)
                    return@map cacheFileDao
                }
                null
            }
            .postOnOWN()
            .nullJoin<PluginFileDao?> { _: PluginFileDao? ->
                PluginFileManager.loadPluginUsablePkg(context, pluginName, triggerType)
                    .trace("to cached local usable fileDao")
                    .map { fileDao ->
                        fileDao?.apply {
                            // Only a non-null local dao is cached; null falls through to the
                            // network step.
                            mFileDao[pluginName] = this
                        }
                    }
            }
            .trace("check file dao if not exist, request from net")
            .nullJoin<PluginFileDao?> { _: PluginFileDao? ->
                PluginMetaLoader.requestNewPluginMeta(context, pluginName, triggerType).map { info ->
                    PluginFileDao(context, info)
                }.trace("to cached request from net fileDao")
                    .map { fileDao ->
                        mFileDao[pluginName] = fileDao
                        // A dao built from network meta is always cached, even if its package is
                        // not yet on disk.
                        fileDao
                    }
            }
            .unlock(pluginName)
            .trace("get plugin:$pluginName unlocked")
    }


    /**
     * Does nothing without schema info; the request is tied to the dao's meta version.
     */
    private fun prefetchTTRequestData(
        context: Context,
        dao: PluginFileDao,
        reader: PkgReader,
        info: SchemaInfo?
    ) {
        if (info != null) {
            PreTTRequestManager.prefetchOnPreloadPkg(
                context,
                info,
                reader,
                0,
                dao.metaInfo.version
            )
        }
    }

    @JvmStatic
    fun refreshPkg(
        context: Context,
        pluginName: String,
        schemaInfo: SchemaInfo?,
        delay: Long,
        triggerType: TriggerType
    ) {
        // The delay is applied on the IO thread before the meta request; callers in this file pass
        // 0.
        Chain.create().postOnIO(delay)
            .join {
                PluginMetaLoader.requestNewPluginMeta(
                    context,
                    pluginName,
                    triggerType
                )
            }
            .map { metaInfo: PluginMetaInfo ->
                val dao = PluginFileDao(context, metaInfo)
                // An existing package means there is nothing to download. The prefetch still runs,
                // then CancelEvent ends the chain before the later steps.
                if (dao.pkgFile.exists()) {
                    prefetchTTRequestData(context, dao, PluginFileManager.getReader(dao), schemaInfo)
                    throw CancelEvent("plugin pkg exists")
                }
                return@map dao
            }
            .join { dao: PluginFileDao ->
                // a bundled default plugin that is not older wins over the downloaded one
                val defPluginMetaInfo = PluginFileManager.getDefPluginMetaInfo(pluginName)
                // Example: bundled versionCode 5 with downloaded 5 copies the bundled plugin;
                // downloaded 6 takes the decode branch.
                if (defPluginMetaInfo != null &&
                    defPluginMetaInfo.versionCode >= dao.metaInfo.versionCode
                ) {
                    return@join PluginFileManager.createCopyDefPluginMetaAndPkg(
                        context,
                        defPluginMetaInfo
                    )
                } else {
                    return@join Chain.create()
                        .map { _: Any? ->
                            val reader =
                                PluginFileManager.getReader(dao)
                            // The wait result is ignored; success is judged only by errorException
                            // afterwards.
                            reader.waitDecoderFinish().getOrNull()
                            val decodeException = reader.errorException
                            if (decodeException == null) {
                                dao
                            } else {
                                val errorMsg = Log.getStackTraceString(decodeException)
                                val msg = "refreshPkg plugin:$pluginName error:$errorMsg"
                                BdpLogger.e("important_key_log", msg)
                                // A decode failure becomes a DOWNLOAD.UNKNOWN error event carrying
                                // the full stack trace in its message.
                                throw ErrorCodeEvent(
                                    ErrorCode.DOWNLOAD.UNKNOWN,
                                    msg,
                                    decodeException
                                )
                            }
                        }
                }
            }.map { dao: PluginFileDao? ->
                dao?.let {
                    // The prefetch runs for whichever dao the previous step produced; a null dao
                    // skips it.
                    prefetchTTRequestData(
                        context,
                        it,
                        PluginFileManager.getReader(it),
                        schemaInfo
                    )
                }
            }
            .catchJava(Throwable::class.java) { error, _ ->
                BdpLogger.e("important_key_log", "refreshPkg error:" + Log.getStackTraceString(error))
            }.start()
    }
}
