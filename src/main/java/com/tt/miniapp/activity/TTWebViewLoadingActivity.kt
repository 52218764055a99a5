/*
 * Shows a full-screen loading page that polls MiniAppTTWebLoadStateManager for the load state,
 * turns it into a percentage, and reports the outcome back through the same manager using the
 * callback id from the launching intent. onCreate builds the views in code around an invisible
 * centre anchor. It then starts a runnable on the tail text view that reposts itself every 20 ms
 * while loading, and currentPercent chases targetPercent one step per tick. A state of 200 reports
 * success, a negative state waits for a tap on the retry link to report failure, and the back key
 * reports cancellation with the last polled state; each of these paths finishes the activity.
 */
package com.tt.miniapp.activity

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bytedance.bdp.app.miniapp.core.MiniAppTTWebLoadStateManager
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.ui.image.RoundedImageView
import com.tt.miniapp.R
import com.tt.miniapphost.activity.HostBaseActivity

class TTWebViewLoadingActivity : HostBaseActivity() {

    companion object {
        private const val TAG = "TTWebViewLoadingActivity"
    }

    /**
     * Passed back on every manager callback; stays -1 when the intent has no "callback_id" extra.
     */
    private var mCallbackId: Int = -1
    /**
     * Shown number; rises by at most 1 per tick toward targetPercent and is never lowered, so if
     * the target drops below it the display simply holds.
     */
    var currentPercent: Int = 0
    var targetPercent: Int = 0
    /**
     * Seeded in onCreate, so onBackPressed has a polled state to report even before the first 20
     * ms tick runs.
     */
    private var lastState: MiniAppTTWebLoadStateManager.State? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mCallbackId = intent.getIntExtra("callback_id", -1)
        BdpLogger.i(TAG, "onCreate, callbackId: $mCallbackId")
        lastState = MiniAppTTWebLoadStateManager.getLoadState()
        val layout = RelativeLayout(this).apply {
            setBackgroundColor(0xFFFFFFFF.toInt())
        }
        setContentView(layout)

        // A 1x1 px view centred in the layout; head and logo stack above it and tail sits below
        // it, so the whole group stays centred on screen.
        val center = View(this).apply {
            id = View.generateViewId()
        }
        layout.addView(
            center,
            RelativeLayout.LayoutParams(1, 1).apply {
                addRule(RelativeLayout.CENTER_IN_PARENT)
            })

