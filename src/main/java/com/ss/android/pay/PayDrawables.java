package com.ss.android.pay;

/** The relay's icons. */
public final class PayDrawables {
    public static final int errorIcon = com.pelrania.R.drawable.pay_error_icon;

    private PayDrawables() {
    }
}
