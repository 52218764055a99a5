/*
 * Builds a fixed-size tab cell in code: a 55 by 51 dp RelativeLayout holding an icon, a label and
 * three badge views. A zero-size view centered horizontally serves as an anchor, so each badge can
 * be placed END_OF the tab's center line with a margin. initView creates the children in
 * dependency order because the label and badges read the ids of views created before them. The
 * label and badges start out GONE; callers reach the views through the getters and set their
 * content and visibility.
 */
package com.tt.miniapp.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.bdp.bdpbase.util.UIUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.miniapp.R;

public class AppbrandTabItem extends RelativeLayout {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * A zero-by-zero anchor at the horizontal center; all three badge views are laid out relative
     * to it.
     */
    private View mMiddleView;
    /**
     * Three badge variants share the center anchor: a plain 6 dp dot, a number pill and an image
     * badge.
     */
    private ImageView mRedDotImageView;
    private ImageView mRedDotMoreImageView;
    private TextView mRedDotNumberTextView;
    private ImageView mTabImageView;
    private TextView mTabTextView;

    /**
     * The getters return views built in initView. All constructors chain into the three-argument
     * one, so the views are non-null after construction unless the hotfix proxy handles initView.
     */
    public View getMiddleView() {
        return this.mMiddleView;
    }

    public ImageView getRedDotImageView() {
        return this.mRedDotImageView;
    }

    public ImageView getRedDotMoreImageView() {
        return this.mRedDotMoreImageView;
    }

    public TextView getRedDotNumberTextView() {
        return this.mRedDotNumberTextView;
    }

    public ImageView getTabImageView() {
        return this.mTabImageView;
    }

    public TextView getTabTextView() {
        return this.mTabTextView;
    }

    public AppbrandTabItem(Context context) {
        this(context, null);
    }

    public AppbrandTabItem(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    private void createRedDotImageView(Context context) {
        if (!PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 75460).isSupported) {
            this.mRedDotImageView = new ImageView(context);
            // RelativeLayout rules refer to views by id, so every child gets a generated unique
            // id.
            this.mRedDotImageView.setId(View.generateViewId());
            // 6 dp converted to pixels and truncated to int: for example 12 px at density 2.0 and
            // 9 px at density 1.5.
            int dip2Px = (int) UIUtils.dip2Px(context, 6.0f);
            LayoutParams layoutParams = new LayoutParams(dip2Px, dip2Px);
            layoutParams.leftMargin = (int) UIUtils.dip2Px(context, 8.5f);
            layoutParams.topMargin = (int) UIUtils.dip2Px(context, 3.5f);
            // With the zero-size middle view centered, the 6 dp dot starts 8.5
            // dp right of the tab's center.
            layoutParams.addRule(RelativeLayout.END_OF, this.mMiddleView.getId());
            this.mRedDotImageView.setLayoutParams(layoutParams);
            this.mRedDotImageView.setVisibility(View.GONE);
        }
    }

