/*
 * Lets the account handler process each incoming intent and SDK response before the Fluwx base
 * activity does. A response the handler accepts finishes the activity, and any other response goes
 * to the base onResp.
 */
package com.solrolor.entry

import android.os.Bundle
import com.quatetix.aurora_account.entry.WxEntryHandler
import com.jarvan.fluwx.wxapi.FluwxWXEntryActivity
import com.tencent.mm.opensdk.modelbase.BaseResp

class WxEntryActivity : FluwxWXEntryActivity() {
    private val accountHelper = WxEntryHandler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        accountHelper.attach(this, this)
        accountHelper.handleIntent(intent)
    }

    override fun onResp(resp: BaseResp) {
        if (accountHelper.handleResponse(resp)) {
            finish()
        } else {
            super.onResp(resp)
        }
    }
}
