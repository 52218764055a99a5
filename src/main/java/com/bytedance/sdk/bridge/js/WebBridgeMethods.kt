/*
 * Declares the bridge methods a web host subclass must implement. Each abstract function is bound
 * by its BridgeMethod annotation to a call name, and its parameters come from the call's arguments
 * by BridgeParam key or, for BridgeContext, from the host.
 */
package com.bytedance.sdk.bridge.js

import com.bytedance.sdk.bridge.annotation.BridgeContext
import com.bytedance.sdk.bridge.annotation.BridgeMethod
import com.bytedance.sdk.bridge.annotation.BridgeParam
import com.bytedance.sdk.bridge.event.BridgeHost2
import org.json.JSONObject

abstract class WebBridgeMethods {

  @BridgeMethod(value = "setTitle")
  abstract fun setTitle(@BridgeParam(value = "title") title: String, @BridgeParam(value = "__all_params__") params: JSONObject)

  @BridgeMethod(value = "close", privilege = "public")
  abstract fun close()

  @BridgeMethod(value = "onPageVisible", privilege = "public")
  abstract fun onPageVisible(@BridgeContext host: BridgeHost2)

  @BridgeMethod(value = "onPageInvisible", privilege = "public")
  abstract fun onPageInvisible(@BridgeContext host: BridgeHost2)

  @BridgeMethod(value = "setSwipeEnabled", privilege = "public")
  abstract fun setSwipeEnabled()

  @BridgeMethod(value = "setSwipeDisabled", privilege = "public")
  abstract fun setSwipeDisabled()
}
