package com.ss.android.bytedcert.config;

/** Colours of the check screens. Nothing in the app turns on the dark mode, so they are light. */
public class UiConfig {
    public boolean isDarkMode() {
        return false;
    }

    public int getStatusBarColor() {
        return 0xffffffff;
    }

    public int getNavigationBarColor() {
        return 0xffffffff;
    }
}
