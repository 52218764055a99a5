/*
 * Shows text with every line squeezed to the text size: setCustomText wraps the text in a
 * SpannableStringBuilder covered by an ExcludeInnerLineSpaceSpan built from getTextSize, then sets
 * it.
 */
package com.tt.miniapp.component.nativeview.textview;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class ETextView extends AppCompatTextView {
    public static ChangeQuickRedirect changeQuickRedirect;

    public ETextView(Context context) {
        super(context);
    }

    public ETextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ETextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void setCustomText(CharSequence text) {
        if (PatchProxy.proxy(new Object[]{text}, this, changeQuickRedirect, false, 71813).isSupported) {
            return;
        }
        // Null text is ignored, so the view keeps its current text.
        if (text == null) {
            return;
        }

        // The float pixel size is truncated, so 42.5 becomes 42.
        int heightPx = (int) getTextSize();
        SpannableStringBuilder spannable;
        if (text instanceof SpannableStringBuilder) {
            // A builder argument gets the span added in place, so the caller's object changes;
            // other text is first copied into a new builder.
            spannable = (SpannableStringBuilder) text;
            spannable.setSpan(new ExcludeInnerLineSpaceSpan(heightPx), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spannable = new SpannableStringBuilder(text);
            spannable.setSpan(new ExcludeInnerLineSpaceSpan(heightPx), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(spannable);
    }
}
