package com.bytedance.payflutter

import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayResult

/** The cashier result codes the Flutter side knows; openPayDesk answers only with these. */
object PayCodeProvider {
  fun resultCodes(): List<Int> = listOf(
    TTCJPayResult.SUCCEED,
    TTCJPayResult.PROCESSING,
    TTCJPayResult.FAILED,
    TTCJPayResult.TIMEOUT,
    TTCJPayResult.CANCELED,
    TTCJPayResult.NETWORK_ERROR,
    TTCJPayResult.PARAMS_ERROR
  )
}
