/*
 * Configures and starts the TTNet networking stack, the downloader, and request-environment
 * headers for one Application. setCronetEnabled(true) hands the hosts stored at that moment to
 * AuroraTtnetConfig, so setHosts must come first. initTtnet sets the depend object,
 * pre-initializes the Cronet kernel, runs tryInitTTNet with NetworkParamsProvider, initializes
 * Downloader, and registers an activity callback that reports resumes to TTNet. updateBoeSettings
 * stores environment values in TtnetConfig and passes interceptWithEnvHeaders to g.d_2.a. Each
 * method first asks PatchProxy and returns early when the proxy reports isSupported.
 */
package com.quatetix.business_base.ttnet

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.text.TextUtils
import com.bytedance.common.utility.i_2
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.bytedance.retrofit2.client.a_2
import com.bytedance.retrofit2.v
import com.bytedance.ttnet.TTNetInit
import com.ss.android.socialbase.downloader.downloader.Downloader
import com.ttnet.org.chromium.base.ThreadUtils
import org.json.JSONObject

class TtnetInitializer(private val application: Application) {

    /**
     * Read only when setCronetEnabled(true) runs; later changes are not forwarded.
     */
    private var hosts: List<String>? = null
    private var cronetEnabled: Boolean = false

    fun setHosts(hosts: List<String>?) {
        this.hosts = hosts
    }

    fun setBoeFlag(enabled: Boolean) {
        if (PatchProxy.proxy(
                arrayOf<Any>((if (enabled) 1 else 0).toByte()),
                this,
                quickRedirect,
                false,
                865
            ).isSupported
        ) {
            return
        }
        // Delegates to TtnetConfig, which persists the flag as a file; TtnetConfig's in-memory
        // boeEnabled is left alone.
        TtnetConfig.setBoeFlag(application, enabled)
    }

