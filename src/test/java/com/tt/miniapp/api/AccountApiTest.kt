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

/** Login, share, pay and subscribe messages as this host answers them. */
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
        assertEquals("no callback", mp.js("shareAppMessageDirectly", """{"title":"t"}"""))
        assertTrue(ShadowDialog.getLatestDialog() is SolrolorSharePanel)
        assertHas(mp.js("requestSubscribeMessage", """{"tmplIds":["t1"]}"""), "requestSubscribeMessage:fail")
        // Pay is not made without the host's payment.
        // The host's pay desk takes over; no answer until the user pays there.
        assertEquals("no callback", mp.js("requestPayment", """{"data":{"orderInfo":"x","sdk_info":"{}"}}"""))
        // The one-pixel pay screen answers the host's failure and closes.
        assertHas(mp.start.handle("""open com.tt.miniapp.business.pay.OnePixelPayActivity {"is_ali_pay":true,"ali_pay_params":"{\"data\":\"\"}"}"""), "(finished)")
    }
}