        val head = TextView(this).apply {
            id = View.generateViewId()
        }
        layout.addView(head, RelativeLayout
            .LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            .apply {
                addRule(RelativeLayout.ABOVE, center.id)
                addRule(RelativeLayout.CENTER_HORIZONTAL)
            })
        head.setTextColor(0xFF222222.toInt())
        head.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17F)
        head.setSingleLine()
        head.setPaddingRelative(10, 0, 10, 0)
        head.ellipsize = TextUtils.TruncateAt.END
        head.setText("")

        val logo = RoundedImageView(this)
        // 66 dp converted to pixels for the current screen density; used for both width and
        // height.
        val logoSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            66F,
            resources.displayMetrics
        ).toInt()
        layout.addView(
            logo,
            RelativeLayout.LayoutParams(logoSize, logoSize).apply {
                addRule(RelativeLayout.ABOVE, head.id)
                addRule(RelativeLayout.CENTER_HORIZONTAL)
                bottomMargin = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    10F,
                    resources.displayMetrics
                ).toInt()
            })
        logo.scaleType = ImageView.ScaleType.CENTER_CROP
        logo.setImageResource(R.drawable.microapp_m_logo)

        val tail = TextView(this)
        layout.addView(tail, RelativeLayout
            .LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            .apply {
                addRule(RelativeLayout.BELOW, center.id)
                addRule(RelativeLayout.CENTER_HORIZONTAL)
                topMargin = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    9F,
                    resources.displayMetrics
                ).toInt()
            })
        tail.gravity = Gravity.CENTER
        tail.setTextColor(0xFF999999.toInt())
        tail.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16F)
        tail.text = "0%"

        // Polls the load state every 20 ms and advances the progress text until loading completes or fails.
        tail.postDelayed(object : Runnable {
            override fun run() {
                val currentState =
                    MiniAppTTWebLoadStateManager.getLoadState()
                lastState = currentState
                val state = currentState.state
                // A state that matches none of the branches below posts nothing, so polling ends
                // on that tick.
                when {
                    // Jumps straight to 100% whatever currentPercent is, then waits 100 ms so the
                    // final text is seen before reporting success and finishing; polling is not
                    // reposted.
                    state == 200 -> {
                        head.text = getString(R.string.microapp_m_load_complete)
                        tail.text = "100%"
                        tail.postDelayed(object : Runnable {
                            override fun run() {
                                BdpLogger.i(TAG, "onClickSuccess")
                                MiniAppTTWebLoadStateManager.callbackLoadSuccess(mCallbackId)
                                finish()
                            }
                        }, 100)
                    }
                    // Nothing is reported until the user taps the retry link, and polling is not
                    // reposted, so the failure screen stays until that tap or back.
                    state < 0 -> {
                        head.text = getString(R.string.microapp_m_load_failed)
                        val retry = getString(R.string.microapp_m_retry_later)
                        val string = SpannableString("code: ${currentState.value}\n${retry}")
                        // The span covers only the trailing retry text: it starts at string.length
                        // - retry.length, so for a value of 7 the first eight characters "code:
                        // 7\n" stay plain.
                        string.setSpan(object : ClickableSpan() {
                            override fun onClick(widget: View) {
                                BdpLogger.i(TAG, "onClickFail")
                                MiniAppTTWebLoadStateManager.callbackLoadFailure(
                                    mCallbackId,
                                    currentState
                                )
                                finish()
                            }

                            override fun updateDrawState(ds: TextPaint) {
                                super.updateDrawState(ds)
                                ds.color = 0xFF2A90D7.toInt()
                                ds.isUnderlineText = false
                            }
                        }, string.length - retry.length, string.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        tail.text = string
                        // A zero highlight colour keeps the tap from painting a highlight, and
                        // LinkMovementMethod is what lets the ClickableSpan receive the click.
                        tail.highlightColor = 0
                        tail.movementMethod = LinkMovementMethod.getInstance()
                    }
                    state == 1 -> {
                        // Target is 80% of the reported value; a value of 50 gives 40, which
                        // currentPercent reaches from 0 after 40 ticks, about 800 ms.
                        targetPercent = (currentState.value * 0.8).toInt()
                        if (currentPercent < targetPercent) {
                            currentPercent += 1
                        }
                        head.text = getString(R.string.microapp_m_loading)
                        tail.text = "$currentPercent%"
                        tail.postDelayed(this, 20)
                    }
                    state == 101 -> {
                        // Fixed targets of 90 here and 99 for state 102 keep the display below 100
                        // until state 200 arrives.
                        targetPercent = 90
                        if (currentPercent < targetPercent) {
                            currentPercent += 1
                        }
                        head.text = getString(R.string.microapp_m_loading)
                        tail.text = "$currentPercent%"
                        tail.postDelayed(this, 20)
                    }
                    state == 102 -> {
                        targetPercent = 99
                        if (currentPercent < targetPercent) {
                            currentPercent += 1
                        }
                        head.text = getString(R.string.microapp_m_loading)
                        tail.text = "$currentPercent%"
                        tail.postDelayed(this, 20)
                    }
                }
            }
        }, 20)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        BdpLogger.i(TAG, "onBackPressed")
        // Reports cancellation with the last polled state instead of polling again, then closes.
        MiniAppTTWebLoadStateManager.callbackLoadCancel(mCallbackId, lastState)
        finish()
    }
}
