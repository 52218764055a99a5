/*
 * An immutable menu item that can be built only through Builder, because the constructor is
 * private. Optional styling that is never set stays null, the text defaults to an empty string,
 * and hideAfterClick defaults to true.
 */
package com.bytedance.bdp.serviceapi.defaults.ui.model

import android.view.View

/**
 * 底部菜单项的自定义属性
 *
 * 注意：Builder可以用于方便构建一个自定义对象
 */
class BdpBottomMenuItem private constructor(
    val text: String,
    val textSize: Float?,
    val textColor: Int?,
    val backgroundColor: Int?,
    val onClickListener: View.OnClickListener?,
    val hideAfterClick: Boolean //点此菜单项后是否自动隐藏弹窗
) {

    /**
     * Each setter returns the same Builder for chaining, and build() can be called repeatedly to
     * produce separate items from the current values.
     */
    class Builder {
        private var text: String = ""
        private var textSize: Float? = null
        private var textColor: Int? = null
        private var backgroundColor: Int? = null
        private var onClickListener: View.OnClickListener? = null
        /**
         * Defaults to true, so a menu item hides the popup after a click unless
         * setHideAfterClick(false) is called.
         */
        private var hideAfterClick: Boolean = true

        fun setHideAfterClick(hideAfterClick: Boolean): Builder {
            this.hideAfterClick = hideAfterClick
            return this
        }

        fun setOnClickListener(listener: View.OnClickListener): Builder {
            onClickListener = listener
            return this
        }

        fun setText(content: String): Builder {
            this.text = content
            return this
        }

        fun setBackgroundColor(backgroundColor: Int): Builder{
            this.backgroundColor = backgroundColor
            return this
        }

        fun setTextColor(textColor: Int): Builder {
            this.textColor = textColor
            return this
        }

        fun setTextSize(textSize: Float): Builder {
            // Sizes of zero or below are ignored and keep the earlier value; for example,
            // setTextSize(14f).setTextSize(-1f) leaves 14f, and a single setTextSize(0f) leaves
            // null.
            if (textSize > 0) {
                this.textSize = textSize
            }
            return this
        }

        fun build(): BdpBottomMenuItem {
            return BdpBottomMenuItem(text, textSize, textColor, backgroundColor, onClickListener, hideAfterClick)
        }
    }
}
