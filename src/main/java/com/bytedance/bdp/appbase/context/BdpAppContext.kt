/*
 * Abstract base context for a hosted app: it owns a main-thread lifecycle registry, a list of
 * registered modules and a cache of context services keyed by service class. getService runs
 * initServiceMap once, then returns the cached service or asks each module's fetcher in list order
 * under a per-class lock, caching the first result. preloadService fills the same cache eagerly
 * using the same locks, and registerService stores a ready instance directly. Reaching the
 * ON_DESTROY event calls onDestroy.
 */
package com.bytedance.bdp.appbase.context

import android.app.Activity
import android.app.Application
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.bdptask.ILifecycleObserver
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.module.AppBaseModule
import com.bytedance.bdp.appbase.context.service.ContextService
import com.bytedance.bdp.appbase.core.AppInfo
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpContextService
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 应用级上下文：由外层App提供具体实现
 *
 * 1. 持有外层App的信息(AppInfo)
 * 2. 提供通用能力：lifecycle、获取service
 */
abstract class BdpAppContext : LifecycleOwner {

    // Application级的Context
    open val applicationContext: Application =
        BdpManager.getInst().getService(BdpContextService::class.java).hostApplication!!

    //uuid + timestamp
    val uniqueId: String

    /**
     * Starts as an empty string in init and may be reassigned later.
     */
    var launchId: String

    /**
     * 该应用程序/开发者依赖的所有AppBaseModule模块
     */
    open fun getDependAppBaseModules(): List<AppBaseModule> = emptyList()

    override fun getLifecycle(): Lifecycle {
        return mLifecycle
    }

