/*
 * Shows a banner with a title and content text near the top of a parent group, then fades it out
 * on request. build() wraps the view in a full-width frame with a top margin and 8dp side margins,
 * adds it invisible, and posts a ShowRunnable that, 100ms later, makes it visible and slides it
 * down from above. dismiss() waits 100ms, then runs a 100ms fade that removes the view from its
 * parent when it ends. Queued callbacks on the view's own handler are cleared on detach and before
 * the fade-out starts.
 */
package com.bytedance.instruction

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bytedance.permission.request.R
import com.bytedance.permission.request.animation.DampedInterpolator
import com.bytedance.permission.request.animation.animationSequence

class InstructionView(context: Context, attributeSet: AttributeSet? = null, style: Int = 0) : ConstraintLayout(context, attributeSet, style) {

    init {
        LayoutInflater.from(context).inflate(R.layout.instruction_view, this)
    }

    private val handler = MainHandler(null)

    /**
     * Clears anything still queued on this view's handler before the view leaves the window.
     */
    public override fun onDetachedFromWindow() {
        handler.removeCallbacksAndMessages(null)
        super.onDetachedFromWindow()
    }


    /**
     * When the view was made by build(), this parent is the wrapper frame, so only the banner is
     * removed from it.
     */
    private fun removeFromParent() {
        if (this@InstructionView.parent != null && this@InstructionView.parent is ViewGroup) {
            (this.parent as ViewGroup).removeView(this)
        }
    }

    /**
     * Looked up on every access rather than cached; the non-null assertion throws if the inflated
     * layout lacks this id.
     */
    private val instructionContent: TextView
        get() = findViewById<TextView>(R.id.instruction_content)!!

    private val instructionTitle: TextView
        get() = findViewById<TextView>(R.id.instruction_title)!!

    /**
     * The fade is queued on a new handler rather than the field handler, so onDetachedFromWindow
     * does not cancel it.
     */
    fun dismiss() {
        MainHandler(null).postDelayed({ animateVisibility(false) }, 100)
    }

    fun setInstructionContent(content: String) {
        instructionContent.text = content
    }

    fun setInstructionTitle(title: String) {
        instructionTitle.text = title
    }


    /**
     * True slides the view in; false first drops queued callbacks on the field handler, then fades
     * out and detaches.
     */
    private fun animateVisibility(vis: Boolean) {
        if (!vis) {
            handler.removeCallbacksAndMessages(null)
        }
        if (vis) {
            animationSequence {
                add {
                    targets = listOf(this@InstructionView)
                    // Starts one full height above its resting place, e.g. a 120px-tall banner
                    // moves from -120 to 0.
                    animateTranslationY(floatArrayOf(-this@InstructionView.height.toFloat(), 0f))
                    interpolator = DampedInterpolator(1.837f)
                    duration = 452
                }
            }.build()
        } else {
            animationSequence {
                add {
                    targets = listOf(this@InstructionView)
                    animateAlpha(floatArrayOf(1f, 0f))
                    interpolator = LinearInterpolator()
                    duration = 100
                }
                // Runs once the fade has finished, so the view is removed only after it has become
                // fully transparent.
                endAction = {
                    removeFromParent()
                }
            }.build()
        }
    }

    companion object Builder {
        /**
         * Posted by build() so the slide-in starts only after the view has been added.
         */
        class ShowRunnable(private val instruction: InstructionView) : Runnable {

            override fun run() {
                instruction.visibility = View.VISIBLE
                instruction.animateVisibility(true)
            }
        }

        /**
         * The top argument becomes the wrapper's top margin in pixels, e.g. 48 places the banner
         * 48px below the group's top.
         */
        fun build(group: ViewGroup, title: String, content: String, top: Int): InstructionView {
            val frameLayout = FrameLayout(group.context)
            var frameLayoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP).apply {
                topMargin = top
                leftMargin = dpToPx(8)
                rightMargin = dpToPx(8)
            }
            group.addView(frameLayout, frameLayoutParams)
            val layoutParams2 = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP)
            val instruction = InstructionView(group.context)
            instruction.run {
                setInstructionTitle(title)
                setInstructionContent(content)
                // INVISIBLE rather than GONE still lets the view be measured and laid out, so its
                // height is known when the slide-in reads it.
                visibility = View.INVISIBLE
            }
            frameLayout.addView(instruction, layoutParams2)
            // 这里时延迟显示引导
            val maxShowTime = 100L
            MainHandler(null).postDelayed(ShowRunnable(instruction), maxShowTime)
            return instruction
        }
    }
}
