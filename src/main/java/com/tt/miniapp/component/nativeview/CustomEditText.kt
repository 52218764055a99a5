/*
 * Abstract text field for native input components. Its constructor makes both the field and its
 * host layout focusable in touch mode, switches the paint between hintFontStyle and fontStyle
 * whenever the text becomes empty or non-empty, and turns five IME confirm actions into
 * onConfirmClick. updateImeOptions and setTextAline translate page strings into IME actions and
 * gravity. checkHasConsumedMove keeps a drag flag across calls, from a down event to the matching
 * up or cancel. Most methods first ask PatchProxy and return its result when it reports the call
 * as supported.
 */
package com.tt.miniapp.component.nativeview

import android.os.SystemClock
import android.text.Editable
import android.text.TextUtils
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.AppCompatEditText
import com.bytedance.bdp.appbase.base.language.LocaleManager
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.tt.miniapp.view.TextChangedAdapter
import com.tt.miniapp.view.webcore.AbsoluteLayout
import kotlin.math.abs

abstract class CustomEditText : AppCompatEditText {
    /**
     * Position of the latest ACTION_DOWN, used as the origin for the drag test in
     * checkHasConsumedMove.
     */
    private var actionDownX: Float = 0f
    private var actionDownY: Float = 0f
    /**
     * Becomes true once the current gesture has moved at least MINIMUM_MOVE_DISTANCE from its down
     * point; only an up or a cancel clears it.
     */
    private var notConsumeMove: Boolean = false

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
        /**
         * Drag threshold in pixels, applied to each axis separately.
         */
        private const val MINIMUM_MOVE_DISTANCE = 50
        /**
         * Values accepted by updateImeOptions; any other string leaves the IME options unchanged.
         */
        const val INPUT_CONFIRM_TYPE_SEARCH = "search"
        const val INPUT_CONFIRM_TYPE_SEND = "send"
        const val INPUT_CONFIRM_TYPE_NEXT = "next"
        const val INPUT_CONFIRM_TYPE_GO = "go"
        const val INPUT_CONFIRM_TYPE_DONE = "done"
        const val INPUT_CONFIRM_TYPE_RETURN = "return"

        const val FONT_WEIGHT_BOLD = "bold"

