/*
 * Draws and animates info-window bubbles for markers on a 2D AMap and switches them on clicks.
 * showInfoWindow builds a marker's bubble and stores it, with its options and a pair of animator
 * sets, in three maps keyed by that marker; getInfoWindow hands the stored view to AMap. The click
 * handlers use those animators and the selected field to fade windows in and out, calling
 * hideInfoWindow only after a fade ends.
 */
package com.bytedance.bdp.service.plug.map.impl;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.Marker;
import com.bytedance.bdp.bdpbase.util.UIUtils;
import com.bytedance.bdp.service.plug.drawable.BubbleDrawable;
import com.bytedance.bdp.serviceapi.defaults.map.model.BdpCubicBezierInterpolator;
import com.bytedance.bdp.serviceapi.defaults.map.model.BdpInfoWindowOptions;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.HashMap;
import java.util.Map;

public class InfoWindowRenderer implements AMap.InfoWindowAdapter, AMap.OnMapClickListener, AMap.OnMarkerClickListener {
    public static ChangeQuickRedirect redirect;
    private Context context;
    /**
     * Holds the show set at [0] and the hide set at [1]; stored with the view and options in
     * showInfoWindow, so a marker with a view always has both sets.
     */
    private Map<Marker, AnimatorSet[]> animators = new HashMap();
    private Map<Marker, BdpInfoWindowOptions> options = new HashMap();
    /**
     * The marker last shown or hidden through onMarkerClick; null until that method first sets it.
     */
    private Marker selected;
    private Map<Marker, View> views = new HashMap();

