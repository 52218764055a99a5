/*
 * Enumerates eight gesture kinds, TAP through DOUBLE_CLICK, plus ANY_SUPPORTED.
 */
package com.ss.android.vesdk;

import com.bytedance.hotfix.base.ChangeQuickRedirect;

public enum GestureType {
    TAP,
    SWIPE,
    PINCH,
    LONG_TAP,
    DRAG,
    DROP,
    DOUBLE_CLICK,
    ANY_SUPPORTED;

    public static ChangeQuickRedirect changeQuickRedirect;
}
