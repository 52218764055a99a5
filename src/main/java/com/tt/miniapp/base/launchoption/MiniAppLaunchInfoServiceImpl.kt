/*
 * Holds the cold-launch option for a mini app and fills it from the launch scheme and the app
 * config. getColdLaunchOption can run before initColdLaunchOption has stored a value. In that case
 * it blocks on mWaitInitLock for up to a second, and initColdLaunchOption wakes it after handing
 * the entity to the superclass. isWaitInit is guarded by the same lock and tells the initializer
 * whether a reader is waiting. modifyColdLaunchOption overwrites the path, query, scene and
 * related fields using getMiniAppPathAndQuery and the schema helpers.
 */
package com.tt.miniapp.base.launchoption

import android.text.TextUtils
import com.bytedance.bdp.app.miniapp.base.helper.MiniAppSchemaParseHelper
import com.bytedance.bdp.app.miniapp.business.appconfig.contextservice.AppConfigManager
import com.bytedance.bdp.appbase.base.bdptask.BdpTrace
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.core.AppInfo
import com.bytedance.bdp.appbase.launchoption.contextservice.LaunchInfoService
import com.bytedance.bdp.appbase.launchoption.contextservice.entity.ColdLaunchOptionEntity
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.tt.miniapp.AppConfig
import com.tt.miniapp.game.DiversionTool
import com.tt.miniapp.navigate2.Nav2Util
import com.tt.miniapp.util.PageUtil

class MiniAppLaunchInfoServiceImpl(appContext: BdpAppContext) : LaunchInfoService(appContext) {

    companion object {
        @JvmField
        var changeQuickRedirect :ChangeQuickRedirect? = null
    }

    /**
     * The getter's wait and the initializer's notifyAll share this monitor, and both read or write
     * isWaitInit only while holding it.
     */
    private val mWaitInitLock = Object()

    private var isWaitInit = false

    override fun getColdLaunchOption(): ColdLaunchOptionEntity {
        var patch = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 69944);
        if (patch.isSupported) {
            return patch.result as ColdLaunchOptionEntity;
        }

        // The unsynchronized check keeps the common case free of locking, and the second check
        // inside the lock catches an init that landed between the two checks.
        if (mColdLaunchOption == null) {
            synchronized(mWaitInitLock) {
                if (mColdLaunchOption != null) return super.getColdLaunchOption()
                isWaitInit = true
                BdpTrace.appendTrace("getColdLaunchOption wait init", null);
                BdpLogger.logOrThrow("launch option == null wait init");
                try {
                    // Wait at most one second for initColdLaunchOption to be called
                    mWaitInitLock.wait(1000);
                } catch (e : InterruptedException) {

                }
                // A timeout, an interrupt and a notify all continue the same way, so the caller
                // gets the superclass value without knowing which one happened.
                isWaitInit = false
            }
        }
        return super.getColdLaunchOption()
    }

    override fun modifyColdLaunchOption(coldLaunchOption: ColdLaunchOptionEntity) {

        var patch = PatchProxy.proxy(arrayOf<Any>(coldLaunchOption), this, changeQuickRedirect, false, 69943);
        if (patch.isSupported) {
            return;
        }

        val appInfo = appContext.appInfo
        // The config is asserted non-null, so AppConfigManager must already have loaded it.
        val appConfig = appContext.getService(AppConfigManager::class.java).appConfig!!
        val path = getMiniAppPathAndQuery(appInfo, appConfig)
        coldLaunchOption.path = path.first
        coldLaunchOption.query = path.second
        coldLaunchOption.scene = MiniAppSchemaParseHelper.getScene(appInfo.schemeInfo)
        coldLaunchOption.subScene = MiniAppSchemaParseHelper.getSubScene(appInfo.schemeInfo)
        coldLaunchOption.shareTicket = MiniAppSchemaParseHelper.getShareTicket(appInfo.schemeInfo)
        coldLaunchOption.groupId = appContext.getService(DiversionTool::class.java).groupId
        coldLaunchOption.refererInfo = Nav2Util.getReferer(appInfo)
    }

    private fun getMiniAppPathAndQuery(info : AppInfo , config: AppConfig) : Pair<String,String> {
        val patch = PatchProxy.proxy(arrayOf<Any>(info, config), this, changeQuickRedirect, false, 69946);
        if (patch.isSupported) {
            return patch.result as Pair<String,String>;
        }

        var startPage = info.schemeInfo?.startPage ?: ""
        // A missing, empty or invalid start page falls back to the config's entry path.
        if (TextUtils.isEmpty(startPage) || !PageUtil.isPageValidate(config, startPage)) {
            startPage = config.mEntryPath
        }
        // The split is on a literal '?'. For example, 'pages/a?id=1' gives path 'pages/a' and
        // query 'id=1', and 'pages/a' gives an empty query. With more than one '?', only the first
        // two pieces are kept, so 'a?b?c' yields query 'b'.
        val split = startPage.split("\\?".toRegex()).toTypedArray()
        var path = ""
        var query = ""
        if (split.size > 1) {
            path = split[0]
            query = split[1]
        } else if (split.isNotEmpty()) {
            path = split[0]
        }
        return path to query;
    }

    override fun initColdLaunchOption(optionEntity: ColdLaunchOptionEntity?) {

        var patch = PatchProxy.proxy(arrayOf<Any?>(optionEntity), this, changeQuickRedirect, false, 69945);
        if (patch.isSupported) {
            return;
        }

        super.initColdLaunchOption(optionEntity)
        // The notify happens under the lock and only when isWaitInit is set, so a getter that is
        // still waiting wakes before its timeout.
        synchronized(mWaitInitLock) {
            if (isWaitInit) {
                mWaitInitLock.notifyAll()
            }
        }
    }

}