    @Override
    public View getInfoContents(Marker marker) {
        // This always returns null; only getInfoWindow supplies a view.
        return null;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        if (!PatchProxy.proxy(new Object[]{latLng}, this, redirect, false, 17727).isSupported) {
            Marker current = this.selected;
            // Clicking the map fades out the info window that is currently shown.
            if (current != null && current.isInfoWindowShown()) {
                // Old listeners are removed first so that one added by an earlier click does not
                // also run when this fade ends.
                AnimatorSet animatorSet = this.animators.get(this.selected)[1];
                animatorSet.removeAllListeners();
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    public static ChangeQuickRedirect redirect;

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        if (!PatchProxy.proxy(new Object[]{animator}, this, redirect, false, 17726).isSupported) {
                            super.onAnimationEnd(animator);
                            // selected is read when the animation ends, not when it starts, so a
                            // selection change in between decides which marker gets hideInfoWindow().
                            InfoWindowRenderer.this.selected.hideInfoWindow();
                        }
                    }
                });
                animatorSet.start();
            }
        }
    }

    public InfoWindowRenderer(Context context) {
        this.context = context;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{marker}, this, redirect, false, 17730);
        if (proxy.isSupported) {
            return (View) proxy.result;
        }
        View view = this.views.get(marker);
        // AMap asked before showInfoWindow ran for this marker: a default bubble from empty
        // options is built and stored, with its options and animators.
        if (view == null) {
            showInfoWindow(marker, new BdpInfoWindowOptions(null));
            view = this.views.get(marker);
        }
        return view;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{marker}, this, redirect, false, 17731);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        View view = this.views.get(marker);
        final BdpInfoWindowOptions bdpInfoWindowOptions = this.options.get(marker);
        // Nothing is shown for a marker without a stored view or with empty content and title;
        // options are read only once a view exists. Every path returns true.
        if (view == null || (TextUtils.isEmpty(bdpInfoWindowOptions.getContent()) && TextUtils.isEmpty(bdpInfoWindowOptions.title))) {
            return true;
        }
        final AnimatorSet showAnimator = this.animators.get(marker)[0];
        final AnimatorSet hideAnimator = this.animators.get(marker)[1];
        AnimatorSet previousHideAnimator = null;
        Marker previous = this.selected;
        if (previous != null) {
            previousHideAnimator = this.animators.get(previous)[1];
        }
        // A second click on a marker whose info window is shown hides it.
        if (marker.isInfoWindowShown()) {
            hideAnimator.removeAllListeners();
            hideAnimator.addListener(new AnimatorListenerAdapter() {
                public static ChangeQuickRedirect redirect;

                @Override
                public void onAnimationEnd(Animator animator) {
                    if (!PatchProxy.proxy(new Object[]{animator}, this, redirect, false, 17724).isSupported) {
                        super.onAnimationEnd(animator);
                        // selected is set to this marker, so a following map click finds no window
                        // shown and does nothing.
                        marker.hideInfoWindow();
                        InfoWindowRenderer.this.selected = marker;
                    }
                }
            });
            hideAnimator.start();
            return true;
        }
        Marker current = this.selected;
        // No window is up, on the first click or after the selected one was hidden, so this marker
        // is shown at once with no fade-out.
        if (current == null || !current.isInfoWindowShown()) {
            marker.showInfoWindow();
            showAnimator.start();
            this.selected = marker;
            return true;
        }
        // Another info window is shown: fade it out before switching to this marker.
        previousHideAnimator.removeAllListeners();
        // Example: A is shown and B is clicked; A fades over 300 ms, then this listener shows B,
        // starts B's show set, hides A and makes B selected.
        AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
            public static ChangeQuickRedirect redirect;

            @Override
            public void onAnimationEnd(Animator animator) {
                if (!PatchProxy.proxy(new Object[]{animator}, this, redirect, false, 17725).isSupported) {
                    super.onAnimationEnd(animator);
                    // On this path non-empty content or a non-empty title starts the show.
                    if (!TextUtils.isEmpty(bdpInfoWindowOptions.getContent()) || !TextUtils.isEmpty(bdpInfoWindowOptions.title)) {
                        marker.showInfoWindow();
                        showAnimator.start();
                    }
                    // selected still names the previous marker here, so it is hidden after the new
                    // window appears; only then does selected move on.
                    InfoWindowRenderer.this.selected.hideInfoWindow();
                    InfoWindowRenderer.this.selected = marker;
                }
            }
        };
        previousHideAnimator.addListener(listener);
        previousHideAnimator.start();
        return true;
    }

    /**
     * Builds a marker's bubble and stores its view, options and animator pair, replacing earlier
     * entries; null options become a default set. It does not show the window itself.
     */
    public void showInfoWindow(Marker marker, BdpInfoWindowOptions bdpInfoWindowOptions) {
        if (!PatchProxy.proxy(new Object[]{marker, bdpInfoWindowOptions}, this, redirect, false, 17728).isSupported) {
            if (bdpInfoWindowOptions == null) {
                bdpInfoWindowOptions = new BdpInfoWindowOptions(null);
            }
            View infoWindowView = createInfoWindowView(marker, bdpInfoWindowOptions);
            this.views.put(marker, infoWindowView);
            this.options.put(marker, bdpInfoWindowOptions);
            // [0] fades and slides the window in, [1] fades it out.
            AnimatorSet[] animatorSetArr = new AnimatorSet[2];
            animatorSetArr[0] = new AnimatorSet();
            animatorSetArr[0].setInterpolator(new BdpCubicBezierInterpolator(0.39d, 0.57d, 0.56d, 1.0d));
            // Show set: over 150 ms the view rises 10 px (translationY 0 to -10) while alpha goes
            // 0 to 1, both on one cubic Bezier curve.
            animatorSetArr[0].play(ObjectAnimator.ofFloat(infoWindowView, "translationY", new float[]{0.0f, -10.0f}).setDuration(150)).with(ObjectAnimator.ofFloat(infoWindowView, "alpha", new float[]{0.0f, 1.0f}).setDuration(150));
            animatorSetArr[1] = new AnimatorSet();
            animatorSetArr[1].setInterpolator(new BdpCubicBezierInterpolator(0.39d, 0.57d, 0.56d, 1.0d));
            // Hide set: alpha 1 to 0 over 300 ms; translationY stays at -10, and the next show set
            // restarts it from 0 because its start values are explicit.
            animatorSetArr[1].play(ObjectAnimator.ofFloat(infoWindowView, "alpha", new float[]{1.0f, 0.0f}).setDuration(300));
            this.animators.put(marker, animatorSetArr);
        }
    }

    private View createInfoWindowView(Marker marker, BdpInfoWindowOptions bdpInfoWindowOptions) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{marker, bdpInfoWindowOptions}, this, redirect, false, 17729);
        if (proxy.isSupported) {
            return (View) proxy.result;
        }
        FrameLayout frameLayout = new FrameLayout(this.context);
        // The anchor offsets become the margins set at the end: positive values push the text
        // right and down, negative ones become right and bottom margins instead.
        int round = Math.round(UIUtils.dip2Px(this.context, (float) bdpInfoWindowOptions.getAnchorX()));
        int round2 = Math.round(UIUtils.dip2Px(this.context, (float) bdpInfoWindowOptions.getAnchorY()));
        frameLayout.setBackgroundColor(0);
        frameLayout.setClickable(false);
        TextView textView = new TextView(this.context);
        String content = bdpInfoWindowOptions.getContent();
        String title = marker.getTitle();
        // The marker title is saved into the options so that onMarkerClick can test it later.
        bdpInfoWindowOptions.title = title;
        float fontSize = (float) bdpInfoWindowOptions.getFontSize();
        // Any negative font size becomes 12; exactly 0 is kept and leads to the empty layout
        // below.
        if (fontSize < 0.0f) {
            fontSize = 12.0f;
        }
        if ((TextUtils.isEmpty(content) && TextUtils.isEmpty(title)) || fontSize == 0.0f) {
            return frameLayout;
        }
        // Content wins over the title, and only title text is capped at a width of 164 dp.
        if (!TextUtils.isEmpty(content)) {
            textView.setText(content);
        } else {
            textView.setMaxWidth((int) UIUtils.dip2Px(this.context, 164.0f));
            textView.setText(title);
        }
        textView.setTextSize(fontSize);
        textView.setTextColor(UIUtils.parseColor(UIUtils.rgbaToFullARGBStr(bdpInfoWindowOptions.getColor(), "#222222"), "#222222"));
        float dip2Px = UIUtils.dip2Px(this.context, (float) bdpInfoWindowOptions.getBorderRadius());
        // 5 dp and 12 dp are the two sizes the BubbleDrawable is built with; the 5 dp value is
        // reused below as extra bottom padding.
        float dip2Px2 = UIUtils.dip2Px(this.context, 5.0f);
        float dip2Px3 = UIUtils.dip2Px(this.context, 12.0f);
        String bgColor = bdpInfoWindowOptions.getBgColor();
        BubbleDrawable bubbleDrawable = new BubbleDrawable(dip2Px2, dip2Px3);
        bubbleDrawable.setRadius(dip2Px);
        if (bgColor != null) {
            bubbleDrawable.setFillColor(UIUtils.parseColor(UIUtils.rgbaToFullARGBStr(bgColor, "#FFFFFFFF"), "#FFFFFFFF"));
        }
        int dip2Px4 = (int) UIUtils.dip2Px(this.context, (float) bdpInfoWindowOptions.getPadding());
        // A nonzero border width adds half of it to the padding. Example: padding 8 dp and border
        // 2 dp at density 2 give (int)(16 + 4 / 2) = 18 px, and the bottom padding below becomes
        // 18 + 10 = 28 px.
        if (bdpInfoWindowOptions.getBorderWidth() != 0.0d) {
            float dip2Px5 = UIUtils.dip2Px(this.context, (float) bdpInfoWindowOptions.getBorderWidth());
            dip2Px4 = (int) (dip2Px4 + dip2Px5 / 2.0f);
            int parseColor = UIUtils.parseColor(UIUtils.rgbaToFullARGBStr(bdpInfoWindowOptions.getBorderColor(), "#000000"), "#000000");
            bubbleDrawable.setStrokeWidth(dip2Px5);
            bubbleDrawable.setStrokeColor(parseColor);
        }
        textView.setPadding(dip2Px4, dip2Px4, dip2Px4, dip2Px4);
        textView.setGravity(bdpInfoWindowOptions.getTextAlign().getGravity());
        // setBackground can replace a view's padding with its drawable's own, which is why the
        // padding is set again right after.
        textView.setBackground(bubbleDrawable);
        // Extra bottom padding leaves room for the bubble's arrow.
        textView.setPadding(dip2Px4, dip2Px4, dip2Px4, (int) (dip2Px4 + dip2Px2));
        textView.setEllipsize(TextUtils.TruncateAt.END);
        frameLayout.addView(textView);
        ((FrameLayout.LayoutParams) textView.getLayoutParams()).setMargins(Math.max(round, 0), Math.max(round2, 0), Math.abs(Math.min(round, 0)), Math.abs(Math.min(round2, 0)));
        return frameLayout;
    }
}
