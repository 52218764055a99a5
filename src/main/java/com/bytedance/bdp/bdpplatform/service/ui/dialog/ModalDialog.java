/*
 * Shows an animated modal with an optional title, a message, a positive button and an optional
 * negative button, built through Builder from an Activity. The private constructor runs setup,
 * which inflates the layout, creates the show and dismiss animators, binds the text and buttons,
 * and then measures and sizes the view, so all content is fixed when build() returns. show()
 * refuses to run for a finishing or destroyed activity; otherwise it shows the window and plays
 * the scale-and-fade-in. A button tap calls its listener and starts the dismiss animation, and the
 * dialog is dismissed when that animation's alpha fade ends; a cancel calls the negative listener.
 * Each method first consults PatchProxy and returns its result when supported.
 */
package com.bytedance.bdp.bdpplatform.service.ui.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.bdp.bdpbase.util.CharacterUtils;
import com.bytedance.bdp.bdpbase.util.DevicesUtil;
import com.bytedance.bdp.bdpbase.util.UIUtils;
import com.bytedance.bdp.bdpplatform.service.ui.animation.CubicBezierInterpolator;
import com.bytedance.bdp.service.R;
import com.bytedance.bdp.serviceapi.defaults.ui.model.BdpCustomUiConfig;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class ModalDialog extends Dialog {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Copied from the Builder in bindButtons and read by the click and cancel handlers.
     */
    private PositiveListener positiveListener;
    private NegativeListener negativeListener;
    /**
     * Both sets animate the inflated root view. They are made in initAnimators, before any show()
     * or click can use them.
     */
    private AnimatorSet showAnimator;
    private AnimatorSet dismissAnimator;

    private ModalDialog(Builder builder) {
        super(builder.activity, R.style.dialog_theme);
        // Outside touches never cancel the dialog; only the Builder's cancelable flag decides
        // whether back cancels it.
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(false);
        setup(builder);
    }

    private void setup(Builder builder) {
        if (PatchProxy.proxy(new Object[]{builder}, this, changeQuickRedirect, false, 15323).isSupported) {
            return;
        }
        // Order matters: the view must be the content before the animators and lookups use it, and
        // the text and buttons must be bound before adjustSize measures the view's height.
        View view = View.inflate(getContext(), R.layout.modal_dialog, null);
        setContentView(view);
        initAnimators(view);
        bindText(view, builder);
        bindButtons(view, builder);
        adjustSize(view, builder);
    }

    @Override
    public void show() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15327).isSupported) {
            return;
        }
        // A Dialog made with a theme wraps its context in a theme wrapper, so the base context is
        // the Activity passed to the Builder.
        Context context = ((ContextWrapper) getContext()).getBaseContext();
        if(context == null) {
            return;
        }
        if(context instanceof Activity) {
            Activity activity = ((Activity) context);
            if (activity.isFinishing()) {
                return;
            }
            // Activity.isDestroyed exists only from API 17, so older devices rely on the
            // isFinishing check alone.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (activity.isDestroyed()) {
                    return;
                }
            }
        }
        super.show();
        // Started after super.show() so the view is attached. It grows from scale 0 and alpha 0.
        showAnimator.start();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (PatchProxy.proxy(new Object[]{Byte.valueOf(hasFocus ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect,
                false, 15326).isSupported) {
            return;
        }
        if (hasFocus
                && getWindow() != null
                && getWindow().getDecorView() != null
                && (getWindow().getDecorView().getMeasuredState() & View.MEASURED_STATE_TOO_SMALL) != 0) {
            // 获取焦点时若测量尺寸过小，则重新布局
            getWindow().getDecorView().requestLayout();
        }
    }

    private void initAnimators(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 15322).isSupported) {
            return;
        }
        showAnimator = new AnimatorSet();
        // Alpha reaches full in 100 ms while both scales take 350 ms. The set's interpolator
        // applies to all three animators.
        showAnimator.play(ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1f).setDuration(100))
                .with(ObjectAnimator.ofFloat(view, "scaleX", 0.0f, 1f).setDuration(350))
                .with(ObjectAnimator.ofFloat(view, "scaleY", 0.0f, 1f).setDuration(350));
        // Control points (0.14, 1) and (0.34, 1) make the curve rise steeply and flatten near 1,
        // so most of the growth happens early.
        showAnimator.setInterpolator(new CubicBezierInterpolator(0.14, 1, 0.34, 1));
        dismissAnimator = new AnimatorSet();
        // The fade lasts 150 ms against 450 ms for the shrink, and only the fade carries the end
        // listener, so the dialog is dismissed at about 150 ms, before the shrink completes.
        ObjectAnimator dismissAlphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0f).setDuration(150);
        dismissAnimator.play(dismissAlphaAnimator)
                .with(ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 0f).setDuration(450))
                .with(ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 0f).setDuration(450));
        dismissAnimator.setInterpolator(new CubicBezierInterpolator(0.14, 1, 0.34, 1));
        dismissAlphaAnimator.addListener(new AnimatorListenerAdapter() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onAnimationEnd(Animator animation) {
                if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 15318).isSupported) {
                    return;
                }
                super.onAnimationEnd(animation);
                UIUtils.dismissDialogSafety(ModalDialog.this);
            }
        });
    }

    private void bindText(View view, Builder builder) {
        if (PatchProxy.proxy(new Object[]{view, builder}, this, changeQuickRedirect, false, 15324).isSupported) {
            return;
        }
        // The content's top margin is 8 dp with a title and 24 dp without one; adjustSize may
        // later set it to zero.
        boolean hasTitle = !TextUtils.isEmpty(builder.title);
        float dp;
        if (hasTitle) {
            dp = UIUtils.dip2Px(builder.activity, 8);
        } else {
            dp = UIUtils.dip2Px(builder.activity, 24);
        }
        LinearLayout.LayoutParams layoutParams =
                (LinearLayout.LayoutParams) view.findViewById(R.id.modal_content).getLayoutParams();
        layoutParams.topMargin = (int) dp;
        TextView titleView = view.findViewById(R.id.modal_title);
        titleView.setVisibility(hasTitle ? View.VISIBLE : View.GONE);
        titleView.setText(builder.title);
        TextView messageView = view.findViewById(R.id.modal_message);
        messageView.setText(builder.message);
    }

    private void adjustSize(View view, Builder builder) {
        if (PatchProxy.proxy(new Object[]{view, builder}, this, changeQuickRedirect, false, 15325).isSupported) {
            return;
        }
        Context context = getContext();
        Configuration configuration = context.getResources().getConfiguration();
        boolean landscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
        // widthScale rescales portrait sizes to the screen: if the screen is twice
        // modal_base_width wide, the portrait width, max height and min height are twice their
        // dimen values. Landscape uses modal_width and modal_min_height unscaled and caps the
        // height at 70% of the screen height.
        float widthScale = DevicesUtil.getScreenWidth(context) / context.getResources().getDimension(R.dimen.modal_base_width);
        ViewGroup.LayoutParams vlayoutParams = view.getLayoutParams();
        vlayoutParams.width = (int) (landscape ? context.getResources().getDimension(R.dimen.modal_width) : context.getResources().getDimension(R.dimen.modal_width) * widthScale);
        int maxHeight = (int) (landscape ? DevicesUtil.getScreenHight(context) * 0.7 : context.getResources().getDimension(R.dimen.modal_max_height) * widthScale);
        // Width is bounded by the chosen width and height is left unbounded, so getMeasuredHeight
        // gives the content's natural height.
        view.measure(View.MeasureSpec.makeMeasureSpec(vlayoutParams.width, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int realHeight = view.getMeasuredHeight();
        int minHeight = (int) (landscape ? context.getResources().getDimension(R.dimen.modal_min_height) : context.getResources().getDimension(R.dimen.modal_min_height) * widthScale);
        // Too short: the height is raised to the minimum, and a message with no title loses its
        // top margin and bottom padding and is centered in the taller box.
        if (realHeight < minHeight) {
            vlayoutParams.height = minHeight;
            if (TextUtils.isEmpty(builder.title)) {
                TextView messageView = view.findViewById(R.id.modal_message);
                // Found through the dialog, which gives the same view because setup made it the
                // content view.
                LinearLayout.LayoutParams titleLayoutParams = (LinearLayout.LayoutParams) findViewById(R.id.modal_content).getLayoutParams();
                titleLayoutParams.topMargin = 0;
                messageView.setPadding(messageView.getPaddingLeft(), messageView.getPaddingTop(), messageView.getPaddingRight(), 0);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) messageView.getLayoutParams();
                layoutParams.gravity = Gravity.CENTER;
            }
        } else if (realHeight > maxHeight) {
            vlayoutParams.height = maxHeight;
        } else {
            vlayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    private void bindButtons(View view, Builder builder) {
        if (PatchProxy.proxy(new Object[]{view, builder}, this, changeQuickRedirect, false, 15321).isSupported) {
            return;
        }
        negativeListener = builder.negativeListener;
        positiveListener = builder.positiveListener;
        TextView negativeTextView = view.findViewById(R.id.modal_negative_button);
        TextView positiveTextView = view.findViewById(R.id.modal_positive_button);
        View divider = view.findViewById(R.id.modal_button_divider);
        int maxPositiveTextLength = 8;
        boolean showEllipsis = false;
        // Positive text goes through CharacterUtils.trimString with a limit of 8. When the outcome
        // is empty, the modal_default_positive_text string is shown instead.
        String positive = CharacterUtils.trimString(builder.positiveText, maxPositiveTextLength, showEllipsis, null);

        String positiveText;
        if (TextUtils.isEmpty(positive)) {
            positiveText = getContext().getText(R.string.modal_default_positive_text).toString();
        } else {
            positiveText = positive;
        }
        // Colors come from BdpCustomUiConfig as strings, and Color.parseColor throws
        // IllegalArgumentException if one cannot be parsed.
        positiveTextView.setTextColor(Color.parseColor(BdpCustomUiConfig.getPositiveTextColor()));
        positiveTextView.setText(positiveText);
        positiveTextView.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 15315).isSupported) {
                    return;
                }
                // Taps after the dismiss animation has started are ignored. Otherwise the listener
                // runs before that animation, and the dialog stays open until the alpha fade ends.
                if (dismissAnimator.isStarted()) {
                    return;
                }
                if (positiveListener != null) {
                    positiveListener.onClick();
                }
                dismissAnimator.start();
            }
        });

        boolean hasNegativeShow = false;
        int maxNegativeTextLength = 8;
        String negative = CharacterUtils.trimString(builder.negativeText, maxNegativeTextLength, hasNegativeShow, null);
        // The negative button and its divider are hidden when the trimmed text is empty or
        // setNegativeVisible(false) was called. The text and click handler are still bound to the
        // hidden view.
        if (TextUtils.isEmpty(negative) || !builder.negativeVisible) {
            negativeTextView.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
        negativeTextView.setTextColor(Color.parseColor(BdpCustomUiConfig.getNegativeTextColor()));
        negativeTextView.setText(negative);
        negativeTextView.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 15316).isSupported) {
                    return;
                }
                // Same guard as the positive button: once dismissal has begun, later taps are
                // ignored, so at most one button's listener runs per dismissal.
                if (dismissAnimator.isStarted()) {
                    return;
                }
                if (negativeListener != null) {
                    negativeListener.onClick();
                }
                dismissAnimator.start();
            }
        });
        // Cancelling with the back key, when the dialog is cancelable, counts as a negative
        // choice. It does not start the dismiss animation, because cancel already dismisses the
        // dialog.
        setOnCancelListener(new OnCancelListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onCancel(DialogInterface dialog) {
                if (PatchProxy.proxy(new Object[]{dialog}, this, changeQuickRedirect, false, 15317).isSupported) {
                    return;
                }
                // If a button has already begun dismissal, its listener has reported the choice,
                // so the negative listener is not called again.
                if (dismissAnimator.isStarted()) {
                    return;
                }
                if(negativeListener != null) {
                    negativeListener.onClick();
                }
            }
        });
    }

    public static class Builder {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Defaults: the dialog is not cancelable, and the negative button is shown whenever it has
         * text.
         */
        private boolean cancelable = false;
        private String negativeText;
        private String positiveText;
        private String message;
        private String title;
        private boolean negativeVisible = true;
        private Activity activity;
        private PositiveListener positiveListener;
        private NegativeListener negativeListener;

        /**
         * Private, so instances come only from create().
         */
        private Builder(Activity activity) {
            this.activity = activity;
        }

        public static Builder create(Activity activity) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 15320);
            if (result.isSupported) {
                return (Builder) result.result;
            }
            return new Builder(activity);
        }

        public Builder setPositiveText(String text) {
            positiveText = text;
            return this;
        }

        public Builder setPositiveListener(PositiveListener listener) {
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeListener(NegativeListener listener) {
            negativeListener = listener;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setNegativeText(String text) {
            negativeText = text;
            return this;
        }

        public Builder setNegativeVisible(boolean visible) {
            negativeVisible = visible;
            return this;
        }

        /**
         * Each call makes a new dialog from the current settings. Later Builder changes do not
         * affect dialogs already built, because setup reads the Builder only in the constructor.
         */
        public ModalDialog build() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15319);
            if (result.isSupported) {
                return (ModalDialog) result.result;
            }
            return new ModalDialog(this);
        }
    }

    /**
     * Called with no arguments when the positive button is tapped, before the dismiss animation
     * starts.
     */
    public interface PositiveListener {
        void onClick();
    }

    /**
     * Called for a negative-button tap or a cancel, unless dismissal has already begun.
     */
    public interface NegativeListener {
        void onClick();
    }
}
