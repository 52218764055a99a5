package com.bytedance.bdp.appbase.auth.ui.dialog

import android.view.View
import com.bytedance.bdp.appbase.auth.constant.AuthEvent
import com.bytedance.bdp.appbase.auth.ui.entity.AppAuthResultListener

/** A permission dialog: shown and dismissed, reporting the user's events and answer. */
interface IAuthDialog {
    fun getContentView(): View?

    fun show()

    fun dismiss()

    fun setEventListener(eventListener: OnAuthEventListener)

    fun setResultListener(resultListener: AppAuthResultListener)

    interface OnAuthEventListener {
        fun onAuthEvent(dialog: IAuthDialog, event: AuthEvent, errMsg: String?)
    }
}
