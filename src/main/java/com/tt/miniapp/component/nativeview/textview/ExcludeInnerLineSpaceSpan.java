/*
 * Rescales each line's font metrics so that descent minus ascent equals the fixed height given at
 * construction.
 */
package com.tt.miniapp.component.nativeview.textview;

import android.graphics.Paint;
import android.text.style.LineHeightSpan;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

/**
 * 将行高压缩为指定高度，去除字体自带的额外行间距
 */
public class ExcludeInnerLineSpaceSpan implements LineHeightSpan {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 行高
     */
    private final int mHeight;

    public ExcludeInnerLineSpaceSpan(int height) {
        mHeight = height;
    }

    @Override
    public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int lineHeight, Paint.FontMetricsInt fm) {
        if (PatchProxy.proxy(new Object[]{text, new Integer(start), new Integer(end), new Integer(spanstartv), new Integer(lineHeight), fm}, this, changeQuickRedirect, false, 71814).isSupported) {
            return;
        }
        int originHeight = fm.descent - fm.ascent;
        // A zero or negative height would make the ratio meaningless, so the metrics are left
        // untouched.
        if (originHeight <= 0) {
            return;
        }
        float ratio = mHeight * 1.0f / originHeight;
        fm.descent = Math.round(fm.descent * ratio);
        // Example: height 40, ascent -36 and descent 10 give a ratio of 40/46, so descent rounds
        // to 9 and ascent becomes -31, exactly 40 apart; top and bottom are not changed.
        fm.ascent = fm.descent - mHeight;
    }
}
