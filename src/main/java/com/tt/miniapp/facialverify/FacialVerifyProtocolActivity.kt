package com.tt.miniapp.facialverify

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ScrollView
import android.widget.TextView
import com.tt.miniapp.R

/**
 * The facial verification agreement, opened from the link in the facial-verify authorization dialog of the mini
 * program whose launch id (uniqueId) it is given.
 */
class FacialVerifyProtocolActivity : Activity() {
    companion object {
        const val EXTRA_UNIQUE_ID = "unique_id"

        @JvmStatic
        fun startFacialVerifyProtocol(activity: Activity, uniqueId: String?) {
            activity.startActivity(Intent(activity, FacialVerifyProtocolActivity::class.java).putExtra(EXTRA_UNIQUE_ID, uniqueId))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.microapp_m_facial_verify_protocol_title)
        val text = TextView(this).apply { setText(R.string.microapp_m_facial_verify_protocol) }
        setContentView(ScrollView(this).apply { addView(text) })
    }
}
