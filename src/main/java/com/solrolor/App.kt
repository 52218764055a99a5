/*
 * Application entry point that sets up the startup task scheduler, keeps privacy-consent arguments
 * in the app_init preferences and merges version codes. attachBaseContext reads the stored
 * agreement flag to configure InitScheduler and registers the default InitConfig before super
 * runs. onCreate then restores saved arguments, and the ConsentListener callbacks save new ones
 * and apply them to that same default init data. Applying arguments starts the post-popup startup
 * plan only when agreement was not already stored. Most methods first ask PatchProxy and return
 * early, or return the proxy's result, when it reports the call supported.
 */
package com.solrolor

import android.content.Context
import android.content.SharedPreferences
import com.app.activity.tracking.ActivityTracker
import com.plugin.bridge.analytics.AnalyticsPlugin
import com.quatetix.business_base.applog.AuroraAppContext
import com.quatetix.business_base.util.process.ProcessNameResolver
import com.quatetix.business_base.vessel.VesselInitializer
import com.bytedance.flutter.vessel.dynamic.reporter.PluginReportManager
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.bytedance.lego.init.InitScheduler
import com.bytedance.lego.init.config.TaskConfig
import com.bytedance.lego.init.filter.InitFilter
import com.bytedance.lego.init.monitor.InitMonitor
import com.bytedance.lego.init.period.InitPeriod
import com.bytedance.privacy.ConsentListener
import com.bytedance.privacy.PrivacyConsentPlugin
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.solrolor.deeplink.AppUtils
import com.solrolor.init.InitDataAccessor
import com.solrolor.init.config.InitConfig
import com.solrolor.init.config.getValueOrDefault
import com.solrolor.lifecycle.ActivityLifecycleLogger
import io.flutter.app.FlutterApplication
import org.json.JSONObject

class App : FlutterApplication(), ConsentListener {

    /**
     * Set only by restoreInitArguments after it applied stored arguments; onPrivacyConsented then
     * skips applying again.
     */
    private var privacyAgreed: Boolean = false
    /**
     * Captured when the instance is constructed and handed to AnalyticsPlugin in onCreate.
     */
    private val launchTimestamp: Long = AppUtils.getLaunchTimestamp(false)
    /**
     * Stays true unless attachBaseContext finds hasAgreedPrivacy stored as true, so
     * applyInitArguments triggers afterPrivacyPopupWindow only when agreement was not stored.
     */
    private var deferPrivacyPopup: Boolean = true


    /**
     * Returns the application object itself rather than delegating to the base context.
     */
    override fun getApplicationContext(): Context {
        return this as Context
    }


