/*
 * Tracks live mini-app contexts in a registry keyed by unique id, alongside one preloaded idle
 * context and a bounded list of cached contexts. Preloading fills the idle slot.
 * getOrCreateAppContextBySchema first reuses a registered context with the same appId; otherwise
 * it takes over the idle context or creates a fresh one. Every context built by createAppContext
 * gets an observer that calls removeAppContext on ON_DESTROY. So destroying a context through
 * destroyAppContext also clears it from the registry, the idle slot and the cache list.
 */
package com.bytedance.bdp.app.miniapp.core

import android.annotation.SuppressLint
import android.content.Context
import android.os.SystemClock
import android.text.TextUtils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import com.bytedance.bdp.app.miniapp.base.helper.AppContextConfigHelper
import com.bytedance.bdp.app.miniapp.business.appstatus.contextservice.MiniAppStatusService
import com.bytedance.bdp.app.miniapp.business.launch.contextservice.LaunchScheduler
import com.bytedance.bdp.appbase.BdpBaseApp
import com.bytedance.bdp.appbase.base.bdptask.ILifecycleObserver
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.process.BdpProcessManager
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.bdpbase.schema.SchemaInfo
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpContextService
import com.tt.miniapp.base.MiniAppContext
import com.tt.miniapp.page.MiniAppViewService
import com.tt.miniapp.preload.PreloadManager
import com.tt.miniapp.trace.AppContextTracer
import com.tt.miniapphost.report.AppLifecycleReporter

import java.util.Vector
import java.util.concurrent.ConcurrentHashMap

object MiniAppContextManager {

    private const val TAG = "MiniAppContextManager"

    private const val APP_CONTEXT_CACHE_DURATION = 1000 * 60 * 3L

    /**
     * Set once, on the first main-process preload, from elapsedRealtime; later preloads leave it
     * unchanged.
     */
    private var sFirstPreloadTimestamp: Long? = null
    /**
     * Volatile because removeAppContext reads and clears this slot outside the synchronized
     * methods.
     */
    @Volatile
    @SuppressLint("StaticFieldLeak")
    private var mCurrentIdleAppContext: MiniAppContext? = null

    /**
     * Insertion order is caching order: index 0 holds the oldest cached context, which is evicted
     * first.
     */
    private val mCachedAppContextList by lazy {
        Vector<BdpAppContext>()
    }

    /**
     * A concurrent map lets the appId scans and finishAllAppContext iterate while contexts are
     * added or removed elsewhere.
     */
    private val mContextCacheMap by lazy {
        ConcurrentHashMap<String, MiniAppContext>()
    }

    fun getFistPreloadTimestamp() = sFirstPreloadTimestamp

    fun preloadContextInMiniProcess() {
        preloadContext()
    }

    fun getAllAppContext(): Collection<MiniAppContext> {
        return mContextCacheMap.values
    }

    fun preloadContextInMainProcess() {
        if (sFirstPreloadTimestamp == null) {
            sFirstPreloadTimestamp = SystemClock.elapsedRealtime()
        }

        preloadContext()
    }

