/*
 * Keeps JavaScript runtimes warm so that a mini-app launch can skip engine startup. There is one
 * idle runtime not tied to any app, plus an access-ordered map of runtimes that are already bound
 * to a package and keyed by fileDao.cachePkgId. preloadIdleJsc fills the idle slot. preloadAppJsc
 * reuses or creates a runtime, resets it, binds it and injects the package's preload modules.
 * takeJsRuntime hands a runtime out from the map first, then the idle slot, and creates one
 * otherwise. The map is guarded by synchronizing on itself and the idle slot by synchronizing on
 * this object.
 */
package com.tt.miniapp.jsbridge

import android.os.SystemClock
import android.util.Log
import com.bytedance.bdp.app.miniapp.basebundle.MiniAppBaseBundleManager
import com.bytedance.bdp.app.miniapp.basebundle.MiniAppBaseBundleModel
import com.bytedance.bdp.app.miniapp.pkg.app.MiniAppFileDao
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.chain.CancelEvent
import com.bytedance.bdp.appbase.chain.Chain
import com.bytedance.bdp.appbase.chain.Event
import com.bytedance.bdp.appbase.chain.Flow
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.bdpbase.schema.SchemaInfo
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpContextService
import com.he.jsbinding.JsEngine
import com.tt.miniapp.settings.data.SettingsDAO
import com.tt.miniapp.settings.keys.Settings
import org.json.JSONObject

object JsRuntimeCache {

    /**
     * Only set to true, inside notifyTTWebViewReady, and never reset. The async chains read it to
     * decide whether a runtime that became ready late still needs its V8 pipe id.
     */
    private var isTTWebViewReady = false
    /**
     * A single idle runtime. takeJsRuntime takes it and clears it under the JsRuntimeCache lock,
     * so each idle runtime is handed out at most once.
     */
    internal var mIdeJsRuntime: TMARuntime? = null
    // access-ordered, so the least recently used runtime is iterated first
    internal val mJsRuntimeMap: LinkedHashMap<String, TMARuntime> = LinkedHashMap<String, TMARuntime>(0, 0.75f, true)

    /**
     * Passed to the chain's lock and unlock in preloadAppJsc around the lookup, the eviction or
     * creation, and the insert.
     */
    private val mMapLock = Any()
    /**
     * Starts true and is overwritten by each resetDefine result. Once it is false, every later
     * preloadAppJsc returns at its second check.
     */
    internal var canSupportPredefine = true

    /**
     * Read from settings once, with a default of 3, and clamped to 0..5. A setting of 8 gives 5; a
     * setting of -1 gives 0, which turns preloadAppJsc off.
     */
    private val allowPreloadAppJsCount by lazy {
        val global = SettingsDAO.getInt(
            BdpManager.getInst().getService(BdpContextService::class.java)!!.hostApplication,
            3,
            Settings.BDP_PRELOAD_CONFIG,
            Settings.BdpPreloadConfig.PRELOAD_APP_JSRUNTIME_COUNT
        );
        Math.min(5, Math.max(0, global));
    }

    @JvmStatic
    fun notifyTTWebViewReady() {
        // A fast path only. The flag is checked again and set on the logic pool, so repeated calls
        // that were posted before it flipped do nothing.
        if (isTTWebViewReady) return
        BdpPool.postLogic(Runnable {
            if (isTTWebViewReady) return@Runnable
            isTTWebViewReady = true
            // Covers runtimes that exist at this moment. Runtimes still waiting for jscReady check
            // the flag themselves once they are ready.
            mIdeJsRuntime?.initV8pipeId();
            synchronized(mJsRuntimeMap) {
                for (entry: MutableMap.MutableEntry<String, TMARuntime> in mJsRuntimeMap.entries) {
                    entry.value.initV8pipeId();
                }
            }
        });

    }

    @JvmStatic
    fun preloadIdleJsc() {
        // Double-checked under the object lock, so concurrent callers build only one idle runtime.
        if (mIdeJsRuntime == null) {
            synchronized(JsRuntimeCache) {
                if (mIdeJsRuntime == null) {
                    mIdeJsRuntime = createIdleJsc();
                }
            }
        }
    }

