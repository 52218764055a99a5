/*
 * Keeps a font-size preference in FontLocalSettings, read through SettingsManager, and tells
 * registered listeners when a write changes it. Reads turn out-of-range stored values into 0,
 * while writes store the raw value and notify listeners only when it differs from the value
 * already stored. Each public method first calls PatchProxy and, if the result reports
 * isSupported, skips its own body.
 */
package com.bytedance.services.font.impl

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.bytedance.news.common.settings.SettingsManager
import com.bytedance.services.font.api.FontConstants
import com.bytedance.services.font.api.FontSizeChangeListener
import com.bytedance.services.font.api.IFontService
import com.bytedance.services.font.impl.settings.FontLocalSettings

class FontServiceImpl : IFontService {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Listeners are kept in registration order, and add does not check for duplicates, so a
     * listener registered twice is called twice per change.
     */
    private val fontSizeChangeListeners = mutableListOf<FontSizeChangeListener>()

    override fun getFontSizePref(): Int {
        val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 38956)
        if (result.isSupported) {
            return result.result as Int
        }

        val fontSizePref = SettingsManager.obtain(FontLocalSettings::class.java).fontSizePref
        // A stored value below 0 or above FontConstants.MAX_FONT_SIZE_PREF reads back as 0; for
        // example, a stored -1 returns 0.
        return if (fontSizePref in 0..FontConstants.MAX_FONT_SIZE_PREF) {
            fontSizePref
        } else {
            0
        }
    }

    override fun registerFontSizeChangeListener(listener: FontSizeChangeListener?) {
        if (PatchProxy.proxy(arrayOf(listener), this, changeQuickRedirect, false, 38957).isSupported) {
            return
        }

        if (listener != null) {
            fontSizeChangeListeners.add(listener)
        }
    }

    override fun unregisterFontSizeChangeListener(listener: FontSizeChangeListener?) {
        if (PatchProxy.proxy(arrayOf(listener), this, changeQuickRedirect, false, 38955).isSupported) {
            return
        }
        if (listener != null) {
            fontSizeChangeListeners.remove(listener)
        }
    }

    override fun setFontSizePref(pref: Int) {
        if (PatchProxy.proxy(arrayOf(pref), this, changeQuickRedirect, false, 38954).isSupported) {
            return
        }

        // The comparison must run before the write, because afterwards the stored value always
        // equals pref.
        val change = pref != SettingsManager.obtain(FontLocalSettings::class.java).fontSizePref

        // The write happens even when the value is unchanged and is not range-checked, so
        // getFontSizePref reads an out-of-range pref back as 0, while listeners receive the raw
        // pref.
        SettingsManager.obtain(FontLocalSettings::class.java).fontSizePref = pref

        if (!change) {
            return
        }

        // A copy is iterated so that a listener can register or unregister during
        // onFontSizeChanged without a ConcurrentModificationException.
        for (listener in fontSizeChangeListeners.toList()) {
            listener.onFontSizeChanged(pref)
        }
    }
}
