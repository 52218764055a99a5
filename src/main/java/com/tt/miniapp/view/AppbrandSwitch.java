package com.tt.miniapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/** The engine's on/off switch, as its layouts and debug pages use it: a plain Switch. */
public class AppbrandSwitch extends Switch {
    public AppbrandSwitch(Context context) {
        super(context);
    }

    public AppbrandSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
