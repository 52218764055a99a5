/*
 * Shows a real-name verification form as a dialog fragment: the user enters a name and certificate
 * number, ticks a checker, and submits them through the anti-addiction service on a long-I/O
 * thread. The submit button's state lives in a view tag (0 disabled, 1 ready, 2 loading) that
 * setLoading writes and that submit and refreshState rely on. The service callback records
 * resultCode, shows a tip and, on success, calls p() once the tip's show duration has passed;
 * dismiss listeners read resultCode afterwards. Arguments from newInstance are read in onCreate,
 * and the views and helpers are wired in onViewCreated, which every other entry point depends on.
 * While the keyboard is up, the window is shifted by half the keyboard height and, in landscape,
 * the decor view is scrolled.
 */
package com.tt.miniapp.game.health.ui.dialog.verifyinput;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RotateDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bytedance.bdp.appbase.base.thread.ThreadPools;
import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.bdp.serviceapi.defaults.ui.model.BdpCustomUiConfig;
import com.tt.miniapp.MiniAppResources;
import com.tt.miniapp.dialog.NoLeakDialog;
import com.tt.miniapp.game.health.AntiAddictionMgr;
import com.tt.miniapp.game.health.GameHealthService;
import com.tt.miniapp.game.health.dialogs.base.HealthDialogBase;
import com.tt.miniapp.game.health.dialogs.callback.DismissListener;
import com.tt.miniapp.game.health.dialogs.callback.HealthDialogCallback;
import com.tt.miniapp.game.health.util.HealthUtil;
import com.tt.miniapp.game.health.verify.VerifyResultCallback;
import com.tt.miniapp.thread.MainLooperHelper;
import com.tt.miniapp.titlemenu.feedback.FeedbackHelper;
import com.tt.miniapp.util.ImmersiveUtil;
import com.tt.miniapphost.util.HostUtil;
import com.tt.miniapphost.util.UIUtils;
import com.tt.resources.Colors;
import com.tt.resources.Drawables;
import com.tt.resources.Ids;
import com.tt.resources.Layouts;
import com.tt.resources.Strings;

import java.util.Objects;

public class VerifyInputDialog extends HealthDialogBase implements View.OnClickListener {

    private View scrollAnchor;
    private CharSequence leftButtonText;
    private String from;
    // 提交结果，未提交时为 null
    private Integer resultCode = null;

    private String uid;

    private HealthDialogCallback callback;

    private VerifyInputView inputView;
    private VerifyInputChecker checker;
    private VerifyInputTip tipView;

    private View submitButton;
    private ProgressBar progressBar;
    private TextView submitText;

    protected BdpAppContext appContext;

    public VerifyInputDialog() {
        // 无 appContext 的实例直接关闭
        p();
    }
    public VerifyInputDialog(BdpAppContext appContext) {
        this.appContext = appContext;
    }

