package com.pelrania.wxapi

import com.android.ttcjpaysdk.base.wxpay.a_2

/**
 * All behaviour comes from a_2; this class adds none.
 */
class WXPayEntryActivity : a_2() {
}
