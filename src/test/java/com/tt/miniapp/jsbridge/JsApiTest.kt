package com.tt.miniapp.jsbridge

import com.bytedance.bdp.app.miniapp.basebundle.MiniAppBaseBundleService
import com.bytedance.bdp.app.miniapp.core.MiniAppContextManager
import com.bytedance.bdp.bdpbase.schema.SchemaInfo
import com.solrolor.start.AppStart
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The start's `js` line: the running mini program's JS calls APIs by name through its JS bridge. */
@RunWith(RobolectricTestRunner::class)
class JsApiTest {
    @Test
    fun syncAsyncAndUnknownApis() {
        val start = AppStart.launch(PrintStream(ByteArrayOutputStream()))
        start.handle("bd_privacy_consent onPrivacyConsented {\"hasAgreedPrivacy\":true,\"bittySharePrefix\":\"https://s.example/consent\"}")
        // Until the start opens a container that launches it, the app context and JS runtime are
        // made as the launch makes them: the context from the schema, the runtime on the base bundle.
        val app = MiniAppContextManager.getOrCreateAppContextBySchema(
            SchemaInfo.parse("sslocal://microapp?app_id=tt123&scene=021001&version=v2&version_type=current")!!, "l1")
        val runtime = TMARuntime.create(RuntimeEnvironment.getApplication(), app.getService(MiniAppBaseBundleService::class.java).baseBundle, false)
        runtime.bindAppContext(app)
        app.getService(JsRuntimeService::class.java).initJsRuntime(runtime)

        assertEquals("result {\"errMsg\":\"setStorageSync:ok\"}\n", start.handle("js setStorageSync {\"key\":\"k\",\"data\":\"v\",\"dataType\":\"String\"}"))
        assertEquals("result {\"data\":\"v\",\"dataType\":\"String\",\"errMsg\":\"getStorageSync:ok\"}\n", start.handle("js getStorageSync {\"key\":\"k\"}"))
        assertEquals("callback {\"data\":\"v\",\"dataType\":\"String\",\"errMsg\":\"getStorage:ok\"}\n", start.handle("js getStorage {\"key\":\"k\"}"))
        assertTrue(start.handle("js getStorage {}").contains("getStorage:fail"))
        assertEquals("result {\"errMsg\":\"noSuchApi:fail api is not exist\"}\n", start.handle("js noSuchApi {}"))
    }
}
