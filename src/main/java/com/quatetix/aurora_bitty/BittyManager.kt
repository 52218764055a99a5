/*
 * Holds process-wide state for the mini-app host and runs its setup. initialize stores the
 * Application and AppInfo2 first, because the share setup reads appInfo.inHouse. It then gives
 * non-main processes their own WebView data directory, configures the share SDK, starts the image
 * pipeline if Fresco is not yet up and registers the face-identity host method. Other code reads
 * the stored values through application, appContext, appInfo and getConfig, which stay null until
 * initialize runs.
 */
package com.quatetix.aurora_bitty

import android.app.Application
import android.content.Context
import com.quatetix.aurora_bitty.plugin.AppInfo2
import com.quatetix.aurora_bitty.hostimpl.FaceIdentityMethod
import com.quatetix.aurora_bitty.share.EmptyShareCallback
import com.quatetix.aurora_bitty.share.EmptyShareErrorHandler
import com.quatetix.aurora_bitty.share.NoOpShareAuthHandler
import com.quatetix.aurora_bitty.share.ShareAccountInfo
import com.quatetix.aurora_bitty.share.ShareAppInfo
import com.quatetix.aurora_bitty.share.ShareDialogFactory
import com.quatetix.image2.ImagePipelineSetup
import com.bytedance.bdp.serviceapi.hostimpl.hostmethod.BdpHostMethodManager
import com.bytedance.ug.sdk.share.b_2
import com.bytedance.ug.sdk.share.api.b.r
import com.facebook.drawee.backends.pipeline.Fresco
import com.tt.miniapphost.util.HostProcessUtils
import com.quatetix.aurora_bitty.share.ShareImageHandler

/**
 * Bitty 管理类
 */
object BittyManager {

    /**
     * Application 实例
     */
    var application: Application? = null
        private set

    /**
     * App 需要注入的信息
     */
    var appInfo: AppInfo2? = null
        private set

    /**
     * Returns the same value as application under a second name.
     */
    val appContext: Application? get() = application

    fun getConfig(): AppInfo2? = appInfo

    /**
     * 初始化 WebView
     */
    private fun initWebView(context: Context) {
        // When HostProcessUtils.isMainProcess(context) is true, the WebView data directory is left unchanged.
        if (HostProcessUtils.isMainProcess(context)) {
            return
        }

        // On Android P and later each process using WebView needs its own data directory, so
        // non-main processes add a suffix taken from the process name; the call throws if WebView
        // was already used in this process, and the catch lets startup continue.
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                android.webkit.WebView.setDataDirectorySuffix(HostProcessUtils.processNameSuffix(context))
            }
        } catch (e: Throwable) {

        }
    }

    /**
     *  初始化小程序分享
     */
    private fun initShareSdk(application: Application) {
        //初始化sharesdk
        b_2.a(application)
        // The builder receives this module's share handlers; the last boolean comes from
        // appInfo.inHouse and is true when appInfo is null.
        val config = r.a_2()
            .a(ShareAppInfo())
            .a(EmptyShareCallback())
            .a(ShareImageHandler())
            .a(NoOpShareAuthHandler())
            .a(ShareAccountInfo())
            .a(EmptyShareErrorHandler())
            .a(ShareDialogFactory())
            .b(false)
            .a(appInfo?.inHouse ?: true)
            .a()
        b_2.a(application, config)
    }

    fun initialize(app: Application, appInfo: AppInfo2) {
        this.application = app
        if (this.application == null) return
        // appInfo must be stored before initShareSdk runs, since that method reads it.
        this.appInfo = appInfo

        initWebView(app)
        initShareSdk(app)

        // 初始化图片
        if (!Fresco.hasBeenInitialized()) {
            ImagePipelineSetup.initialize(app)
        }

        // 人脸识别
        BdpHostMethodManager.getInstance().registerHostMethod(FaceIdentityMethod())
    }

}
