/*
 * A short-lived input overlay that is added to the parent layout, takes focus and opens the
 * keyboard as soon as it is created. It destroys itself through the component service when the
 * keyboard hides or focus is lost. The companion tracks the newest instance, so each new input
 * replaces the previous one if the service still holds it. Its position comes from the style,
 * shifted by the web scroll unless it is fixed. The focus event is posted 100 ms after
 * construction, and blur makes sure a focus event went out first.
 */
package com.tt.miniapp.component.nativeview.input

import android.graphics.Rect
import android.os.Build
import android.view.View
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.bdpbase.util.InputMethodUtil
import com.tt.miniapp.IKeyBoardStateChange
import com.tt.miniapp.component.nativeview.NativeComponentService
import com.tt.miniapp.view.webcore.AbsoluteLayout

class HybridInput(componentId: Int, parentView: AbsoluteLayout,
                 component: InputNativeComponent) : AbsInput(componentId, parentView, component) {
    companion object {
        private const val TAG = "tma_HybridInput"
        /**
         * This is the newest instance, so the next getInputView can destroy it. removeView clears
         * it only if it still points to this view.
         */
        private var lastCreatedInput: HybridInput? = null
        fun getInputView(componentId: Int, parent: AbsoluteLayout, component: InputNativeComponent): HybridInput {
            val nativeComponentService = component.miniAppContext.getService(NativeComponentService::class.java)

            lastCreatedInput?.let {
                if (nativeComponentService.hasComponent(it.viewId)) {
                    nativeComponentService.destroyComponent(it.viewId, null)
                }
            }

            val newComponent = HybridInput(componentId, parent, component)
            lastCreatedInput = newComponent

            return newComponent
        }
    }

    /**
     * When true, the style coordinates are used as they are, without subtracting the web scroll.
     */
    private var isViewFixed = false

    private val keyBoardStateChange = object : IKeyBoardStateChange {
        override fun onKeyboardShow(keyboardHeight: Int, keyboardTop: Int) {
        }

        override fun onKeyboardHide() {
            removeSelf()
        }
    }

    init {
        initInput()
        component.webViewRuntime!!.registerKeyboardStateChange(keyBoardStateChange)
        postDelayed(sendOnInputFocusRunnable, 100)
    }

    private fun removeSelf() {
        miniAppContext.getService(NativeComponentService::class.java).destroyComponent(component.componentId, null)
    }

    override fun publishInputBlurEvent() {
        // The keyboard may close before the delayed focus event fires. In that case the focus
        // event is sent now and the pending post is cancelled, so the blur event never comes
        // before or without a focus event.
        if (!hasSentKeyboardShow) {
            tryPublishInputFocusEvent()
            removeCallbacks(sendOnInputFocusRunnable)
        }
        super.publishInputBlurEvent()
    }

    override fun removeView() {
        component.webViewRuntime!!.unregisterKeyboardStateChange(keyBoardStateChange)
        publishInputBlurEvent()

        if (lastCreatedInput == this) {
            lastCreatedInput = null
        }
    }

    override fun requestRectangleOnScreen(rectangle: Rect, immediate: Boolean): Boolean {
        // 6.0 及以下版本需抵消自身的滚动偏移
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            rectangle.offset(-scrollX, -scrollY)
        }

        return super.requestRectangleOnScreen(rectangle, immediate)
    }

    override fun addView(model: InputModel) {
        super.addView(model)
        updateView(model, false)

        // layoutParams was set by updateView just above, so the view goes into the parent at its
        // final position.
        parentView.addView(this, layoutParams)
        requestFocus()
        postDelayed({
            InputMethodUtil.showSoftKeyboard(this, miniAppContext.applicationContext)
        }, 0L)
    }

    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        this.hasFocus = hasFocus
        if (!hasFocus) {
            removeSelf()
        }
    }

    fun updateLayout(style: InputModel.Style) {
        if (!isViewFixed) {
            // The style is changed in place. For example, left 300 with webScrollX 100 places the
            // view at x 200.
            style.left -= parentView.webScrollX
            style.top -= parentView.webScrollY
        }

        BdpLogger.d(TAG,"width: ${style.width}, height: ${style.height}, x: ${style.left}, y: ${style.top}")

        var layoutParams = layoutParams as AbsoluteLayout.LayoutParams?
        if (layoutParams == null) {
            // The size grows by one pixel and x moves left by one. For example, a 200x40 style at
            // (50,80) becomes 201x41 at (49,80).
            layoutParams = AbsoluteLayout.LayoutParams(style.width + 1, style.height + 1, style.left - 1, style.top)
        } else {
            layoutParams.width = style.width + 1
            layoutParams.height = style.height + 1
            layoutParams.x = style.left - 1
            layoutParams.y = style.top
        }

        this.layoutParams = layoutParams
    }


    override fun updateView(model: InputModel, hasKeyboardChange: Boolean) {
        super.updateView(model, hasKeyboardChange)
        if (model.hasStyle) {
            updateLayout(model.style)
        }

        layoutParams = (layoutParams as AbsoluteLayout.LayoutParams).apply {
            if (model.hasZIndex) {
                zIndex = model.zIndex
            }

            // isViewFixed is set after updateLayout has already run in this call. A change to
            // fixed therefore affects the scroll shift only from the next style update.
            if (model.hasFixed) {
                isViewFixed = model.fixed
                isFixed = model.fixed
            }
        }

        adjustOffsetIfNeed()
    }
}
