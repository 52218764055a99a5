/*
 * Shows an overlay where the user picks a video playback rate from five fixed options.
 * Construction creates one TextView per rate, tagged with its Float value, and wraps them in a
 * container. show rebuilds that container when the requested layout differs: a vertical column at
 * the right edge for FULLSCREEN, otherwise a horizontal bar at the bottom. A tap runs changeSpeed,
 * which restyles every item and calls the select listener only on a real change, then dismiss
 * hides the panel and calls the dismiss listener.
 */
package com.tt.miniapp.video.plugin.feature.toolbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.bytedance.bdp.bdpbase.util.UIUtils
import com.tt.miniapp.R
import com.tt.miniapp.component.nativeview.layout.MaxWHLinearLayout

class VideoSpeedControlPanel @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
	/**
	 * 当前播放速率，设置时同步刷新各速率项的选中样式
	 */
	var speed = 0f
		set(speed) {
			field = speed
			for (tv in mSpeedItemViews) {
				// The tag holds the item's Float rate, set in init. An exact match selects it, so
				// a value outside mAvailableSpeeds leaves every item unselected.
				val isSelected = tv.tag as Float == this.speed
				tv.isSelected = isSelected
				if (tv.isSelected) {
					tv.alpha = 1f
					// A selected item is 2sp larger than the others: 16 against 14 in FULLSCREEN,
					// 14 against 12 otherwise.
					tv.textSize = if (Layout.FULLSCREEN == mLayout) 16f else 14f
					tv.setTypeface(null, Typeface.BOLD)

					if (Layout.FULLSCREEN == mLayout) {
						tv.setCompoundDrawables(circleDrawable, null, ColorDrawable(), null)
						tv.compoundDrawablePadding = UIUtils.dip2Px(getContext(), 12f).toInt()
					} else {
						tv.setCompoundDrawables(null, null, null, null)
					}
				} else {
					tv.setTypeface(null, Typeface.NORMAL)
					tv.alpha = 0.8f
					tv.textSize = if (Layout.FULLSCREEN == mLayout) 14f else 12f

					tv.setCompoundDrawables(null, null, null, null)
				}
			}
		}
	private var mIsShowing = false
	/**
	 * Starts as NORMAL, so init builds the horizontal bar, and a first show(NORMAL) does not
	 * rebuild it.
	 */
	private var mLayout = VideoSpeedControlPanel.Layout.NORMAL
	private val mAvailableSpeeds = arrayOf(2.0f, 1.5f, 1.25f, 1.0f, 0.75f)
	/**
	 * Matched to mAvailableSpeeds by index, so both arrays must keep the same length and order.
	 */
	private val mAvailableSpeedsLabel = arrayOf(R.string.microapp_m_video_speed_200, R.string.microapp_m_video_speed_150, R.string.microapp_m_video_speed_125, R.string.microapp_m_video_speed_100, R.string.microapp_m_video_speed_075)
	private val mSpeedItemViews = ArrayList<TextView>(mAvailableSpeeds.size)
	var onDismissListener: OnDismissListener? = null
	var onSpeedSelectListener: OnSpeedSelectListener? = null
	/**
	 * Any value besides the four listed maps to "1.0X", including the initial 0f.
	 */
	val label: String
		get() = if (speed == 2.0f) {
			"2.0X"
		} else if (speed == 1.5f) {
			"1.5X"
		} else if (speed == 1.25f) {
			"1.25X"
		} else if (speed == 0.75f) {
			"0.75X"
		} else {
			"1.0X"
		}

	/**
	 * Unknown rates are dropped. Re-tapping the current rate neither restyles nor notifies: with
	 * speed 1.0, tapping 1.0 does nothing, while tapping 1.5 restyles and calls
	 * onSpeedSelect(1.5f).
	 */
	private fun changeSpeed(speed: Float) {
		if (!mAvailableSpeeds.contains(speed)) {
			return
		}
		if (this.speed != speed) {
			this.speed = speed
			callOnSpeedSelectListener()
		}
	}

	private fun callOnSpeedSelectListener() {
		if (onSpeedSelectListener != null) {
			onSpeedSelectListener!!.onSpeedSelect(speed)
		}
	}

	fun show(layout: VideoSpeedControlPanel.Layout) {
		// generateLayout clears this panel first, so the new container replaces the old one
		// instead of stacking on it.
		if (mLayout !== layout) {
			mLayout = layout
			addView(generateLayout())
		}
		mIsShowing = true
		visibility = View.VISIBLE
	}

	fun dismiss() {
		mIsShowing = false
		visibility = View.GONE
		if (onDismissListener != null) {
			onDismissListener!!.onSpeedPanelDismiss()
		}
	}

	val isShowing: Boolean
		get() = mIsShowing

	/**
	 * Declared before the init block, so it is already set when generateLayout's speed assignment
	 * runs the setter during construction.
	 */
	private val circleDrawable = object : Drawable() {
		val paint = Paint().apply {
			color = Color.WHITE
		}

		init {
			// The 6dp square bounds set here are the size that setCompoundDrawables uses to draw
			// the dot.
			val size = UIUtils.dip2Px(context, 6f).toInt()
			setBounds(0, 0, size, size)
		}

		override fun draw(canvas: Canvas) {
			val boundWidth = bounds.width().toFloat()
			val boundHeight = bounds.height().toFloat()
			canvas.drawOval(0f, 0f, boundWidth, boundHeight, paint)
		}

		override fun setAlpha(alpha: Int) {}
		override fun setColorFilter(colorFilter: ColorFilter?) {}
		override fun getOpacity(): Int {
			return PixelFormat.OPAQUE
		}
	}

	init {
		for (i in mAvailableSpeeds.indices) {
			val speed = mAvailableSpeeds[i]
			val labelId = mAvailableSpeedsLabel[i]
			val tv = TextView(context)
			tv.tag = speed
			tv.setTextColor(Color.WHITE)
			tv.gravity = Gravity.CENTER
			tv.setText(labelId)
			tv.setOnClickListener {
				changeSpeed(speed)
				dismiss()
			}
			mSpeedItemViews.add(tv)
		}
		addView(generateLayout())
		visibility = View.GONE
	}

	private fun generateLayout(): View {
		// The item views are reused across rebuilds, and a View can have only one parent. Adding a
		// view that is still attached to the old container would throw.
		removeAllViews()
		for (tv in mSpeedItemViews) {
			val parent = tv.parent as ViewGroup?
			parent?.removeView(tv)
		}
		val layout: ViewGroup
		when (mLayout) {
			Layout.FULLSCREEN -> {
				val verticalMargin = UIUtils.dip2Px(getContext(), 24f).toInt()
				val verticalPadding = UIUtils.dip2Px(getContext(), 20f).toInt()
				layout = MaxWHLinearLayout(getContext()).apply {
					orientation = LinearLayout.VERTICAL
					// The column fills the parent's height minus 24dp top and bottom margins,
					// capped at 327dp.
					setMaxHeight(UIUtils.dip2Px(context, 327f))
					setMaxWidth(-1f)
					setPadding(0, verticalPadding, 0, verticalPadding)
				}

				val lp = LayoutParams(UIUtils.dip2Px(getContext(), 200f).toInt(), LayoutParams.MATCH_PARENT).apply {
					gravity = Gravity.END
					setMargins(0, verticalMargin, UIUtils.dip2Px(getContext(), 44f).toInt(), verticalMargin)
				}

				layout.layoutParams = lp
				for (tv in mSpeedItemViews) {
					// A zero height with weight 1 splits the column's height evenly among the five
					// items.
					val tvlp = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 0, 1f).apply {
						gravity = Gravity.CENTER_HORIZONTAL
					}
					tv.layoutParams = tvlp
				}
			}

			else -> {
				// NORMAL uses 8dp outer padding and 12dp padding per item; SMALL uses 15dp and
				// 5dp.
				val horizontalPadding = UIUtils.dip2Px(getContext(), if (mLayout == Layout.NORMAL) 8f else 15f).toInt()
				val itemPadding = UIUtils.dip2Px(getContext(), if (mLayout == Layout.NORMAL) 12f else 5f).toInt()
				val bottomMargin = UIUtils.dip2Px(getContext(), 16f).toInt()
				layout = LinearLayout(getContext()).apply {
					orientation = LinearLayout.HORIZONTAL
					setPadding(horizontalPadding, 0, horizontalPadding, 0)
				}

				val lp = LayoutParams(LayoutParams.WRAP_CONTENT, UIUtils.dip2Px(getContext(), 44f).toInt()).apply {
					setMargins(0, 0, 0, bottomMargin)
					gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
				}

				layout.layoutParams = lp
				for (tv in mSpeedItemViews) {
					val tvlp = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
					tv.layoutParams = tvlp
					tv.setPadding(itemPadding, 0, itemPadding, 0)
				}
			}
		}
		layout.setBackgroundResource(R.drawable.microapp_m_video_speed_panel_bg)
		for (tv in mSpeedItemViews) {
			layout.addView(tv)
		}
		// Assigning the current value reruns the setter, so text sizes and the dot match the new
		// mLayout.
		this.speed = speed
		return layout
	}

	enum class Layout {
		FULLSCREEN,
		NORMAL,
		SMALL;
	}

	interface OnSpeedSelectListener {
		fun onSpeedSelect(speed: Float)
	}

	interface OnDismissListener {
		fun onSpeedPanelDismiss()
	}
}
