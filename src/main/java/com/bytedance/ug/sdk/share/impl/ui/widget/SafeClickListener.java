package com.bytedance.ug.sdk.share.impl.ui.widget;

import android.os.SystemClock;
import android.view.View;

/** A click listener that takes one click in half a second. */
public abstract class SafeClickListener implements View.OnClickListener {
    private long lastClick = -1000;

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClick < 500) {
            return;
        }
        lastClick = now;
        onSafeClick(v);
    }

    public abstract void onSafeClick(View v);
}
