package com.bytedance.sdk.open.douyin.ui;

import android.text.method.LinkMovementMethod;

/**
 * Lets taps on the agreement's link spans open them; the text view itself takes no clicks.
 */
public class LinkTouchMovementMethod extends LinkMovementMethod {
    private static LinkTouchMovementMethod instance;

    public static LinkTouchMovementMethod getInstance() {
        if (instance == null) {
            instance = new LinkTouchMovementMethod();
        }
        return instance;
    }
}
