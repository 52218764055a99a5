/*
 * Runs a face video-liveness screen in which the user reads scrolling text on camera while the
 * live SDK records. initViews binds the views and wires the listeners, then calls initSdk, which
 * creates or reloads the camera helper and LiveSdk, and then startDetection (or releaseCamera if
 * set-up failed). A retry or button press goes through restartCapture, which posts a countdown
 * message; handleMsg ticks it down, then starts the scrolling text and recording, and the scroll
 * callback stops recording and marks the SDK finished. The flags cameraStarted, sdkReady and
 * retryRequested, plus the static CertManager camera state, tie lifecycle callbacks to this flow.
 * The host activity is cast to VideoCheckCallback, so it must implement that interface.
 */
package com.ss.android.bytedcert.face;

import android.content.res.Resources;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.ss.android.bytedcert.R;
import com.ss.android.bytedcert.activities.VideoCheckCallback;
import com.ss.android.bytedcert.dialog.CommonDialog;
import com.ss.android.bytedcert.constants.ErrorCodes.ErrorCode2;
import com.ss.android.bytedcert.face.base.BaseFragment;
import com.ss.android.bytedcert.liveness.core.sdk.LiveSdk;
import com.ss.android.bytedcert.manager.CertManager;
import com.ss.android.bytedcert.manager.ImageCapture;
import com.ss.android.bytedcert.model.CheckResult;
import com.ss.android.bytedcert.util.Analytics;
import com.ss.android.bytedcert.util.CameraHelper;
import com.ss.android.bytedcert.util.FileUtils;
import com.ss.android.bytedcert.view.ScrollCallback;
import com.ss.android.bytedcert.view.ScrollTextView;

import org.json.JSONObject;

/**
 * Implements WeakHandler.IHandler so countdown messages posted on the main-looper handler come
 * back to handleMsg.
 */
public class FaceLiveFragment extends BaseFragment implements WeakHandler.IHandler {
    private final String TAG = FaceLiveFragment.class.getSimpleName();

    private FrameLayout frameLayout;
    GLSurfaceView surfaceView;
    private ScrollView scrollView;
    private ScrollTextView scrollTextView;
    private TextView firstTextView;
    private TextView secondTextView;
    private TextView tipView;
    private TextView countdownView;
    private ConstraintLayout rootLayout;
    private ImageView iconView;
    private Button actionButton;
    private boolean tipUpdating;
    /**
     * Checked at the top of every method here: when PatchProxy reports the call as supported, the
     * method returns at once (or returns the proxied result) and its body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * True from startDetection until releaseCamera, and lifecycle callbacks release the camera
     * only when it is set.
     */
    private boolean cameraStarted;
    /**
     * Set by restartCapture once a restart reaches the SDK; onResume then offers a reshoot dialog
     * after re-initialising.
     */
    private boolean retryRequested;
    /**
     * Cleared at the start of initSdk and set only at its end, so it is true only when all three
     * SDK set-up steps returned 0.
     */
    private boolean sdkReady;
    private CameraHelper helper = null;
    private LiveSdk liveSdk = null;
    /**
     * Bound to the main looper, so every post and message from here runs on the UI thread.
     */
    private WeakHandler handler = new WeakHandler(Looper.getMainLooper(), this);
    /**
     * Shared by restartCapture, handleMsg and resetCountdown, so removeMessages with this value
     * cancels a pending countdown tick.
     */
    private final int countdownWhat = 11111;
    private CertManager manager;
    Resources resources;
    private int stepCount;
    private int startType;
    private TextView titleView;

    @Override
    public int getLayoutId() {
        return R.layout.bdcert_face_live_view;
    }

