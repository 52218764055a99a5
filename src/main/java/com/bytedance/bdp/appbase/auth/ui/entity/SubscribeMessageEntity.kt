/*
 * Carries the data for a subscribe-message prompt. Request holds the titles, the remember-choice
 * toggle and the template type and info. Result returns the never-ask flag, the user's choice code
 * and a check state for each key.
 */
package com.bytedance.bdp.appbase.auth.ui.entity

import java.util.LinkedHashMap

class SubscribeMessageEntity {

    class Request(
        @JvmField val title: String,
        @JvmField val subTitle: String,
        @JvmField var showRememberChoiceButton: Boolean,
        @JvmField var templateType: String,
        @JvmField var templateInfo: LinkedHashMap<String, String>?
    )

    class Result(
        @JvmField val isNeverAsk: Boolean,
        @JvmField val userChoice: Int,
        @JvmField val templateType: String,
        @JvmField val checkMap: LinkedHashMap<String, Boolean>
    )

    companion object {
        const val CHOICE_TYPE_OK: Int = 0
        const val CHOICE_TYPE_CANCEL: Int = 1
        const val CHOICE_TYPE_DENY: Int = 2
    }
}
