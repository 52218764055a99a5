/*
 * Bridge method ttcjpay.facepp that also acts as an event bus subscriber for FacePlusParams and
 * FaceCheckParams events. A FaceCheckParams event with isFromBullet() true reports success with
 * code 0 to the callback stored under the method name, while a matching FacePlusParams event
 * reports failure with an empty map. Either outcome unregisters the instance from EventBus, so
 * later events are no longer delivered to it.
 */
package com.android.ttcjpaysdk.base.h5.bridge.methods

import com.android.ttcjpaysdk.base.b.Event2
import com.android.ttcjpaysdk.base.b.EventBus
import com.android.ttcjpaysdk.base.b.EventSubscriber
import com.android.ttcjpaysdk.base.framework.params.FaceCheckParams
import com.android.ttcjpaysdk.base.framework.params.FacePlusParams
import com.android.ttcjpaysdk.base.h5.bridge.base.BridgeMethodBase
import com.android.ttcjpaysdk.ttcjpayapi.ICJPayXBridgeCallback
import com.bytedance.sdk.xbridge.annotations.XBridgeMethod

@XBridgeMethod(name = "ttcjpay.facepp")
class FacePpMethod :  BridgeMethodBase(), EventSubscriber {
    private val methodName = "ttcjpay.facepp"

    /**
     * Callbacks keyed by bridge method name; onEvent only reads the entry under methodName, and a
     * missing entry turns the report into a no-op through the safe call.
     */
    private val callbacks: HashMap<String, ICJPayXBridgeCallback> = hashMapOf()

    /**
     * Declares the two event classes this subscriber expects; each branch of onEvent tests for one
     * of them.
     */
    override fun getEventTypes(): Array<Class<out Event2>> {
        return arrayOf(FacePlusParams::class.java, FaceCheckParams::class.java)
    }

    override fun onEvent(event: Event2) {
        if (event is FaceCheckParams && event.isFromBullet()) {
            val map: HashMap<String, Any> = HashMap()
            map["code"] = 0
            callbacks[methodName]?.success(map)
            EventBus.instance.unregister(this)
        }
        if (event is FacePlusParams && event.isFromBullet()) {
            val map: HashMap<String, Any> = HashMap()
            callbacks[methodName]?.fail(map)
            EventBus.instance.unregister(this)
        }
    }

}
