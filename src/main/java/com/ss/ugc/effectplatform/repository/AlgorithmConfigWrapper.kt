/*
 * Holds an EffectConfig privately and declares no members of its own.
 */
package com.ss.ugc.effectplatform.repository

import com.ss.ugc.effectplatform.EffectConfig

class AlgorithmConfigWrapper(private val effectConfig: EffectConfig) {
}
