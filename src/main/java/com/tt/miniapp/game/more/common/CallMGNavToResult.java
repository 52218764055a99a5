package com.tt.miniapp.game.more.common;

/**
 * The answer of a jump to a game through the game center: whether it was handed on, and the
 * error message when the center refused it.
 */
public class CallMGNavToResult {
    public final boolean success;
    public final String errMsg;

    public CallMGNavToResult(boolean success, String errMsg) {
        this.success = success;
        this.errMsg = errMsg;
    }
}
