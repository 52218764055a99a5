package com.solrolor

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.android.ttcjpaysdk.base.h5.CJPayH5Activity
import com.bytedance.flutter.vessel.bridge.extension.error.ErrorInformationDialog
import com.bytedance.lego.init.InitScheduler
import com.bytedance.location.sdk.module.ProxyPermissionActivity
import com.bytedance.ug.sdk.deeplink.DeepLinkApi
import com.bytedance.ug.sdk.deeplink.interfaces.IExecutor
import com.bytedance.lego.init.filter.InitFilter
import com.quatetix.aurora_bitty.BittyManager
import com.quatetix.business_base.applog.AuroraAppContext
import com.solrolor.init.InitDataAccessor
import com.solrolor.start.AppStart
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The program's start (App from the manifest, then MainActivity) and the channels it serves itself. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    private fun launch(): AppStart = AppStart.launch(PrintStream(ByteArrayOutputStream()))

    /** No consent saved: the attach-base and on-create tasks run, the privacy tasks wait for Dart's consent. */
    @Test
    fun withoutSavedConsentPrivacyTasksWaitForConsent() {
        val start = launch()
        assertFalse(InitScheduler.isPrivacyAgreed())
        // app_context_init (attach-base period) ran.
        assertNotNull(AuroraAppContext.instance())
        assertTrue(BittyManager.appInfo?.shareUrl != "https://s.example/consent")

        val answer = start.handle(
            "bd_privacy_consent onPrivacyConsented {\"hasAgreedPrivacy\":true,\"bittySharePrefix\":\"https://s.example/consent\"}"
        )
        // mini_program_init ran after the popup and told Dart over nativeTaskChannel.
        assertTrue(answer, answer.contains("call nativeTaskChannel completeNativeTask \"mini_program_init\""))
        assertTrue(InitScheduler.isPrivacyAgreed())
        assertEquals("https://s.example/consent", BittyManager.appInfo?.shareUrl)
        assertEquals("result true\n", start.handle("nativeTaskChannel isTaskComplete {\"taskId\":\"mini_program_init\"}"))
        // zlink_init handed the deep link SDK the app's ids and services.
        val ability = DeepLinkApi.getDependAbility()
        assertEquals("https://mon.snssdk.com/monitor/collect/", ability.depend.monitorReportUrl[0])
        assertEquals(500L, ability.depend.delayMillis())
        assertNotNull(ability.getService(IExecutor::class.java))
    }

    /** Consent saved by an earlier run: the privacy tasks run in their own period, at the start itself. */
    @Test
    fun withSavedConsentPrivacyTasksRunAtStart() {
        val base = RuntimeEnvironment.getApplication().baseContext
        base.getSharedPreferences("app_init", Context.MODE_PRIVATE).edit().putString(
            "init_arguments", JSONObject().put("hasAgreedPrivacy", true).put("isBasicMode", false)
                .put("bittySharePrefix", "https://s.example/saved").toString()
        ).commit()

        val app = App()
        app.attachBaseContext(base)
        app.onCreate()

        assertTrue(InitScheduler.isPrivacyAgreed())
        assertEquals("https://s.example/saved", BittyManager.appInfo?.shareUrl)
        assertEquals("https://s.example/saved", InitDataAccessor.getInitData2(InitFilter.DEFAULT).extras?.get("bittySharePrefix"))
    }

    /** A screen the program starts is created from the program's own intent and shown; the back key closes it and the launcher screen comes back. */
    @Test
    fun screensTheProgramStartsAreCreatedFromItsIntent() {
        val start = launch()
        start.handle("pay_sdk setup {\"isBoe\":false,\"appId\":\"1128\"}")
        val opened = start.handle("pay_sdk openH5 {\"drawUrl\":\"https://pay.example/withdraw\"}")
        assertTrue(opened, opened.startsWith("result true\n") && opened.contains("\nopened " + CJPayH5Activity::class.java.name + "\n"))
        assertEquals("https://pay.example/withdraw", (start.screens().last() as CJPayH5Activity).url)
        val back = start.handle("back")
        assertTrue(back, back.contains("message flutter/lifecycle \"AppLifecycleState.resumed\"") && back.endsWith("screen com.pelrania.MainActivity\n"))
        assertEquals(listOf(start.mainActivity()), start.screens())
    }

    /** The user taps a dialog's button by its text, and answers the system's permission request (back cancels it), which goes back to the screen that asked. */
    @Test
    fun userTapsWhatShowsAndAllowsPermissions() {
        val start = launch()
        val shown = start.handle("bd_vessel ErrorTrace.showExceptionDialog {\"title\":\"t\",\"log\":\"l\"}")
        assertTrue(shown, shown.contains("dialog " + ErrorInformationDialog::class.java.name + "\ntext t\ntext l\ntext Copy\ntext Close\n"))
        assertEquals("screen com.pelrania.MainActivity\n", start.handle("tap Close"))
        val asked = start.handle("com.bytedance.bd_location/location_method requestPermission")
        assertTrue(asked, asked.contains("opened " + ProxyPermissionActivity::class.java.name
            + "\npermission android.permission.ACCESS_FINE_LOCATION android.permission.ACCESS_COARSE_LOCATION\n"))
        // Back on the system's dialog cancels the request: no permission.
        assertTrue(start.handle("back").startsWith("result 2\n"))
        start.handle("com.bytedance.bd_location/location_method requestPermission")
        assertTrue(start.handle("allow").startsWith("result 1\n"))
        assertEquals(listOf(start.mainActivity()), start.screens())
    }

    /** A clickable view that shows no text prints by its id's name, and tap on that name clicks it: the one-step dialog's check box turns on. */
    @Test
    fun userTapsAControlWithoutText() {
        val start = launch()
        start.handle("bd_pay init")
        start.handle("bd_pay openPayDesk {\"title\":\"支付\",\"orderParams\":{\"trade_name\":\"VIP\",\"total_amount\":600}}")
        val dialog = start.handle("tap 确认支付")
        assertTrue(dialog, dialog.contains("\ncontrol cj_pay_one_step_dismiss\ncontrol cj_pay_one_step_check_box_layout\n"))
        val tapped = start.handle("tap cj_pay_one_step_check_box_layout")
        assertTrue(tapped, tapped.contains("\ncontrol cj_pay_one_step_check_box_layout checked\n"))
    }

    /** A toast shown prints its text. */
    @Test
    fun toastPrints() {
        assertTrue(launch().handle("aurora_bitty toast").startsWith("result null\ntoast success\n"))
    }

    /** nativeTaskChannel, which MainActivity registers: unknown tasks are not complete; the feed shown is acknowledged. */
    @Test
    fun nativeTaskChannel() {
        val start = launch()
        assertEquals("result false\n", start.handle("nativeTaskChannel isTaskComplete {\"taskId\":\"no_such_task\"}"))
        assertEquals("result true\n", start.handle("nativeTaskChannel onHomeFeedShow"))
        assertEquals("not implemented\n", start.handle("nativeTaskChannel other"))
    }

    /** TalkingData_AppAnalytics on MainActivity's engine: the start times App and MainActivity set. */
    @Test
    fun analyticsChannel() {
        val start = launch()
        val channel = "TalkingData_AppAnalytics "
        assertTrue(start.handle(channel + "getAppStartupTime").removePrefix("result ").trim().toLong() > 0)
        assertTrue(start.handle(channel + "getAppNativeViewStartTime").removePrefix("result ").trim().toLong() > 0)
        assertEquals("result true\n", start.handle(channel + "isLaunchFromLauncher"))
        assertEquals("result \"\"\n", start.handle(channel + "getHotFixInfo"))

        val clipboard = RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("t", "copied"))
        assertEquals("result true\n", start.handle(channel + "checkHasClipboard"))
        assertEquals("result true\n", start.handle(channel + "clearClipboard"))
        assertEquals("result false\n", start.handle(channel + "checkHasClipboard"))
        assertTrue(start.handle(channel + "getEffectiveConnectionType").startsWith("result "))
    }

    /** codeshake_base on MainActivity's engine. */
    @Test
    fun codeshakeChannel() {
        val start = launch()
        val channel = "codeshake_base "
        assertTrue(start.handle(channel + "getPlatformVersion").startsWith("result \"Android "))
        assertEquals("result false\n", start.handle(channel + "isTTWebView"))
        assertEquals("result true\n", start.handle(channel + "checkBDCDynamicBundle"))
        assertEquals(
            "result true\n",
            start.handle(channel + "updateTTNetEnvName {\"isBoe\":true,\"isPpe\":false,\"boeXTtEnv\":\"boe_a\",\"ppeXTtEnv\":\"ppe_a\"}")
        )
        assertEquals("result false\n", start.handle(channel + "updateTTNetEnvName {\"isBoe\":true}"))
        assertTrue(start.handle(channel + "getBDCCommonBundleStateInfo").startsWith("result \"{"))
        // The Gecko SDK's debug screen is none of this app's: the start names the intent.
        val debug = start.handle(channel + "openGeckoDebugPage")
        assertTrue(debug, debug.startsWith("result true\n") && debug.contains("\nstarted #Intent;component="))
    }
}
