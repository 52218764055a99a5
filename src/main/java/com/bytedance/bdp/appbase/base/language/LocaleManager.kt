package com.bytedance.bdp.appbase.base.language

import android.content.Context
import android.text.TextUtils
import android.view.View
import java.lang.ref.WeakReference
import java.util.Locale

/** The locale the engine shows its text in: the one last set, else the app's configured locale. */
class LocaleManager private constructor() {
    @Volatile
    private var currentLocale: Locale? = null
    private val listeners = ArrayList<WeakReference<LanguageChangeListener>>()

    fun getCurrentLocale(context: Context): Locale? {
        currentLocale?.let { return it }
        val locales = context.resources.configuration.locales
        return if (locales.isEmpty) null else locales[0]
    }

    /** Whether the current locale is written right to left. */
    fun isRTL(): Boolean {
        val locale = currentLocale ?: Locale.getDefault()
        return TextUtils.getLayoutDirectionFromLocale(locale) == View.LAYOUT_DIRECTION_RTL
    }

    /** Held weakly: a view registering itself is not kept alive by this. */
    fun registerLangChangeListener(listener: LanguageChangeListener) {
        synchronized(listeners) { listeners.add(WeakReference(listener)) }
    }

    /** Sets the engine's locale; listeners hear of it when it differs from the one before. */
    fun notifyLangChange(context: Context, locale: Locale?) {
        if (locale == null || locale == currentLocale) return
        currentLocale = locale
        val alive = synchronized(listeners) {
            listeners.removeAll { it.get() == null }
            listeners.mapNotNull { it.get() }
        }
        alive.forEach { it.onLanguageChange() }
    }

    companion object {
        private val INSTANCE = LocaleManager()

        @JvmStatic
        fun getInst(): LocaleManager = INSTANCE
    }
}
