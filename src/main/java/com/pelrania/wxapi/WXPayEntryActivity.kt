package com.pelrania.wxapi

import com.android.ttcjpaysdk.base.wxpay.WXPayEntryBaseActivity

/**
 * All behaviour comes from WXPayEntryBaseActivity; this class adds none.
 */
class WXPayEntryActivity : WXPayEntryBaseActivity() {
}
