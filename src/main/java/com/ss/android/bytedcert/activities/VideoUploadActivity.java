/*
 * Hosts a face video check in one container, where each fragment is added or replaced under the
 * tag video_fragment_tag: a FaceLiveFragment for recording or a VideoPreviewFragment for playback.
 * When onCreate sees saved state, it relaunches the app. Otherwise it saves an error result and
 * finishes if in multi-window mode or without a camera, and if neither applies it stamps the start
 * time and shows the record fragment. The VideoCheckCallback methods show loading and message
 * dialogs on the UI thread, pass tips and restarts to the record fragment, and count retries.
 * showResult ends the flow: it stores the result in CertManager, logs an analytics event, then
 * finishes 200 ms later.
 */
package com.ss.android.bytedcert.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.ss.android.bytedcert.R2;
import com.ss.android.bytedcert.config.UiConfig;
import com.ss.android.bytedcert.constants.ErrorCodes;
import com.ss.android.bytedcert.dialog.CommonDialog;
import com.ss.android.bytedcert.dialog.LoadingDialog2;
import com.ss.android.bytedcert.face.FaceLiveFragment;
import com.ss.android.bytedcert.face.VideoPreviewFragment;
import com.ss.android.bytedcert.task.BackgroundTask;
import com.ss.android.bytedcert.manager.CertManager;
import com.ss.android.bytedcert.manager.ImageCapture;
import com.ss.android.bytedcert.model.CheckResult;
import com.ss.android.bytedcert.util.Analytics;
import com.ss.android.bytedcert.util.FileUtils;
import com.ss.android.bytedcert.util.ScreenUtils;

import org.json.JSONObject;

public class VideoUploadActivity extends AppCompatActivity implements WeakHandler.IHandler, VideoCheckCallback {
    /**
     * Read by the PatchProxy guards below: when proxy reports isSupported, the method skips its
     * own body and returns, using proxy.result where a value is expected.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private final String tag = VideoUploadActivity.class.getSimpleName();
    /**
     * Matches the literal tag that every fragment lookup and transaction in this class passes, so
     * changing the tag means changing those literals too.
     */
    private final String fragmentTag = "video_fragment_tag";
    private CertManager videoManager;
    /**
     * Both retry counters start at -1 and are reported as max(count, 0): after three increments
     * the event shows 2, after one or none it shows 0.
     */
    private int videoRetryCount = -1;
    private int uploadRetryCount = -1;
    private CommonDialog commonDialog;
    private LoadingDialog2 loadingDialog;
    /**
     * Taken from the CertManager singleton when the activity object is constructed, so the
     * UiConfig current at that moment supplies the bar colors in onCreate.
     */
    private UiConfig settings = CertManager.getInstance().getUiConfig();
    private long startTime;
    /**
     * Bound to the main looper; its only use here is the delayed finish in showResult, which is
     * why handleMsg has nothing to handle.
     */
    private WeakHandler handler = new WeakHandler(Looper.getMainLooper(), this);

    @Override
    public void incrementVideoRetry() {
        videoRetryCount++;
    }

    @Override
    public void incrementUploadRetry() {
        uploadRetryCount++;
    }

