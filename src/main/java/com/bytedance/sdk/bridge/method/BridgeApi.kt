/*
 * Declares four host operations, each exposed under the name in its BridgeMethod annotation. In
 * each method, BridgeContext marks the host parameter and BridgeParam maps the named arguments.
 * Besides their named fields, toast and alert also take every parameter together as one JSONObject
 * under __all_params__.
 */
package com.bytedance.sdk.bridge.method

import org.json.JSONObject

abstract class BridgeApi {
    @com.bytedance.sdk.bridge.annotation.BridgeMethod(name = "login")
    abstract fun login(@com.bytedance.sdk.bridge.annotation.BridgeContext host: com.bytedance.sdk.bridge.event.BridgeHost2?)

    /**
     * Typed SYNC, this is the only method here that returns its result, a BridgeResult2, instead
     * of returning nothing.
     */
    @com.bytedance.sdk.bridge.annotation.BridgeMethod(name = "checkLoginSatus", type = "SYNC")
    abstract fun checkLoginSatusSync(@com.bytedance.sdk.bridge.annotation.BridgeContext host: com.bytedance.sdk.bridge.event.BridgeHost2?): com.bytedance.sdk.bridge.event.BridgeResult2?

    @com.bytedance.sdk.bridge.annotation.BridgeMethod(name = "toast")
    abstract fun toast(
        @com.bytedance.sdk.bridge.annotation.BridgeContext host: com.bytedance.sdk.bridge.event.BridgeHost2?,
        @com.bytedance.sdk.bridge.annotation.BridgeParam(name = "text", required = true) text: String?,
        @com.bytedance.sdk.bridge.annotation.BridgeParam(name = "icon_type") iconType: String?,
        @com.bytedance.sdk.bridge.annotation.BridgeParam(name = "__all_params__") allParams: JSONObject?
    )

    /**
     * No alert parameter is marked required. Of the four methods, only toast requires a parameter,
     * its text.
     */
    @com.bytedance.sdk.bridge.annotation.BridgeMethod(name = "alert")
    abstract fun alert(
        @com.bytedance.sdk.bridge.annotation.BridgeContext host: com.bytedance.sdk.bridge.event.BridgeHost2?,
        @com.bytedance.sdk.bridge.annotation.BridgeParam(name = "title") title: String?,
        @com.bytedance.sdk.bridge.annotation.BridgeParam(name = "message") message: String?,
        @com.bytedance.sdk.bridge.annotation.BridgeParam(name = "confirm_text") confirmText: String?,
        @com.bytedance.sdk.bridge.annotation.BridgeParam(name = "cancel_text") cancelText: String?,
        @com.bytedance.sdk.bridge.annotation.BridgeParam(name = "__all_params__") allParams: JSONObject?
    )
}
