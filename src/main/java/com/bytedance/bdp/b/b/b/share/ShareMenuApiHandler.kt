/*
 * Changes the title-bar share menu items "normal_share_item" and "record_share_item" through
 * TitleBarService. The value passed is true for the "showShareMenu" API and false for any other
 * API name. A missing or empty menus list applies that value to both items. Otherwise every listed
 * name is checked first, and only the items it names are changed.
 */
package com.bytedance.bdp.b.b.b.share

import android.text.TextUtils
import com.bytedance.bdp.api.handler.MenuApiHandler
import com.bytedance.bdp.api.handler.MenuApiHandler.MenusParams
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.ui.TitleBarService

/**
 * 显示分享按钮功能
 */
class ShareMenuApiHandler(apiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity)
    : MenuApiHandler(apiRuntime, apiInfoEntity) {

    companion object {
        /**
         * The only menu names accepted in the list. "share" maps to the normal share item and
         * "record" to the record item.
         */
        private val allowedShareItems = listOf("share", "record")
    }

    override fun handleParsed(paramParser: MenusParams, apiInvokeInfo: ApiInvokeInfo) {
        //目前能隐藏的按钮只有两个
        val isHideAll = TextUtils.equals(apiName, "showShareMenu")
        val titleBarService = context.getService(TitleBarService::class.java)


        var paramPathList = paramParser.menus
        // Null and empty lists are treated alike and change both items.
        if (paramPathList == null || paramPathList.length() == 0) {
            titleBarService.setShareMenuVisibility("normal_share_item", isHideAll)
            titleBarService.setShareMenuVisibility("record_share_item", isHideAll)
        } else {
            var normal = false
            var record = false
            for (i in 0 until paramPathList.length()) {
                val api = paramPathList.optString(i)
                // The whole list is checked before any visibility call, so one unsupported name
                // fails the call with nothing changed. For example, ["share", "foo"] fails and
                // leaves both items as they were. Duplicate names only set the same flag again.
                if (!allowedShareItems.contains(api)) {
                    failUnsupportedMenu()
                    return
                }
                when (api) {
                    "share" -> normal = true
                    "record" -> record = true
                }
            }
            // With a list, "normal_share_item" is set only if "share" is listed and
            // "record_share_item" only if "record" is listed, for every API name.
            if (isHideAll) {
                if (normal) {
                    titleBarService.setShareMenuVisibility("normal_share_item", true)
                }
                if (record) {
                    titleBarService.setShareMenuVisibility("record_share_item", true)
                }
            } else {
                if (record) {
                    titleBarService.setShareMenuVisibility("record_share_item", false)
                }
                if (normal) {
                    titleBarService.setShareMenuVisibility("normal_share_item", false)
                }
            }
        }
        // Reached only when no unsupported name was found, after all visibility calls are done.
        callbackOk()
    }
}
