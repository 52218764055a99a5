package com.bytedance.bdp.appbase.base.language

/** Told when the engine's language changes, to redraw its text. */
interface LanguageChangeListener {
    fun onLanguageChange()
}
