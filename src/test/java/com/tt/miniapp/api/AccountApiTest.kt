package com.tt.miniapp.api

import com.bytedance.bdp.appbase.RunningMiniProgram
import com.bytedance.bdp.appbase.assertHas
import com.quatetix.aurora_bitty.share.SolrolorSharePanel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import server.LocalServers
import org.robolectric.Robolectric
import com.android.ttcjpaysdk.base.ui.dialog.CJPayCommonDialog
import com.android.ttcjpaysdk.integrated.counter.activity.CJPayCounterActivity

/** Login (the host's, then the platform's), share, pay (the order reported) and subscribe messages as this host answers them. */
@RunWith(RobolectricTestRunner::class)
class AccountApiTest {
    private val mp = RunningMiniProgram()

    @After
    fun close() = mp.close()

    @Test
    fun loginShareSubscribeAndPay() {
        // The host's login page opens (the app's router service) and answers once the user signs in.
        assertEquals("no callback", mp.js("login"))
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val routes = generateSequence { app.nextStartedActivity }.map { it.getStringExtra("route") }.toList()
        assertTrue(routes.toString(), "/SelectLoginMethod" in routes)
        // Signed in to the host, the platform's login answers a code for the host's user.
        mp.start.handle("""plugins.bytedance.io/account_method sendSMSCode {"mobile":"13800001234"}""")
        assertHas(mp.start.handle("""plugins.bytedance.io/account_method loginWithPhoneAndSMSCode {"mobile":"13800001234","code":"1234"}"""), "result")
        assertHas(mp.js("login"), "login:ok", "\"code\":\"", "\"isLogin\":true")
        assertEquals("no callback", mp.js("shareAppMessageDirectly", """{"title":"t"}"""))
        assertTrue(ShadowDialog.getLatestDialog() is SolrolorSharePanel)
        assertHas(mp.js("requestSubscribeMessage", """{"tmplIds":["t1"]}"""), "requestSubscribeMessage:fail")
        // The host's pay desk takes the order; the user leaves it unpaid (past the retain dialog).
        assertEquals("no callback", mp.js("requestPayment", """{"data":{"sdk_info":"{\"trade_name\":\"VIP\",\"total_amount\":600}"}}"""))
        val before = mp.sentCount()
        val desk = Robolectric.buildActivity(CJPayCounterActivity::class.java, app.nextStartedActivity).setup()
        ShadowLooper.idleMainLooper()
        desk.get().onBackPressed()
        (ShadowDialog.getLatestDialog() as CJPayCommonDialog).leftButton.performClick()
        desk.destroy()
        assertHas(mp.awaitSent("requestPayment", before), "requestPayment:fail", "user canceled")
        // The order was reported to the platform first.
        assertTrue(LocalServers.served().toString(), LocalServers.served().any { it.startsWith("POST /api/apps/order/upload_order_info") && it.contains("{\"errcode\":0") })
        // The one-pixel pay screen answers the host's failure and closes.
        assertHas(mp.start.handle("""open com.tt.miniapp.business.pay.OnePixelPayActivity {"is_ali_pay":true,"ali_pay_params":"{\"data\":\"\"}"}"""), "(finished)")
    }
}
