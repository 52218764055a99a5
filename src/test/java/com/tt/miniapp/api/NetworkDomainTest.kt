package com.tt.miniapp.api

import com.bytedance.bdp.appbase.RunningMiniProgram
import com.bytedance.bdp.appbase.assertHas
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A released version's requests and sockets reach only hosts on its domain list. */
@RunWith(RobolectricTestRunner::class)
class NetworkDomainTest {
    @Test
    fun aReleasedVersionRefusesHostsOffItsDomainList() {
        val mp = RunningMiniProgram()
        try {
            assertHas(mp.js("createSocketTask", """{"url":"ws://localhost:1/x"}"""), "createSocketTask:fail url is not valid domain")
            val sent = mp.sentCount()
            mp.js("createRequestTask", """{"url":"http://localhost:1/x","method":"GET"}""")
            assertHas(mp.awaitSent("errMsg", sent), "fail")
        } finally {
            mp.close()
        }
    }
}
