/*
 * An input view that sits inside the web view's layout and stays tied to its embed id while it
 * lives. Creating it registers a keyboard listener whose hide callback clears focus. addView
 * applies the model, maps the embed id to the view id and binds the view to the web view's plugin
 * manager; removeView drops the listener and that binding. Gaining focus adjusts the offset and
 * posts the focus event after 100 ms, and losing focus publishes the blur event.
 */
package com.tt.miniapp.component.nativeview.input

import android.view.MotionEvent
import android.view.View
import com.bytedance.bdp.bdpbase.util.InputMethodUtil
import com.tt.miniapp.IKeyBoardStateChange
import com.tt.miniapp.component.nativeview.NativeComponentService
import com.tt.miniapp.view.webcore.AbsoluteLayout

class EmbedInput(componentId: Int, parentView: AbsoluteLayout,
                 component: InputNativeComponent) : AbsInput(componentId, parentView, component) {

    // 嵌入式输入框的结束事件由软件盘的收起决定
    private val keyBoardStateChange = object : IKeyBoardStateChange {
        override fun onKeyboardShow(keyboardHeight: Int, keyboardTop: Int) {
        }

        // Editing here ends when the keyboard closes, not when the user taps elsewhere, so the
        // focus is cleared at this point.
        override fun onKeyboardHide() {
            clearFocus()
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        val handle = checkHasConsumedMove(event)

        // 单击时不会触发onFocusChange，需要在这里处理结束事件
        if (event?.action == MotionEvent.ACTION_UP && !handle) {
            // A tap that was not taken as a move posts the cancel event and skips super, so the
            // view does not handle this up event itself.
            postCancelEvent()
            return false
        } else {
            super.onTouchEvent(event)

            // 移动过程中不消费，罗盘时间需要继续分发下去
            if (event?.action == MotionEvent.ACTION_MOVE) {
                return false
            }
        }

        return true
    }

    init {
        initInput()
        component.webViewRuntime!!.registerKeyboardStateChange(keyBoardStateChange)
    }

    override fun addView(model: InputModel) {
        super.addView(model)
        updateView(model, false)

        // inputId must be set before the mapping and binding below, and removeView later unbinds
        // with the same id.
        inputId = model.inputId

        miniAppContext.getService(NativeComponentService::class.java).addEmbedIdToViewIdMap(
                inputId, viewId
        )


        component.webViewRuntime!!.webView.getPluginManager()?.bindComponent(inputId, this)
    }

    override fun removeView() {
        component.webViewRuntime!!.unregisterKeyboardStateChange(keyBoardStateChange)
        component.webViewRuntime!!.webView.getPluginManager()?.unbindComponent(inputId, this)
    }

    override fun onFocusChange(view: View, hasFocus: Boolean) {
        this.hasFocus = hasFocus
        if (this.hasFocus) {
            adjustOffsetIfNeed()
            postDelayed(sendOnInputFocusRunnable, 100)
        } else {
            publishInputBlurEvent()
        }
    }

    override fun updateView(model: InputModel, hasKeyboardChange: Boolean) {
        super.updateView(model, hasKeyboardChange)

        // hasFocus only says that the model carries a focus field. Models without it leave the
        // focus as it is.
        if (model.hasFocus) {
            if (model.focus) {
                requestFocus()

                // Posting with zero delay shows the keyboard on a later loop turn, after
                // requestFocus has taken effect.
                postDelayed({
                    InputMethodUtil.showSoftKeyboard(this, context.applicationContext)
                }, 0L)
            } else {
                clearFocus()
                InputMethodUtil.hideSoftKeyboard(this, context.applicationContext)
            }
        }
    }

    companion object {
        private const val TAG = "tma_EmbedInput"
    }
}
