/*
 * Activity that receives WeChat SDK callbacks. On creation it looks up the app id from the Weixin
 * service. When an app id exists, it builds an IWXAPI and hands it the launching intent, with the
 * activity itself as the handler. Auth responses then go to WeixinAuthHandler and close the
 * activity, and all other responses fall through to the Fluwx base.
 */
package com.quatetix.business_base.account.entry

import android.os.Bundle
import android.text.TextUtils
import com.bytedance.sdk.account.platform.api.IWeixinService
import com.bytedance.account.sdk.platform.service.ServiceLocator
import com.bytedance.account.sdk.platform.weixin.WeixinAuthHandler
import com.jarvan.fluwx.wxapi.FluwxWXEntryActivity
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WxEntryActivity : FluwxWXEntryActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val iAccountService = ServiceLocator.getService(IWeixinService::class.java)
        // A missing service or an empty app id leaves appId null, which skips the intent handling
        // below.
        val appId = if (null == iAccountService || TextUtils.isEmpty(iAccountService.getAppId())) null else iAccountService?.getAppId()
        var iwxapi: IWXAPI? = null
        if (appId != null) {
            iwxapi = WXAPIFactory.createWXAPI(this, appId)
            iwxapi?.handleIntent(this.intent, this)
        }

    }

    override fun onResp(resp: BaseResp?) {
        if (resp is SendAuth.Resp) {
            WeixinAuthHandler.handleAuthResp(resp)
            finish()
        } else {
            super.onResp(resp)
        }
    }

}
