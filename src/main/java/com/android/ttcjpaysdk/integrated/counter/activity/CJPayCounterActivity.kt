package com.android.ttcjpaysdk.integrated.counter.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.android.ttcjpaysdk.base.CJPayCallBackCenter
import java.util.HashMap

/**
 * The pay desk for an order handed in by the host. Closing it ends the session with the result
 * set so far (a cancel unless the payment got further).
 */
class CJPayCounterActivity : Activity() {
    var requestParams: Map<String, String?> = emptyMap()
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("UNCHECKED_CAST")
        requestParams = (intent.getSerializableExtra(EXTRA_REQUEST_PARAMS) as? Map<String, String?>) ?: emptyMap()
        intent.getStringExtra(EXTRA_TITLE)?.let { title = it }
    }

    override fun onDestroy() {
        if (isFinishing) {
            CJPayCallBackCenter.getInstance().notifyPayResult()
        }
        super.onDestroy()
    }

    companion object {
        const val EXTRA_REQUEST_PARAMS = "param_request_params"
        const val EXTRA_TITLE = "param_title"

        @JvmStatic
        fun buildIntent(context: Context, requestParams: Map<String, String?>, title: String?): Intent {
            val intent = Intent(context, CJPayCounterActivity::class.java)
            intent.putExtra(EXTRA_REQUEST_PARAMS, HashMap(requestParams))
            intent.putExtra(EXTRA_TITLE, title)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            return intent
        }
    }
}