    /**
     * Returns the runtime at once, before the engine is ready. The wait for jscReady runs on IO,
     * and its failure is only logged, not reported to the caller.
     */
    private fun createIdleJsc(): TMARuntime {
        val serviceImpl = BdpManager.getInst().getService(BdpContextService::class.java) as BdpContextService
        val context = serviceImpl.hostApplication
        val baseBundleModel = MiniAppBaseBundleManager.selectBestBaseBundle(context);
        val jsRuntime = TMARuntime.create(context, baseBundleModel, false);
        Chain.create().postOnIO()
            .join { _ ->
                jsRuntime.jscReady()
            }
            .map { event ->
                //wait for jscReady
                if (event != null) {
                    // A non-null event means readiness failed. Throwing it sends the chain to the
                    // error branch of certain.
                    throw event
                }
                // Runtimes made here were not in the map or the idle slot when
                // notifyTTWebViewReady looped. This check gives them their pipe id if the WebView
                // became ready first.
                if (isTTWebViewReady) {
                    jsRuntime.initV8pipeId();
                }
                return@map;
            }.certain { unit, throwable ->
                if (throwable != null) {
                    BdpLogger.e("important_key_log", "createIdleJsc error:" + Log.getStackTraceString(throwable));
                } else {
                    BdpLogger.i("important_key_log", "createIdleJsc success");
                }
            }.start()
        return jsRuntime;
    }

