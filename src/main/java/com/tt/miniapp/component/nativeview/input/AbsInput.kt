/*
 * An abstract single-line native text input that mirrors its state to a mini-app's web view and JS
 * side. updateView copies only the fields an InputModel marks as present onto this EditText. The
 * text watcher installed by initInput forwards user edits as onKeyboardValueChange, but only once
 * the focus event has gone out, and it skips one change after a programmatic setText that asked
 * not to sync. sendOnInputFocusRunnable polls for the keyboard height before
 * tryPublishInputFocusEvent sets hasSentKeyboardShow, and publishInputBlurEvent clears that flag
 * so the next focus reports again. initInput must run before use, and subclasses supply
 * removeView.
 */
package com.tt.miniapp.component.nativeview.input

import android.graphics.Color
import android.graphics.Rect
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.method.DigitsKeyListener
import android.text.method.PasswordTransformationMethod
import android.text.method.SingleLineTransformationMethod
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import com.bytedance.bdp.appbase.base.utils.NativeDimenUtil
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.bdpbase.util.CharacterUtils
import com.bytedance.bdp.bdpbase.util.InputMethodUtil
import com.bytedance.bdp.bdpbase.util.UIUtils
import com.tt.miniapp.component.nativeview.CustomEditText
import com.tt.miniapp.component.nativeview.InputComponent
import com.tt.miniapp.keyboarddetect.KeyBoardHeightService
import com.tt.miniapp.view.TextChangedAdapter
import com.tt.miniapp.view.webcore.AbsoluteLayout
import com.tt.miniapp.view.webcore.NativeNestWebView
import com.tt.miniapphost.util.EventParamsBuilder
import kotlin.math.min

abstract class AbsInput(val viewId: Int, val parentView: AbsoluteLayout, val component: InputNativeComponent) : CustomEditText(parentView), View.OnFocusChangeListener, InputComponent {

    companion object {
        const val TAG = "Input"
        const val MAX_TEXT_LENGTH = 140
        const val POST_DELAY_TIME = 100L
        /**
         * Each poll that does not send bumps the retry count and reposts after POST_DELAY_TIME.
         * The count only passes 20 on the 22nd run, so the event is forced out about 2.1 s after
         * the first run, with whatever height is known, possibly 0.
         */
        const val SEND_KEYBOARD_SHOW_RETRY_MAX = 20
    }

    var hasFocus = false
    var holdKeyboard = false
    var adjustPosition = true
    var syncNextTextChangeToJs = true
    /**
     * Gates two things: the focus event is sent once per focus cycle, and text changes are synced
     * only while this is true.
     */
    var hasSentKeyboardShow = false
    private var sendKeyboardShowRetryCount = 0

    var dataObject: String? = null
    var marginBottom: Int = 0
    var inputId: String = viewId.toString()

    // Retries until the keyboard height is known (or the retry limit is passed) before sending the focus event
    var sendOnInputFocusRunnable: Runnable = object : Runnable {
        override fun run() {
            // `&&` binds tighter than `||`, so this reads (not yet sent and height > 0) or retries
            // exhausted. tryPublishInputFocusEvent still guards against a second send.
            if (!hasSentKeyboardShow && NativeDimenUtil.convertPxToRx(miniAppContext.getService(
                    KeyBoardHeightService::class.java).getKeyboardHeight()) > 0 ||
                sendKeyboardShowRetryCount > SEND_KEYBOARD_SHOW_RETRY_MAX) {
                tryPublishInputFocusEvent()
            }

            // Once the event is sent the runnable stops reposting itself; otherwise it keeps
            // polling.
            if (!hasSentKeyboardShow) {
                sendKeyboardShowRetryCount++
                postDelayed(this, POST_DELAY_TIME)
            }
        }
    }

    override fun hasFocus(): Boolean {
        return hasFocus
    }

    override fun getValue(): String {
        return text.toString()
    }

    override fun isAutoBlur(): Boolean {
        return !holdKeyboard
    }

    override fun isAdjustPosition(): Boolean {
        return adjustPosition
    }

    /**
     * Resetting the retry count here gives the next focus cycle the full retry budget.
     */
    fun tryPublishInputFocusEvent() {
        if (!hasSentKeyboardShow) {
            publishInputFocusEvent()
            hasSentKeyboardShow = true
            sendKeyboardShowRetryCount = 0
        }
    }

