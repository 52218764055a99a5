/*
 * A LinearLayout that lets an outside listener claim touch events before its children see them. It
 * absorbs any touch that reaches it while shown, and it limits its own width to maxWidth by
 * rewriting its layout params after a resize.
 */
package com.tt.miniapp.game.volume;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.tt.miniapphost.AppBrandLogger;

public class VolumeLayout extends LinearLayout {

    public interface InterceptTouchListener {
        boolean onInterceptTouch(MotionEvent event);
    }

    private int maxWidth;
    private InterceptTouchListener interceptTouchListener;

    public VolumeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A true return from the listener consumes the event here, so it reaches neither the
        // children nor onTouchEvent.
        if (this.interceptTouchListener != null && this.interceptTouchListener.onInterceptTouch(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consuming touches while visible keeps them from reaching views behind the panel.
        return isShown();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // the width is restricted by maxWidth
        int validWidth = Math.min(w, maxWidth);
        // Example: with maxWidth 600, a new width of 800 sets params width to 600; the next pass
        // reports 600, which equals validWidth, so nothing more happens. maxWidth stays 0 until
        // setMaxWidth is called.
        if (w != oldW && w != validWidth) {
            getLayoutParams().width = validWidth;
            // The request is posted rather than made directly, so it runs after the current layout
            // pass ends.
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });

            AppBrandLogger.debug("_Volume_Panel.Layout", "onSizeChanged force w=",
                    validWidth, isInLayout());
        }
        AppBrandLogger.debug("_Volume_Panel.Layout", "onSizeChanged:", w);
    }

    public void setInterceptTouchListener(InterceptTouchListener listener) {
        this.interceptTouchListener = listener;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }
}