    /**
     * Three of the bundle keys must match the ones onCreate reads; closeSetting is stored under
     * its own key.
     */
    public static VerifyInputDialog newInstance(BdpAppContext appContext, String uid, CharSequence leftButtonText, String from, byte closeSetting) {
        VerifyInputDialog dialogFragment = new VerifyInputDialog(appContext);
        Bundle args = new Bundle();
        args.putString("KEY_UID", uid);
        args.putByte("key_close_setting", closeSetting);
        args.putCharSequence("KEY_L_BTN_TXT", leftButtonText);
        args.putString("KEY_FROM", from);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    private void submit() {
        if (isViewsMissing()) {
            return;
        }
        // The tag must equal 1 to go on, so a tap while the button is disabled (0) or already
        // submitting (2) returns here without calling the service.
        if (!Objects.equals(submitButton.getTag(Ids.submitButton), 1)) {
            shouldBlockSubmit();
            return;
        }
        // Switching to loading before validating makes repeat taps fail the tag check above; if
        // validation then fails, the tag goes back to 1 so the user can retry.
        setLoading(2);
        final String name = inputView.getNameInput().getText().toString();
        final String certNumber = inputView.getCertNumberInput().getText().toString();
        if (shouldBlockSubmit()) {
            setLoading(1);
            return;
        }
        inputView.hideSoftInput();
        final VerifyResultCallback resultCallback = new VerifyResultCallback() {
            @Override
            public String getVerifyType() {
                // Only the exact source "payment" gives "payment"; every other value, including
                // null, gives "normal".
                return !"payment".equals(from) ? "normal" : "payment";
            }

            @Override
            public void onFailed(int code, String message) {
                // Negative codes are mapped to 6, so a code of -1 is stored as 6. resultCode is
                // set before the availability check so dismiss listeners still see it when the
                // views are gone.
                if (code < 0) {
                    code = 6;
                }
                resultCode = code;
                if (isUnavailable(true)) {
                    return;
                }
                setLoading(1);
                showTip(message);
            }

            @Override
            public void onSucceed() {
                resultCode = 0;
                if (isUnavailable(true)) {
                    return;
                }
                setLoading(1);
                showTip(getString(Strings.verifySuccess));
                // Waiting for the tip's show duration keeps the success message visible before p()
                // runs.
                long delay = tipView.getShowDuration();
                MainLooperHelper.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isUnavailable(false)) {
                            return;
                        }
                        p();
                    }
                }, delay);
            }
        };
        MainLooperHelper.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the long-I/O pool, so the name and certificate number are captured in
                // final locals before the task starts.
                AntiAddictionMgr service = (AntiAddictionMgr) appContext.getService(GameHealthService.class);
                service.submitVerifyInfo(uid, name, certNumber, from, resultCallback);
            }
        }, ThreadPools.longIO());
    }

    /**
     * The three helpers are created only in onViewCreated; before that, each method that checks
     * this returns early.
     */
    private boolean isViewsMissing() {
        return inputView == null || checker == null || tipView == null;
    }

    private boolean shouldBlockSubmit() {
        return isViewsMissing() || inputView.isNameInvalid() || inputView.isCertNumberInvalid() || checker.blocksSubmit();
    }

    /**
     * The tag key is Ids.submitButton on the submit button itself. State 0 dims the button to 0.7
     * alpha, 1 shows it fully opaque, and 2 also shows the progress bar and the submitting text.
     */
    private void setLoading(int state) {
        submitButton.setTag(Ids.submitButton, state);
        if (state == 0) {
            submitButton.setAlpha(0.7f);
        } else {
            submitButton.setAlpha(1f);
        }
        if (state == 2) {
            progressBar.setVisibility(View.VISIBLE);
            submitText.setText(Strings.submitting);
        } else {
            progressBar.setVisibility(View.GONE);
            submitText.setText(Strings.submit);
        }
    }

    public VerifyInputDialog setCallback(HealthDialogCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * The return value is whether an input has focus, whatever window change was made; it is false
     * only when the views are missing. Example: keyboardHeight 800 sets attributes.y to -400.
     */
    public boolean adjustForKeyboard(boolean show, int keyboardHeight) {
        Dialog dialog = t();
        Activity activity = getActivity();
        if (isViewsMissing()) {
            return false;
        }
        if (dialog == null || activity == null) {
            return inputView.isInputFocused();
        }
        Window window = dialog.getWindow();
        if (window == null) {
            return inputView.isInputFocused();
        }
        WindowManager.LayoutParams attributes = window.getAttributes();
        if (show) {
            attributes.y = -keyboardHeight / 2;
        } else {
            attributes.y = 0;
        }
        window.setAttributes(attributes);
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            View decorView = window.getDecorView();
            if (!show) {
                decorView.scrollTo(0, 0);
            } else {
                // Example in landscape: screen 1080 and keyboard 600 give visibleHeight 480; a
                // decor height of 700 gives a target of 220, and an anchor at y 150 clamps that to
                // 150. A negative target also falls back to the anchor's y.
                int visibleHeight = UIUtils.getScreenHeight(activity) - keyboardHeight;
                int target = decorView.getMeasuredHeight() - visibleHeight;
                if (target > scrollAnchor.getY() || target < 0) {
                    target = (int) scrollAnchor.getY();
                }
                decorView.scrollTo(0, target);
            }
        }
        return inputView.isInputFocused();
    }

    /**
     * Enables submit (1) only when the checker is ticked, the name input's tag under
     * Ids.submitButton is Boolean TRUE, and the certificate text has at least 15 characters;
     * otherwise the button is disabled (0).
     */
    void refreshState() {
        if (isViewsMissing()) {
            return;
        }
        if (checker.isChecked() && Boolean.TRUE.equals(inputView.getNameInput().getTag(Ids.submitButton)) && String.valueOf(inputView.getCertNumberInput().getText()).length() >= 15) {
            setLoading(1);
        } else {
            setLoading(0);
        }
    }

    /**
     * As an inner class it reads the dialog's resultCode at dismiss time, so listeners get 0, a
     * failure code, or null.
     */
    public abstract class DismissListenerBase implements DismissListener {
        @Override
        public void onDismiss() {
            onDismissed(resultCode);
        }

        public abstract void onDismissed(Integer resultCode);
    }

    public VerifyInputDialog setDismissListener(DismissListener listener) {
        super.registerDismissListener(listener);
        return this;
    }

    @Override
    public VerifyInputDialog showDialog(androidx.fragment.app.d_2 manager) {
        super.showDialog(manager);
        return this;
    }

    /**
     * Does nothing before onViewCreated has created tipView.
     */
    void showTip(String message) {
        if (tipView != null) {
            tipView.show(message);
        }
    }

    @Override
    public void onClick(View v) {
        if (isViewsMissing()) {
            return;
        }
        // While a tip is visible, every click is ignored, so the user cannot resubmit or leave
        // until it hides.
        if (tipView.isShowing()) {
            return;
        }
        final int id = v.getId();
        if (Ids.submitButton == id) {
            submit();
        } else if (Ids.leftButton == id) {
            // A registered callback takes over the left button entirely. Without one, the
            // "duration" source also exits the mini game through the service's current activity,
            // and then p() is called.
            if (callback != null) {
                callback.onLeftButtonClick(VerifyInputDialog.this);
            } else {
                if ("duration".equals(from)) {
                    HealthUtil service = appContext.getService(HealthUtil.class);
                    service.exitMiniGame(((AntiAddictionMgr) appContext.getService(GameHealthService.class)).getCurrentActivity());
                }
                p();
            }
        } else if (Ids.customerService == id) {
            // Falls back to the service's current activity when the fragment has no activity; the
            // feedback intent uses the anti-addiction config's appId.
            Activity activity = getActivity();
            if (activity == null) {
                activity = ((AntiAddictionMgr) appContext.getService(GameHealthService.class)).getCurrentActivity();
            }
            if (activity == null) {
                return;
            }
            long aid = ((AntiAddictionMgr) appContext.getService(GameHealthService.class)).getAntiConfig().appId;
            Intent intent = FeedbackHelper.createFeedbackIntent(activity, appContext, aid);
            if (intent != null) {
                activity.startActivity(intent);
            }
        } else if (Ids.nameInputAction == id || Ids.certNumberInputAction == id) {
            inputView.onActionClick(id, HostUtil.getHostContext());
        } else {
            // Any other view id is passed on to the base class.
            super.onClick(v);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        // Defaults apply per key when it is absent: an empty uid, the default left button string,
        // and "duration" as the source, which makes the left button exit the game. With no
        // arguments at all, these fields stay null.
        uid = arguments.getString("KEY_UID", "");
        leftButtonText = arguments.getCharSequence("KEY_L_BTN_TXT", UIUtils.getString(Strings.leftButtonDefault));
        from = arguments.getString("KEY_FROM", "duration");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(Layouts.verifyInputDialog, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        ImmersiveUtil.applyImmersive(getActivity());
        // Resets the window offset and landscape scroll to the state with no keyboard showing, on
        // each resume.
        adjustForKeyboard(false, 0);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = t();
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window == null || getView() == null) {
            return;
        }
        // Fullscreen with ADJUST_NOTHING stops the system from resizing the window for the
        // keyboard, so adjustForKeyboard can place it by hand.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The helpers take this dialog and the root view; they must exist before any setLoading,
        // refreshState or click handling below can do anything.
        inputView = new VerifyInputView(this, view);
        checker = new VerifyInputChecker(this, view);
        tipView = new VerifyInputTip(view);
        TextView customerServiceView = (TextView) view.findViewById(Ids.customerService);
        Drawable customerServiceViewDrawable = view.getContext().getDrawable(Drawables.customerServiceIcon);
        // Makes the customer-service icon 14dp square, placed on the right of the text with a 6dp
        // gap.
        int w = (int) UIUtils.dip2Px(view.getContext(), 14);
        int padding = (int) UIUtils.dip2Px(view.getContext(), 6);
        customerServiceViewDrawable.setBounds(0, 0, w, w);
        customerServiceView.setCompoundDrawables(null, null, customerServiceViewDrawable, null);
        customerServiceView.setCompoundDrawablePadding(padding);

        scrollAnchor = view.findViewById(Ids.scrollAnchor);
        TextView leftView = (TextView) view.findViewById(Ids.leftButton);
        leftView.setText(leftButtonText);
        leftView.setOnClickListener(this);

        leftView.setTextColor(Color.parseColor(BdpCustomUiConfig.getNegativeTextColor()));
        GradientDrawable backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setShape(GradientDrawable.RECTANGLE);
        backgroundDrawable.setStroke((int) UIUtils.dip2Px(view.getContext(), 0.5f), 0x1A000000);
        backgroundDrawable.setColor(ContextCompat.getColor(leftView.getContext(), Colors.leftButtonBackground));
        backgroundDrawable.setCornerRadius(UIUtils.dip2Px(view.getContext(), BdpCustomUiConfig.getBtnCornerRadius()));
        leftView.setBackground(backgroundDrawable);


        submitButton = view.findViewById(Ids.submitButton);
        progressBar = (ProgressBar) view.findViewById(Ids.submitProgress);
        submitText = (TextView) view.findViewById(Ids.submitText);
        submitButton.setOnClickListener(this);

        @ColorInt int foreColor = Color.parseColor(BdpCustomUiConfig.getPositiveItemNegativeTextColor());

        submitText.setTextColor(foreColor);
        // Tints the spinner with the same colour as the submit text. It is only used if the
        // resource is a RotateDrawable, and setToDegrees(360) makes it turn a full circle.
        Drawable drawable = view.getContext().getDrawable(MiniAppResources.loadingProgress);
        if (drawable instanceof RotateDrawable) {
            RotateDrawable rotateDrawable = (RotateDrawable) drawable;

            rotateDrawable.setToDegrees(360f);

            Drawable innerDrawable = rotateDrawable.getDrawable();
            if (innerDrawable != null) {
                innerDrawable.setColorFilter(foreColor, PorterDuff.Mode.MULTIPLY);
            }

            progressBar.setIndeterminateDrawable(drawable);
        }

        GradientDrawable confirmBackgroundDrawable = new GradientDrawable();
        confirmBackgroundDrawable.setShape(GradientDrawable.RECTANGLE);
        confirmBackgroundDrawable.setColor(Color.parseColor(BdpCustomUiConfig.getPositiveColor()));
        confirmBackgroundDrawable.setCornerRadius(UIUtils.dip2Px(view.getContext(), BdpCustomUiConfig.getBtnCornerRadius()));
        submitButton.setBackground(confirmBackgroundDrawable);
        // The button starts disabled until refreshState finds valid input.
        setLoading(0);

        view.findViewById(Ids.customerService).setOnClickListener(this);
    }

    @NonNull
    @Override
    public Dialog v(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new NoLeakDialog(getActivity(), u()) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                Window window = getWindow();
                if (null == window) {
                    return super.onTouchEvent(event);
                }

                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return super.onTouchEvent(event);
                }

                if (isViewsMissing()) {
                    return super.onTouchEvent(event);
                }

                int xcoord = (int) event.getX();
                int ycoord = (int) event.getY();

                ViewConfiguration vc = ViewConfiguration.get(getContext());
                int slop = vc.getScaledWindowTouchSlop();
                View decorView = window.getDecorView();

                // 点击窗口外部时收起键盘
                if (xcoord < -slop || ycoord < -slop || (xcoord > (decorView.getWidth() + slop))
                        || (ycoord > (decorView.getHeight() + slop))) {
                    inputView.hideSoftInput();
                }
                return super.onTouchEvent(event);
            }
        };
        // Bit 2 of flags makes the dialog cancelable. When it is clear, the key listener consumes
        // the back key and lets every other key through. Bit 1 controls cancelling on a touch
        // outside the dialog.
        boolean cancelable = (flags & 2) != 0;
        dialog.setCancelable(cancelable);
        dialog.setOnKeyListener(cancelable ? null : new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // 禁止返回键
                return KeyEvent.KEYCODE_BACK == keyCode;
            }
        });
        dialog.setCanceledOnTouchOutside((flags & 1) != 0);
        return dialog;
    }
}
