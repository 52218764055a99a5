/*
 * Holds a ValueRef, initially null, meant for a SyncMap of String keys to String values.
 */
package com.ss.ugc.effectplatform.repository

import app.util.collections.SyncMap
import app.concurrent.ValueRef
import com.ss.ugc.effectplatform.EffectConfig

class ResourceUriCache (private val effectConfig: EffectConfig) {

    private var resourceUriCache = ValueRef<SyncMap<String, String>?>(null)
}
