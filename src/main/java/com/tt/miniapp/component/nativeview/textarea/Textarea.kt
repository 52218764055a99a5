/*
 * Runs a native multi-line text field over a mini-app page and reports its edits, focus and
 * line-count changes to the page's scripts as events. Outside embed mode it is added to an
 * absolute layout at page coordinates; in embed mode it is bound to the web view's plugin manager
 * under a text-area id. addView applies a whole model once, and updateView applies only the fields
 * the model flags. The text watcher publishes every edit and, when the line count changes,
 * publishes the new height and may shift the web content so the cursor stays above the keyboard;
 * each shift is pushed on a stack so it can be reversed. Focus triggers a delayed, retried focus
 * event, and blur or removeView publishes the blur event and resets that state.
 */
package com.tt.miniapp.component.nativeview.textarea

import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.text.Editable
import android.text.InputFilter
import android.text.Layout
import android.text.Selection
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout

import com.bytedance.bdp.app.miniapp.ttwebview.IBdpTTWebComponentPluginManager
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.base.utils.NativeDimenUtil
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.bdpbase.util.CharacterUtils
import com.bytedance.bdp.bdpbase.util.DevicesUtil
import com.bytedance.bdp.bdpbase.util.InputMethodUtil
import com.bytedance.bdp.bdpbase.util.UIUtils
import com.tt.miniapp.IKeyBoardStateChange
import com.tt.miniapp.component.nativeview.CustomEditText
import com.tt.miniapp.component.nativeview.InputComponent
import com.tt.miniapp.component.nativeview.NativeComponentService
import com.tt.miniapp.keyboarddetect.KeyBoardHeightService
import com.tt.miniapp.page.MiniAppViewService
import com.tt.miniapp.settings.data.SettingsDAO
import com.tt.miniapp.settings.keys.Settings
import com.tt.miniapp.view.webcore.AbsoluteLayout
import com.tt.miniapphost.util.EventParamsBuilder

import java.lang.ref.WeakReference
import java.util.Stack

