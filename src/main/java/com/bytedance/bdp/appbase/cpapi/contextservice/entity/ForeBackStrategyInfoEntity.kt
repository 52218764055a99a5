/*
 * Holds two foreground/background strategy flags; the shared DEFAULT instance sets both to false.
 */
package com.bytedance.bdp.appbase.cpapi.contextservice.entity

class ForeBackStrategyInfoEntity (
    val interceptWhenBackgroundOverLimitTime: Boolean,
    val notBlockWhenBackground: Boolean) {

    companion object {
        @JvmField
        val DEFAULT = ForeBackStrategyInfoEntity(false, false)
    }
}
