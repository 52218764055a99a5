/*
 * Wraps calls on f_2.a(). initGecko builds a GeckoGlobalConfig from
 * OfflineServiceManager.appCommonContext, a device id and a monitor config, then passes the built
 * config in. The other public methods pass a settings sync, a register object or a new device id
 * straight through. appCommonContext is read when initGecko runs, and again each time the monitor
 * config is asked for channel or update version code.
 */
package io.flutter.plugins.webviewflutter.offline

import android.content.Context
import com.bytedance.geckox.GeckoGlobalConfig
import com.bytedance.geckox.f_2
import com.bytedance.geckox.i.c_2
import com.bytedance.geckox.settings.IGeckoRegister
import com.bytedance.geckox.statistic.a_2
import com.ss.android.common.applog.u
import com.ss.android.common.applog.w

object GeckoManager {
    /**
     * Each call creates a new anonymous config. Its channel and update version code are read from
     * appCommonContext on every call, so later changes there show up.
     */
    private fun getMonitorConfig(): GeckoGlobalConfig.IMonitorConfig {
        return object : GeckoGlobalConfig.IMonitorConfig {
            override fun isOversea(): Boolean {
                return false
            }

            override fun getUpdateVersionCode(): String? {
                return OfflineServiceManager.appCommonContext.updateVersionCode.toString()
            }

            override fun getChannel(): String {
                return OfflineServiceManager.appCommonContext.channel
            }

            override fun getCommonParams(): Map<String, String> {
                val commonMaps = HashMap<String, String>()
                // The map starts empty and is passed to u.a(commonMaps, true). Whatever that call
                // adds is returned, minus the five keys removed below. Removing a key that is
                // absent has no effect.
                u.a(commonMaps, true)
                commonMaps.remove("mac_address")
                commonMaps.remove("uuid")
                commonMaps.remove("openudid")
                commonMaps.remove("aliyun_uuid")
                commonMaps.remove("oaid")
                return commonMaps
            }

            override fun getPackageId(): String? {
                return null
            }

            override fun getMonitorHost(): String {
                return "https://mon.snssdk.com"
            }
        }
    }

    fun syncGlobalSettings() {
        f_2.a().i()
    }

    fun registerGecko(geckoRegister: IGeckoRegister) {
        f_2.a().a(geckoRegister)
    }

    fun resetDid(did: String) {
        f_2.a().a(did)
    }

    fun initGecko(context: Context, iNetWork: c_2?, iStatisticMonitor: a_2?) {
        var deviceId = w.a();
        // A null or blank id, such as "   ", is replaced with "0", so the builder always gets a
        // non-blank device id.
        if (null == deviceId || deviceId.isBlank()) {
            deviceId = "0"
        }
        // The network stack and statistic monitor are passed to the builder as given, even when
        // they are null.
        val builder = GeckoGlobalConfig.Builder(context)
                .netStack(iNetWork)
                .statisticMonitor(iStatisticMonitor)
                .host("gecko.snssdk.com")
                .appVersion(OfflineServiceManager.appCommonContext.version)
                .appId(OfflineServiceManager.appCommonContext.aid)
                .deviceId(deviceId)
                .monitorConfig(getMonitorConfig())
                .env(OfflineServiceManager.geckoEnv)
        // build() runs only here, after every builder field above is set, and its result goes to
        // f_2.a().
        f_2.a().a(builder.build())
    }
}
