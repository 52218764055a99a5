// Stand-in for the pay SDK's common callback center (outside code, not served): holds the calling
// app's callback for a payment handed over from outside, which gets the result as JSON text.
package pay.sdk.common.base

class CallBackCenter private constructor() {
    var outerPayCallback: OuterPayCallback? = null

    interface OuterPayCallback {
        fun onPayResult(result: String)
    }

    companion object {
        private val instance = CallBackCenter()

        @JvmStatic
        fun getInstance(): CallBackCenter = instance
    }
}
