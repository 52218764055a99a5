package com.tt.miniapp.api

import com.bytedance.bdp.appbase.RunningMiniProgram
import com.bytedance.bdp.appbase.assertHas
import com.quatetix.aurora_bitty.share.SolrolorSharePanel
import com.solrolor.activity.FlutterNormalActivity
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.android.ttcjpaysdk.integrated.counter.activity.CJPayCounterActivity

/** Login, share, pay and subscribe messages as this host answers them. */
@RunWith(RobolectricTestRunner::class)
class AccountApiTest {
    private val mp = RunningMiniProgram()

    @After
    fun close() = mp.close()

    @Test
    fun loginShareSubscribeAndPay() {
        // The host's login page opens (the app's router service) and answers once the user signs in; the user leaves it.
        assertHas(mp.answer("js login {}", "opened "), "opened " + FlutterNormalActivity::class.java.name, "no callback")
        assertEquals("/SelectLoginMethod", mp.top().intent.getStringExtra("route"))
        mp.start.handle("back")
        assertHas(mp.answer("js shareAppMessageDirectly {\"title\":\"t\"}", "dialog "), "dialog " + SolrolorSharePanel::class.java.name, "no callback")
        mp.start.handle("back")
        assertHas(mp.js("requestSubscribeMessage", """{"tmplIds":["t1"]}"""), "requestSubscribeMessage:fail")
        // The host's pay desk takes the order; the user leaves it unpaid (past the retain dialog).
        val desk = mp.answer("js requestPayment {\"data\":{\"sdk_info\":\"{\\\"trade_name\\\":\\\"VIP\\\",\\\"total_amount\\\":600}\"}}", "text 6.00")
        assertHas(desk, "opened " + CJPayCounterActivity::class.java.name, "text 6.00", "no callback")
        val before = mp.sentCount()
        assertHas(mp.start.handle("back"), "text 放弃")
        mp.start.handle("tap 放弃")
        assertHas(mp.awaitSent("requestPayment", before), "requestPayment:fail", "user canceled")
        // The one-pixel pay screen answers the host's failure and closes.
        assertHas(mp.start.handle("""open com.tt.miniapp.business.pay.OnePixelPayActivity {"is_ali_pay":true,"ali_pay_params":"{\"data\":\"\"}"}"""), "(finished)")
    }
}
