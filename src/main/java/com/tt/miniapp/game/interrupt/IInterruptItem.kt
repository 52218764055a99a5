package com.tt.miniapp.game.interrupt

/**
 * An item on GameInterruptService's stack: the top valid one is told when the game is interrupted
 * (paused, or covered by a newer item) and when it may continue; an invalid one is dropped.
 */
interface IInterruptItem {
    fun isValid(): Boolean

    fun onInterrupt()

    fun onContinue()
}
