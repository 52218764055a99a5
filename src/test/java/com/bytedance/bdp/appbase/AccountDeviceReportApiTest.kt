package com.bytedance.bdp.appbase

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The account, favorites, device and report APIs as the running mini program's JS calls them. */
@RunWith(RobolectricTestRunner::class)
class AccountDeviceReportApiTest {
    @Test
    fun sessionFavoritesDeviceAndReport() {
        val program = RunningMiniProgram()
        assertTrue(program.js("checkSession").contains("checkSession:fail"))
        com.tt.miniapp.process.bridge.InnerHostProcessBridge.savePlatformSession("s1", "tt123", System.currentTimeMillis() / 1000 + 3600)
        assertEquals("callback {\"errMsg\":\"checkSession:ok\"}", program.js("checkSession"))

        assertTrue(program.js("isInUserFavoritesSync").contains("\"isIn\":false"))
        assertEquals("callback {\"errMsg\":\"showFavoriteGuide:ok\"}", program.js("showFavoriteGuide", "{\"type\":\"tip\",\"content\":\"Add me\",\"position\":\"bottom\"}"))
        // content is optional
        assertEquals("callback {\"errMsg\":\"showFavoriteGuide:ok\"}", program.js("showFavoriteGuide", "{\"type\":\"bar\"}"))
        // The host's masked number comes from the carrier one-click login; before the host sets it up, none.
        assertHas(program.js("getLocalPhoneNumber"), "getLocalPhoneNumber:fail Internal error: obtain phone mask error code:-1")
        assertHas(program.js("getLocalPhoneNumberToken"), "getLocalPhoneNumberToken:fail Internal error: obtain phone token error code:-1")
        // Once the host has set it up (the account channel's one-click check), the phone's SIM number comes masked.
        com.bytedance.account.AccountConfig.setConfig(com.bytedance.account.AccountConfig().apply { setCarrierCredentials("cm", "cm", "cu", "cu", "ct", "ct") })
        program.start.handle("plugins.bytedance.io/account_method checkOneKeyLoginAvailable {}")
        assertEquals("callback {\"phoneMask\":\"133****5678\",\"errMsg\":\"getLocalPhoneNumber:ok\"}", program.js("getLocalPhoneNumber"))
        assertHas(program.js("getLocalPhoneNumberToken"), "\"from\":\"telecom_v2\"", "getLocalPhoneNumberToken:ok")

        // Favorites need the host's login; addToUserFavorites first the host's and platform's favorites switch (off here).
        assertHas(program.js("addToFavorites"), "addToFavorites:fail not login")
        assertHas(program.js("getFavoritesList"), "getFavoritesList:fail not login")
        assertHas(program.js("addToUserFavorites"), "addToUserFavorites:fail favorites function offline")
        assertHas(program.js("sortFavorites", "{\"appId\":\"tt1\",\"afterId\":\"tt2\"}"), "sortFavorites:fail params isBefore is required")
        assertEquals("callback {\"errMsg\":\"makePhoneCall:ok\"}", program.js("makePhoneCall", "{\"phoneNumber\":\"10086\"}"))
        assertEquals("callback {\"errMsg\":\"vibrateShort:ok\"}", program.js("vibrateShort"))
        assertTrue(program.js("getNetworkType").contains("getNetworkType:ok"))
        assertEquals("callback {\"errMsg\":\"setKeepScreenOn:ok\"}", program.js("setKeepScreenOn", "{\"keepScreenOn\":true}"))
        assertEquals("result {\"errMsg\":\"reportAnalytics:ok\"}", program.js("reportAnalytics", "{\"event\":\"e1\",\"value\":{\"a\":1}}"))
    }
}
