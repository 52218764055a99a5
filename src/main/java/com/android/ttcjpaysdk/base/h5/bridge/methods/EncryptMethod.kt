/*
 * Declares a bridge method named ttcjpay.encrypt; the class adds nothing beyond a private field
 * repeating that name.
 */
package com.android.ttcjpaysdk.base.h5.bridge.methods

import com.android.ttcjpaysdk.base.h5.bridge.base.BridgeMethodBase
import com.bytedance.sdk.xbridge.annotations.XBridgeMethod

@XBridgeMethod(name = "ttcjpay.encrypt")
class EncryptMethod :  BridgeMethodBase() {
    private val methodName = "ttcjpay.encrypt"

}
