package com.bytedance.bdp.appbase.base.language

import java.util.Locale

object LocaleUtils {
    /** A locale from its string form ("zh", "zh_CN", "zh-Hans-CN"); null for an empty string. */
    @JvmStatic
    fun string2Locale(str: String?): Locale? {
        if (str.isNullOrEmpty()) return null
        val parts = str.split('_', '-')
        return when (parts.size) {
            1 -> Locale(parts[0])
            2 -> Locale(parts[0], parts[1])
            else -> if (parts[1].length == 4) Locale.forLanguageTag(parts.joinToString("-"))
            else Locale(parts[0], parts[1], parts.subList(2, parts.size).joinToString("_"))
        }
    }

    /** The string form string2Locale reads: language, then "_" and country if any. */
    @JvmStatic
    fun locale2String(locale: Locale?): String? {
        if (locale == null) return null
        return if (locale.country.isEmpty()) locale.language else locale.language + "_" + locale.country
    }
}
