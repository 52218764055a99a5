/*
 * Groups helpers used by health verification flows for one app context. They run work on the UI
 * thread and wait for it, start HealthVerifier asynchronously, end the game through
 * LaunchScheduler, hide text-selection handles, and send analytics and monitor events. Two
 * instance fields hold state: sGameExited records that exitMiniGame ran, and certAskShown lets the
 * ask-show event fire once per reset and also feeds is_asked in the fill events. The static
 * helpers need no instance.
 */
package com.tt.miniapp.game.health.util;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.d_2;

import com.bytedance.bdp.app.miniapp.business.launch.contextservice.LaunchScheduler;
import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.bdp.appbase.context.service.ContextService;
import com.tt.miniapp.event.EventReporter;
import com.tt.miniapp.game.health.callback.VerifyCallback;
import com.tt.miniapp.manager.HostUserInfo;
import com.tt.miniapp.manager.UserInfoManager;
import com.tt.miniapp.thread.MainLooperHelper;
import com.tt.miniapphost.AppBrandLogger;
import com.tt.miniapphost.monitor.MiniAppEventReporter;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.json.JSONException;
import org.json.JSONObject;

public class HealthUtil extends ContextService<BdpAppContext> {
    public static final String TAG_PREFIX = "Anti-";
    /**
     * Set to true by exitMiniGame and never cleared here.
     */
    public boolean sGameExited = false;

    public HealthUtil(BdpAppContext context) {
        super(context);
    }

    /**
     * Gate for mpCertAskShow that stays true after the first ask-show report until
     * resetCertAskShow clears it; the fill events report it as is_asked 1 or 0.
     */
    private boolean certAskShown = false;

    /**
     * Posts the callable to the main looper inside a FutureTask and blocks the calling thread in
     * get() until it has run. Any failure, whether thrown by the callable or by the wait, is
     * logged and returned as null, so null can mean either a null value or an error.
     */
    public static <T> T callOnUiThread(Callable<T> callable) {
        FutureTask<T> runnnable = new FutureTask<>(callable);
        MainLooperHelper.post(runnnable);
        try {
            return runnnable.get();
        } catch (Throwable tr) {
            AppBrandLogger.error("Anti-HealthUtil", "callOnUiThread Exception", tr);
            return null;
        }
    }

    /**
     * Starts HealthVerifier.verify through MainLooperHelper.runAsync and returns at once; no
     * result comes back to the caller.
     */
    public static void checkIsInOtherProcessVerified(BdpAppContext context) {
        MainLooperHelper.runAsync(new Runnable() {
            @Override
            public void run() {
                HealthVerifier.verify(context);
            }
        });
    }

    /**
     * The flag is set before the finish request, so anything that checks sGameExited during
     * teardown already sees true.
     */
    public void exitMiniGame(d_2 activity) {
        sGameExited = true;
        getAppContext().getService(LaunchScheduler.class).tryFinishApp(1);
    }

    /**
     * Uses reflection to replace the editor's three selection-handle drawables with transparent
     * ColorDrawables, so the handles draw nothing.
     */
    public static void hideEditTextSelectView(EditText editText) {
        try {
            Field fieldTextView;
            fieldTextView = TextView.class.getDeclaredField("mEditor");
            fieldTextView.setAccessible(true);
            Class<?> editClass = fieldTextView.getType();

            // All three field lookups finish before any value is written, so a missing field
            // reaches the catch without changing the view.
            Field fieldLeft = editClass.getDeclaredField("mSelectHandleLeft");
            fieldLeft.setAccessible(true);
            Field fieldRight = editClass.getDeclaredField("mSelectHandleRight");
            fieldRight.setAccessible(true);
            Field fieldCenter = editClass.getDeclaredField("mSelectHandleCenter");
            fieldCenter.setAccessible(true);

            Object editableObject = fieldTextView.get(editText);
            fieldLeft.set(editableObject, new ColorDrawable(Color.TRANSPARENT));
            fieldRight.set(editableObject, new ColorDrawable(Color.TRANSPARENT));
            fieldCenter.set(editableObject, new ColorDrawable(Color.TRANSPARENT));
        } catch (Throwable ex) {
            AppBrandLogger.error("Anti-HealthUtil", "hideEditTextSelectView exp", ex);
        }
    }

