package com.bytedance.bdp.appbase.base.language

import android.content.Context
import java.util.Locale

/** The locale the engine shows its text in: the app's configured locale. */
class LocaleManager private constructor() {

    fun getCurrentLocale(context: Context): Locale? {
        val locales = context.resources.configuration.locales
        return if (locales.isEmpty) null else locales[0]
    }

    companion object {
        private val INSTANCE = LocaleManager()

        @JvmStatic
        fun getInst(): LocaleManager = INSTANCE
    }
}
