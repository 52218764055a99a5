/*
 * Supplies the launch-task experiment settings and a cached flag saying whether the new launch
 * strategy is on. The settings come from the "bdp_launch_task_ab" entry of the registered
 * BdpAbTestService and are read once through a lazy property. If the service or the entry is
 * missing, a JSON object with all four switches set to zero is used instead. isNewStrategy answers
 * false until a background pool task has read "other_switch" into newStrategy; after that it
 * returns the cached value. Every member first asks PatchProxy.proxy and returns that result
 * instead whenever it is supported.
 */
package com.bytedance.bdp.appbase.base.abtest

import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect

import org.json.JSONObject

import java.util.concurrent.atomic.AtomicBoolean

object LaunchTaskAbTest {
    // region modify for redirect
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
    // endregion modify for redirect

    private var newStrategy: Boolean? = null

    /**
     * Evaluated once on first access. A null from getService or from getBdpSettings falls through
     * to the default object built below.
     */
    private val mSettingsDelegate: JSONObject by lazy {
        //region modify for redirect
        val proxyResult: PatchProxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 10680)
        //endregion modify for redirect
        return@lazy if (proxyResult.isSupported) {
            proxyResult.result as JSONObject
        } else {
            var jsonObject: JSONObject? =
                BdpManager.getInst().getService(BdpAbTestService::class.java)
                    ?.getBdpSettings("bdp_launch_task_ab")
            if (jsonObject != null) {
                return@lazy jsonObject
            }
            //未获取到配置时使用默认值
            jsonObject = JSONObject()
            jsonObject.put("other_switch", 0)
            jsonObject.put("async_update_meta", 0)
            jsonObject.put("request_suffix_meta", 0)
            jsonObject.put("update_settings_with_meta", 0)
            return@lazy jsonObject
        }
    }

    private val mSettings: JSONObject
        get() {
            // region modify for redirect
            val proxyResult: PatchProxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 10684)
            //endregion modify for redirect
            return if (proxyResult.isSupported) {
                proxyResult.result as JSONObject
            } else {
                mSettingsDelegate
            }
        }

    /**
     * 获取abTest的settings
     */
    @JvmStatic
    fun getSettings(): JSONObject {
        //region modify for redirect
        val proxyResult: PatchProxyResult = PatchProxy.proxy(arrayOf(), null, changeQuickRedirect, true, 10683)
        return if (proxyResult.isSupported) {
            proxyResult.result as JSONObject
        } else {
            mSettings
        }
        //endregion modify for redirect
    }

    /**
     * getAndSet(true) lets only the first caller schedule the settings read. Later callers that
     * arrive before it finishes just get false.
     */
    private var hasStrategyCalled = AtomicBoolean(false)

    /**
     * 获取新策略是否命中
     */
    @JvmStatic
    fun isNewStrategy(): Boolean {
        //region modify for redirect
        val proxyResult: PatchProxyResult = PatchProxy.proxy(arrayOf(), null, changeQuickRedirect, true, 10682)
        //endregion modify for redirect
        return if (proxyResult.isSupported) {
            proxyResult.result as Boolean
        } else {
            val strategy = newStrategy
            if (strategy != null) {
                return strategy
            }
            if (!hasStrategyCalled.getAndSet(true)) {
                // 在线程池中异步读取settings，避免阻塞当前线程
                BdpPool.execute {
                    // region modify for redirect
                    val proxyResult33: PatchProxyResult =
                        PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 10679)
                    //endregion modify for redirect
                    if (proxyResult33.isSupported) {
                        proxyResult33.result
                    } else {
                        newStrategy = mSettings.optInt("other_switch", 0) == 1
                        Unit
                    }
                }
            }
            // Returned both by the call that scheduled the read and by any call made while the
            // read is still pending.
            return false
        }
    }
}