    /**
     * Hands the deletion to a BackgroundTask; the file path comes from ImageCapture's
     * faceImageData and a null or empty path skips the delete.
     */
    private void cleanupCache() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 46365).isSupported) {
            return;
        }
        BackgroundTask backgroundTask = new BackgroundTask(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 46355).isSupported) {
                    return;
                }
                if (!TextUtils.isEmpty(ImageCapture.getInstance().faceImageData)) {
                    FileUtils.deleteFile(ImageCapture.getInstance().faceImageData);
                }
            }
        });
        backgroundTask.execute();
    }

    /**
     * Start type 0 marks the first recording shown from onCreate; onBackPressed passes 1 when
     * returning from the preview.
     */
    private void showRecordFragment() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 46361).isSupported) {
            return;
        }
        showFragment("fragment_record", 0);
    }

    /**
     * Tests the platform feature for a camera facing away from the screen, so a device with only a
     * front camera fails this check.
     */
    private boolean hasCamera() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 46369);
        return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : getPackageManager().hasSystemFeature("android.hardware.camera");
    }

    /**
     * Called only on the fresh-start path of onCreate, so on the restored path videoManager stays
     * null.
     */
    private void initManager() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 46366).isSupported) {
            return;
        }
        this.videoManager = CertManager.getInstance();
    }

    /**
     * The dialog is created once on the caller's thread and reused, while show is posted to the UI
     * thread so this can be called from any thread.
     */
    public void showLoading() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 46362).isSupported) {
            return;
        }
        Logger.e(this.tag, "show loading ...");
        if (this.loadingDialog == null) {
            this.loadingDialog = LoadingDialog2.create(this, false);
        }
        runOnUiThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 46356).isSupported) {
                    return;
                }
                VideoUploadActivity.this.loadingDialog.show();
            }
        });
    }

    /**
     * The null check makes this a no-op when showLoading was never called; dismissal is posted to
     * the UI thread just as show is.
     */
    public void hideLoading() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 46374).isSupported) {
            return;
        }
        runOnUiThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 46357).isSupported) {
                    return;
                }

                if (VideoUploadActivity.this.loadingDialog != null) {
                    VideoUploadActivity.this.loadingDialog.dismiss();
                }
            }
        });
    }

    public void finish() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 46380).isSupported) {
            return;
        }
        super.finish();
        Logger.e(this.tag, "onFinish");
    }

    /**
     * Cleanup starts after super.onDestroy on every destroy, including the one that follows the
     * delayed finish in showResult.
     */
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 46373).isSupported) {
            return;
        }
        super.onDestroy();
        cleanupCache();
    }

    /**
     * onPause, onResume, onStart and onStop add nothing beyond the PatchProxy guard and the
     * superclass call.
     */
    public void onPause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 46376).isSupported) {
            return;
        }
        super.onPause();
    }

    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 46370).isSupported) {
            return;
        }
        super.onResume();
    }

    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 46364).isSupported) {
            return;
        }
        super.onStart();
    }

    public void onStop() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 46360).isSupported) {
            return;
        }
        super.onStop();
    }

    /**
     * Acts only when the tagged fragment is a FaceLiveFragment; with the preview showing or no
     * fragment present the call is ignored.
     */
    public void restartFragment() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 46378).isSupported) {
            return;
        }
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("video_fragment_tag");
        if (fragment instanceof FaceLiveFragment) {
            ((FaceLiveFragment) fragment).restartCapture();
        }
    }

    /**
     * Looks the fragment up by container id rather than tag. From the preview, back returns to
     * recording with start type 1; in any other state it ends the check with USER_CANCEL via
     * showResult, which does the finishing instead of the superclass.
     */
    public void onBackPressed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 46372).isSupported) {
            return;
        }
        Fragment fragment = getSupportFragmentManager().findFragmentById(R2.IdRes.videoFragmentContainer);
        if (fragment instanceof VideoPreviewFragment) {
            showFragment("fragment_record", 1);
        } else {
            showResult(new CheckResult(ErrorCodes.ErrorCode2.USER_CANCEL));
        }
    }

    private CheckResult buildResult(Pair<Integer, String> pair) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{pair}, this, changeQuickRedirect, false, 46371);
        return proxy.isSupported ? (CheckResult) proxy.result : new CheckResult(pair);
    }

    /**
     * Any exception while building the JSON is printed and the analytics event is then not logged.
     */
    private void reportResult(CheckResult result) {
        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 46377).isSupported) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("result", result.success ? "success" : "fail");
            jsonObject.put("error_code", result.errorCode);
            jsonObject.put("fail_reason", result.failReason);
            // Whole seconds since startTime, stored as a string: 65400 ms elapsed gives "65".
            jsonObject.put("total_duration", String.valueOf((System.currentTimeMillis() - startTime) / 1000L));
            jsonObject.put("upload_retry_times", Math.max(uploadRetryCount, 0));
            jsonObject.put("video_retry_times", Math.max(videoRetryCount, 0));

            Analytics.logEvent("auth_video_checking_result", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The result is saved in CertManager before the event is reported; finish is posted through
     * the WeakHandler 200 ms later instead of running inline.
     */
    public void showResult(CheckResult result) {
        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 46368).isSupported) {
            return;
        }
        this.videoManager.saveResult(result);
        reportResult(result);
        this.handler.postDelayed(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 46358).isSupported) {
                    return;
                }
                VideoUploadActivity.this.finish();
            }
        }, 200L);
    }

    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 46363).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        ScreenUtils.setStatusBarColor(this, this.settings.getStatusBarColor());
        ScreenUtils.setNavigationBarColor(this, this.settings.getNavigationBarColor());
        setContentView(R2.LayoutRes.activityVideoUpload);
        // Only the fresh-start branch below assigns videoManager and startTime.
        if (savedInstanceState != null) {
            // Recreated from saved state: relaunch the app in a fresh task and kill this process
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 46354).isSupported) {
                        return;
                    }
                    // Starts the package launch intent from the application context, which needs
                    // NEW_TASK; CLEAR_TASK drops the existing task before the process is killed.
                    Intent intent = getApplicationContext().getPackageManager()
                            .getLaunchIntentForPackage(getApplicationContext().getPackageName());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    getApplicationContext().startActivity(intent);
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            }, 1000);
        } else {
            initManager();
            // isInMultiWindowMode exists from API 24 (N), so older devices skip this check. Both
            // early exits save the result directly, without reportResult or the 200 ms delay, so
            // no analytics event is logged for them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode()) {
                this.videoManager.saveResult(buildResult(ErrorCodes.ErrorCode2.MULTI_WINDOW_MODE));
                finish();
                return;
            }
            if (!hasCamera()) {
                this.videoManager.saveResult(buildResult(ErrorCodes.ErrorCode2.NO_CAMERA));
                finish();
                return;
            }
            // Stamped only after both checks pass; total_duration in reportResult is measured from
            // this moment.
            this.startTime = System.currentTimeMillis();
            showRecordFragment();
        }
    }

    /**
     * Passes the text as a tip to the record fragment; ignored while the preview is shown or no
     * fragment exists.
     */
    public void setFragmentMessage(String message) {
        if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 46367).isSupported) {
            return;
        }
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("video_fragment_tag");
        if (fragment instanceof FaceLiveFragment) {
            ((FaceLiveFragment) fragment).showTip(message);
        }
    }

    public void handleMsg(Message msg) {
    }

    /**
     * Tags other than fragment_record and fragment_play do nothing. A new fragment is always built
     * and replaces the tagged one when present, otherwise it is added, so the container holds one
     * tagged fragment at a time.
     */
    public void showFragment(String fragmentTag, int startType) {
        if (PatchProxy.proxy(new Object[]{fragmentTag, new Integer(startType)}, this, changeQuickRedirect, false, 46381).isSupported) {
            return;
        }
        Fragment currFragment = getSupportFragmentManager().findFragmentByTag("video_fragment_tag");
        if ("fragment_record".equals(fragmentTag)) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            FaceLiveFragment faceLiveFragment = new FaceLiveFragment();
            Bundle bundle = new Bundle();
            // Carries the caller's start type into the FaceLiveFragment arguments: 0 from
            // onCreate, 1 after backing out of the preview.
            bundle.putInt("start_type", startType);
            faceLiveFragment.setArguments(bundle);
            ft.setCustomAnimations(R2.AnimRes.enter, R2.AnimRes.exit);
            if (currFragment != null) {
                // When replacing, this second call overrides the enter animation set just above
                // and keeps the same exit animation.
                ft.setCustomAnimations(R2.AnimRes.replaceEnter, R2.AnimRes.exit);
                ft.replace(R2.IdRes.videoFragmentContainer, faceLiveFragment, "video_fragment_tag");
            } else {
                ft.add(R2.IdRes.videoFragmentContainer, faceLiveFragment, "video_fragment_tag");
            }
            ft.commit();
        } else if ("fragment_play".equals(fragmentTag)) {
            FragmentTransaction ft2 = getSupportFragmentManager().beginTransaction();
            // The preview gets no arguments and always uses the plain enter and exit animations,
            // whether it replaces or is added.
            VideoPreviewFragment videoPreviewFragment = new VideoPreviewFragment();
            ft2.setCustomAnimations(R2.AnimRes.enter, R2.AnimRes.exit);
            if (currFragment != null) {
                ft2.replace(R2.IdRes.videoFragmentContainer, videoPreviewFragment, "video_fragment_tag");
            } else {
                ft2.add(R2.IdRes.videoFragmentContainer, videoPreviewFragment, "video_fragment_tag");
            }
            ft2.commit();
        }
    }

    public void showCommonDialog(final String title, final String message, final String checkMsg, final CommonDialog.DialogListener listener) {
        if (PatchProxy.proxy(new Object[]{title, message, checkMsg, listener}, this, changeQuickRedirect, false, 46375).isSupported) {
            return;
        }
        runOnUiThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 46359).isSupported) {
                    return;
                }
                // Created once on the UI thread and reused for every later dialog request.
                if (VideoUploadActivity.this.commonDialog == null) {
                    VideoUploadActivity.this.commonDialog = new CommonDialog(VideoUploadActivity.this);
                }
                // A request made while the dialog is already showing is dropped along with its
                // title, message and listener, so the first dialog's listener stays in place.
                if (!VideoUploadActivity.this.commonDialog.isShowing()) {
                    Fragment currFragment = VideoUploadActivity.this.getSupportFragmentManager().findFragmentByTag("video_fragment_tag");
                    boolean isVideoFrg = currFragment instanceof FaceLiveFragment;
                    Logger.e("videoShowDialog", "fragment, " + isVideoFrg);
                    // The fragment is looked up when the runnable runs, not when showCommonDialog
                    // was called; only a record fragment gets its text view reset.
                    if (isVideoFrg) {
                        ((FaceLiveFragment) currFragment).resetTextView();
                    }
                    VideoUploadActivity.this.commonDialog.setTitle(title);
                    VideoUploadActivity.this.commonDialog.setMessage(message);
                    VideoUploadActivity.this.commonDialog.setButtonText(checkMsg);
                    VideoUploadActivity.this.commonDialog.setCancelable(false);
                    VideoUploadActivity.this.commonDialog.setListener(listener);
                    VideoUploadActivity.this.commonDialog.show();
                }
            }
        });
    }
}
