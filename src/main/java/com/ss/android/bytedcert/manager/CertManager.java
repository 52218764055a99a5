package com.ss.android.bytedcert.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ss.android.bytedcert.activities.VideoUploadActivity;
import com.ss.android.bytedcert.config.UiConfig;
import com.ss.android.bytedcert.constants.ErrorCodes;
import com.ss.android.bytedcert.i.CertRequestParams;
import com.ss.android.bytedcert.model.CheckResult;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The face verification: asks the verification server (system property "bytedcert.server_url")
 * to begin a check for the person's id number and name, which answers with a ticket and the
 * digits to read aloud; then the video screen records the face and uploads it, and its result goes
 * to the caller.
 */
public class CertManager {
    public static final String SERVER_URL_PROPERTY = "bytedcert.server_url";

    /** Told once the check ends. */
    public interface ResultCallback {
        void onResult(CheckResult result);
    }

    private static final CertManager INSTANCE = new CertManager();
    private static volatile int cameraState;
    private static volatile boolean stopped;
    private static volatile boolean initialized;

    private final UiConfig uiConfig = new UiConfig();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private CertRequestParams requestParams;
    private Map<String, String> extraParams = new HashMap<>();
    private ResultCallback callback;
    private JSONObject extraResult;
    private int mode;

    public static CertManager getInstance() {
        return INSTANCE;
    }

    public static void setCameraState(int state) {
        cameraState = state;
    }

    public static void setStopped(boolean isStopped) {
        stopped = isStopped;
    }

    public static void setInitialized(boolean isInitialized) {
        initialized = isInitialized;
    }

    public UiConfig getUiConfig() {
        return uiConfig;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setParams(Map<String, String> params) {
        requestParams = CertRequestParams.fromMap(params);
    }

    /** Values passed through to the verification server as they are. */
    public void setExtraParams(Map<String, String> params) {
        extraParams = new HashMap<>(params);
        requestParams = CertRequestParams.fromMap(params);
    }

    public CertRequestParams getRequestParams() {
        return requestParams;
    }

    /** The data of the last server answer. */
    public JSONObject getExtraResult() {
        return extraResult;
    }

    public void startVerify(Context context, String uid, String identityCode, String identityName, ResultCallback callback) {
        doFaceLive(context, uid, identityCode, identityName, callback);
    }

    /** Begins a check on the server, then opens the video screen; failures go to the callback. */
    public void doFaceLive(final Context context, String uid, String identityCode, String identityName, ResultCallback callback) {
        this.callback = callback;
        if (requestParams == null) {
            requestParams = CertRequestParams.fromMap(extraParams);
        }
        final Map<String, String> form = new HashMap<>(extraParams);
        put(form, "uid", uid);
        put(form, "identity_code", identityCode);
        put(form, "identity_name", identityName);
        put(form, "scene", requestParams.scene);
        put(form, "mode", requestParams.mode);
        put(form, "cert_app_id", requestParams.appId);
        put(form, "ticket", requestParams.ticket);
        new Thread(() -> {
            CheckResult begun;
            try {
                begun = new CheckResult(UploadManager.getInstance().post("/face_live/begin", form, null));
            } catch (Exception e) {
                begun = new CheckResult(ErrorCodes.ErrorCode2.NETWORK_ERROR);
            }
            final CheckResult result = begun;
            mainHandler.post(() -> {
                if (!result.success) {
                    saveResult(result);
                    return;
                }
                requestParams.ticket = result.ticket;
                ImageCapture.getInstance().setMotion(result.data.optString("motion"));
                Intent intent = new Intent(context, VideoUploadActivity.class);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            });
        }, "FaceLiveBegin").start();
    }

    private static void put(Map<String, String> form, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            form.put(key, value);
        }
    }

    /** Ends the check: the result goes to the caller once. */
    public void saveResult(CheckResult result) {
        extraResult = result.data;
        ResultCallback cb = callback;
        callback = null;
        if (cb != null) {
            cb.onResult(result);
        }
    }
}
