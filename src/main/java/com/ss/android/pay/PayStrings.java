package com.ss.android.pay;

/** The relay's messages. */
public final class PayStrings {
    public static final int wxNotInstalled = com.pelrania.R.string.pay_wx_not_installed;

    private PayStrings() {
    }
}