    /**
     * 预加载接口
     *
     * @param warmUpUrl 需要预加载的接口
     */
    fun warmUpUrl(warmUpUrl: String?) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(warmUpUrl),
                this,
                quickRedirect,
                false,
                862
            ).isSupported
        ) {
            return
        }
        // Any Exception from the warm-up call is swallowed and does not reach the caller.
        try {
            com.bytedance.frameworks.baselib.network.c.d_2.a().a(warmUpUrl)
        } catch (exception: Exception) {
            // 预加载失败时忽略
        }
    }

    fun setCronetEnabled(cronetEnabled: Boolean) {
        if (PatchProxy.proxy(
                arrayOf<Any>((if (cronetEnabled) 1 else 0).toByte()),
                this,
                quickRedirect,
                false,
                863
            ).isSupported
        ) {
            return
        }
        this.cronetEnabled = cronetEnabled
        // Passing false only records the value; nothing configured by an earlier true call is
        // undone here.
        if (cronetEnabled) {
            // Passes the current hosts value, which is null if setHosts has not been called yet.
            AuroraTtnetConfig.instance.setBypassHosts(hosts)
            org.chromium.d_2.a().setAdapter(AuroraTtnetConfig.instance)
            org.chromium.c_2.a().a(AuroraTtnetConfig.instance)
            com.bytedance.ttnet.a.a_2.a(application).a(true)
        }
    }

    /**
     * 设置是否开启ttnet debug模式
     *
     * @param isDebug ttnet是否开启debug模式
     */
    fun setTtnetDebug(isDebug: Boolean) {
        if (PatchProxy.proxy(
                arrayOf<Any>((if (isDebug) 1 else 0).toByte()),
                this,
                quickRedirect,
                false,
                859
            ).isSupported
        ) {
            return
        }
        // The debug flag maps to the opaque-data switch of the shared config.
        AuroraTtnetConfig.instance.setOpaqueDataEnabled(isDebug)
    }

    fun initTtnet(isDebug: Boolean, isOpenTtnetDegrade: Boolean) {
        if (PatchProxy.proxy(
                arrayOf<Any>((if (isDebug) 1 else 0).toByte(), (if (isOpenTtnetDegrade) 1 else 0).toByte()),
                this,
                quickRedirect,
                false,
                864
            ).isSupported
        ) {
            return
        }
        // 关闭断言
        ThreadUtils.setThreadAssertsDisabledForTesting(true)

        // With degrade on, the first-request wait time is set to 0 before TTNet starts; otherwise
        // it is not touched here.
        if (isOpenTtnetDegrade) {
            TTNetInit.setFirstRequestWaitTime(0)
        }
        // 先设定TTNetDepend，再初始化TTNet
        TTNetInit.setTTNetDepend(AuroraTtnetHostConfig(application, isDebug))

        // Pre-initialization runs after setTTNetDepend and before tryInitTTNet.
        TTNetInit.preInitCronetKernel()
        // The application fills both leading parameters, and isOpenTtnetDegrade is forwarded as
        // the last argument.
        TTNetInit.tryInitTTNet(
            application,
            application,
            NetworkParamsProvider(),
            TtnetInitDependency.instance,
            null,
            true,
            isOpenTtnetDegrade
        )
        i_2.a(com.bytedance.article.common.network.a_2())

        // 下载模块初始化
        val downloaderBuilder = com.ss.android.socialbase.downloader.downloader.h_2(application)
        // Builds {"bugfix":{"switch_not_auto_boot_service":1}} as the downloader settings.
        val downloaderSettings = JSONObject()
        val downloaderBugfix = JSONObject()
        downloaderBugfix.put("switch_not_auto_boot_service", 1)
        downloaderSettings.put("bugfix", downloaderBugfix)
        // The lambda returns this same JSONObject through resolveSettings each time it is invoked,
        // unless a proxy result replaces it.
        downloaderBuilder.a { resolveSettings(downloaderSettings) }
        Downloader.init(downloaderBuilder)
        // Registered last, after TTNet and Downloader are set up. Calling initTtnet twice
        // registers a second callback object.
        registerLifecycleCallbacks()
    }

    private fun registerLifecycleCallbacks() {
        if (PatchProxy.proxy(
                arrayOfNulls<Any>(0),
                this,
                quickRedirect,
                false,
                860
            ).isSupported
        ) {
            return
        }
        application.registerActivityLifecycleCallbacks(TtnetLifecycleCallbacks())
    }

    /**
     * Apart from the proxy checks, only onActivityResumed does work, forwarding the activity to
     * TTNetInit.onActivityResume. It has its own quickRedirect, separate from the outer class.
     */
    internal class TtnetLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            if (PatchProxy.proxy(
                    arrayOf(activity, savedInstanceState),
                    this,
                    quickRedirect,
                    false,
                    852
                ).isSupported
            ) {
                return
            }
        }

        override fun onActivityStarted(activity: Activity) {
            if (PatchProxy.proxy(
                    arrayOf(activity),
                    this,
                    quickRedirect,
                    false,
                    853
                ).isSupported
            ) {
                return
            }
        }

        override fun onActivityDestroyed(activity: Activity) {
            if (PatchProxy.proxy(
                    arrayOf(activity),
                    this,
                    quickRedirect,
                    false,
                    854
                ).isSupported
            ) {
                return
            }
        }

        override fun onActivityStopped(activity: Activity) {
            if (PatchProxy.proxy(
                    arrayOf(activity),
                    this,
                    quickRedirect,
                    false,
                    855
                ).isSupported
            ) {
                return
            }
        }

        override fun onActivityResumed(activity: Activity) {
            if (PatchProxy.proxy(
                    arrayOf(activity),
                    this,
                    quickRedirect,
                    false,
                    857
                ).isSupported
            ) {
                return
            }
            TTNetInit.onActivityResume(activity)
        }

        override fun onActivityPaused(activity: Activity) {
            if (PatchProxy.proxy(
                    arrayOf(activity),
                    this,
                    quickRedirect,
                    false,
                    856
                ).isSupported
            ) {
                return
            }
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            if (PatchProxy.proxy(
                    arrayOf(activity, outState),
                    this,
                    quickRedirect,
                    false,
                    858
                ).isSupported
            ) {
                return
            }
        }

        companion object {
            @JvmField
            var quickRedirect: ChangeQuickRedirect? = null
        }
    }

    fun updateBoeSettings(isBoeEnable: Boolean, isPpeEnable: Boolean, boeEnv: String?, ppeEnv: String?) {
        if (PatchProxy.proxy(
                arrayOf<Any?>((if (isBoeEnable) 1 else 0).toByte(), (if (isPpeEnable) 1 else 0).toByte(), boeEnv, ppeEnv),
                this,
                quickRedirect,
                false,
                867
            ).isSupported
        ) {
            return
        }
        // When both environments are off, TtnetConfig keeps its earlier values and no handler is
        // registered, so this call cannot switch an environment back off.
        if (!isBoeEnable && !isPpeEnable) {
            return
        }
        TtnetConfig.setConfig(isBoeEnable, isPpeEnable, boeEnv, ppeEnv)
        // Each call that reaches here passes another handler to g.d_2.a. The handler reads
        // TtnetConfig when invoked, so it sees the latest setConfig values.
        com.bytedance.ttnet.g.d_2.a { chain -> interceptWithEnvHeaders(chain) }
    }

    companion object {
        @JvmField
        var quickRedirect: ChangeQuickRedirect? = null

        @JvmStatic
        private fun interceptWithEnvHeaders(chain: com.bytedance.retrofit2.b.a_2.a_3): v<*> {
            val result = PatchProxy.proxy(
                arrayOf<Any>(chain),
                null,
                quickRedirect,
                true,
                861
            )
            if (result.isSupported) {
                return result.result as v<*>
            }

            val request = chain.a()
            // Starts from a copy of the request's existing headers and appends to it.
            val headerList = ArrayList<a_2>()
            headerList.addAll(request.c())
            // BOE wins over PPE. BOE on with env "a" adds X-Tt-Env: a. BOE off, with PPE on and
            // env "b", adds X-Tt-Env: b and x-use-ppe: 1. BOE on with an empty env adds nothing,
            // even when PPE is set.
            if (TtnetConfig.isBoeEnabled()) {
                if (!TextUtils.isEmpty(TtnetConfig.getBoeEnv())) {
                    headerList.add(a_2("X-Tt-Env", TtnetConfig.getBoeEnv()))
                }
            } else if (TtnetConfig.isPpeEnabled() && !TextUtils.isEmpty(TtnetConfig.getPpeEnv())) {
                headerList.add(a_2("X-Tt-Env", TtnetConfig.getPpeEnv()))
                headerList.add(a_2("x-use-ppe", "1"))
            }
            // A request rebuilt through request.k() with the combined header list goes to chain.a,
            // and its result is returned.
            return chain.a(request.k().a(headerList).a())
        }

        @JvmStatic
        private fun resolveSettings(setting: JSONObject): JSONObject {
            val result = PatchProxy.proxy(
                arrayOf<Any>(setting),
                null,
                quickRedirect,
                true,
                866
            )
            if (result.isSupported) {
                return result.result as JSONObject
            }
            // Returns the same object it received, so the downloader gets the JSON built in
            // initTtnet.
            return setting
        }
    }
}