    /**
     * Built on first access from getDependAppBaseModules; the copy-on-write list lets service
     * lookups iterate it while modules are added or removed.
     */
    private val registeredAppBaseModules: CopyOnWriteArrayList<AppBaseModule> by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        CopyOnWriteArrayList(getDependAppBaseModules())
    }

    open fun getRegisteredAppBaseModules(): List<AppBaseModule> = registeredAppBaseModules

    /**
     * @return AppInfo:描述App信息的实例
     */
    abstract val appInfo: AppInfo

    /**
     * @return Activity:当前处于前台的Activity（可能为null）
     */
    abstract val currentActivity: Activity?

    val isDestroyed: Boolean
        get() = lifecycle.currentState == Lifecycle.State.DESTROYED

    // service class -> service impl; a repeated key overwrites the old service
    private val mContextServiceImplMap: MutableMap<Class<*>, ContextService<*>> = HashMap()

    /**
     * Holds one lock object per service class, created on demand by getServiceLock.
     */
    private val mContextServiceLockMap: HashMap<Class<*>, Any> = HashMap()
    private val mGenerateContextServiceImplLock = Any()
    /**
     * Set to true under mGenerateContextServiceImplLock right after initServiceMap has run.
     */
    private var mHasInitServiceMap = false

    private val mLifecycleObserver = LifecycleObserverImpl()
    /**
     * Created on first access, so addLifeObserver in init gets this registry when its main-thread
     * block runs.
     */
    private val mLifecycle: LifecycleRegistry by lazy { LifecycleRegistry(this) }

    init {
        addLifeObserver(mLifecycleObserver)
        // Joins the first six characters of a random UUID with the current millisecond count, e.g.
        // "a1b2c3" followed by that count.
        uniqueId = "${UUID.randomUUID().toString().substring(0, 6)}${System.currentTimeMillis()}"
        launchId = ""
    }

    open fun initServiceMap() {}

    open fun onDestroy() {}

    /**
     * 预先创建已注册模块提供的所有service
     * */
    fun preloadService() {
        BdpLogger.d("important_key_log", "preloadService start")
        val before = System.currentTimeMillis()
        // If two modules declare the same class, the earlier one in the list creates it and later
        // ones find it cached and skip it.
        registeredAppBaseModules.forEach {
            val fetcher = it.getContextServiceFetcher()
            fetcher.getAllContextServiceClass().forEach {
                val contextServiceClass = it.key
                if (contextServiceClass == null) return@forEach
                synchronized(getServiceLock(contextServiceClass)) {
                    if (this.mContextServiceImplMap[contextServiceClass] != null) {
                        return@forEach
                    }
                    fetcher.createContextServiceImpl(this, contextServiceClass as Class<ContextService<*>>)?.let {
                        synchronized(this.mContextServiceImplMap) {
                            this.mContextServiceImplMap[contextServiceClass] = it
                        }
                    }

                }
            }
        }
        BdpLogger.d("important_key_log", "preloadService finish duration:${System.currentTimeMillis() - before}")

    }

    fun addLifeObserver(observer: LifecycleObserver) {
        // The add is posted to the main thread because LifecycleRegistry is used from there.
        BdpPool.runOnMain {
            lifecycle.addObserver(observer)
        }
    }

    open fun dispatchLifecycleEvent(event: Lifecycle.Event) {
        BdpPool.runOnMain {
            (lifecycle as? LifecycleRegistry)?.handleLifecycleEvent(event)
        }
    }

    open fun <T : ContextService<*>> getService(contextServiceClass: Class<T>): T {
        // Checked once outside and once inside the lock, so concurrent callers run initServiceMap
        // at most once.
        if (!mHasInitServiceMap) {
            synchronized(mGenerateContextServiceImplLock) {
                if (!mHasInitServiceMap) {
                    initServiceMap()
                    mHasInitServiceMap = true
                }
            }
        }
        return getServiceFromModule(contextServiceClass)
    }

    open fun getServiceLock(serviceClass: Class<*>): Any {
        synchronized(mContextServiceLockMap) {
            // Returns the stored lock or stores a new one, both under the map lock, so callers for
            // the same class share one object.
            return mContextServiceLockMap[serviceClass] ?: kotlin.Any().apply {
                mContextServiceLockMap[serviceClass] = this
            }
        }
    }

    open fun registerAppBaseModule(module: AppBaseModule) {
        // A module already in the list is ignored; putting it at index 0 means its fetcher is
        // asked first, but services that are already cached are not replaced.
        if (registeredAppBaseModules.contains(module)) return
        registeredAppBaseModules.add(0, module) // 便于覆盖
        module.onAttachedToContext(this)
    }

    fun removeLifeObserver(observer: LifecycleObserver) {
        BdpPool.runOnMain {
            lifecycle.removeObserver(observer)
        }
    }

    /**
     * Matches only the exact runtime class, so subclasses of clazz are not removed; services the
     * module already created stay cached.
     */
    open fun <T : AppBaseModule> unregisterAppBaseModule(clazz: Class<T>) {
        registeredAppBaseModules.firstOrNull { it.javaClass == clazz }?.let {
            registeredAppBaseModules.remove(it)
            it.onDetachedFromContext(this)
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T : ContextService<*>> getServiceFromModule(contextServiceClass: Class<T>): T {
        // 先从现有Service中获取
        synchronized(mContextServiceImplMap) {
            (mContextServiceImplMap[contextServiceClass] as? T)?.let {
                return it
            }
        }
        // The second check stops two threads that both missed the cache from creating the service
        // twice.
        synchronized(getServiceLock(contextServiceClass)) {
            // 持有该class的锁后再次检查
            (mContextServiceImplMap[contextServiceClass] as? T)?.let {
                return it
            }

            // Modules are tried in list order, and the first non-null service is cached and
            // returned.
            registeredAppBaseModules.forEach {
                it.getContextServiceFetcher().createContextServiceImpl(this@BdpAppContext, contextServiceClass)?.let {
                    synchronized(mContextServiceImplMap) {
                        mContextServiceImplMap[contextServiceClass] = it
                    }
                    return it
                }
            }
        }

        // Reached when the service is not cached and no registered module can create it.
        throw IllegalArgumentException("can not found contextServiceClass:$contextServiceClass")
    }

    fun <T1 : BdpAppContext, T2 : ContextService<T1>> registerService(serviceClass: Class<T2>, serviceClassImpl: T2) {
        // init runs before the instance is stored, and any service already cached for serviceClass
        // is replaced.
        serviceClassImpl.init()
        synchronized(mContextServiceImplMap) {
            mContextServiceImplMap[serviceClass] = serviceClassImpl
        }
    }

    private inner class LifecycleObserverImpl : ILifecycleObserver() {
        override fun stateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            // Other lifecycle events are ignored here.
            if (event == Lifecycle.Event.ON_DESTROY) {
                onDestroy()
            }
        }
    }
}
