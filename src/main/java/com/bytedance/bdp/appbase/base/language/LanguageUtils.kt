package com.bytedance.bdp.appbase.base.language

import android.content.Context

object LanguageUtils {
    /** The "language=..." query parameter naming the engine's current locale. */
    @JvmStatic
    fun appendLanguageQueryParam(context: Context): String {
        val locale = LocaleManager.getInst().getCurrentLocale(context)
        return "language=" + (LocaleUtils.locale2String(locale) ?: "")
    }
}
