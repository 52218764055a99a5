package com.tt.miniapp.game.more.common;

/**
 * How a navigateToMiniApp handed to the more-games box went: whether the box handled it, and the
 * reason when the jump failed (null on success).
 */
public class CallMGNavToResult {
    public final boolean isHandled;
    public final String errMsg;

    public CallMGNavToResult(boolean isHandled, String errMsg) {
        this.isHandled = isHandled;
        this.errMsg = errMsg;
    }
}
