package com.bytedance.bdp.appbase.cpapi

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.module.AppBaseModule
import com.bytedance.bdp.appbase.core.AppInfo
import com.bytedance.bdp.appbase.cpapi.contextservice.CpApiService
import com.bytedance.bdp.appbase.cpapi.contextservice.config.BdpCpApiInvokeParam
import com.bytedance.bdp.appbase.cpapi.contextservice.config.IAsyncApiCallbackExecutor
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeResult
import com.bytedance.bdp.appbase.module.AuthModule
import com.bytedance.bdp.appbase.module.BaseAppBaseModule
import com.bytedance.bdp.appbase.module.CommonCpApiModule
import com.bytedance.bdp.appbase.module.ExtModule
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.serviceapi.defaults.ui.BdpHostBaseUIService
import com.bytedance.bdp.serviceapi.defaults.thread.BdpThreadService
import com.bytedance.bdp.bdpplatform.service.thread.ThreadServiceImpl
import com.bytedance.bdp.serviceapi.defaults.permission.BdpPermissionService
import com.bytedance.bdp.serviceapi.hostimpl.ui.BdpImageService
import com.bytedance.bdp.appbase.auth.R
import com.bytedance.bdp.appbase.base.utils.BdpAppKVService
import android.content.Context
import android.content.SharedPreferences
import org.robolectric.shadows.ShadowDialog
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpContextService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** API calls by name through the modules a mini program's context registers. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CpApiDispatchTest {
    private lateinit var activity: Activity
    private lateinit var context: BdpAppContext
    private val answers = ArrayList<ApiCallbackData>()

    /** The modules MiniAppContext registers from appbase, in its order (the runtime's own module aside). */
    private class AppContext(private val activity: Activity) : BdpAppContext() {
        override val appInfo = AppInfo()
        override val currentActivity: Activity get() = activity
        override fun getDependAppBaseModules(): List<AppBaseModule> =
            listOf(CommonCpApiModule(), AuthModule(), ExtModule(), BaseAppBaseModule())
    }

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        BdpManager.getInst().registerService(BdpContextService::class.java, object : BdpContextService {
            override fun getHostApplication(): Application = app
        })
        // Host services with nothing of their own: the engine falls back to its own toast view.
        BdpManager.getInst().registerService(BdpHostBaseUIService::class.java, nothingHost(BdpHostBaseUIService::class.java))
        BdpManager.getInst().registerService(BdpThreadService::class.java, ThreadServiceImpl())
        BdpManager.getInst().registerService(BdpAppKVService::class.java, object : BdpAppKVService {
            override fun getProcessSafeSp(context: Context, name: String) = getSharedPreferences(context, name)
            override fun getSharedPreferences(context: Context, name: String): SharedPreferences =
                context.getSharedPreferences(name, Context.MODE_PRIVATE)
        })
        BdpManager.getInst().registerService(BdpPermissionService::class.java, nothingHost(BdpPermissionService::class.java))
        BdpManager.getInst().registerService(BdpImageService::class.java, nothingHost(BdpImageService::class.java))
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        context = AppContext(activity)
    }

    private fun <T> nothingHost(type: Class<T>): T = type.cast(java.lang.reflect.Proxy.newProxyInstance(
        javaClass.classLoader, arrayOf(type)) { _, method, _ -> if (method.returnType == Boolean::class.javaPrimitiveType) false else null })

    private fun call(name: String, params: SandboxJsonObject): ApiInvokeResult {
        val runtime = context.getService(CpApiService::class.java).getApiRuntime()!!
        val info = ApiInvokeInfo.Builder.create(runtime, name, BdpCpApiInvokeParam(params))
            .asyncApiConfig(null, object : IAsyncApiCallbackExecutor {
                override fun executeCallback(apiCallbackData: ApiCallbackData) {
                    answers.add(apiCallbackData)
                }
            }).build()
        val result = runtime.handleApiInvoke(info)!!
        shadowOf(Looper.getMainLooper()).idle()
        return result
    }

    @Test
    fun showToastShowsItsTitleAndAnswersOk() {
        val result = call("showToast", SandboxJsonObject().put("title", "saved"))

        assertTrue(result.isHandle)
        assertEquals("showToast:ok", answers.single().callbackDataJson.getString("errMsg"))
        val decor = activity.window.decorView
        assertTrue(decor.findViewsWithText("saved"))
    }

    @Test
    fun unknownNameIsNotHandledAndMissingParamFails() {
        assertFalse(call("noSuchApi", SandboxJsonObject()).isHandle)
        call("showToast", SandboxJsonObject())
        assertTrue(answers.single().isFail)
    }

    /** Lets the worker thread and the main looper run until the condition holds (or 2 s pass). */
    private fun settle(done: () -> Boolean) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
    }

    @Test
    fun addressPermissionIsAskedOnceAndTheDenialRemembered() {
        call("chooseAddress", SandboxJsonObject())
        settle { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<TextView>(R.id.bdp_auth_dialog_cancel).performClick()
        settle { answers.isNotEmpty() }
        assertEquals("chooseAddress:fail auth deny", answers.single().callbackDataJson.getString("errMsg"))

        call("chooseAddress", SandboxJsonObject())
        settle { answers.size == 2 }
        assertEquals("chooseAddress:fail auth deny", answers[1].callbackDataJson.getString("errMsg"))
        assertEquals(1, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun addressPermissionAllowedOnceIsNotAskedAgain() {
        call("chooseAddress", SandboxJsonObject())
        settle { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.bdp_auth_dialog_allow).performClick()
        settle { answers.isNotEmpty() }
        // past the permission to the address service: this host has no address picker (internal error 10401)
        assertEquals(10401, answers.single().callbackDataJson.getInt("errNo"))

        call("chooseAddress", SandboxJsonObject())
        settle { answers.size == 2 }
        assertEquals(10401, answers[1].callbackDataJson.getInt("errNo"))
        assertEquals(1, ShadowDialog.getShownDialogs().size)
    }

    private fun android.view.View.findViewsWithText(text: String): Boolean {
        val found = ArrayList<android.view.View>()
        findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT)
        return found.any { it is TextView }
    }
}