    /**
     * 根据已安装的公共包版本号更新版本号
     */
    private fun syncUpdateVersionCode() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, patchRedirect, false, 81514).isSupported) return
        // Stays -1 when the bundle state lookup or its int field throws, and resolveVersionCode
        // adds nothing outside 1 to 9.
        var commonBundleVersionCode = -1
        try {
            val stateInfo =
                PluginReportManager.getInstance().getCommonBundleStateInfo();
            commonBundleVersionCode = stateInfo.getInt("installed_bundle_version")
        } catch (e: Exception) {
        }
        val updateVersionCode: Int =
            AuroraAppContext.instance().getUpdateVersionCode()
        // Read, merge and write back happen in one pass; the merged value replaces the stored
        // update version code.
        AuroraAppContext.instance().setUpdateVersionCode(
            resolveVersionCode(
                updateVersionCode,
                commonBundleVersionCode
            )
        )
    }

    override fun onCreate() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, patchRedirect, false, 81517).isSupported) return
        // Start and end are reported back to back, marking for InitScheduler the point before
        // super.onCreate.
        InitScheduler.onPeriodStart(InitPeriod.APP_ONCREATE2SUPER)
        InitScheduler.onPeriodEnd(InitPeriod.APP_ONCREATE2SUPER)
        super.onCreate()
        // From here on, consent results arrive in onPrivacyConsented and
        // onPrivacyConsentedArgumentsChanged.
        PrivacyConsentPlugin.setListener(this)
        AnalyticsPlugin.setAppStartupTime(launchTimestamp)
        ActivityLifecycleLogger.registerLifecycleCallbacks(this)

        //恢复初始化参数
        restoreInitArguments()
        InitScheduler.onPeriodStart(InitPeriod.APP_SUPER2ONCREATEEND)
        InitScheduler.onPeriodEnd(InitPeriod.APP_SUPER2ONCREATEEND)
    }

    override fun startExtraBoot() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, patchRedirect, false, 81515).isSupported) return
        super.startExtraBoot()
        // The version code is synced in the vessel init callback (onReady), not inline here.
        VesselInitializer.initVessel2(this) { syncUpdateVersionCode() }
    }

    /**
     * 同步隐私同意数据
     */
    private fun restoreInitArguments() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, patchRedirect, false, 81509).isSupported) return
        //restore params, if agreed, do init action
        val sharedPreferences: SharedPreferences =
            getSharedPreferences("app_init", Context.MODE_PRIVATE);
        // A missing key means nothing was saved yet, so the listener callbacks must supply the
        // arguments later.
        if (sharedPreferences.contains("init_arguments")) {
            // The !! relies on contains() having just confirmed the key.
            val json: String = sharedPreferences.getString("init_arguments", null)!!;
            val arguments: HashMap<String, Any?>? = Gson().fromJson<HashMap<String, Any?>?>(
                json,
                object : TypeToken<HashMap<String?, Any?>?>() {}.type
            )
            // An absent hasAgreedPrivacy counts as agreed, so only an explicit non-true value
            // skips. Example: {"isBasicMode":true} is applied, {"hasAgreedPrivacy":false} is not.
            if (arguments?.get("hasAgreedPrivacy") == null || arguments?.get("hasAgreedPrivacy") == true) {
                applyInitArguments(arguments)
                privacyAgreed = true
            }
        }
    }

    /**
     * 隐私同意数据同意数据本地持久化
     */
    private fun saveInitArguments(consentedArguments: Map<String, *>?) {
        if (PatchProxy.proxy(arrayOf<Any?>(consentedArguments), this, patchRedirect, false, 81510).isSupported) return
        //save params
        try {
            val sharedPreferences: SharedPreferences =
                getSharedPreferences("app_init", Context.MODE_PRIVATE)
            val editor: SharedPreferences.Editor = sharedPreferences.edit()
            // A null map throws at the !! and is swallowed by the catch, leaving the stored value
            // as it was; apply() writes asynchronously.
            editor.putString("init_arguments", JSONObject(consentedArguments!!).toString()).apply();
        } catch (t: Throwable) {
        }
    }

    override fun onPrivacyConsentedArgumentsChanged(changedArguments: Map<String, Any>?) {
        if (PatchProxy.proxy(arrayOf<Any?>(changedArguments), this, patchRedirect, false, 81508).isSupported) return
        // Only miniProgramReady is refreshed at once; the full map is saved and read back by
        // restoreInitArguments on the next start.
        InitDataAccessor.getInitData2(InitFilter.DEFAULT)
            .miniProgramReady = getValueOrDefault(changedArguments, "isBasicMode", false);
        saveInitArguments(changedArguments);
    }

    /**
     * 隐私检测完成判断逻辑
     */
    private fun applyInitArguments(consentedArguments: Map<String, *>?) {
        if (PatchProxy.proxy(arrayOf<Any?>(consentedArguments), this, patchRedirect, false, 81511).isSupported) return
        // Unchecked cast; the map is stored as is, as extras of the DEFAULT init data.
        InitDataAccessor.getInitData2(InitFilter.DEFAULT)
            .extras = consentedArguments as Map<String, Any>?;
        // privacyAccepted comes from the isBoe entry and miniProgramReady from isBasicMode, each
        // with false passed as the default.
        InitDataAccessor.getInitData2(InitFilter.DEFAULT)
            .privacyAccepted = getValueOrDefault(consentedArguments, "isBoe", false);
        InitDataAccessor.getInitData2(InitFilter.DEFAULT)
            .miniProgramReady = getValueOrDefault(
                consentedArguments,
                "isBasicMode",
                false
            );
        // 隐私检测完成后 执行初始化启动计划
        if (deferPrivacyPopup) {
            // Reached only when attachBaseContext found no stored agreement and so configured the
            // scheduler as not yet agreed.
            InitScheduler.afterPrivacyPopupWindow();
        }
    }


    private fun hasAgreedPrivacyInPrefs(context: Context): Boolean {
        // The proxy result is cast to Boolean when supported.
        val result = PatchProxy.proxy(arrayOf<Any?>(context), this, patchRedirect, false, 81519)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // Called from attachBaseContext before super, so preferences are read through the context
        // passed in, not through this.
        val sharedPreferences: SharedPreferences =
            context.getSharedPreferences("app_init", Context.MODE_PRIVATE)
        val json: String? = sharedPreferences?.getString("init_arguments", null);
        // No stored arguments means no agreement.
        if (json.isNullOrEmpty()) {
            return false;
        }
        val arguments: HashMap<String?, Any?>? = Gson().fromJson<HashMap<String?, Any?>?>(
            json,
            object : TypeToken<HashMap<String?, Any?>?>() {}.type
        );
        // Only a literal true counts; unlike restoreInitArguments, a missing key gives false here.
        return arguments?.get("hasAgreedPrivacy") == true;
    }

    public override fun attachBaseContext(base: Context) {
        if (PatchProxy.proxy(arrayOf<Any?>(base), this, patchRedirect, false, 81516).isSupported) return
        InitMonitor.onAttachBase()
        val hasAgreedPrivacyInPrefs: Boolean = hasAgreedPrivacyInPrefs(base);
        // Example: stored {"hasAgreedPrivacy":true} gives false, so a later applyInitArguments
        // will not call afterPrivacyPopupWindow.
        deferPrivacyPopup = !hasAgreedPrivacyInPrefs;
        // Main-process flag and process name, empty when unresolved, go into the config along with
        // an 8000 timeout, exception catching off and the stored agreement.
        val config: TaskConfig = TaskConfig.Builder(
            base,
            ProcessNameResolver.isMainProcess(base),
            ProcessNameResolver.getProcessName(base) ?: ""
        )
            .isDebug(false)
            .setTimeOut(8000)
            .enableCatchException(false)
            .agreePrivacyPopupWindow(hasAgreedPrivacyInPrefs)
            .build()
        InitScheduler.config(config)
        // applyInitArguments and onPrivacyConsentedArgumentsChanged later change this DEFAULT
        // entry through InitDataAccessor.
        val initConfig = InitConfig(this);
        initConfig.debugEnabled = false
        InitDataAccessor.setInitData(InitFilter.DEFAULT, initConfig)
        ActivityTracker.register(this)
        // Tasks are set up after the config and init data are registered, still before
        // super.attachBaseContext.
        InitScheduler.initTasks()
        InitScheduler.onPeriodStart(InitPeriod.APP_ATTACHBASE2SUPER)
        InitScheduler.onPeriodEnd(InitPeriod.APP_ATTACHBASE2SUPER)
        super.attachBaseContext(base)
        InitScheduler.onPeriodStart(InitPeriod.APP_SUPER2ATTACHBASEEND)
        InitScheduler.onPeriodEnd(InitPeriod.APP_SUPER2ATTACHBASEEND)
    }

    override fun onPrivacyConsented(consentedArguments: Map<String, Any>?) {
        if (PatchProxy.proxy(arrayOf<Any?>(consentedArguments), this, patchRedirect, false, 81512).isSupported) return
        // Every consent is saved, but it is applied only if startup did not already apply stored
        // arguments.
        saveInitArguments(consentedArguments);
        if (!privacyAgreed) applyInitArguments(consentedArguments);
    }

    /**
     * 合并当前更新版本号与已安装的公共包版本号
     *
     * @param updateVersionCode       当前更新版本号
     * @param commonBundleVersionCode 已安装的公共包版本号
     * @return 合并后的版本号
     */
    private fun resolveVersionCode(
        updateVersionCode: Int,
        commonBundleVersionCode: Int
    ): Int {
        val result = PatchProxy.proxy(arrayOf<Any?>(updateVersionCode, commonBundleVersionCode), this, patchRedirect, false, 81518)
        if (result.isSupported) {
            return result.result as Int
        }
        // Local copy shadows the parameter so it can be adjusted below.
        var updateVersionCode = updateVersionCode

        // 5 位版本号补齐为 6 位
        if (updateVersionCode.toString().length == 5) {
            // Example: 12345 becomes 123450.
            updateVersionCode *= 10
        }
        // 6 位版本号加上 1 到 9 之间的公共包版本号
        if (updateVersionCode.toString().length == 6 &&
            commonBundleVersionCode > 0 && commonBundleVersionCode < 10
        ) {
            // Example: 123450 with bundle 3 gives 123453; bundle -1, 0 or 10, or a code of 7
            // digits, leaves it unchanged.
            updateVersionCode += commonBundleVersionCode
        }
        return updateVersionCode
    }

    override fun needBootBeforeFlutterInitialization(): Boolean {
        return true
    }

    companion object {
        /**
         * Shared redirect passed to every PatchProxy.proxy call in this class.
         */
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
    }
}
