package com.ss.android.pay;

/** WeChat is not installed, so a WeChat payment cannot start. */
public class WXNotInstalledException extends PayException {
    public WXNotInstalledException() {
        super(PayStrings.wxNotInstalled);
    }
}