// 原生 Textarea 组件
class Textarea(
    val viewId: Int,
    val absoluteLayout: AbsoluteLayout,
    val component: TextAreaComponent
) :
    CustomEditText(absoluteLayout), IBdpTTWebComponentPluginManager.LayoutChangeListener,
    InputComponent {

    /**
     * State shared by every Textarea instance, so all text areas use one confirm bar and one
     * cached setting.
     */
    companion object {
        private const val TAG = "tma_" + "Textarea"
        private const val LONG_100: Long = 100
        /**
         * The first try runs 100 ms after focus and retries every 100 ms, so the focus event is
         * forced on the 22nd run, about 2.2 s after focus, when the count has reached 21.
         */
        private const val SEND_KEYBOARD_SHOW_RETRY_MAX = 20

        /**
         * Assigned by updateView when maxlength is 0 or less, which removes the length limit.
         */
        private val NO_FILTERS: Array<InputFilter> = arrayOf()

        /**
         * Held weakly, so the shared bar can be collected; showConfirmBar builds a new one when
         * the reference is empty.
         */
        private var confirmBarReference: WeakReference<ConfirmBarLayout>? = null

        private var shouldShowConfirmBar: Boolean? = null

        /**
         * True from the moment showConfirmBar attaches the bar until hideConfirmBar detaches it;
         * focus and keyboard callbacks check it so the bar is not added twice.
         */
        @JvmField
        var confirmBarShown: Boolean = false

    }

    private var autoHeight: Boolean = false
    private var adjustPosition = true
    /**
     * Line count taken before each edit, or after a layout pass; compared with currentLines to
     * detect a line change.
     */
    private var curLineCount = 1
    /**
     * Offsets applied by smoothOffset, popped to reverse them when lines shrink; emptied without
     * reversal when the keyboard hides.
     */
    private val stack = Stack<Int>()
    private var holdKeyboard = true
    private var keyBoardStateChange: IKeyBoardStateChange? = null
    /**
     * Model data echoed back unchanged in every value-change event.
     */
    private var data: String? = null
    /**
     * Starts as the view id; in embed mode addView replaces it with model.textAreaId. Every event
     * carries it as textAreaId.
     */
    private var textareaId: String = viewId.toString()
    var keyBoardShow = false
    var keyboardHeight = 0
    /**
     * Set after each edit to the cursor bottom (auto height) or the measured height;
     * needToSmoothOffset compares it with the keyboard top.
     */
    var textAreaHeight = 0
    private var marginBottom = 0
    var showConfirmBar = false
    private var confirmHold = false
    /**
     * Filled by onKeyDown, or by the code of the last inserted character.
     */
    private var lastKeyCode = KeyEvent.KEYCODE_UNKNOWN

    /**
     * This counter and the flag below are reset on blur, so the next focus sends onTextAreaFocus
     * again.
     */
    private var sendKeyboardShowRetryCount: Int = 0
    private var hasSentKeyboardShow = false
    /**
     * 当前文本行数，无内容时按 1 行计算
     */
    private val currentLines: Int
        get() = if (getTextLength() == 0) 1 else this.lineCount

    /**
     * 光标所在行的边界
     */
    val cursorRect: Rect
        get() {
            // Stays empty while no layout exists yet.
            val rect = Rect()
            val selectionStart = selectionStart
            if (layout != null) {
                // These bounds are relative to the text layout, with no scroll or padding applied;
                // callers subtract scrollY where they need the visible position.
                val lineForOffset = layout.getLineForOffset(selectionStart)
                layout.getLineBounds(lineForOffset, rect)
            }
            return rect
        }

    override fun isAdjustPosition(): Boolean {
        return adjustPosition
    }

    fun getMiniAppContext(): BdpAppContext {
        return component.miniAppContext
    }

    override fun getValue(): String? {
        return text.toString()
    }

    override fun hasFocus(): Boolean {
        return isFocused
    }

    override fun isAutoBlur(): Boolean {
        return !holdKeyboard
    }

    override fun getType(): String {
        return "textarea"
    }

    override fun getInputHeight(): Int {
        // Cursor bottom is capped at the measured height, then the margin is added: cursor bottom
        // 300, measured 200, margin 10 gives 210. The confirm bar adds another 48 dp.
        val height = cursorRect.bottom.coerceAtMost(measuredHeight) + marginBottom
        return if (showConfirmBar and shouldShowConfirmBar()) {
            height + UIUtils.dip2Px(
                context,
                48f
            ).toInt()
        } else {
            height
        }
    }

    override fun getCursor(): Int {
        return selectionStart
    }

    override fun isFixed(): Boolean {
        return false
    }

    fun isEmbedMode(): Boolean {
        // False when no runtime or web view is present.
        return component.webViewRuntime?.webView?.isUseSurfaceTextarea() ?: false
    }

    override fun onConfirmClick() {
        // With confirmHold the keyboard stays open after confirming.
        if (!confirmHold) {
            InputMethodUtil.hideSoftKeyboard(
                this,
                context.applicationContext
            )
        }
        // A non-zero IME action is needed before the confirm event is published.
        if (imeOptions != 0) {
            onTextareaConfirm()
        }
    }

    internal fun sendOnKeyboardCompleteEvent() {
        if (!hasSentKeyboardShow) {
            // 极少情况有可能 keyboard show 还没处理
            // 但是 keyboard complete 已经触发了
            // 这种情况下手动发送该事件
            sendOnKeyboardShowEvent()
            removeCallbacks(sendOnKeyboardShowRunnable)
        }
        val json = EventParamsBuilder()
            .put("value", getValue())
            .put("textAreaId", textareaId)
            .put("cursor", getCursor())
            .build().toString()
        component.publishEventToWebView("onTextAreaBlur", json)
        hasSentKeyboardShow = false
        sendKeyboardShowRetryCount = 0
    }

    internal fun hideConfirmBar() {
        BdpLogger.d(TAG, "hide confirm bar")
        // The bar may never have been built or may already be collected; then there is nothing to
        // remove.
        val confirmBarLayout: ConfirmBarLayout? = confirmBarReference?.get()
        if (confirmBarLayout == null) {
            BdpLogger.e(TAG, "confirm bar is null while hiding keyboard")
            return
        }
        if (confirmBarLayout.parent != null) {
            (confirmBarLayout.parent as ViewGroup).removeView(confirmBarLayout)
            confirmBarShown = false
        }
    }

    internal fun showConfirmBar(marginBottom: Int) {
        BdpLogger.d(TAG, "show confirm bar")
        var confirmBarLayout: ConfirmBarLayout? = confirmBarReference?.get()
        if (confirmBarLayout == null) {
            confirmBarLayout =
                ConfirmBarLayout(context)
            // 可能存在多个 textarea ，但只需要一个确认按钮
            confirmBarReference = WeakReference(confirmBarLayout)
        }
        // Reassigned on every show, so the shared bar confirms whichever text area showed it last.
        confirmBarLayout.confirmListener = View.OnClickListener {
            InputMethodUtil.hideSoftKeyboard(
                this@Textarea,
                context.applicationContext
            )
            onTextareaConfirm()
        }
        // Adding a view that already has a parent throws, so an attached bar is left where it is.
        if (confirmBarLayout.parent != null) {
            BdpLogger.e(TAG, "confirm bar has been shown, and not removed!")
            return
        }
        confirmBarShown = true
        val params: FrameLayout.LayoutParams =
            confirmBarLayout.layoutParams as FrameLayout.LayoutParams
        // Callers pass the keyboard height, so the bar sits on top of the keyboard.
        params.bottomMargin = marginBottom
        val viewWindow =
            getMiniAppContext().getService(MiniAppViewService::class.java).viewWindowRoot
                .topNormalViewWindow
        if (viewWindow != null) {
            val singlePage = viewWindow.currentPage
            singlePage?.addView(confirmBarLayout, params)
        }
    }

    private fun canVerticalScroll(): Boolean {
        // 首先确定是否真的有文字（超过一行的文字）
        // 接着确定是否能继续滚动
        // 满足这两个条件的时候即认为是可以纵向滚动的
        // 可以通知外层的scrollview将事件自己处理
        // 反之则通知scrollview不要干扰
        val scrollY = scrollY
        val layout = layout
        // Layout height minus visible content height: a 500 px layout in a 220 px view with 10 px
        // top and bottom padding gives 300. Short text makes this negative, for example -100, and
        // then neither scroll test passes.
        val scrollDist = layout.height -
            (height - compoundPaddingTop - compoundPaddingBottom)
        return (scrollDist != 0
            && (scrollY > 0 || scrollY < scrollDist - 1))
    }

    /**
     * 请尽量不要在外部调用 smoothOffset
     * 除非确定真正的移动距离以及理清有没有调用顺序
     */
    private fun smoothOffset(offset: Int) {
        val keyboardHeight = realKeyboardHeight
        val location = IntArray(2)
        this@Textarea.getLocationOnScreen(location)
        val activity = getMiniAppContext().currentActivity ?: return
        val screenHeight = UIUtils.getRealScreenHeight(activity)
        val currentLines = currentLines
        // Only when the text gained lines and the cursor's screen bottom is below the keyboard
        // top. With screen 2000, keyboard 800, view top 1100 and offset 150, 1250 exceeds 1200, so
        // the content moves by 2000-800-150-1100 = -50.
        if (needToSmoothOffset() && currentLines > curLineCount && offset + location[1] > screenHeight - keyboardHeight) {
            val offsetVal = screenHeight - keyboardHeight - offset - location[1]
            BdpLogger.i(TAG, "offset: $offsetVal")
            stack.push(offsetVal)
            component.webViewRuntime?.smoothOffsetTopAndBottom(offsetVal, true, this)
        } else if (!stack.empty() && currentLines < curLineCount && offset + location[1] < screenHeight - keyboardHeight) {
            val invoking = stack.pop()
            component.webViewRuntime?.smoothOffsetTopAndBottom(-(invoking ?: 0), true, this)
        }
    }

    fun smoothOffsetTopAndBottom() {
        // Deferred 60 ms onto the view's queue instead of running inside the text callback.
        postDelayed({
            // A wrap-content box taller than a positive maxHeight is clamped to it; in every other
            // case the height is only raised to minHeight.
            if (this.layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT && textAreaHeight > maxHeight && maxHeight > 0) {
                textAreaHeight = maxHeight
            } else {
                if (textAreaHeight < minHeight) {
                    textAreaHeight = minHeight
                }
            }
            // Cursor bottom minus scroll gives the cursor's position inside the visible box.
            val smoothOffset = this.cursorRect.bottom - this.scrollY
            this.smoothOffset(smoothOffset)
        }, 60)
    }

    private fun needToSmoothOffset(): Boolean {
        val keyboardHeight = realKeyboardHeight
        var cursorBottom = cursorRect.bottom
        // In auto height the cursor bottom is capped at maxHeight when maxHeight is at least 1;
        // otherwise it is capped at the measured height.
        if (autoHeight) {
            if (cursorBottom < minHeight) {
                cursorBottom = cursorRect.bottom
            } else if (1 <= maxHeight && cursorBottom > maxHeight) {
                cursorBottom = maxHeight
            }
        } else if (cursorBottom > measuredHeight) {
            cursorBottom = measuredHeight
        }
        val location = IntArray(2)
        this@Textarea.getLocationOnScreen(location)
        val activity = getMiniAppContext().currentActivity
        if (activity != null) {
            val screenHeight = UIUtils.getRealScreenHeight(activity)
            // Both the box bottom and the capped cursor bottom must lie below the keyboard top.
            // Without an activity this returns false.
            return textAreaHeight + location[1] > screenHeight - keyboardHeight && cursorBottom + location[1] > screenHeight - keyboardHeight
        }
        return false
    }

    private fun getCurrentCursorLine(): Int {
        val selectionStart = Selection.getSelectionStart(this.text)
        val layout: Layout? = this.layout
        return if (!(layout == null || selectionStart == -1)) {
            // Layout lines are 0-based, so 1 is added; with no layout or no selection the result
            // is 1.
            1 + layout.getLineForOffset(selectionStart)
        } else 1
    }

    private fun getTextLength(): Int {
        val text = this.text
        return text?.length ?: 0
    }

    private val realKeyboardHeight: Int
        get() {
            val keyboardHeight = getMiniAppContext()
                .getService(KeyBoardHeightService::class.java)
                .getKeyboardHeight()
            // A zero height stays zero, so the confirm-bar height is not added while no keyboard
            // is up.
            if (keyboardHeight == 0) {
                return 0
            }
            return if (showConfirmBar and shouldShowConfirmBar()) {
                keyboardHeight + UIUtils.dip2Px(
                    context,
                    48f
                ).toInt()
            } else {
                keyboardHeight
            }
        }

    private fun isVisibleInScreen(): Boolean {
        // getLocalVisibleRect overwrites the rect passed in; only its result, whether any part of
        // the view is visible, is used.
        return this.getLocalVisibleRect(
            Rect(
                0, 0,
                DevicesUtil.getScreenWidth(context),
                DevicesUtil.getScreenHight(context)
            )
        )
    }

    private fun onTextareaConfirm() {
        val jsonObject = EventParamsBuilder()
            .put("textAreaId", textareaId)
            .put("value", getValue())
            .build()
        component.publishEventToWebView("onTextAreaConfirm", jsonObject.toString())
    }

    private fun shouldShowConfirmBar(): Boolean {
        // Read once from settings, default false, and cached for all instances.
        if (shouldShowConfirmBar == null) {
            shouldShowConfirmBar = SettingsDAO.getBoolean(
                component.miniAppContext.applicationContext, false,
                Settings.BDP_COMPONENT_CONFIG,
                Settings.BdpComponentConfig.ENABLE_TEXTAREA_CONFIRM_BAR
            )
        }
        return shouldShowConfirmBar!!

    }

    private inner class TextWatchChangeListener : TextWatcher {
        override fun afterTextChanged(p0: Editable?) {
            // The value event goes out on every edit; the height and scrolling work below runs
            // only when the line count changed.
            syncChangeToJs()
            textAreaHeight = cursorRect.bottom
            if (!autoHeight) {
                textAreaHeight = measuredHeight
            }
            BdpLogger.i(TAG, "textAreaHeight = $textAreaHeight")
            val currentLines = currentLines
            if (currentLines != curLineCount) {
                syncHeightChangeToJs()
                // Fixed-height boxes shift directly, using the cursor bottom capped at
                // textAreaHeight; auto-height or wrap-content boxes use the delayed path, which
                // clamps to min and max first.
                if (!autoHeight && this@Textarea.layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                    val cursorRectBottom = cursorRect.bottom
                    val smoothOffset = if (cursorRectBottom > textAreaHeight) textAreaHeight
                        ?: 0 else cursorRectBottom
                    smoothOffset(smoothOffset)
                } else {
                    smoothOffsetTopAndBottom()
                }
            }
        }

        override fun beforeTextChanged(
            s: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) {
            // Recorded before the edit so afterTextChanged can tell whether lines were added or
            // removed.
            curLineCount = currentLines
        }

        override fun onTextChanged(
            s: CharSequence?, start: Int, before: Int,
            count: Int
        ) {
            // Typing "a" after "hi" gives start 2 and count 1, so index 2 is read and lastKeyCode
            // becomes 97.
            if (s != null && count > 0) {
                // count 在绝大多数情况下为 1，默认为最后一个字符
                lastKeyCode = s[start + count - 1].code
            }
        }
    }

    private fun syncHeightChangeToJs() {
        var offsetHeight = cursorRect.bottom
        // Auto-height boxes report the full text layout height instead of the cursor bottom; if
        // reading the layout throws, the view height is used.
        if (autoHeight) {
            try {
                offsetHeight = layout.height
            } catch (e: Exception) {
                offsetHeight = height
                BdpLogger.e(TAG, e.message)
            }
        }
        BdpLogger.e(TAG, "Text Content Height: $offsetHeight")
        val jsonObject = EventParamsBuilder()
            .put("height", NativeDimenUtil.convertPxToRx(offsetHeight) + 1)
            .put("textAreaId", textareaId)
            .put("lineCount", currentLines)
            .build().toString()
        // Sent to both the script engine and the web view, while focus and blur go only to the web
        // view.
        component.publishEventToJscAndWebView("onTextAreaLineChange", jsonObject)
    }

    override fun setValue(text: String?) {
        setText(text)
    }

    private fun setStyle(style: TextAreaModel.Style) {
        try {
            // parseColor throws on a malformed string; the background is then left as it was.
            setBackgroundColor(Color.parseColor(style.backgroundColor))
        } catch (e: IllegalArgumentException) {
            BdpLogger.e(TAG, e.message)
        }
        val textAlign = style.textAlign
        gravity = setTextAline(textAlign)
        setTextColor(UIUtils.parseRGBAColor(style.color, "#000000"))
        // In auto height the declared height becomes the minimum, so the box grows with text but
        // never below that height. This writes into the model's style.
        if (autoHeight && style.minHeight < style.height) {
            style.minHeight = style.height
        }
        if (style.minHeight >= 0) {
            setMinHeight(style.minHeight)
        }
        // Zero means no cap, whereas a zero minHeight is still applied.
        if (style.maxHeight > 0) {
            setMaxHeight(style.maxHeight)
        }
        marginBottom = style.marginBottom
        if (style.lineSpace > 0) {
            // Adds lineSpace pixels between lines with the multiplier kept at 1.
            setLineSpacing(style.lineSpace.toFloat(), 1.0f)
        }
        fontStyle.fontSize = style.fontSize.toFloat()
        fontStyle.fontBold = "bold" == style.fontWeight
    }

    private fun setPlaceholderStyle(style: TextAreaModel.PlaceholderStyle) {
        hintFontStyle.fontSize = style.fontSize.toFloat()
        hintFontStyle.fontBold = "bold" == style.fontWeight
        setHintTextColor(UIUtils.parseRGBAColor(style.color, "#cacaca"))
    }

    private fun syncChangeToJs() {
        val jsonObject = EventParamsBuilder()
            .put("value", getValue())
            .put("textAreaId", textareaId)
            .put("cursor", getCursor())
            .put("keyCode", lastKeyCode)
            .put("data", data)
            .build().toString()
        component.publishEventToJscAndWebView("onKeyboardValueChange", jsonObject)
    }

    private val sendOnKeyboardShowRunnable = object : Runnable {
        override fun run() {
            // && binds before ||, so this reads (not sent and keyboard height known) or retries
            // exhausted. Once sent, the early return in sendOnKeyboardShowEvent makes a forced
            // call harmless.
            if (!hasSentKeyboardShow && getMiniAppContext().getService(KeyBoardHeightService::class.java)
                    .getKeyboardHeight() > 0 || sendKeyboardShowRetryCount > SEND_KEYBOARD_SHOW_RETRY_MAX) {
                sendOnKeyboardShowEvent()
            }

            // Keeps polling every 100 ms until the event goes out.
            if (!hasSentKeyboardShow) {
                sendKeyboardShowRetryCount++
                postDelayed(this, LONG_100)
            }
        }
    }

    private fun sendOnKeyboardShowEvent() {
        // At most one focus event per focus cycle.
        if (hasSentKeyboardShow) {
            return
        }

        val json: String = EventParamsBuilder()
            .put("textAreaId", textareaId)
            .put("value", text)
            .put("height", NativeDimenUtil.convertPxToRx(realKeyboardHeight))
            .build().toString()
        component.publishEventToWebView("onTextAreaFocus", json)
        hasSentKeyboardShow = true
    }

    private fun switchFocused(focus: Boolean) {
        postDelayed({
            // If the view has no visible part, a focus request is turned into a blur, which clears
            // focus and hides the keyboard.
            if (focus && isVisibleInScreen()) {
                requestFocus()
                InputMethodUtil.showSoftKeyboard(
                    this,
                    context.applicationContext
                )
            } else {
                clearFocus()
                InputMethodUtil.hideSoftKeyboard(
                    this,
                    context.applicationContext
                )
            }
        }, LONG_100)
    }

    override fun setSelection(index: Int) {
        // Indexes beyond the text are ignored instead of being passed to EditText, which would
        // throw.
        if (index <= getTextLength()) {
            super.setSelection(index)
        }
    }

    override fun setSelection(start: Int, stop: Int) {
        val length = getTextLength()
        // With length 5: (1,4) is applied, (2,8) becomes (2,5), and (6,8) is ignored. (5,5) is
        // also ignored, since start must be below length.
        if (stop <= length && start < length) {
            super.setSelection(start, stop)
        } else if (length < stop && length > start) {
            super.setSelection(start, length)
        }
    }

    private fun updateSelectionOrCursor(model: TextAreaModel) {
        if (!model.hasSelectionEnd && !model.hasSelectionStart && !model.hasCursor) {
            return
        }
        val textLen = getTextLength()
        // The cursor first goes to the end; a valid selection, or else a valid cursor, then
        // overrides it.
        setSelection(textLen)
        if (model.hasSelectionEnd && model.hasSelectionStart) {
            // The range must lie within the text and start must be less than end. With length 10,
            // (3,7) selects; (7,3) falls through to the cursor, or the cursor stays at the end.
            if (model.selectionEnd in 0..textLen && model.selectionStart in 0..textLen && model.selectionStart < model.selectionEnd) {
                setSelection(model.selectionStart, model.selectionEnd)
                return
            }
        }
        if (model.hasCursor && model.cursor in 0..textLen) {
            setSelection(model.cursor)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // 可纵向滚动时，松开手后恢复 requestDisallowInterceptTouchEvent(false)
        if (isEmbedMode()) {
            // In embed mode, an up event with no move detected skips EditText handling and returns
            // false; a move returns whether the text can scroll; other events return true.
            val hasEverDetectedMove = checkHasConsumedMove(event)
            if (event.action == MotionEvent.ACTION_UP
                && !hasEverDetectedMove
            ) {
                postCancelEvent()
                return false
            }
            super.onTouchEvent(event)
            return if (event.action == MotionEvent.ACTION_MOVE) {
                canVerticalScroll()
            } else {
                true
            }
        }
        super.onTouchEvent(event)
        // While the text can scroll, the parent may not intercept, so drags scroll the text; on
        // release interception is allowed again.
        if (canVerticalScroll()) {
            parent.requestDisallowInterceptTouchEvent(true)
            val action: Int = (event.action and MotionEvent.ACTION_MASK)
            if (action == MotionEvent.ACTION_UP) {
                parent.requestDisallowInterceptTouchEvent(false)
            }
        }
        return true
    }

    override fun requestRectangleOnScreen(rectangle: Rect?, immediate: Boolean): Boolean {
        // On API 23 and lower the rectangle is shifted by the current scroll before it is passed
        // on.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            rectangle?.offset(-scrollX, -scrollY)
        }
        return super.requestRectangleOnScreen(rectangle, immediate)
    }

    private var componentRunnable = object : Runnable {
        override fun run() {
            this@Textarea.syncHeightChangeToJs()
        }
    }

    private fun synHeightChangeWhenAddView() {
        // Posted, so the first height event runs on a later pass of the message loop than addView.
        post(componentRunnable)
    }

    fun removeView() {
        // Unregisters keyboard callbacks and the plugin binding, then publishes blur, plus focus
        // first if it was never sent.
        if (null != keyBoardStateChange && component.webViewRuntime != null) {
            component.webViewRuntime?.unregisterKeyboardStateChange(keyBoardStateChange)
        }
        component.webViewRuntime?.webView?.getPluginManager()?.unbindComponent(
            textareaId,
            this@Textarea
        )
        // 触发onBlur
        sendOnKeyboardCompleteEvent()
    }

    private fun updateLayoutParams(model: TextAreaModel, params: AbsoluteLayout.LayoutParams) {
        if (model.hasFixed) {
            params.isFixed = model.fixed
        }
        if (model.hasZIndex) {
            params.zIndex = model.zIndex
        }
        if (model.hasStyle) {
            var top = model.style.top
            var left = model.style.left
            BdpLogger.i(TAG, "origin position：Left=${left}, Top=${top}")
            // Page coordinates become layout coordinates for non-fixed boxes: top 500 with
            // webScrollY 200 gives y 300.
            if (!params.isFixed) {
                top -= absoluteLayout.webScrollY
                left -= absoluteLayout.webScrollX
                BdpLogger.i(TAG, "not fixed：textArea-position: Left=${left}, Top=${top}")
            }
            val height: Int = if (model.style.height <= 0 || autoHeight) {
                ViewGroup.LayoutParams.WRAP_CONTENT
            } else {
                model.style.height
            }
            // Shifted 1 px left and widened by 1, matching the 1 px left padding set in addView.
            params.x = left - 1
            params.y = top
            params.width = model.style.width + 1
            params.height = height
        }
    }

    fun addView(model: TextAreaModel) {
        adjustPosition = model.adjustPosition
        data = model.data
        holdKeyboard = model.holdKeyboard
        autoHeight = model.autoHeight
        // The model flag only counts when the settings flag is also on.
        showConfirmBar = model.showConfirmBar and shouldShowConfirmBar()
        confirmHold = model.confirmHold
        val confirmType = model.confirmType
        updateImeOptions(confirmType)
        // Only confirmType "return" allows multiple lines.
        setSingleLine("return" != model.confirmType)
        onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                if (!keyBoardShow) {
                    // The keyboard is requested 100 ms later, and only when it is not already up.
                    postDelayed({
                        InputMethodUtil.showSoftKeyboard(
                            this@Textarea,
                            context.applicationContext
                        )
                    }, 100)
                }
                // 延迟发送 onTextAreaFocus，等待键盘高度可用后再发送
                postDelayed(sendOnKeyboardShowRunnable, LONG_100)
                // On focus the bar is shown only if a keyboard height is already known; otherwise
                // onKeyboardShow shows it.
                if (this@Textarea.showConfirmBar && !confirmBarShown
                    && this@Textarea.keyboardHeight > 0
                ) {
                    showConfirmBar(this@Textarea.keyboardHeight)
                }

                // The shared bar may still be attached for another text area, so it is removed
                // when this one does not use it.
                if (!this@Textarea.showConfirmBar && confirmBarShown) {
                    hideConfirmBar()
                }
            } else {
                sendOnKeyboardCompleteEvent()
                if (confirmBarShown) {
                    hideConfirmBar()
                }
            }
        }
        // A maxlength of 0 or less leaves the filters as they are.
        if (model.maxlength > 0) {
            filters = arrayOf<InputFilter>(InputFilter.LengthFilter(model.maxlength))
        }
        this.hint = model.placeholder
        // The text is set before the text watcher is added at the end of addView, so the initial
        // value publishes no value-change event.
        setText(model.value)
        setSelection(CharacterUtils.length(model.value))
        updateSelectionOrCursor(model)
        val style = model.style
        setStyle(style)
        val placeholderStyle = model.placeholderStyle
        setPlaceholderStyle(placeholderStyle)
        setFontStyle(getTextLength() == 0)
        // Embed mode is positioned by the plugin manager under textAreaId and mapped to viewId,
        // instead of being added to the absolute layout.
        if (isEmbedMode()) {
            textareaId = model.textAreaId
            component.webViewRuntime?.webView?.getPluginManager()?.bindComponent(
                textareaId,
                this@Textarea,
                this@Textarea as IBdpTTWebComponentPluginManager.LayoutChangeListener
            )
            getMiniAppContext().getService(NativeComponentService::class.java)
                .addEmbedIdToViewIdMap(textareaId, viewId)
        } else {
            val params = AbsoluteLayout.LayoutParams(0, 0, 0, 0)
            updateLayoutParams(model, params)
            absoluteLayout.addView(this, params)
            // 左侧 1 像素内边距，与布局 x 减 1 对应
            setPadding(1, 0, 0, 0)
        }
        isEnabled = !model.disabled
        keyBoardStateChange = object : IKeyBoardStateChange {
            override fun onKeyboardHide() {
                keyBoardShow = false
                // Offsets are dropped without reversal; clearing focus then publishes blur through
                // the focus listener.
                while (!stack.empty()) {
                    stack.pop()
                }
                clearFocus()
            }

            override fun onKeyboardShow(height: Int, hasSoftNavigationBar: Int) {
                keyBoardShow = true
                keyboardHeight = height
                if (showConfirmBar && !confirmBarShown && isFocused) {
                    showConfirmBar(height)
                }
            }
        }

        component.webViewRuntime?.registerKeyboardStateChange(keyBoardStateChange)
        // Runs after the focus listener is in place, so a focus request here also sends the focus
        // event.
        switchFocused(model.focus)
        addTextChangedListener(TextWatchChangeListener())
        // 容器初始化（添加）后，textarea内部实际宽高对jsc的同步时机
        synHeightChangeWhenAddView()
    }

    fun updateView(model: TextAreaModel) {
        if (model.hasAdjustPosition) {
            adjustPosition = model.adjustPosition
        }
        if (model.hasDisabled) {
            isEnabled = !model.disabled
        }
        if (model.hasHidden) {
            visibility = if (model.hidden) View.GONE else View.VISIBLE
        }
        if (model.hasFocus) {
            switchFocused(model.focus)
        }
        if (model.hasHoldKeyboard) {
            holdKeyboard = model.holdKeyboard
        }
        if (model.hasAutoHeight) {
            autoHeight = model.autoHeight
        }
        if (model.hasConfirmHold) {
            confirmHold = model.confirmHold
        }
        if (model.hasConfirmType) {
            val confirmType = model.confirmType
            updateImeOptions(confirmType)
            setSingleLine("return" != model.confirmType)
        }
        if (model.hasShowConfirmBar) {
            showConfirmBar = model.showConfirmBar and shouldShowConfirmBar()
        }
        if (model.hasPlaceholder) {
            this.hint = model.placeholder
        }
        // Embed mode has no absolute-layout params to update.
        if (!isEmbedMode()) {
            val layoutParams = this.layoutParams
            updateLayoutParams(model, layoutParams as AbsoluteLayout.LayoutParams)
        }
        // style 或 zIndex 变化后，在布局完成时把行数变化同步给 js
        var needNotifyLayoutResize = false
        if (model.hasStyle) {
            needNotifyLayoutResize = true
            val style = model.style
            setStyle(style)
        }
        if (model.hasPlaceholderStyle) {
            val placeholderStyle = model.placeholderStyle
            setPlaceholderStyle(placeholderStyle)
        }
        if (model.hasZIndex) {
            needNotifyLayoutResize = true
        }
        if (model.hasMaxlength) {
            var filters = NO_FILTERS
            if (model.maxlength > 0) {
                filters = arrayOf(InputFilter.LengthFilter(model.maxlength))
            }
            this.filters = filters
        }
        // A new value replaces the text and puts the cursor at the end. With the same value and a
        // new maxlength, the text is set again so the new filter applies to it.
        if (model.hasValue && !TextUtils.equals(getValue(), model.value)) {
            setText(model.value)
            setSelection(CharacterUtils.length(model.value))
        } else if (model.hasMaxlength) {
            setText(if (model.hasValue) model.value else this.text)
        }
        updateSelectionOrCursor(model)
        setFontStyle(getTextLength() == 0)
        if (needNotifyLayoutResize) {
            // One-shot listener: it removes itself on the first layout, then publishes a height
            // event if the line count changed.
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                    val currentLines = lineCount
                    if (currentLines != curLineCount) {
                        syncHeightChangeToJs()
                        curLineCount = currentLines
                    }
                }
            })
            this.requestLayout()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // 在 onKeyDown 中获取 textarea 能获取真实的 keyCode
        lastKeyCode = keyCode
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Layout callback from the plugin manager in embed mode; publishes a height event only when
     * the line count changed.
     */
    override fun onLayoutChanged(l: Int, t: Int, r: Int, b: Int) {
        val currentLines = currentLines
        if (curLineCount != currentLines) {
            curLineCount = currentLines
            syncHeightChangeToJs()
        }
    }
}
