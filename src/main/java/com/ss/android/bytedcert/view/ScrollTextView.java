package com.ss.android.bytedcert.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The script the user reads aloud: startScroll(steps) highlights it step by step, one step every
 * STEP_MS, then tells its callback; reset() stops and shows it plain again.
 */
public class ScrollTextView extends TextView {
    private static final long STEP_MS = 500;
    private CharSequence script;
    private ScrollCallback callback;
    private int step;
    private int steps;
    private final Runnable next = this::advance;

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (script == null) script = "";
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!(text instanceof Spanned)) {
            script = text == null ? "" : text;
        }
        super.setText(text, type);
    }

    public void setScrollCallback(ScrollCallback callback) {
        this.callback = callback;
    }

    public void startScroll(int stepCount) {
        removeCallbacks(next);
        steps = Math.max(stepCount, 1);
        step = 0;
        advance();
    }

    private void advance() {
        if (step >= steps) {
            if (callback != null) callback.onScrollFinished();
            return;
        }
        step++;
        SpannableString text = new SpannableString(script);
        int end = script.length() * step / steps;
        text.setSpan(new ForegroundColorSpan(Color.RED), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(text);
        postDelayed(next, STEP_MS);
    }

    public void reset() {
        removeCallbacks(next);
        setText(script);
    }
}
