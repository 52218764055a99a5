package com.ss.android.update;

import android.content.Context;
import android.widget.TextView;

/** One line of the release notes in an update dialog. */
public class FeatureItemView extends TextView {
    public FeatureItemView(Context context) {
        super(context);
    }

    public void setFeatureText(String text) {
        setText("\u2022 " + text);
    }

    public void setFeature(String text) {
        setFeatureText(text);
    }
}
