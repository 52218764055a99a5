package com.tt.miniapp.api

import com.bytedance.bdp.appbase.RunningMiniProgram
import com.bytedance.bdp.appbase.assertHas
import com.quatetix.aurora_bitty.share.SolrolorSharePanel
import com.solrolor.activity.FlutterNormalActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.LocalServers
import com.android.ttcjpaysdk.integrated.counter.activity.CJPayCounterActivity

/** Login (the host's, then the platform's, with the user's info), share, pay (the order reported) and subscribe messages as this host answers them. */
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
        assertHas(mp.start.handle("back"), "login:fail")
        // Signed in to the host, the platform's login answers a code for the host's user.
        mp.start.handle("""plugins.bytedance.io/account_method sendSMSCode {"mobile":"13800001234"}""")
        assertHas(mp.start.handle("""plugins.bytedance.io/account_method loginWithPhoneAndSMSCode {"mobile":"13800001234","code":"1234"}"""), "result")
        assertHas(mp.js("login"), "login:ok", "\"code\":\"", "\"isLogin\":true")
        // Joining an Aweme group asks first; cancelled there, the call answers so.
        assertHas(mp.answer("js joinAwemeConversation {\"is_in_conversation\":false,\"group_name\":\"g\",\"conversation_short_id\":\"1\"}", "dialog "), "text 加入 g 群", "no callback")
        assertHas(mp.start.handle("tap 取消"), "joinAwemeConversation:fail cancel")
        // The platform answers the host user's info for that login; shown for the user to allow, once the privacy box is checked,
        // with the host's name between its words.
        assertHas(mp.answer("js getUserInfo {}", "dialog "), "text user10001", "text Your Solrolor account", "text Get your name and avatar in Solrolor", "no callback")
        assertHas(mp.start.handle("tap microapp_m_cb_item"), "control microapp_m_cb_item checked")
        assertHas(mp.allow(), "\"nickName\":\"user10001\"", "getUserInfo:ok")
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
        // The order was reported to the platform first.
        assertTrue(LocalServers.served().toString(), LocalServers.served().any { it.startsWith("POST /api/apps/order/upload_order_info") && it.contains("{\"errcode\":0") })
        // The one-pixel pay screen answers the host's failure and closes.
        assertHas(mp.start.handle("""open com.tt.miniapp.business.pay.OnePixelPayActivity {"is_ali_pay":true,"ali_pay_params":"{\"data\":\"\"}"}"""), "(finished)")
    }
}
