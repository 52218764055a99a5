// Stand-in for the Douyin open SDK's com.bytedance.sdk.open.auth.AgreementLinkSpan (outside code, not served): a
// coloured link span that reports its URL.
package com.bytedance.sdk.open.auth;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class AgreementLinkSpan extends ClickableSpan {
    private final String url;
    private final int color;
    private final AgreementClickListener listener;

    public AgreementLinkSpan(String url, int color, AgreementClickListener listener) {
        this.url = url;
        this.color = color;
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        listener.onLinkClick(url);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setColor(color);
        paint.setUnderlineText(false);
    }
}
