/*
 * Common abstract parent of the ttcjpay bridge method classes; it only extends XCoreBridgeMethod
 * and adds an empty companion object.
 */
package com.android.ttcjpaysdk.base.h5.bridge.base

import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod

abstract class BridgeMethodBase : XCoreBridgeMethod() {

    companion object
}