        const val TEXT_ALIGN_RIGHT = "right"
        const val TEXT_ALIGN_CENTER = "center"
        const val TEXT_ALIGN_LEFT = "left"
    }

    /**
     * Style used while the text is empty. Assigning it does not restyle the field until
     * setFontStyle runs, which the text watcher does on the next edit.
     */
    var hintFontStyle: FontStyle = FontStyle()
        set(value) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(value),
                    this,
                    changeQuickRedirect,
                    false,
                    70846
                ).isSupported
            ) {
                return
            }
            field = value
        }

    /**
     * Style used while the field has text; like hintFontStyle, it takes effect on the next
     * setFontStyle call.
     */
    var fontStyle: FontStyle = FontStyle()
        set(value) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(value),
                    this,
                    changeQuickRedirect,
                    false,
                    70851
                ).isSupported
            ) {
                return
            }
            field = value
        }

    constructor(absoluteLayout: AbsoluteLayout) : super(absoluteLayout.context) {
        // The host layout is made focusable too, not only this field.
        absoluteLayout.isFocusable = true
        absoluteLayout.isFocusableInTouchMode = true
        isFocusableInTouchMode = true
        addTextChangedListener(object : TextChangedAdapter() {
            override fun afterTextChanged(s: Editable) {
                if (PatchProxy.proxy(
                        arrayOf<Any?>(s),
                        this,
                        changeQuickRedirect,
                        false,
                        70838
                    ).isSupported
                ) {
                    return
                }
                // Runs after every edit: deleting the last character applies the hint style, and
                // typing the first one applies fontStyle.
                setFontStyle(TextUtils.isEmpty(s))
            }
        })
        setOnEditorActionListener { v, actionId, event ->
            val result = PatchProxy.proxy(
                arrayOf<Any?>(v, actionId, event),
                this,
                changeQuickRedirect,
                false,
                70839
            )
            if (result.isSupported) {
                return@setOnEditorActionListener result.result as Boolean
            }
            // These five actions call onConfirmClick and consume the event. Any other id,
            // including the IME_ACTION_UNSPECIFIED that updateImeOptions sets for "return",
            // returns false and leaves the action to the editor's default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH || (actionId == EditorInfo.IME_ACTION_SEND || (actionId == EditorInfo.IME_ACTION_NEXT || (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE)))) {
                onConfirmClick()
                true
            } else {
                false
            }
        }
    }

    abstract fun onConfirmClick()

    fun postCancelEvent() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 70853).isSupported) {
            return
        }
        val downTime = SystemClock.uptimeMillis();
        // Builds a cancel event at (0, 0) with equal down and event times and passes it straight
        // to the base onTouchEvent, skipping any onTouchEvent override in subclasses.
        super.onTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_CANCEL, 0f, 0f, 0));
    }

    /**
     * @return 发生过拖拽时返回 false
     */
    fun checkHasConsumedMove(event: MotionEvent?): Boolean {
        val result = PatchProxy.proxy(
            arrayOf<Any?>(event),
            this,
            changeQuickRedirect,
            false,
            70848
        )
        if (result.isSupported) {
            return result.result as Boolean
        }
        // Example: a down at (10, 10) returns true. A move to (70, 12) has dx = 60 >= 50, so it
        // sets the flag and returns false, and later moves keep returning false even if they come
        // back. The up also returns false and clears the flag, so the next down returns true. A
        // null event matches no branch and only reports the current flag.
        if (event?.action == MotionEvent.ACTION_DOWN) {
            actionDownX = event.x;
            actionDownY = event.y;
        } else if (event?.action == MotionEvent.ACTION_MOVE && (abs(event.getX() - actionDownX) >= MINIMUM_MOVE_DISTANCE || abs(event.getY() - actionDownY) >= MINIMUM_MOVE_DISTANCE)) {
            //消耗过拖拽操作
            notConsumeMove = true;
        } else if (event?.action == MotionEvent.ACTION_UP || event?.action == MotionEvent.ACTION_CANCEL) {
            // The flag is cleared here rather than on down, so the up or cancel that ends a drag
            // still reports false.
            if (notConsumeMove) {
                notConsumeMove = false;
                return false;
            }
        }
        return !notConsumeMove;
    }

    /**
     * 设置输入框的字体样式
     */
    fun setFontStyle(needHintStyle: Boolean) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(needHintStyle),
                this,
                changeQuickRedirect,
                false,
                70852
            ).isSupported
        ) {
            return
        }
        val textSize: Float
        // Hint style is used while the text is empty and text style otherwise; both only toggle
        // fake bold on the paint rather than changing the typeface.
        if (needHintStyle) {
            paint.isFakeBoldText = hintFontStyle.fontBold;
            textSize = hintFontStyle.fontSize;
        } else {
            paint.isFakeBoldText = fontStyle.fontBold;
            textSize = fontStyle.fontSize;
        }
        // The one-argument setTextSize reads the value as sp, so the default FontStyle gives 18sp.
        setTextSize(textSize);
    }

    /**
     * Only maps the string to a Gravity value, which the caller then applies; matching is exact,
     * so "Center" falls through to the default branch.
     */
    fun setTextAline(textAlign: String): Int {
        val result = PatchProxy.proxy(
            arrayOf<Any?>(textAlign),
            this,
            changeQuickRedirect,
            false,
            70849
        )
        if (result.isSupported) {
            return result.result as Int
        }
        return when {
            TextUtils.equals(textAlign, TEXT_ALIGN_CENTER) -> {
                Gravity.CENTER_HORIZONTAL;
            }
            TextUtils.equals(textAlign, TEXT_ALIGN_LEFT) -> Gravity.START
            TextUtils.equals(textAlign, TEXT_ALIGN_RIGHT) -> Gravity.END;
            else -> {
                // Only this fallback changes direction: under an RTL locale it switches text and
                // layout direction to RTL and returns END. Explicit left or right never resets the
                // direction.
                if (LocaleManager.getInst().isRTL()) {
                    textDirection = View.TEXT_DIRECTION_RTL;
                    layoutDirection = View.LAYOUT_DIRECTION_RTL;
                    return Gravity.END;
                }
                Gravity.START;
            }
        }
    }

    /**
     * 更新输入框键盘上确认键的类型.
     */
    fun updateImeOptions(confirmType: String) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(confirmType),
                this,
                changeQuickRedirect,
                false,
                70847
            ).isSupported
        ) {
            return
        }
        // Starts from the current options, so an unrecognised type changes nothing; a recognised
        // one replaces the whole value, flags included.
        var options: Int = imeOptions;
        when (confirmType) {
            INPUT_CONFIRM_TYPE_SEARCH -> {
                options = EditorInfo.IME_ACTION_SEARCH;
            }
            INPUT_CONFIRM_TYPE_GO -> {
                options = EditorInfo.IME_ACTION_GO;
            }
            INPUT_CONFIRM_TYPE_NEXT -> {
                options = EditorInfo.IME_ACTION_NEXT;
            }
            INPUT_CONFIRM_TYPE_DONE -> {
                options = EditorInfo.IME_ACTION_DONE;
            }
            INPUT_CONFIRM_TYPE_SEND -> {
                options = EditorInfo.IME_ACTION_SEND;
            }
            INPUT_CONFIRM_TYPE_RETURN -> {
                // "return" sets the action to unspecified, which the editor-action listener does
                // not treat as a confirm.
                options = EditorInfo.IME_ACTION_UNSPECIFIED
            }
        }
        imeOptions = options;
    }

    /**
     * Mutable pair of size and boldness; the defaults are 18 and not bold.
     */
    data class FontStyle(
        var fontSize: Float = 18F.toFloat(),
        var fontBold: Boolean = false
    )
}