    /**
     * Posting defers the measurement until after pending layout. When the web view runtime has no
     * scroller, the block returns without scrolling.
     */
    fun adjustOffsetIfNeed() {
        if (!hasFocus()) return
        post {
            val offset: Int = component.webViewRuntime!!.scroller?.let {
                it.computeOffsetWhenKeyboardShow(this, Rect().apply {
                    (component.webViewRuntime as NativeNestWebView).getGlobalVisibleRect(this)
                }, 1)
            } ?: return@post

            // 前面的判断过滤出获取焦点的 input
            if (offset != 0) {
                component.webViewRuntime!!.smoothOffsetTopAndBottom(offset, this)
            }
        }
    }

    override fun getCursor(): Int {
        return selectionStart
    }

    override fun getType(): String {
        return "input"
    }

    override fun isFixed(): Boolean {
        return false
    }

    abstract fun removeView()

    val miniAppContext: BdpAppContext
        get() = component.miniAppContext

    override fun getInputHeight(): Int {
        // A negative or zero marginBottom is ignored. For example, measuredHeight 80 with
        // marginBottom 20 gives 100, while marginBottom -5 gives 80.
        return if (marginBottom > 0) measuredHeight + marginBottom else measuredHeight
    }

    fun initInput() {
        setSingleLine()
        imeOptions = EditorInfo.IME_ACTION_DONE
        setBackgroundColor(Color.TRANSPARENT)
        setPadding(0, 0, 0, 0)

        // When syncing is suppressed, or the focus event has not been sent yet, the change is
        // dropped and the flag is re-armed. A suppression therefore swallows exactly one change.
        addTextChangedListener(object : TextChangedAdapter() {
            override fun afterTextChanged(s: Editable) {
                if (syncNextTextChangeToJs && hasSentKeyboardShow) {
                    syncChangeToJs()
                } else {
                    syncNextTextChangeToJs = true
                }
            }
        })

        onFocusChangeListener = this
    }

    override fun onConfirmClick() {
        publishInputConfirmEvent()

        // The confirm event is published first, so it carries the value and cursor as they were
        // when confirm was pressed.
        InputMethodUtil.hideSoftKeyboard(this, context.applicationContext)
    }

    private fun publishInputFocusEvent() {
        val jsonObject = EventParamsBuilder()
            .put("inputId", inputId)
            .put("value", getValue())
            .put("height", NativeDimenUtil.convertPxToRx(component.miniAppContext.getService(KeyBoardHeightService::class.java).getKeyboardHeight()))
            .build()
        component.publishEventToWebView("onInputFocus", jsonObject.toString())
    }

    /**
     * Clearing the flag stops value-change syncing until the next focus event and lets that event
     * be sent again.
     */
    open fun publishInputBlurEvent() {
        hasSentKeyboardShow = false
        val eventParams = EventParamsBuilder()
            .put("value", getValue())
            .put("inputId", inputId)
            .put("cursor", getCursor())
            .build()
        component.publishEventToWebView("onInputBlur", eventParams.toString())
    }

    fun publishInputConfirmEvent() {
        val eventParams = EventParamsBuilder()
            .put("value", getValue())
            .put("inputId", inputId)
            .put("cursor", getCursor())
            .build()
        component.publishEventToWebView("onInputConfirm", eventParams.toString())
    }

    /**
     * Unlike the other events, this one goes to both the JS runtime and the web view. It echoes
     * back the data string stored by addView.
     */
    fun syncChangeToJs() {
        val eventParams = EventParamsBuilder()
            .put("value", getValue())
            .put("inputId", inputId)
            .put("cursor", getCursor())
            .put("data", dataObject)
            .build()
        component.publishEventToJscAndWebView("onKeyboardValueChange", eventParams.toString())
    }

    open fun addView(model: InputModel) {
        dataObject = model.data
    }

    /**
     * The limit is clamped to MAX_TEXT_LENGTH: 200 becomes 140, and 50 stays 50. Zero or a
     * negative value leaves the current filters untouched. Reassigning the text runs it through
     * the new filter, which trims longer existing text and fires the text watcher.
     */
    private fun setMaxLength(maxLength: Int) {
        if (maxLength > 0) {
            filters = arrayOf<InputFilter>(InputFilter.LengthFilter(min(maxLength, MAX_TEXT_LENGTH)))
            text = this.text
        }
    }

    private fun updatePlaceholderStyle(style: InputModel.PlaceholderStyle) {
        setHintTextColor(UIUtils.parseRGBAColor(style.color, "#888888"))
        hintFontStyle.fontSize = style.fontSize.toFloat()
        hintFontStyle.fontBold = TextUtils.equals(style.fontWeight, "bold")
    }

