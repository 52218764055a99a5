package com.bytedance.privacy.proxy.event

import android.content.Context
import android.content.SharedPreferences

interface PreferencesProvider {

    /**
     * Retrieve and hold the contents of the preferences file 'name',
     * returning a SharedPreferences through
     * which you can retrieve and modify its values.
     */
    fun getSharedPreferences(context: Context, name: String): SharedPreferences?

    companion object DefaultPreferencesProvider : PreferencesProvider {

        // Asked first; the context's own preferences are the fallback
        private var overrideProvider : PreferencesProvider? = null

        // Falls back to the context's own preferences when no override is set and also when the
        // override returns null.
        override fun getSharedPreferences(context: Context, name: String): SharedPreferences {
            return overrideProvider?.getSharedPreferences(context, name)
                ?: context.getSharedPreferences(name, Context.MODE_PRIVATE)
        }
    }
}