    @JvmStatic
    fun existAvailable(schemaInfo: SchemaInfo): Boolean {
        // An idle runtime counts as available for any app.
        if (mIdeJsRuntime != null) {
            return true;
        }
        synchronized(mJsRuntimeMap) {
            val iterator = mJsRuntimeMap.entries.iterator();
            iterator.forEach {
                val key = it.key;
                // Matches on the key's prefix and suffix instead of equality. Any cached runtime
                // whose key starts with the appId and ends with the version type name qualifies.
                if (key.startsWith(schemaInfo.appId) && key.endsWith(
                        schemaInfo.versionType.name
                    )
                ) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Created with the debug flag set and never stored in the cache. The file DAO is bound only
     * after the engine reports ready.
     */
    private fun createDebugRuntime(
        fileDao: MiniAppFileDao,
        baseBundleModel: MiniAppBaseBundleModel
    ): TMARuntime {
        val jsRuntime = TMARuntime.create(fileDao.context, baseBundleModel, true);
        Chain.create().postOnIO()
            .join { _ ->
                jsRuntime.jscReady();
            }.map { event ->
                if (event != null) {
                    throw event;
                }
                jsRuntime.bindMiniFileDao(fileDao);
            }.certain { unit, throwable ->
                if (throwable != null) {
                    BdpLogger.e(
                        "important_key_log",
                        "createDebugRuntime error:" + Log.getStackTraceString(throwable)
                    );
                } else {
                    BdpLogger.i("important_key_log", "createDebugRuntime success");
                }
            }.start()
        return jsRuntime;
    }

    @JvmStatic
    fun preloadAppJsc(
        pagePath: String,
        fileDao: MiniAppFileDao
    ) {
        // Zero means no runtimes may be cached, so no preload is attempted.
        if (allowPreloadAppJsCount <= 0) {
            BdpLogger.e("important_key_log", "preloadAppJsc setting allowPreloadAppJsCount:$allowPreloadAppJsCount")
            return;
        }
        if (!canSupportPredefine) {
            BdpLogger.e("important_key_log", "preloadAppJsc not support predefine")
            return;
        }
        BdpLogger.i("important_key_log", "preloadAppJsc start:" + fileDao.metaInfo.appId);
        // Package root mapped to a list of (path, file bytes). It is filled on IO, then pruned of
        // roots that the chosen runtime has already injected.
        val predefineJsMap = HashMap<String, ArrayList<Pair<String, ByteArray>>>()
        Chain.create().postOnIO()
            .map { _ ->
                val allPkgInfoList = fileDao.getPkgInfoDependByPageUrl(pagePath);
                // A missing main package, a missing reader or a missing preload-modules.json
                // cancels the chain with CancelEvent. The cancellation is logged in certain.
                val mainPkgInfo = allPkgInfoList.find { it.isMain } ?: throw  CancelEvent("can not found main reader");
                val mainPkgReader = fileDao.getPkgReaderAndCached(mainPkgInfo) ?: throw  CancelEvent("can not found main reader");
                val preloadFileData = mainPkgReader.getFileData("preload-modules.json")
                    ?: throw  CancelEvent("can not found preload modules json");
                // The JSON object is keyed by package root, and each value is an array of file
                // paths inside that package. Roots absent from the JSON are skipped. Empty paths
                // and unreadable files are dropped, but the root still gets an entry, possibly an
                // empty list.
                val preloadJsonObj = JSONObject(String(preloadFileData))
                for (pkgInfo in allPkgInfoList) {
                    val preloadJsArray = preloadJsonObj.optJSONArray(pkgInfo.root) ?: continue;
                    val list: ArrayList<Pair<String, ByteArray>> = ArrayList();
                    predefineJsMap[pkgInfo.root] = list;
                    val len = preloadJsArray.length();
                    for (i in 0 until len) {
                        val path = preloadJsArray.optString(i);
                        if (path.isNullOrEmpty()) {
                            continue
                        }
                        val fileData = fileDao.getPkgReaderAndCached(pkgInfo).getFileData(path)
                            ?: continue
                        list.add(Pair(path, fileData))
                    }
                }
                return@map predefineJsMap;
            }.lock(mMapLock).map { unused ->
                synchronized(mJsRuntimeMap) {
                    for (entry in mJsRuntimeMap.entries.iterator()) {
                        if (entry.key == fileDao.cachePkgId) {
                            return@map entry.value;
                        }
                    }
                }
                return@map null;
            }
            .nullJoin { jsRuntime ->
                var idleJsRuntime: TMARuntime? = null;
                synchronized(mJsRuntimeMap) {
                    val iterator = mJsRuntimeMap.entries.iterator();
                    // When the map is full, the first entry in access order is the least recently
                    // used one; it is taken out and recycled. With a limit of 3 and 3 entries, the
                    // eldest is reused. With 2 entries, a new runtime comes from createIdleJsc
                    // instead.
                    if (mJsRuntimeMap.size >= allowPreloadAppJsCount && iterator.hasNext()) {
                        val valueEntry = iterator.next();
                        idleJsRuntime = mJsRuntimeMap.remove(valueEntry.key);
                    }
                }
                val resetJsRuntime = idleJsRuntime ?: createIdleJsc();
                // Clears definitions left by a previous app. The popped boolean decides
                // canSupportPredefine for this preload and all later ones.
                return@nullJoin resetJsRuntime.exeInJs("resetDefine", JsEngine.ScopeCallback { context ->
                    context.eval("if(typeof resetDefine == 'function'){resetDefine();}", null)
                    canSupportPredefine = context.popBoolean();
                }).map { throwable ->
                    if (throwable != null) {
                        // The runtime has already left the map, so on failure or lack of support
                        // it is released here rather than cached.
                        resetJsRuntime.release();
                        throw throwable;
                    }
                    if (!canSupportPredefine) {
                        resetJsRuntime.release();
                        return@map null;
                    }
                    // The recycled runtime must inject every root again, so the old per-root
                    // records and the timing are wiped.
                    resetJsRuntime.predefinePkgRoot.clear()
                    resetJsRuntime.predefineJsExeDurationMs=0;
                    return@map resetJsRuntime;
                }
            }.map { jsRuntime ->
                if (jsRuntime == null) {
                    // A null runtime means reset reported no support. Cancelling stops binding,
                    // caching and injection.
                    throw CancelEvent("not support predefine");
                }
                jsRuntime.bindMiniFileDao(fileDao);
                synchronized(mJsRuntimeMap) {
                    // The put also makes this entry the most recently used, so it is the last
                    // candidate for eviction.
                    mJsRuntimeMap[fileDao.cachePkgId] = jsRuntime
                }
                return@map jsRuntime;
            }.unlock(mMapLock).join { jsRuntime ->
                Chain.create().lock(jsRuntime).map { unused ->
                    val predefineJsMapIterator = predefineJsMap.entries.iterator();
                    while (predefineJsMapIterator.hasNext()) {
                        val nextEntry = predefineJsMapIterator.next();
                        if (jsRuntime.predefinePkgRoot.containsKey(nextEntry.key)) {
                            predefineJsMapIterator.remove();
                        }
                    }
                }.join { unused ->
                    if (predefineJsMap.isEmpty()) {
                        // Nothing left to inject, so the chain completes with null.
                        Chain.simple(null);
                    } else {
                        jsRuntime.exeInJs("inject predefine js", JsEngine.ScopeCallback { context ->
                            val start = SystemClock.elapsedRealtime();
                            predefineJsMap.entries.forEach { entry ->
                                var size = 0L;
                                var predefineJsFileCount = 0;
                                entry.value.forEach {
                                    try {
                                        // Each file is evaluated under its path as the source
                                        // name, and the result is popped to keep the stack
                                        // balanced. A failing file is logged, skipped and not
                                        // counted.
                                        context.eval(String(it.second), it.first)
                                        context.pop()
                                        predefineJsFileCount++;
                                        size += it.second.size;
                                    } catch (e: Throwable) {
                                        BdpLogger.i(
                                            "important_key_log",
                                            "inject predefine file:$it err:",
                                            Log.getStackTraceString(e)
                                        );
                                    }
                                }
                                // Records the count and bytes of the files that succeeded. If 2 of
                                // 3 files succeed with sizes 100 and 50, the record is Pair(2,
                                // 150). The root is recorded even when every file fails, so a
                                // later preload will not retry it.
                                jsRuntime.predefinePkgRoot[entry.key] =
                                    Pair(predefineJsFileCount, size)
                            }
                            // Adds to the total across injections. The total returns to 0 only
                            // when the runtime is recycled through reset.
                            jsRuntime.predefineJsExeDurationMs += SystemClock.elapsedRealtime() - start
                        }).runOnAsync().map { throwable ->
                            if (throwable != null) {
                                throw throwable;
                            }
                            return@map null;
                        }
                    }
                }.unlock(jsRuntime)
            }.certain { result, throwable ->
                if (throwable != null) {
                    BdpLogger.e("important_key_log", "preloadAppJsc error:" + Log.getStackTraceString(throwable));
                } else {
                    BdpLogger.i("important_key_log", "preloadAppJsc success");
                }
            }.start()
    }

    @JvmStatic
    fun takeJsRuntime(
        fileDao: MiniAppFileDao,
        baseBundle: MiniAppBaseBundleModel,
        debug: Boolean
    ): TMARuntime {
        // Debug launches always get a fresh runtime and never use the cache.
        if (debug) {
            return createDebugRuntime(fileDao, baseBundle);
        }
        val cacheKey = fileDao.cachePkgId
        synchronized(mJsRuntimeMap) {
            // Removal happens before any check, so a cached runtime is handed out once. A runtime
            // with a differing base bundle version or a recorded error is released, and the search
            // falls through to the idle slot.
            val jsRuntime = mJsRuntimeMap.remove(cacheKey);
            if (jsRuntime != null) {
                if (jsRuntime.baseBundle.versionInfo.updateVersionStr != baseBundle.versionInfo.updateVersionStr) {
                    BdpLogger.e(
                        "important_key_log",
                        "takeJsRuntime map baseBundle version not same,cacheVersion:${jsRuntime.baseBundle.versionInfo.updateVersionStr},newestVersion:${baseBundle.versionInfo.updateVersionStr}"
                    )
                    jsRuntime.release();
                } else {
                    val mapErrorEvent = jsRuntime.errorEvent
                    if (mapErrorEvent == null) {
                        return jsRuntime;
                    }
                    BdpLogger.e(
                        "important_key_log",
                        "takeJsRuntime map cache has error:${Log.getStackTraceString(mapErrorEvent)}"
                    )
                    jsRuntime.release()
                }
            }
        }
        // Takes the idle runtime and empties the slot in one locked step, so two launches cannot
        // share it.
        val jsRuntime = synchronized(JsRuntimeCache) {
            mIdeJsRuntime.also {
                mIdeJsRuntime = null;
            }
        }
        if (jsRuntime != null) {
            val errorEvent = jsRuntime.errorEvent
            if (jsRuntime.baseBundle.versionInfo.updateVersionStr != baseBundle.versionInfo.updateVersionStr) {
                BdpLogger.e(
                    "important_key_log",
                    "takeJsRuntime baseBundle version not same,cacheVersion:${jsRuntime.baseBundle.versionInfo.updateVersionStr},newestVersion:${baseBundle.versionInfo.updateVersionStr}"
                )
                jsRuntime.release();
            } else if (errorEvent == null) {
                // Map runtimes were bound during preload. The idle one is bound here, possibly
                // while it is still waiting for jscReady.
                jsRuntime.bindMiniFileDao(fileDao);
                return jsRuntime;
            } else {
                BdpLogger.e(
                    "important_key_log",
                    "takeJsRuntime cache has error:${Log.getStackTraceString(errorEvent)}"
                )
                jsRuntime.release();
            }
        }
        // The last resort. The new runtime is returned before the engine is ready, and binding
        // plus the pipe id setup happen on IO afterwards.
        val jsRuntimeNew = TMARuntime.create(fileDao.context, baseBundle, false);
        Chain.create().postOnIO()
            .join { _ ->
                jsRuntimeNew.jscReady();
            }
            .map { event ->
                if (event != null) {
                    throw event;
                }
                jsRuntimeNew.bindMiniFileDao(fileDao);
                if (isTTWebViewReady) {
                    jsRuntimeNew.initV8pipeId();
                }
            }.certain { unit, throwable ->
                if (throwable != null) {
                    BdpLogger.e(
                        "important_key_log",
                        "takeJsRuntime error:" + Log.getStackTraceString(throwable)
                    );
                } else {
                    BdpLogger.i("important_key_log", "takeJsRuntime success");
                }
            }.start()
        return jsRuntimeNew;
    }
}