    private void createRedDotMoreImageView(Context context) {
        if (!PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 75458).isSupported) {
            this.mRedDotMoreImageView = new ImageView(context);
            this.mRedDotMoreImageView.setId(View.generateViewId());
            this.mRedDotMoreImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.microapp_m_icon_badge_more));
            // WRAP_CONTENT, so the size comes from the badge drawable.
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.END_OF, this.mMiddleView.getId());
            // Starts 9.5 dp from the center, 1 dp further out than the plain dot, with a 1 dp top
            // margin instead of 3.5 dp.
            layoutParams.leftMargin = (int) UIUtils.dip2Px(context, 9.5f);
            layoutParams.topMargin = (int) UIUtils.dip2Px(context, 1.0f);
            this.mRedDotMoreImageView.setVisibility(View.GONE);
            this.mRedDotMoreImageView.setLayoutParams(layoutParams);
        }
    }

    private void createTabImageView(Context context) {
        if (!PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 75461).isSupported) {
            this.mTabImageView = new ImageView(context);
            this.mTabImageView.setId(View.generateViewId());
            // The icon is a fixed 32 dp square. With the 2 dp margin and 1 dp padding its bottom
            // sits at 35 dp of the 51 dp cell, which leaves 15 dp above the bottom padding for the
            // label.
            int dip2Px = (int) UIUtils.dip2Px(context, 32.0f);
            LayoutParams layoutParams = new LayoutParams(dip2Px, dip2Px);
            // Centers the 32 dp icon horizontally. 2 dp top margin plus 1 dp item padding
            // puts it 3 dp from the top.
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.topMargin = (int) UIUtils.dip2Px(context, 2.0f);
            this.mTabImageView.setLayoutParams(layoutParams);
        }
    }

    private void createTabTextView(Context context) {
        if (!PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 75457).isSupported) {
            this.mTabTextView = new TextView(context);
            this.mTabTextView.setId(View.generateViewId());
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Places the label below the icon. The icon must be created first, or its id
            // cannot be read.
            layoutParams.addRule(RelativeLayout.BELOW, this.mTabImageView.getId());
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // Single line and no font padding keep the 10 sp label inside the space under the
            // icon.
            this.mTabTextView.setSingleLine(true);
            this.mTabTextView.setIncludeFontPadding(false);
            this.mTabTextView.setTextColor(context.getResources().getColor(R.color.microapp_m_black_2));
            this.mTabTextView.setTextSize(10.0f);
            this.mTabTextView.setVisibility(View.GONE);
            this.mTabTextView.setLayoutParams(layoutParams);
        }
    }

    private void createRedDotNumberTxtView(Context context) {
        if (!PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 75456).isSupported) {
            this.mRedDotNumberTextView = new TextView(context);
            this.mRedDotNumberTextView.setId(View.generateViewId());
            // Fixed 12 dp height with wrap-content width, so the pill grows sideways as digits are
            // added. The 4 dp padding on each side sets a width of 8 dp plus the text.
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, (int) UIUtils.dip2Px(context, 12.0f));
            // Uses setMarginStart rather than leftMargin, so this 5.5 dp gap follows the layout
            // direction, unlike the two image badges.
            layoutParams.setMarginStart((int) UIUtils.dip2Px(context, 5.5f));
            layoutParams.addRule(RelativeLayout.END_OF, this.mMiddleView.getId());
            // Keeps the number centered inside the badge.
            this.mRedDotNumberTextView.setGravity(Gravity.CENTER);
            this.mRedDotNumberTextView.setIncludeFontPadding(false);
            this.mRedDotNumberTextView.setPaddingRelative((int) UIUtils.dip2Px(context, 4.0f), 0, (int) UIUtils.dip2Px(context, 4.0f), 0);
            this.mRedDotNumberTextView.setTextColor(context.getResources().getColor(R.color.microapp_m_white));
            this.mRedDotNumberTextView.setTextSize(8.0f);
            this.mRedDotNumberTextView.setVisibility(View.GONE);
            this.mRedDotNumberTextView.setLayoutParams(layoutParams);
        }
    }

    private void initView(Context context) {
        if (!PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 75459).isSupported) {
            // Clickable and focusable, so the whole cell receives touches and focus, not only its
            // children.
            setClickable(true);
            setFocusable(true);
            setLayoutParams(new ViewGroup.LayoutParams((int) UIUtils.dip2Px(context, 55.0f), (int) UIUtils.dip2Px(context, 51.0f)));
            int dip2Px = (int) UIUtils.dip2Px(context, 1.0f);
            // 1 dp padding at top and bottom only. Start and end stay 0, so horizontal centering
            // spans the full 55 dp width.
            setPaddingRelative(0, dip2Px, 0, dip2Px);
            this.mMiddleView = new View(context);
            this.mMiddleView.setId(View.generateViewId());
            // At zero size the anchor draws nothing, and its end edge falls exactly on the
            // horizontal center.
            LayoutParams layoutParams = new LayoutParams(0, 0);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            this.mMiddleView.setLayoutParams(layoutParams);
            addView(this.mMiddleView);
            // The creation order is required: the icon comes before the label because of the BELOW
            // rule, and the anchor comes before every badge because of the END_OF rule. The add
            // order also sets the drawing order, so later badges and the label draw over earlier
            // views where they overlap.
            createTabImageView(context);
            addView(this.mTabImageView);
            createRedDotImageView(context);
            addView(this.mRedDotImageView);
            createRedDotNumberTxtView(context);
            addView(this.mRedDotNumberTextView);
            createRedDotMoreImageView(context);
            addView(this.mRedDotMoreImageView);
            createTabTextView(context);
            addView(this.mTabTextView);
        }
    }

    /**
     * All constructors end here. initView runs after the superclass constructor, so the layout
     * exists before children are added.
     */
    public AppbrandTabItem(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        initView(context);
    }
}