    /**
     * Unrecognised types leave inputType unchanged. "digit" also limits keystrokes to 0-9 and '.'.
     */
    private fun updateInputType(type: String) {
        when (type) {
            "number" -> {
                inputType = InputType.TYPE_CLASS_NUMBER
            }
            "digit" -> {
                inputType = InputType.TYPE_CLASS_NUMBER
                keyListener = DigitsKeyListener.getInstance("0123456789.")
            }
            "text" -> {
                inputType = InputType.TYPE_CLASS_TEXT
            }
        }
    }

    /**
     * The cursor is first moved to the end, which is where it stays if no valid request follows.
     * With length 5, start 2 and end 4 select 2..4. Start 4 and end 2 fall back to cursor, if one
     * is given and within 0..5, else the cursor stays at 5.
     */
    private fun updateSelectionOrCursor(model: InputModel) {
        if (!(model.hasSelectionEnd || model.hasSelectionStart || model.hasCursor)) {
            return
        }
        val length = text?.length ?: 0
        setSelection(length)
        if (model.hasSelectionEnd && model.hasSelectionStart && model.selectionEnd in 0..length && model.selectionStart in 0..length &&
            model.selectionStart < model.selectionEnd) {
            setSelection(model.selectionStart, model.selectionEnd)
        } else if (model.hasCursor && model.cursor in 0..length) {
            setSelection(model.cursor)
        }
    }

    private fun updateTextStyle(style: InputModel.Style) {
        marginBottom = style.marginBottom
        setBackgroundColor(UIUtils.parseRGBAColor(style.backgroundColor, "#00000000"))
        setTextColor(UIUtils.parseRGBAColor(style.color, "#000000"))
        fontStyle.fontSize = style.fontSize.toFloat()
        fontStyle.fontBold = TextUtils.equals(style.fontWeight, "bold")
        val alingment = style.textAlign
        // Vertical centering is always kept and combined with the horizontal flags returned by
        // setTextAline.
        gravity = Gravity.CENTER_VERTICAL or setTextAline(alingment)
    }

    /**
     * Values set from outside pass false, so this change is not echoed back as a value-change
     * event.
     */
    override fun setValue(value: String) {
        setText(value, false)
    }

    /**
     * The parameter shadows the field, so the field must be set before setText for the watcher to
     * see it.
     */
    fun setText(text: String?, syncNextTextChangeToJs: Boolean){
        this.syncNextTextChangeToJs = syncNextTextChangeToJs
        setText(text)
    }

    /**
     * Order matters here. Max length is applied before the value, so a new value is already cut to
     * the new limit. Selection is applied after the value, so its bounds use the final text
     * length. The font style runs last and sees the final emptiness of the text.
     */
    open fun updateView(model: InputModel, syncNextTextChangeToJs: Boolean) {
        if (model.hasStyle) {
            updateTextStyle(model.style)
        }
        if (model.hasPlaceholderStyle) {
            updatePlaceholderStyle(model.placeholderStyle)
        }
        if (model.hasAdjustPosition) {
            adjustPosition = model.adjustPosition
        }
        if (model.hasHoldKeyboard) {
            holdKeyboard = model.holdKeyboard
        }
        // maxLength takes precedence, and maxlength is only used when maxLength is absent.
        if (model.hasMaxLength) {
            setMaxLength(model.maxLength)
        } else if (model.hasMaxlength) {
            setMaxLength(model.maxlength)
        }
        if (model.hasPlaceholder) {
            hint = model.placeholder
        }
        // Skipping an unchanged value avoids a needless watcher event and keeps the user's cursor
        // where it is.
        if (model.hasValue && !TextUtils.equals(getValue(), model.value)) {
            setText(model.value, syncNextTextChangeToJs)
            setSelection(CharacterUtils.length(getValue()))
        }
        if (model.hasPassword) {
            transformationMethod = if (model.password) PasswordTransformationMethod.getInstance() else SingleLineTransformationMethod.getInstance()
        }
        if (model.hasHidden) {
            visibility = if (model.hidden) View.GONE else View.VISIBLE
        }
        if (model.hasDisabled) {
            isEnabled = !model.disabled
        }
        if (model.hasType) {
            updateInputType(model.type)
        }
        if (model.hasConfirmType) {
            updateImeOptions(model.confirmType)
        }
        updateSelectionOrCursor(model)
        setFontStyle(TextUtils.isEmpty(text))
    }
}
