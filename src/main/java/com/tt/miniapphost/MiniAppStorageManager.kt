package com.tt.miniapphost

import android.content.Context
import com.tt.miniapp.base.file.localcache.MiniAppLocalCacheManager

/**
 * The mini-app host's entry for the host app: clears what all mini apps stored.
 */
class MiniAppStorageManager private constructor() {
    fun cleanAllMiniAppStorage(context: Context) {
        MiniAppLocalCacheManager.cleanAllMiniAppStorage(context)
    }

    companion object {
        private val INSTANCE = MiniAppStorageManager()

        @JvmStatic
        fun getInstance(): MiniAppStorageManager = INSTANCE
    }
}
