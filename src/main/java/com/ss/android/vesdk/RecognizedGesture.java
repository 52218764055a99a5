/*
 * Enumerates six gesture results; Unknown is first, with ordinal zero.
 */
package com.ss.android.vesdk;

import com.bytedance.hotfix.base.ChangeQuickRedirect;

public enum RecognizedGesture {
    Unknown,
    Tap,
    Pan,
    Rotate,
    Scale,
    LongPress;

    public static ChangeQuickRedirect changeQuickRedirect;
}
