/*
 * Throttles clicks across every subclass at once: onClick checks and clears one static flag, posts
 * a shared runnable on the clicked view that sets the flag again after this listener's interval,
 * and only then calls doClick. While the flag is false, every throttled listener drops its clicks.
 */
package com.android.ttcjpaysdk.base.framework.click;

import android.view.View;

// Accepts one click, then ignores all clicks until the interval has passed.
abstract public class ThrottledClickListener implements View.OnClickListener {
    static boolean enabled = true;
    static final long DEFAULT_INTERVAL = 500;

    public static boolean isEnabled(){
        return enabled;
    }

    public long getInterval(){
        return interval;
    }

    private long interval;

    public ThrottledClickListener() {
        this(DEFAULT_INTERVAL);
    }

    public static void setEnabled(boolean enabled){
        ThrottledClickListener.enabled = enabled;
    }

    public void setInterval(long interval){
        this.interval = interval;
    }

    public ThrottledClickListener(long interval) {
        this.interval = interval;
    }

    @Override
    public final void onClick(View v) {
        if (!enabled) {
            return;
        }
        // The flag is static, so a click on one listener also blocks other throttled listeners:
        // with the default 500 ms, a second button tapped 200 ms later is ignored.
        enabled = false;
        v.postDelayed(ENABLE_AGAIN, interval);

        doClick(v);
    }

    public abstract void doClick(View v);

    private final static Runnable ENABLE_AGAIN = new Runnable() {
        public void run() {
            enabled = true;
        }
    };
}
