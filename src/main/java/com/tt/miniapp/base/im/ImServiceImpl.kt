/*
 * Routes chat requests from the app context to the host's BdpAwemeService, which is looked up
 * through BdpManager on every call. Each of the three methods first offers the call to PatchProxy
 * and returns that result when the proxy reports it as supported. Otherwise a method returns false
 * if the service is absent and passes the service's Boolean straight back if it is present. Only
 * joinConversation builds a request map, filling it from the app id, the host info and the device
 * model.
 */
package com.tt.miniapp.base.im

import android.os.Build
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.service.protocol.im.ImService
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.serviceapi.hostimpl.account.model.BdpUserInfo
import com.bytedance.bdp.serviceapi.hostimpl.aweme.BdpAwemeService
import com.bytedance.bdp.serviceapi.hostimpl.aweme.GroupInfoCallback
import com.bytedance.bdp.serviceapi.hostimpl.aweme.JoinChatGroupCallback
import com.bytedance.bdp.serviceapi.hostimpl.aweme.JoinConversationCallback
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpInfoService
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import java.util.HashMap

class ImServiceImpl(context: BdpAppContext) : ImService(context) {

    companion object {
        @JvmField
        var changeQuickRedirect :ChangeQuickRedirect? = null
    }

    override fun onDestroy() {

    }

    override fun joinConversation(
        conversationId: String,
        callback: JoinConversationCallback,
        userInfo: BdpUserInfo
    ): Boolean {

        var patch = PatchProxy.proxy(arrayOf<Any>(conversationId, callback, userInfo), this, changeQuickRedirect, false, 69940);
        if (patch.isSupported) {
            return patch.result as Boolean;
        }

        val service = BdpManager.getInst().getService(BdpAwemeService::class.java)
        if (service != null) {
            val paramMap = HashMap<String, String>()
            // The cast has no null check, unlike the aweme service lookup above, so this path
            // requires BdpInfoService to be registered.
            val hostInfo = (BdpManager.getInst().getService(BdpInfoService::class.java) as BdpInfoService).getHostInfo()
            // A null app id still produces an app_id entry rather than leaving the key out.
            paramMap.put("app_id", appContext.appInfo.appId ?: "")
            paramMap.put("device_id", hostInfo.deviceId)
            paramMap.put("channel", hostInfo.channel)
            paramMap.put("device_platform", hostInfo.devicePlatform)
            paramMap.put("device_type", Build.MODEL)
            paramMap.put("os_version", hostInfo.osVersion)
            paramMap.put("version_code", hostInfo.versionCode)
            paramMap.put("conversation_short_id", conversationId)
            paramMap.put("host_id", hostInfo.appId)
            paramMap.put("host_secret", "YOUR_HOST_SECRET")
            // The current activity is passed as it is, and this method reports the host service's
            // Boolean, not the callback's outcome.
            return service.joinConversation(paramMap, callback, appContext.currentActivity, userInfo);
        } else {
            return false
        }
    }

    override fun joinChatGroup(joinChatGroupCallback: JoinChatGroupCallback): Boolean {
        var patch = PatchProxy.proxy(arrayOf<Any>(joinChatGroupCallback), this, changeQuickRedirect, false, 69941);
        if (patch.isSupported) {
            return patch.result as Boolean;
        }

        val service = BdpManager.getInst().getService(BdpAwemeService::class.java)
        if (service != null) {
            // Unlike joinConversation, this call asserts that the app id is non-null, so a null id
            // throws before the host is reached.
            return service.joinChatGroup(appContext.currentActivity, appContext.appInfo.appId!!, false, joinChatGroupCallback)
        } else {
            return false;
        }
    }

    override fun getChatGroupInfo(
        conversationId: String,
        groupInfoCallback: GroupInfoCallback,
        userInfo: BdpUserInfo
    ): Boolean {
        var patch = PatchProxy.proxy(arrayOf<Any>(conversationId, groupInfoCallback, userInfo), this, changeQuickRedirect, false, 69942);
        if (patch.isSupported) {
            return patch.result as Boolean;
        }
        val service = BdpManager.getInst().getService(BdpAwemeService::class.java)
        if (service != null) {
            // The arguments are forwarded unchanged, and no host or device parameters are added.
            return service.getChatGroupInfo(conversationId, groupInfoCallback, userInfo);
        } else {
            return false;
        }
    }


}
