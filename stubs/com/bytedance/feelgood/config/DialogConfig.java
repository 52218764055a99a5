// Stand-in for the FeelGood survey SDK: how the survey dialog looks, and a hook on its window.
package com.bytedance.feelgood.config;

import android.content.Context;
import android.view.Window;

public class DialogConfig {
    public interface WindowCallback {
        void onWindow(Window window);
    }

    public final Context context;
    public final boolean cancelable;
    private int backgroundColor;
    private WindowCallback windowCallback;

    public DialogConfig(Context context, boolean cancelable) {
        this.context = context;
        this.cancelable = cancelable;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setWindowCallback(WindowCallback callback) {
        windowCallback = callback;
    }

    public WindowCallback getWindowCallback() {
        return windowCallback;
    }
}
