/*
 * Checks that a mini program started without the preview query refuses socket, request and
 * download tasks to localhost, each with a "url is not valid domain" failure.
 */
package com.tt.miniapp.api

import com.bytedance.bdp.appbase.RunningMiniProgram
import com.bytedance.bdp.appbase.assertHas
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A released version's requests, downloads and sockets reach only hosts on its domain list. */
@RunWith(RobolectricTestRunner::class)
class NetworkDomainTest {
    @Test
    fun aReleasedVersionRefusesHostsOffItsDomainList() {
        // No query here, so the domain check is not skipped as it is in the network test.
        val mp = RunningMiniProgram()
        try {
            assertHas(mp.js("createSocketTask", """{"url":"ws://localhost:1/x"}"""), "createSocketTask:fail url is not valid domain")
            assertHas(mp.js("createRequestTask", """{"url":"https://localhost:1/x","method":"GET"}"""), "createRequestTask:fail url is not valid domain")
            assertHas(mp.js("createDownloadTask", """{"url":"https://localhost:1/f.txt"}"""), "createDownloadTask:fail url is not valid domain")
        } finally {
            mp.close()
        }
    }
}