    private fun createAppContext(): MiniAppContext {
        val application = BdpManager.getInst().getService(BdpContextService::class.java).hostApplication
        val context = MiniAppContext(application)
        BdpLogger.i(TAG, "createAppContext", context.uniqueId)
        mContextCacheMap[context.uniqueId] = context
        context.getService(MiniAppStatusService::class.java).onCreate()

        // Removal is tied to ON_DESTROY, so any path that dispatches that event also unregisters
        // the context.
        context.addLifeObserver(object : ILifecycleObserver() {
            override fun stateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    removeAppContext(context)
                }
            }
        })
        return context
    }

    /**
     * Shares the object lock with getOrCreateAppContextBySchema, so the idle slot is not filled
     * and taken over at the same time.
     */
    @Synchronized
    private fun preloadContext() {
        BdpLogger.i(TAG, "preloadContext")
        val application = BdpManager.getInst().getService(BdpContextService::class.java).hostApplication
        if (mCurrentIdleAppContext == null) {
            mCurrentIdleAppContext = createAppContext()
            // Only a newly created idle context is preloaded; if one already exists, the call does
            // nothing.
            mCurrentIdleAppContext?.getService(PreloadManager::class.java)?.preloadOnProcessInit(application)
        }
    }

    private fun destroyAppContext(context: BdpAppContext) {
        // The guard keeps ON_DESTROY from being dispatched twice, which would run removal and
        // reporting again.
        if (!context.isDestroyed) {
            context.dispatchLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        }
    }

    fun killApp(context: BdpAppContext) {
        // Finishes with code 1, the same code used by cache eviction when caching is disabled.
        killApp(context, 1)
    }


    fun addAppContext(context: MiniAppContext) {
        mContextCacheMap[context.uniqueId] = context
    }

    fun getAppContextByUniqueId(uniqueId: String?) : MiniAppContext? {
        if (uniqueId == null){
            return null
        }
        return mContextCacheMap[uniqueId]
    }

    fun finishAllAppContext(context: Context) {
        BdpLogger.i(TAG, "finish app by MiniappContextManager")
        // 首先杀目标进程
        BdpProcessManager.getInstance().killAllProcess(context)
        // 然后finish已存在的进程
        mContextCacheMap.values.forEach {
            it.getService(LaunchScheduler::class.java).tryFinishApp(1)
        }
    }

    /**
     * Linear scan in map iteration order that returns the first match; if several contexts share
     * an appId, which one is returned is not fixed.
     */
    fun getAppContextByAppId(appId:String?):MiniAppContext? {
        if (appId == null){
            return null
        }
        mContextCacheMap.values.forEach {
            if (TextUtils.equals(it.appInfo.appId, appId)){
                return it
            }
        }
        return null;
    }

    fun killApp(appId: String) {
        // When no context in this process has the appId, the process hosting that app is killed
        // instead.
        getAppContextByAppId(appId)?.apply {
            killApp(this)
        }?: BdpProcessManager.getInstance().killProcessWithApp(BdpBaseApp.getApplication(), appId)
    }

    fun removeAppContext(context: MiniAppContext) {
        if (context == mCurrentIdleAppContext) {
            mCurrentIdleAppContext = null
        }
        mContextCacheMap.remove(context.uniqueId)
        mCachedAppContextList.remove(context)
        AppLifecycleReporter.onAppContextRemoved(context.appInfo.appId, context.launchId)
    }

    fun cacheAppContext(context: MiniAppContext) {
        val maxSize = AppContextConfigHelper.getConfig().hostStackCachedAppCount
        BdpLogger.i(TAG, "cache AppContext,max count:", maxSize, "current :", mCachedAppContextList.size)
        // A limit of zero or less turns caching off, and the context is killed straight away.
        if (maxSize <= 0) {
            killApp(context)
            return
        }
        // 取消Activity 绑定
        context.getService(MiniAppViewService::class.java).unBindActivity()
        context.isCached = true

        // Removing the context before appending moves a re-cached context to the newest end.
        if (mCachedAppContextList.contains(context)) {
            mCachedAppContextList.remove(context)
        }
        mCachedAppContextList.addElement(context)

        // Example: with maxSize 2 and list [A, B], caching C gives [A, B, C]. The size 3 exceeds
        // 2, so A is removed and destroyed, leaving [B, C]. At most one entry is evicted per call.
        if (mCachedAppContextList.size > maxSize) {
            val first = mCachedAppContextList.removeAt(0)
            destroyAppContext(first)
        }
    }

    fun killApp(context: BdpAppContext, code: Int) {
        // The app is asked to finish before ON_DESTROY is dispatched to its context.
        context.getService(LaunchScheduler::class.java).tryFinishApp(code)
        destroyAppContext(context)
    }

    @Synchronized
    fun getOrCreateAppContextBySchema(schemaInfo: SchemaInfo, launchId: String?): MiniAppContext {
        BdpLogger.i(TAG, "getOrCreateAppContextByAppId", schemaInfo)
        // 这里可以做 appId && appType匹配、
        mContextCacheMap.values.forEach {
            if (it.appInfo.appId == schemaInfo.appId) {
                it.appInfo.schemeInfo = schemaInfo
                BdpLogger.i(TAG, "reuse context", it.isCached)
                return it
            }
        }

        // Take over the preloaded idle context if there is one, otherwise create a new one
        val context = AppContextTracer.instance().traceAppCreate {
            // apply hands back the idle context after clearing the slot; only when the slot is
            // empty is a new context created.
            mCurrentIdleAppContext?.apply {
                mCurrentIdleAppContext = null
            } ?: this.createAppContext()
        }

        context.setSchemaInfo(schemaInfo)
        // A null launchId is stored as an empty string.
        context.launchId = launchId ?: ""
        AppContextTracer.instance().traceAppStart(context)
        return context
    }

}