    /**
     * Resets the scroll text and clears the tip on the handler, so it may be called from any
     * thread.
     */
    public void resetTextView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 46532).isSupported) {
            return;
        }
        handler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 46502).isSupported) {
                    return;
                }
                scrollTextView.reset();
                // Goes through showTip's guards, so the clear is dropped if a tip change is still
                // within its 500 ms lock or the tip is already empty.
                showTip("");

            }
        });
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 46530).isSupported) {
            return;
        }
        super.onDestroy();
        if (cameraStarted) {
            releaseCamera();
        }
    }

    @Override
    public void onStop() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 46515).isSupported) {
            return;
        }
        super.onStop();
        // Removes pending countdown ticks so a stopped fragment does not keep updating the
        // countdown view.
        resetCountdown();
        if (cameraStarted) {
            releaseCamera();
        }
    }

    /**
     * SDK callback; posting to the main-looper handler makes requestLayout run on the UI thread
     * whichever thread reports the size.
     */
    private LiveSdk.LiveCallback callback = new LiveSdk.LiveCallback() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onSizeChanged(int width, int height) {
            if (PatchProxy.proxy(new Object[]{new Integer(width), new Integer(height)}, this, changeQuickRedirect, false, 46513).isSupported) {
                return;
            }
            if (handler != null) {
                handler.post(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 46512).isSupported) {
                            return;
                        }
                        frameLayout.requestLayout();
                    }
                });

            }
        }
    };


    /**
     * Puts the reading UI back to its idle state: scroll text reset, countdown hidden, action
     * button clickable again.
     */
    private void resetCountdown() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 46523).isSupported) {
            return;
        }
        scrollTextView.reset();
        countdownView.setVisibility(View.GONE);
        actionButton.setClickable(true);

        handler.removeMessages(countdownWhat);
    }

    /**
     * Stops the camera helper, pauses then releases the SDK, and resets the shared CertManager
     * state to stopped, uninitialised and camera state 0.
     */
    private void releaseCamera() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 46528).isSupported) {
            return;
        }
        Logger.e(TAG, "release Camera");
        if (helper != null) {
            helper.stop();
        }
        if (liveSdk != null) {
            liveSdk.pause();
            liveSdk.release();
        }
        // Static state, visible to other code that reads CertManager, so it must match
        // cameraStarted here.
        CertManager.setCameraState(0);
        CertManager.setStopped(true);
        CertManager.setInitialized(false);
        cameraStarted = false;
    }

    /**
     * Reads the step count that handleMsg later passes to startScroll, and the start_type argument
     * that picks a branch in startDetection; start_type stays 0 when no arguments are set.
     */
    @Override
    public void initManager() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 46521).isSupported) {
            return;
        }
        manager = CertManager.getInstance();
        resources = getResources();
        stepCount = ImageCapture.getInstance().getStepCount();
        if (getArguments() != null) {
            startType = getArguments().getInt("start_type");
        }
    }

    /**
     * Dark mode gives a dark background with light icon and title; otherwise a white background
     * with dark icon and title.
     */
    private void applyTheme() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 46522).isSupported) {
            return;
        }

        if (CertManager.getInstance().getUiConfig().isDarkMode()) {
            rootLayout.setBackgroundColor(Color.parseColor("#161823"));
            iconView.setColorFilter(Color.parseColor("#E5FFFFFF"));
            titleView.setTextColor(Color.parseColor("#E5FFFFFF"));
        } else {
            rootLayout.setBackgroundColor(Color.WHITE);
            iconView.setColorFilter(Color.parseColor("#161823"));
            titleView.setTextColor(Color.parseColor("#161823"));
        }
    }

    /**
     * Needs a successful initSdk first, since it uses liveSdk directly; it starts and resumes the
     * SDK and then marks the camera as running.
     */
    void startDetection() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 46516).isSupported) {
            return;
        }
        manager.setMode(1);
        liveSdk.start();
        liveSdk.resume();
        CertManager.setStopped(false);
        CertManager.setCameraState(1);
        cameraStarted = true;
        // Type 2 disables the button and starts a capture after 500 ms; type 1 highlights the text
        // and scrolls it to the bottom; any other type only starts detection.
        if (startType == 2) {
            actionButton.setText(getString(R.string.bdcert_reshoot));
            actionButton.setClickable(false);
            handler.postDelayed(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 46510).isSupported) {
                        return;
                    }
                    restartCapture();
                }
            }, 500);
        } else if (startType == 1) {
            actionButton.setText(getString(R.string.bdcert_reshoot));
            scrollTextView.setTextColor(getResources().getColor(R.color.bdcert_text_highlight));
            handler.post(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 46511).isSupported) {
                        return;
                    }
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });
        }
    }

    /**
     * Reports one more retry to the host activity, starts a three-step countdown through handleMsg
     * and, if the SDK exists, stops recording and restarts it.
     */
    public void restartCapture() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 46533).isSupported) {
            return;
        }
        if (getActivity() != null) {
            ((VideoCheckCallback) getActivity()).incrementVideoRetry();
        }
        Message message = handler.obtainMessage();
        message.what = countdownWhat;
        // The countdown start: handleMsg shows 3, 2, 1 one second apart, then 0 starts the
        // reading.
        message.arg1 = 3;
        actionButton.setClickable(false);
        actionButton.setText("重新拍摄");
        // Sent before the SDK restart, but the countdown runs later on the handler, so the restart
        // always comes before the first tick.
        handler.sendMessage(message);
        if (liveSdk != null) {
            retryRequested = true;
            liveSdk.setRecording(false);
            liveSdk.restart();
        }
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 46527).isSupported) {
            return;
        }
        if (helper != null) {
            // Restarts the camera helper before the SDK checks below, even when no
            // re-initialisation follows.
            helper.start();
        }
        super.onResume();

        actionButton.setVisibility(View.VISIBLE);

        // A set-up that failed was reported and released already; it is not tried again here.
        if (!cameraStarted && sdkReady) {
            initSdk();
            if (sdkReady) {
                startDetection();
            } else {
                releaseCamera();
            }
            // Only after a restart was requested: the dialog lets the user reshoot through
            // restartCapture or end with code -1009 through showResult.
            if (retryRequested && getActivity() != null) {
                ((VideoCheckCallback) getActivity()).showCommonDialog(
                        getString(R.string.bdcert_read_timeout_action), getString(R.string.bdcert_read_timeout_message),
                        getString(R.string.bdcert_reshoot),
                        new CommonDialog.DialogListener() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void onPositiveClick() {
                                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 46508).isSupported) {
                                    return;
                                }
                                restartCapture();
                            }

                            @Override
                            public void onNegativeClick() {
                                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 46509).isSupported) {
                                    return;
                                }
                                CheckResult checkResult = new CheckResult(new Pair<Integer, String>(-1009, getString(R.string.bdcert_read_timeout_action)));
                                showResult(checkResult);
                            }
                        });

            }
        }
    }


    /**
     * Three set-up stages, each checked for 0: SDK construction or reload, setParams, then reset.
     * The first failure reports its own error code to the activity and leaves sdkReady false.
     */
    private void initSdk() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 46520).isSupported) {
            return;
        }
        sdkReady = false;
        // No activity means no intent extras and no context, so the method stops here without
        // reporting any error.
        if (getActivity() == null) {
            return;
        }
        // Reuses the helper and the SDK across calls; a second call reloads the existing SDK
        // rather than building a new one.
        if (helper == null) {
            helper = new CameraHelper(getActivity().getApplication());
        }
        Bundle bundle = getActivity().getIntent().getExtras();

        if (liveSdk == null) {
            liveSdk = new LiveSdk(this.getContext(), callback, surfaceView, bundle, true);
        } else {
            liveSdk.reload();
        }

        if (liveSdk.initStatus != 0) {
            Logger.e("FaceLiveSDKActivity", "init failed");
            CheckResult checkResult = buildResult(ErrorCode2.INIT_FAILED);

            // Keeps the SDK's own status next to the generic init-failure code.
            checkResult.sdkErrorCode = liveSdk.initStatus;
            showResult(checkResult);
            return;
        }

        Logger.d("debug1 FaceLiveSDKActivity", "SetParam");
        int ret = liveSdk.setParams(null);
        if (ret != 0) {
            Logger.d("FaceLiveSDKActivity", "init params failed");
            CheckResult checkResult = buildResult(ErrorCode2.PARAM_FAILED);
            checkResult.sdkErrorCode = ret;
            showResult(checkResult);
            return;
        }

        Logger.d("debug1 FaceLiveSDKActivity", "SetConfig");
        if (liveSdk.reset() != 0) {
            Logger.d("FaceLiveSDKActivity", "reset failed");
            showResult(buildResult(ErrorCode2.RESET_FAILED));
            return;
        }
        CertManager.setInitialized(true);
        sdkReady = true;

        // Starts the camera helper only after every stage has succeeded.
        helper.start();
    }

    /**
     * Wraps an error-code pair in a CheckResult, or returns the proxied result when PatchProxy
     * handles the call.
     */
    private CheckResult buildResult(Pair<Integer, String> pair) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{pair}, this, changeQuickRedirect, false, 46529);
        if (result.isSupported) {
            return (CheckResult) result.result;
        }
        return new CheckResult(pair);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 46517).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (PatchProxy.proxy(new Object[]{new Byte(hidden ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 46524).isSupported) {
            return;
        }
        super.onHiddenChanged(hidden);
        Logger.e(TAG, "hide " + hidden);
        // Hiding the fragment frees the camera; only onResume, when the set-up had succeeded,
        // starts it again.
        if (hidden && cameraStarted) {
            releaseCamera();
        }
    }

    @Override
    public void handleMsg(Message msg) {
        if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 46531).isSupported) {
            return;
        }
        // Countdown ticks once per second; at zero the text starts scrolling
        if (msg.what == countdownWhat && msg.arg1 >= 0) {
            // Example: arg1 3 shows "3" and queues 2 a second later, then 1; at 0 the countdown
            // hides, the button is enabled, and 500 ms later scrolling and recording start.
            if (msg.arg1 > 0) {
                scrollView.scrollTo(0, 0);
                // The listener consumes every touch, so the user cannot scroll the text by hand
                // during the countdown or reading.
                scrollView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        return true;
                    }
                });
                scrollTextView.setTranslationY(0);
                countdownView.setVisibility(View.VISIBLE);
                countdownView.setText(String.valueOf(msg.arg1));

                Message mMsg = handler.obtainMessage();
                mMsg.what = countdownWhat;
                mMsg.arg1 = msg.arg1 - 1;
                handler.sendMessageDelayed(mMsg, 1000);
            } else {
                countdownView.setVisibility(View.GONE);
                actionButton.setClickable(true);

                handler.postDelayed(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 46514).isSupported) {
                            return;
                        }
                        // Skipped when the fragment is no longer visible, so a hidden fragment
                        // does not start scrolling or recording.
                        if (isVisible()) {
                            scrollTextView.startScroll(stepCount);
                            if (liveSdk != null) {
                                liveSdk.setRecording(true);
                            }
                        }
                    }
                }, 500L);
            }
        }
    }

    /**
     * Results go only to the host activity; with no activity attached the result is dropped.
     */
    private void showResult(CheckResult result) {
        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 46525).isSupported) {
            return;
        }
        if (getActivity() != null) {
            ((VideoCheckCallback) getActivity()).showResult(result);
        }
    }


    /**
     * Null or unchanged text is ignored, and after a change further calls are dropped for 500 ms.
     * An empty string hides the tip view.
     */
    public void showTip(final String text) {
        if (PatchProxy.proxy(new Object[]{text}, this, changeQuickRedirect, false, 46518).isSupported) {
            return;
        }
        if (tipUpdating) {
            return;
        }
        if (text == null) {
            return;
        }
        if (text.equals(tipView.getText().toString())) {
            return;
        }
        // Set before posting, so calls made before the post runs are dropped as well.
        tipUpdating = true;
        handler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 46504).isSupported) {
                    return;
                }
                if (TextUtils.isEmpty(text)) {
                    tipView.setText("");
                    tipView.setVisibility(View.GONE);
                } else {
                    tipView.setText(text);
                    tipView.setVisibility(View.VISIBLE);
                }
                handler.postDelayed(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 46503).isSupported) {
                            return;
                        }
                        tipUpdating = false;
                    }
                }, 500);
            }
        });
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{view, savedInstanceState}, this, changeQuickRedirect, false, 46526).isSupported) {
            return;
        }
        frameLayout = view.findViewById(R.id.framelayout);
        surfaceView = view.findViewById(R.id.surfaceview);
        scrollView = view.findViewById(R.id.scroll_view);
        scrollTextView = view.findViewById(R.id.scroll_text_view);
        firstTextView = view.findViewById(R.id.first_text_view);
        secondTextView = view.findViewById(R.id.second_text_view);
        tipView = view.findViewById(R.id.tip_view);
        iconView = view.findViewById(R.id.icon_view);
        actionButton = view.findViewById(R.id.action_button);
        countdownView = view.findViewById(R.id.countdown_view);
        rootLayout = view.findViewById(R.id.cl_root_layout);
        titleView = view.findViewById(R.id.bdcert_title);
        // The text to read comes from ImageCapture's motion value.
        scrollTextView.setText(ImageCapture.getInstance().getMotion());

        scrollTextView.setVisibility(View.VISIBLE);
        firstTextView.setVisibility(View.VISIBLE);
        secondTextView.setVisibility(View.VISIBLE);


        applyTheme();
        iconView.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View view) {
                if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 46501).isSupported) {
                    return;
                }
                // Closing via the icon reports a user cancel to the activity.
                showResult(buildResult(ErrorCode2.USER_CANCEL));
            }
        });
        actionButton.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 46505).isSupported) {
                    return;
                }
                // Clears the finished flag set by a previous read before restarting.
                liveSdk.setFinished(false);

                scrollTextView.reset();
                // Deletes any earlier face image file so a new capture does not leave the old one
                // behind.
                if (!TextUtils.isEmpty(ImageCapture.getInstance().faceImageData)) {
                    FileUtils.deleteFile(ImageCapture.getInstance().faceImageData);
                }

                Analytics.logEvent("auth_video_checking_start", new JSONObject());
                restartCapture();
            }
        });

        scrollTextView.setScrollCallback(new ScrollCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            // Called when the text has scrolled through: shows loading and stops recording at
            // once, then marks the SDK finished two seconds later.
            @Override
            public void onScrollFinished() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 46507).isSupported) {
                    return;
                }
                if (getActivity() != null) {
                    ((VideoCheckCallback) getActivity()).showLoading();
                }
                if (liveSdk != null) {
                    liveSdk.setRecording(false);
                }
                handler.postDelayed(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 46506).isSupported) {
                            return;
                        }
                        if (liveSdk != null) {
                            liveSdk.setFinished(true);
                        }
                    }
                }, 2000);
            }
        });
        scrollTextView.setTranslationY(0);
        // Same start-up order as onResume: set up the SDK, then start detection on success or free
        // the camera on failure.
        initSdk();
        if (sdkReady) {
            startDetection();
        } else {
            releaseCamera();
        }
    }

    @Override
    public void onViewDestroyed(View view) {

    }


}
