/*
 * Recorder lifecycle states, each with a numeric code.
 */
package com.tt.miniapp.audio

enum class RecordState(private val state:Int) {
    IDLE(1),
    START(2),
    PAUSE(3),
    STOP(4);

    /**
     * Returns the declared code (IDLE gives 1), not the zero-based ordinal (IDLE gives 0).
     */
    fun getState():Int{
        return state
    }
}
