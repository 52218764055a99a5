/*
 * Both helpers are static and independent. The audit setup passes an anonymous b_2 subclass to
 * a_2.a().a, with e() returning the debug flag and a() forwarding throwables to c_2.a, and only
 * then passes the context. The receiver call runs only when the lowercased Build.BRAND is exactly
 * google or android.
 */
package com.solrolor.startup

import android.content.Context
import android.os.Build
import android.text.TextUtils
import com.bytedance.crash.c_2
import com.ss.android.message.a.b_2
import java.util.Locale

/**
 * 应用初始化：审计 SDK 与小米推送接收器。
 */
object AppInitializer {

    @JvmStatic
    fun initAuditSdk(context: Context, debug: Boolean) {
        com.bytedance.bdauditsdkbase.a_2.a().a(object : com.bytedance.bdauditsdkbase.b_2() {
            override fun e(): Boolean = debug
            override fun a(throwable: Throwable) {
                c_2.a(throwable)
            }
        })
        com.bytedance.bdauditsdkbase.a_2.a().a(context)
    }

    @JvmStatic
    fun disableXiaomiPingReceiver(context: Context) {
        if (!isGoogleOrAndroidBrand()) return
        b_2.a(context, "com.xiaomi.push.service.receivers.PingReceiver", false)
    }

    private fun isGoogleOrAndroidBrand(): Boolean {
        // Lowercasing makes "Google" match, while brands such as "samsung" return false.
        val brand = Build.BRAND.lowercase(Locale.getDefault())
        return TextUtils.equals(brand, "google") || TextUtils.equals(brand, "android")
    }
}
