/*
 * Drives the page skeleton screen through flags on LoadStateManager and decides from settings
 * whether skeletons are enabled and which strategy applies. loadSkeleton marks the skeleton as
 * loaded and showing, and removeSkeleton clears only the showing flag. When the skeleton page is
 * the real start page and showLoading is set, loadSkeleton also removes the launch loading view
 * and then reports a show event. enableSkeleton and getSkeletonStrategy compute their answer once
 * and cache it in this instance. Later settings changes, or a different SchemaInfo, are therefore
 * ignored for the life of the service.
 */
package com.tt.miniapp.business.skeleton

import android.text.TextUtils
import com.bytedance.bdp.app.miniapp.business.launch.contextservice.LaunchScheduler
import com.bytedance.bdp.app.miniapp.business.launch.contextservice.LoadStateManager
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.service.protocol.skeleton.SkeletonService
import com.bytedance.bdp.bdpbase.schema.SchemaInfo
import com.tt.miniapp.event.InnerEventHelper
import com.tt.miniapp.settings.data.MiniAppSettingsHelper
import com.tt.miniapp.settings.data.SettingsDAO
import com.tt.miniapp.settings.keys.Settings

class SkeletonServiceImpl(val context: BdpAppContext) : SkeletonService(context) {

    override fun removeSkeleton() {
        appContext.getService(LoadStateManager::class.java).pageSkeletonShowing = 0
    }

    override fun loadSkeleton() {
        appContext.getService(LoadStateManager::class.java).isLoadedSkeleton = 1
        appContext.getService(LoadStateManager::class.java).pageSkeletonShowing = 1
        val currentSkeletonPage = context.getService(LoadStateManager::class.java).currentSkeletonPage
        // A null skeleton page becomes "", which counts as the start page only if realStartPage is
        // also "".
        val firstPage = isStartPage(currentSkeletonPage ?: "")
        if (firstPage && showLoading) {
            appContext.getService(LaunchScheduler::class.java).removeLoading()
        }
        InnerEventHelper.mpSkeletonShow(context, firstPage, currentSkeletonPage)
    }

    override fun getSkeletonStrategy(): Int {
        if (isLoadedSkeletonStrategy) {
            return skeletonStrategy
        }
        // If the setting is absent, 0 is used and cached like any stored value.
        val sp = SettingsDAO.getInt(context.applicationContext, 0, Settings.BDP_SKELETON_STRATEGY)
        skeletonStrategy = sp
        isLoadedSkeletonStrategy = true
        return sp
    }

    private var enableSkeleton = false
    private var isLoadedEnableSkeleton = false
    private fun isStartPage(firstPage: String): Boolean {
        val realStartPage =
            this.appContext.getService(LaunchScheduler::class.java).realStartPage
        return TextUtils.equals(firstPage, realStartPage)
    }

    private var skeletonStrategy = 0
    private var isLoadedSkeletonStrategy = false
    override fun enableSkeleton(info: SchemaInfo): Boolean {
        if (isLoadedEnableSkeleton) {
            return enableSkeleton
        }
        if (info == null) return false

        val jsonObject = SettingsDAO.getJSONObject(
            context.applicationContext,
            Settings.BDP_SKELETON_CONFIG
        )
        val appIds =
            if (jsonObject != null) with(MiniAppSettingsHelper) { jsonObject.optListString("skeleton_appid_allow_list") } else null
        val scenes =
            if (jsonObject != null) with(MiniAppSettingsHelper) { jsonObject.optListString("skeleton_scene_block_list") } else null
        // Example: with allow list ["a"] and block list ["s1"], app "a" in scene "s1" is disabled
        // and app "a" in any other scene is enabled. With no config object, both lists are null,
        // so the result is false.
        val appMatched = appIds != null && appIds.contains(info.appId)
        val matchedBlackScene = scenes != null && scenes.contains(info.scene)
        enableSkeleton = appMatched && !matchedBlackScene
        // The result is cached even when the config was missing, so a false answer sticks.
        isLoadedEnableSkeleton = true
        return enableSkeleton
    }

}
