/*
 * Holds the settings for a menu dialog's bottom button: its text, text color, background color,
 * visibility and an optional click listener. Instances come only from the nested Builder, which
 * starts from defaults and copies its current values into a config on build(). getBottomView in
 * BdpNewMenuDialog reads these values when the new menu style is on.
 */
package com.tt.miniapp.titlemenu

import android.view.View

import com.bytedance.bdp.appbase.util.ResUtils
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.tt.miniapp.R

/**
 * Both colors are kept as strings and later passed to Color.parseColor, so they must be in a form
 * it accepts, such as "#000000".
 */
class BdpMenuDialogBottomButtonConfig private constructor(val text: String, val textColor: String, val backgroundColor: String, val isVisible: Boolean, val onClickListener: View.OnClickListener?) {

    public class Builder {
        /**
         * The default text is read from resources when the Builder is created, so resource lookup
         * must already work at that point.
         */
        private var text: String = ResUtils.getString(R.string.microapp_m_more_menu_cancel)
        private var textColor: String = "#000000"
        private var backgroundColor: String = "#FFFFFF"
        private var onClickListener: View.OnClickListener? = null
        /**
         * Defaults to false, so a config built without setVisible(true) makes getBottomView render
         * the button as GONE.
         */
        private var isVisible: Boolean = false

        public fun setText(text: String): Builder {
            // When the hotfix proxy reports the call as supported, its result is returned in place
            // of this builder and the field keeps its old value.
            val result = PatchProxy.proxy(arrayOf<Any?>(text), this, changeQuickRedirect, false, 77227)
            if (result.isSupported) return result.result as Builder

            this.text = text
            return this
        }

        public fun setTextColor(textColor: String): Builder {
            val result = PatchProxy.proxy(arrayOf<Any?>(textColor), this, changeQuickRedirect, false, 77224)
            if (result.isSupported) return result.result as Builder

            this.textColor = textColor
            return this
        }

        public fun setBackgroundColor(backgroundColor: String): Builder {
            val result = PatchProxy.proxy(arrayOf<Any?>(backgroundColor), this, changeQuickRedirect, false, 77225)
            if (result.isSupported) return result.result as Builder

            this.backgroundColor = backgroundColor
            return this
        }

        public fun setOnClickListener(listener: View.OnClickListener): Builder {
            val result = PatchProxy.proxy(arrayOf<Any?>(listener), this, changeQuickRedirect, false, 77226)
            if (result.isSupported) return result.result as Builder

            this.onClickListener = listener
            return this
        }

        public fun setVisible(isVisible: Boolean): Builder {
            this.isVisible = isVisible
            return this
        }

        public fun build(): BdpMenuDialogBottomButtonConfig {
            val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 77228)
            if (result.isSupported) return result.result as BdpMenuDialogBottomButtonConfig

            // Each call creates a new config from the values set so far, so changing the builder
            // afterwards does not affect configs already built.
            return BdpMenuDialogBottomButtonConfig(text,textColor,backgroundColor,isVisible,onClickListener)
        }

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }
}
