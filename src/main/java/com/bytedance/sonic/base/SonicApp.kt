/*
 * Holds one native handle, an Android context and SonicService instances keyed by interface class,
 * and forwards lifecycle calls first to native code and then to the services. Construction loads
 * the native library through ensureLoaded. Services must be registered before bootstrap, which
 * stores the handle and context, calls nativeBootstrap, runs each service's onInit and then
 * registers a SonicAppLoader built from the ResourceLoader service with the context's assets.
 * pause and resume reach services in registration order, while destroy tears them down in reverse
 * and zeroes the handle.
 */
package com.bytedance.sonic.base

import android.content.ContextWrapper
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.bytedance.sonic.base.service.SonicService
import com.bytedance.sonic.base.service.io.ResourceLoader
import com.bytedance.sonic.base.service.io.SonicAppLoader

class SonicApp {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * 0 before bootstrap and after destroy; every native call receives it unchanged.
     */
    private var nativeHandle: Long = 0L

    /**
     * The LinkedHashMap keeps registration order, which onInit, pause, resume and the reversed
     * destroy rely on; registering the same class again replaces the service but keeps its
     * original position.
     */
    private val services = LinkedHashMap<Class<out SonicService>, SonicService>()

    /**
     * Set only by bootstrap, so calling getContext earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var context: ContextWrapper

    /**
     * Loads the native library before any external method can be invoked on this instance.
     */
    init {
        ensureLoaded()
    }

    fun getNativeHandle(): Long {
        return nativeHandle
    }

    fun getContext(): ContextWrapper {
        val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 39008)
        if (result.isSupported) {
            return result.result as ContextWrapper
        }
        return context
    }

    fun pause() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 39007).isSupported) {
            return
        }
        nativeOnPause(nativeHandle)
        services.forEach {
            it.value.onPause()
        }
    }

    fun resume() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 39010).isSupported) {
            return
        }
        nativeOnResume(nativeHandle)
        services.forEach {
            it.value.onResume()
        }
    }

    fun destroy() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 39012).isSupported) {
            return
        }
        // Services are destroyed in reverse registration order
        services.toList().reversed().forEach {
            it.second.onDestroy()
        }
        // After clearing, getService finds no entry for any class until services are registered
        // again.
        services.clear()
        nativeHandle = 0L
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : SonicService> getService(interfaceClass: Class<T>): T {
        val result = PatchProxy.proxy(arrayOf<Any>(interfaceClass), this, changeQuickRedirect, false, 39011)
        if (result.isSupported) {
            return result.result as T
        }
        // Lookup uses the exact Class key passed to registerService, so a service registered under
        // an implementation class is not found by its interface.
        return services[interfaceClass] as T
    }

    fun bootstrap(handle: Long, bootstrapCtx: ContextWrapper) {
        if (PatchProxy.proxy(arrayOf<Any>(handle, bootstrapCtx), this, changeQuickRedirect, false, 39009).isSupported) {
            return
        }
        this.nativeHandle = handle
        this.context = bootstrapCtx

        // The native side is bootstrapped before any service's onInit runs, so services can rely
        // on it.
        nativeBootstrap(handle)

        services.forEach {
            it.value.onInit(this)
        }

        // A ResourceLoader service must already be registered at this point, because bootstrap is
        // the only place the asset loader is built.
        val assetLoader = SonicAppLoader(getService(ResourceLoader::class.java))
        assetLoader.register(nativeHandle, context.assets)
    }

    fun <T : SonicService> registerService(interfaceClass: Class<T>, service: T) {
        if (PatchProxy.proxy(arrayOf<Any>(interfaceClass, service), this, changeQuickRedirect, false, 39013).isSupported) {
            return
        }
        // A service registered after bootstrap never receives onInit, though it still gets pause,
        // resume and destroy.
        services[interfaceClass] = service
    }

    private external fun nativeBootstrap(handle: Long)

    private external fun nativeOnPause(handle: Long)

    private external fun nativeOnResume(handle: Long)
}
