/*
 * Provides the dialog shell for the update prompt: onCreate builds the window and finds the views,
 * and the class runs the looping loading animation, scale and fade entrance and exit animations,
 * and the download progress display. ProgressPollThread reads progress from updateManager every
 * 1.5 s on its own thread and posts what=1 messages to messageHandler, then what=2 once
 * downloading stops; handleMsg turns these into updateProgress or setupContent. The base never
 * assigns updateManager, so a subclass must set it before polling or progress updates run. The
 * base owns the dismiss listener and forwards to dismissCallback, so subclasses hook dismiss
 * without replacing the animation cleanup.
 */
package com.ss.android.update;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class UpdateDialogNewBase extends Dialog implements WeakHandler.IHandler, UpdateDialogHost {
    /**
     * Passed to each PatchProxy.proxy call here; a result reporting isSupported makes the method
     * skip its body or return the proxy's value.
     */
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Root view found in onCreate; the entrance and exit animators scale and fade this view.
     */
    private View animatedView;
    protected TextView actionButton;
    /**
     * Becomes true after the first full pass of the Lottie animation, when playback is narrowed to
     * its later part; it keeps that narrowing from being applied again.
     */
    protected boolean animationStarted;
    protected TextView checkBoxLabel;
    protected View checkBoxView;
    protected ImageView closeButton;
    private DialogInterface.OnDismissListener dismissCallback;
    protected LinearLayout featureContainer;
    /**
     * Set only by the two-argument constructor; the one-argument constructor leaves it false.
     */
    protected boolean forceUpdate;
    protected Context hostContext;
    protected LottieAnimationView loadingAnimation;
    /**
     * Created in onCreate, so the poll thread must not start before the dialog has been created.
     */
    protected Handler messageHandler;
    protected TextView permissionLabel = null;
    protected View permissionToggle = null;
    protected boolean permissionChanged = false;
    protected TextView progressText;
    protected ProgressBar progressBar;
    protected TextView sizeView;
    protected TextView subtitleView;
    protected UpdateController updateManager;

    // Polls the download progress every 1.5 s and posts it to the handler until the download stops or polling is cancelled.
    class ProgressPollThread extends Thread {
        public static ChangeQuickRedirect patchRedirect;
        /**
         * Read under the lock before each send and once more after the loop; volatile makes a
         * write from another thread visible to that final unlocked check.
         */
        volatile boolean cancelled = false;
        /**
         * One holder is reused for every poll, and readProgress fills it in place.
         */
        DownloadProgress progress = new DownloadProgress();

        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 58031).isSupported) {
                return;
            }
            while (true) {
                try {
                    // The sleep comes first, so the first progress message arrives about 1.5 s
                    // after start; an interrupted sleep is ignored and the loop carries on.
                    sleep(1500);
                } catch (Exception ignored) {
                }
                // The loop ends as soon as the controller stops reporting a download, which leads
                // to the what=2 message below.
                if (!UpdateDialogNewBase.this.updateManager.isDownloading()) {
                    break;
                }
                UpdateDialogNewBase.this.updateManager.readProgress(this.progress);
                // arg1 carries the current amount and arg2 the total, which handleMsg passes
                // straight to updateProgress.
                Message obtainMessage = UpdateDialogNewBase.this.messageHandler.obtainMessage(1);
                obtainMessage.arg1 = this.progress.current;
                obtainMessage.arg2 = this.progress.total;
                // Checking cancelled and sending inside the same lock means a thread that sets
                // cancelled while holding this lock stops any later send.
                synchronized (this) {
                    if (!this.cancelled) {
                        UpdateDialogNewBase.this.messageHandler.sendMessage(obtainMessage);
                        continue;
                    }
                }
                break;
            }
            if (!this.cancelled) {
                // what=2 makes handleMsg run setupContent again once the download has stopped.
                UpdateDialogNewBase.this.messageHandler.sendEmptyMessage(2);
            }
        }
    }

    @Override
    public boolean isDialogShowing() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 58039);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return isShowing();
    }

    @Override
    public void showDialog() {
        if (!PatchProxy.proxy(new Object[0], this, patchRedirect, false, 58038).isSupported) {
            show();
        }
    }

    void setupContent() {
        if (!PatchProxy.proxy(new Object[0], this, patchRedirect, false, 58036).isSupported) {
            // The animation loads from the "upgrade.json" asset and repeats without limit.
            this.loadingAnimation.setAnimation("upgrade.json");
            this.loadingAnimation.playAnimation();
            this.loadingAnimation.setRepeatCount(-1);
            this.loadingAnimation.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    // When the first pass reaches fraction 1.0, playback is narrowed to progress
                    // 0.33 to 1.0, so each later loop skips the first third of the animation.
                    if (!PatchProxy.proxy(new Object[]{valueAnimator}, this, patchRedirect, false, 58028).isSupported && !UpdateDialogNewBase.this.animationStarted && valueAnimator != null && valueAnimator.getAnimatedFraction() == 1.0f) {
                        UpdateDialogNewBase.this.loadingAnimation.setMinProgress(0.33f);
                        UpdateDialogNewBase.this.loadingAnimation.setMaxProgress(1.0f);
                        UpdateDialogNewBase.this.loadingAnimation.setRepeatCount(-1);
                        UpdateDialogNewBase.this.animationStarted = true;
                    }
                }
            });
            // The base keeps this listener so that the animation is always cancelled on dismiss;
            // subclasses use setDismissCallback, since calling setOnDismissListener would replace
            // this listener.
            setOnDismissListener(new DialogInterface.OnDismissListener() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (!PatchProxy.proxy(new Object[]{dialogInterface}, this, patchRedirect, false, 58029).isSupported) {
                        UpdateDialogNewBase.this.loadingAnimation.cancelAnimation();
                        if (UpdateDialogNewBase.this.dismissCallback != null) {
                            UpdateDialogNewBase.this.dismissCallback.onDismiss(dialogInterface);
                        }
                    }
                }
            });
        }
    }

    public void showInstallingState() {
        // Skipped when the controller has a custom button text, because updateProgress applies
        // that text after calling this.
        if (!PatchProxy.proxy(new Object[0], this, patchRedirect, false, 58035).isSupported && TextUtils.isEmpty(this.updateManager.getButtonText())) {
            TextView textView = this.actionButton;
            if (textView != null && this.hostContext != null) {
                if (!com.bytedance.common.utility.o.a(textView) || !TextUtils.equals(this.actionButton.getText(), this.hostContext.getString(R.ResString.install_now))) {
                    // The progress views give way to the install button only once the controller
                    // reports a downloaded file.
                    if (this.updateManager.getDownloadedFile() != null) {
                        com.bytedance.common.utility.o.a(this.progressBar, View.GONE);
                        com.bytedance.common.utility.o.a(this.progressText, View.GONE);
                        com.bytedance.common.utility.o.a(this.actionButton, View.VISIBLE);
                        this.actionButton.setText(R.ResString.install_now);
                    }
                }
            }
        }
    }

    public void startEntranceAnimation() {
        if (!PatchProxy.proxy(new Object[0], this, patchRedirect, false, 58040).isSupported && this.loadingAnimation != null) {
            // Scale runs from 0 to 1 over 450 ms with an overshoot factor of 1.46, while alpha
            // fades in over the first 100 ms, all started together.
            DialogScaleInterpolator overshootInterpolator = new DialogScaleInterpolator(1.46f);
            ObjectAnimator ofFloat = ObjectAnimator.ofFloat(this.animatedView, "scaleX", new float[]{0.0f, 1.0f});
            ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(this.animatedView, "scaleY", new float[]{0.0f, 1.0f});
            ofFloat.setInterpolator(overshootInterpolator);
            ofFloat2.setInterpolator(overshootInterpolator);
            ofFloat.setDuration(450);
            ofFloat2.setDuration(450);
            ObjectAnimator ofFloat3 = ObjectAnimator.ofFloat(this.animatedView, "alpha", new float[]{0.0f, 1.0f});
            ofFloat3.setInterpolator(new LinearInterpolator());
            ofFloat3.setDuration(100);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(new Animator[]{ofFloat, ofFloat2, ofFloat3});
            animatorSet.start();
        }
    }

    public void startExitAnimation() {
        if (!PatchProxy.proxy(new Object[0], this, patchRedirect, false, 58032).isSupported) {
            // Without views from onCreate there is nothing to animate, so a showing dialog is
            // dismissed at once.
            if (this.loadingAnimation == null) {
                if (isShowing()) {
                    dismiss();
                }
                return;
            }
            ObjectAnimator ofFloat = ObjectAnimator.ofFloat(this.animatedView, "scaleX", new float[]{1.0f, 0.5f});
            ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(this.animatedView, "scaleY", new float[]{1.0f, 0.5f});
            ObjectAnimator ofFloat3 = ObjectAnimator.ofFloat(this.animatedView, "alpha", new float[]{1.0f, 0.0f});
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(new Animator[]{ofFloat, ofFloat2, ofFloat3});
            animatorSet.addListener(new Animator.AnimatorListener() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }

                @Override
                public void onAnimationStart(Animator animator) {
                    // Dismiss is requested when the 150 ms shrink-and-fade starts, not when it
                    // ends, and this in turn fires the base dismiss listener and any
                    // dismissCallback.
                    if (!PatchProxy.proxy(new Object[]{animator}, this, patchRedirect, false, 58030).isSupported && UpdateDialogNewBase.this.isShowing()) {
                        UpdateDialogNewBase.this.dismiss();
                    }
                }
            });
            animatorSet.setDuration(150);
            animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            animatorSet.start();
        }
    }

    /**
     * Holds a single callback; a later call replaces the earlier one.
     */
    public void setDismissCallback(DialogInterface.OnDismissListener callback) {
        this.dismissCallback = callback;
    }

    UpdateDialogNewBase(Context context) {
        super(context);
        this.hostContext = context;
    }

    @Override
    public void handleMsg(Message message) {
        if (!PatchProxy.proxy(new Object[]{message}, this, patchRedirect, false, 58037).isSupported) {
            int what = message.what;
            // what=1 carries poll progress and what=2 marks the end of the download, both sent by
            // ProgressPollThread.
            if (what == 1) {
                updateProgress(message.arg1, message.arg2);
            } else if (what == 2) {
                setupContent();
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        if (!PatchProxy.proxy(new Object[]{bundle}, this, patchRedirect, false, 58033).isSupported) {
            super.onCreate(bundle);
            // FEATURE_NO_TITLE has to be requested before setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.LayoutResources.update_dialog);
            Window window = getWindow();
            if (window != null) {
                window.setBackgroundDrawableResource(R.DrawableResources.dialog_background);
                window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                window.setGravity(Gravity.CENTER);
                window.setWindowAnimations(R.StyleResources.dialog_animation);
            }
            // Touches outside the window do not close the dialog.
            setCanceledOnTouchOutside(false);
            this.messageHandler = new WeakHandler(this);
            this.animatedView = findViewById(R.IdResources.root_view);
            this.actionButton = findViewById(R.IdResources.action_button);
            this.closeButton = findViewById(R.IdResources.close_button);
            this.subtitleView = findViewById(R.IdResources.subtitle);
            this.sizeView = findViewById(R.IdResources.size_text);
            this.featureContainer = findViewById(R.IdResources.feature_container);
            this.loadingAnimation = findViewById(R.IdResources.loading_animation);
            this.progressText = findViewById(R.IdResources.progress_text);
            this.progressBar = findViewById(R.IdResources.progress_bar);
            this.checkBoxView = findViewById(R.IdResources.check_box);
            this.checkBoxLabel = findViewById(R.IdResources.check_box_label);
            this.permissionToggle = findViewById(R.IdResources.permission_toggle);
            this.permissionLabel = findViewById(R.IdResources.permission_label);
            // The permission toggle starts hidden; the subclass decides in setupContent whether to
            // show it.
            com.bytedance.common.utility.o.a(this.permissionToggle, View.GONE);
            // Runs after the views are found, because the animators target animatedView and the
            // guard checks loadingAnimation.
            startEntranceAnimation();
        }
    }

    /**
     * Also sets hostContext, which the progress text and install label need.
     */
    UpdateDialogNewBase(Context context, boolean forceUpdate) {
        super(context);
        this.forceUpdate = forceUpdate;
        this.hostContext = context;
    }

    public void updateProgress(int current, int total) {
        int percent;
        if (!PatchProxy.proxy(new Object[]{new Integer(current), new Integer(total)}, this, patchRedirect, false, 58034).isSupported) {
            com.bytedance.common.utility.o.a(this.progressBar, View.VISIBLE);
            com.bytedance.common.utility.o.a(this.progressText, View.VISIBLE);
            com.bytedance.common.utility.o.a(this.actionButton, View.INVISIBLE);
            // Fallback when the total is unknown: any progress gives 5 and none gives 0, so
            // current 300 with total 0 shows 5.
            if (current > 0) {
                percent = 5;
            } else {
                percent = 0;
            }
            if (total > 0) {
                // With a known total the ratio is truncated to an int, so 45 of 60 gives 75 and
                // 999 of 1000 gives 99; only values above 99, such as 100 of 100, become 100.
                percent = (int) ((((float) current) / ((float) total)) * 100.0f);
                if (percent > 99) {
                    percent = 100;
                }
            }
            this.progressBar.setProgress(percent);
            // From 80 to 98 the switch to install_now happens only if a downloaded file exists; at
            // 99 or more the progress views are swapped for the install button regardless.
            if (percent >= 80) {
                if (this.updateManager != null) {
                    if (percent >= 99) {
                        com.bytedance.common.utility.o.a(this.progressBar, View.GONE);
                        com.bytedance.common.utility.o.a(this.progressText, View.GONE);
                        com.bytedance.common.utility.o.a(this.actionButton, View.VISIBLE);
                        this.actionButton.setText(R.ResString.install_now);
                    } else {
                        showInstallingState();
                    }
                }
            }
            // A custom controller button text is applied last and wins over install_now.
            String buttonText = this.updateManager.getButtonText();
            if (!TextUtils.isEmpty(buttonText)) {
                this.actionButton.setText(buttonText);
            }
            // The percent is formatted into the progress_format string resource.
            this.progressText.setText(String.format(this.hostContext.getResources().getString(R.ResString.progress_format), new Object[]{Integer.valueOf(percent)}));
        }
    }
}
