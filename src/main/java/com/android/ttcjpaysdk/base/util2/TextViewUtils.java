/*
 * Imitates bold text by making a TextView's paint both fill and stroke glyph outlines, thickening
 * them by the given stroke width; a null view is ignored.
 */
package com.android.ttcjpaysdk.base.util2;

import android.graphics.Paint;
import android.widget.TextView;

public class TextViewUtils {
    public static void applyFakeBold(TextView textView) {
        applyFakeBoldWithStroke(textView, 0.5f);
    }

    public static void applyFakeBoldWithStroke(TextView textView, float widthRatio) {
        if (textView == null) {
            return;
        }
        textView.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        textView.getPaint().setStrokeWidth(widthRatio);
    }
}
