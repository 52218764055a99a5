/*
 * Builds a vertical layout holding one white card with rounded corners: a bold black title over a
 * dark grey message, filled by setTitle and setMsg. The card is pinned to the top, spans the width
 * minus side margins, and has its size in dp converted to pixels through DpUtils.
 */
package io.flutter.plugins.webviewflutter.extensions;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The card shown at the top of the screen while the system permission dialog asks: why the
 * permission is needed (a bold title and a message).
 */
public class PermissionHintView extends LinearLayout {
    private final TextView titleView;
    private final TextView msgView;

    public PermissionHintView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Top gravity keeps the card at the top when this layout is given more height than the
        // card needs.
        setGravity(Gravity.TOP);
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(VERTICAL);
        // 16 dp of padding on every side of the card's text, converted to pixels for this
        // context's density.
        int padding = DpUtils.dpToPx(16, context);
        card.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(DpUtils.dpToPx(8, context));
        card.setBackground(background);
        titleView = new TextView(context);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(16);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        msgView = new TextView(context);
        msgView.setTextColor(Color.DKGRAY);
        msgView.setTextSize(14);
        card.addView(titleView);
        card.addView(msgView);
        // The card matches the parent's width and wraps its text height; 12 dp side margins leave
        // a gap at each screen edge.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        int margin = DpUtils.dpToPx(12, context);
        params.setMargins(margin, 0, margin, 0);
        addView(card, params);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setMsg(String msg) {
        msgView.setText(msg);
    }
}
