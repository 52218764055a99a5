/*
 * Checks that, once the app has launched and the privacy consent line has been handled, BdpManager
 * hands out the expected implementation for each host service interface, and that those
 * implementations actually work. Every test reads its services through the start built with the
 * test instance, so launch and consent come before any lookup. The settings test runs local
 * servers and points a system property at them. It then polls until the fetched value appears, and
 * afterwards clears the property, stops the servers and deletes the temp files.
 */
package com.bytedance.bdp

import com.bytedance.bdp.appbase.base.abtest.BdpAbTestService
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.bdptask.BdpPoolService
import com.bytedance.bdp.appbase.base.info.BdpAppInfoService
import com.bytedance.bdp.appbase.base.utils.BdpAppKVService
import com.bytedance.bdp.appbase.settings.BdpAbTestServiceImpl
import com.bytedance.bdp.appbase.settings.BdpInnerSettingsHelper
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.serviceapi.defaults.permission.BdpPermissionService
import com.bytedance.bdp.serviceapi.defaults.storage.BdpKVStorageService
import com.bytedance.bdp.serviceapi.defaults.ui.BdpHostBaseUIService
import com.bytedance.bdp.appbase.api.BdpOpenApiUrlService
import com.bytedance.bdp.serviceapi.hostimpl.account.BdpAccountService
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpInfoService
import com.solrolor.start.AppStart
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream
import java.nio.file.Files
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import server.LocalServers

/** The host services BdpRuntimeProvider registers, looked up through BdpManager after the app's start and consent. */
@RunWith(RobolectricTestRunner::class)
class EngineServicesTest {
    /**
     * The start's printed output is discarded, and the consent line is handled at construction so
     * every lookup in the tests happens after it.
     */
    private val start = AppStart.launch(PrintStream(ByteArrayOutputStream())).also {
        it.handle("bd_privacy_consent onPrivacyConsented {\"hasAgreedPrivacy\":true}")
    }

    /**
     * Bounded to IBdpService so each test can ask BdpManager's single instance for an interface
     * and get that interface's type back without a cast.
     */
    private fun <T : com.bytedance.bdp.bdpbase.service.IBdpService> service(type: Class<T>): T = BdpManager.getInst().getService(type)

    @Test
    fun lookupsGiveTheMappedServiceOnceAndItWorks() {
        assertTrue(service(BdpPoolService::class.java) is com.bytedance.bdp.appbase.base.bdptask.BdpPoolServiceImpl)
        // Two lookups of the same interface must give the identical instance, not a new object per
        // call.
        assertSame(service(BdpAbTestService::class.java), service(BdpAbTestService::class.java))
        assertTrue(service(BdpAbTestService::class.java) is BdpAbTestServiceImpl)
        assertTrue(service(BdpPermissionService::class.java) is com.bytedance.bdp.bdpplatform.service.permission.PermissionServiceImpl)
        // The pool is tested by running work: the latch reaches zero only if BdpPool runs the
        // block, and the two-second await fails the test if it does not.
        val ran = CountDownLatch(1)
        BdpPool.execute { ran.countDown() }
        assertTrue(ran.await(2, TimeUnit.SECONDS))
        assertTrue(service(BdpAppInfoService::class.java) is com.bytedance.bdp.appbase.base.info.BdpAppInfoServiceImpl)
        val app = start.mainActivity().application
        // commit() writes before returning, so the read through a fresh lookup on the next line
        // sees "v".
        service(BdpAppKVService::class.java).getSharedPreferences(app, "d5").edit().putString("k", "v").commit()
        assertEquals("v", service(BdpAppKVService::class.java).getSharedPreferences(app, "d5").getString("k", null))
        assertNotNull(service(BdpKVStorageService::class.java).getKVStorage(app, "d5"))
    }

    @Test
    fun settingsAreFetchedFromTheServerAndKept() {
        // A new temp folder is passed as --apps to the local servers; the settings file written
        // into it is what the settings request gets back.
        val apps = Files.createTempDirectory("apps").toFile()
        val settings = File(apps, "bdp-settings.json").apply { writeText("{\"bdp_d5\":{\"on\":true}}") }
        val servers = LocalServers.start("--apps", apps.path)
        // Must be set before updateSettings, since the settings request takes its address from
        // this property.
        System.setProperty("bdp.settings_url", servers.baseUrl() + "/service/settings/v3/")
        try {
            BdpInnerSettingsHelper.updateSettings("test", true)
            // The fetch completes later, so this polls up to 100 times, 50 ms apart (about 5 s).
            // Each round idles the main looper so work posted there runs, and the loop stops once
            // the key is present.
            for (i in 0 until 100) {
                if (service(BdpAbTestService::class.java).getBdpSettings("bdp_d5") != null) break
                Thread.sleep(50)
                ShadowLooper.idleMainLooper()
            }
            assertEquals(true, service(BdpAbTestService::class.java).getBdpSettings("bdp_d5")?.optBoolean("on"))
            // settingTime is in seconds, so the file's lastModified in milliseconds is divided by
            // 1000; for example, 5123 ms gives 5.
            assertEquals(settings.lastModified() / 1000, BdpInnerSettingsHelper.settingTime)
        } finally {
            // Runs even when an assertion fails, so the property, servers and temp folder do not
            // carry over into later tests.
            System.clearProperty("bdp.settings_url")
            servers.stop()
            apps.deleteRecursively()
        }
    }

    /** The loading dialog (modal, pay, image preview and share are reached from the running program's JS in their API tests); signed out; host info. */
    @Test
    fun loadingShowsSignedOutAndHostInfo() {
        // Shown on the main activity; Robolectric's ShadowDialog then reports it as the latest
        // dialog.
        service(BdpHostBaseUIService::class.java).getLoadingDialog(start.mainActivity(), "wait").show()
        assertTrue(ShadowDialog.getLatestDialog()?.isShowing == true)
        assertEquals(false, service(BdpAccountService::class.java).userInfo.isLogin)
        assertEquals("android", service(BdpInfoService::class.java).hostInfo.devicePlatform)
        assertTrue(service(BdpOpenApiUrlService::class.java).recentUrl.endsWith("/api/apps/history"))
    }
}