    /**
     * Later calls return before building an event until resetCertAskShow runs.
     */
    public void mpCertAskShow(boolean isLogin, String startType) {
        if (certAskShown) return;
        certAskShown = true;
        EventReporter.EventBuilder event = EventReporter.create("mp_cert_ask_show", getAppContext(), null, null);
        event.put("is_login", isLogin ? 1 : 0);
        event.put("start_type", startType);
        event.report();
    }

    public void mpCertGuideShow(boolean isLogin, String startType) {
        EventReporter.EventBuilder event = EventReporter.create("mp_cert_guide_show", getAppContext(), null, null);
        event.put("is_login", isLogin ? 1 : 0);
        event.put("start_type", startType);
        event.report();
    }

    public void mpCertGuideClick(boolean isLogin, String startType) {
        EventReporter.EventBuilder event = EventReporter.create("mp_cert_guide_click", getAppContext(), null, null);
        event.put("is_login", isLogin ? 1 : 0);
        event.put("start_type", startType);
        event.report();
    }

    public void mpCertFillShow(String startType) {
        EventReporter.EventBuilder event = EventReporter.create("mp_cert_fill_show", getAppContext(), null, null);
        event.put("start_type", startType);
        event.put("is_asked", certAskShown ? 1 : 0);
        event.report();
    }

    public void mpCertFillComplete(String startType, int errCode, String certResult) {
        EventReporter.EventBuilder event = EventReporter.create("mp_cert_fill_complete", getAppContext(), null, null);
        event.put("start_type", startType);
        event.put("error_code", String.valueOf(errCode));
        event.put("cert_result", certResult);
        event.put("is_asked", certAskShown ? 1 : 0);
        event.report();
    }

    public void mpAdultDeal(String startType, String duration_type) {
        EventReporter.EventBuilder event = EventReporter.create("mp_adult_deal", getAppContext(), null, null);
        event.put("start_type", startType);
        event.put("duration_type", duration_type);
        event.report();
    }

    /**
     * Returns before anything is sent, because logging and reporting run inside
     * MainLooperHelper.runAsync.
     */
    public void reportMonitor(final String alog_service, final int alog_code, final JSONObject msg) {
        MainLooperHelper.runAsync(new Runnable() {
            @Override
            public void run() {
                AppBrandLogger.debug(TAG_PREFIX + "HealthUtil", "monitor: " + alog_service +
                        "(status:" + alog_code + ")", msg);
                UserInfoManager userInfoManager = getAppContext().getService(UserInfoManager.class);
                HostUserInfo hostUserInfo = userInfoManager.getHostClientUserInfo();
                // uid and isVerified are written into the caller's msg object only for a logged-in
                // host user. A JSONException is ignored and the event is still reported.
                if (hostUserInfo.isLogin) {
                    try {
                        msg.put("uid", hostUserInfo.uid);
                        msg.put("isVerified", hostUserInfo.isVerified);
                    } catch (JSONException ignore) {

                    }
                }
                MiniAppEventReporter.report(getAppContext(), null, null, alog_service,
                        alog_code, msg);
            }
        });
    }

    @Override
    public void onDestroy() {

    }

    /**
     * Supplies empty start and repeat callbacks, so a subclass only has to implement
     * onAnimationEnd.
     */
    public static abstract class EmptyAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    public static void tryCallback(VerifyCallback callback) {
        tryCallback(callback, -1);
    }

    public static void tryCallback(VerifyCallback callback, int status) {
        tryCallback(callback, status, null);
    }

    /**
     * A null callback is ignored, so callers can pass an optional callback without checking it
     * first; the shorter overloads send status -1 and no message.
     */
    public static void tryCallback(VerifyCallback callback, int status, JSONObject msg) {
        if (callback == null) {
            return;
        }
        callback.onResult(status, msg);
    }

    /**
     * The next mpCertAskShow call reports again, and the fill events send is_asked 0 until then.
     */
    public void resetCertAskShow() {
        certAskShown = false;
    }
}
