/*
 * Fetches a remote plugin configuration by posting a body built by the subclass to a URL supplied
 * by the subclass, and hands a successful JSON reply to the subclass's handleResponse. init must
 * run first: it records the Application and, with auto download, registers a listener so each
 * return to the foreground schedules a fetch. startDownload runs the request on the adapter's
 * worker executor. There, fetches are throttled to one per five minutes unless forced, tried at
 * most twice, and reported as events through PluginReportManager.
 */
package com.bytedance.flutter.vessel.dynamic.network;

import android.app.Application;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.bytedance.flutter.vessel.dynamic.VesselDynamic;
import com.bytedance.flutter.vessel.dynamic.log.DynamicLogger;
import com.bytedance.flutter.vessel.dynamic.reporter.PluginReportManager;
import com.bytedance.flutter.vessel.dynamic.state.ApplicationStateListener;
import com.bytedance.flutter.vessel.dynamic.state.ApplicationStateManager;
import com.bytedance.flutter.vessel.dynamic.util.NetworkUtils;

import org.json.JSONObject;

public abstract class BaseServerConfigManager {
    private final static String TAG = "vessel-" + BaseServerConfigManager.class.getSimpleName();

    /**
     * The mode passed to handleResponse is 2 when the fetch asked for the original bundle and 1
     * otherwise.
     */
    public static final int MODE_REQUEST_NEW_BUNDLE = 1;
    public static final int MODE_REQUEST_ORIGINAL_BUNDLE = 2;
    /**
     * Time in ms of the last successful fetch. It is shared by all instances and is set only after
     * handleResponse returns, so a failed fetch does not start the throttle window.
     */
    private static long sLastGetSettingsTime = 0L;

    /**
     * Static, so once any instance has inited, init on another instance returns at once. That
     * instance's mApplication stays null, and its startDownload does nothing.
     */
    private static volatile boolean sInited = false;
    private Application mApplication;

    public abstract byte[] generateBody(); //生成body
    public abstract String getUrl(); //获取拉取更新配置的地址

    public abstract void handleResponse(JSONObject response, int mode) throws Exception;

    /**
     * Runs once per process. With autoDownload false, only the Application is recorded, so
     * requests happen only through explicit startDownload calls.
     */
    public final void init(boolean autoDownload) {
        if (sInited) {
            return;
        }

        mApplication = VesselDynamic.getAdapter().getApplication();
        if (autoDownload) {
            ApplicationStateManager.getInstance().init(mApplication);
            ApplicationStateManager.getInstance().addAppStateListener(new ServerApplicationStateListener());
            startDownload(false, false);
        }
        sInited = true;
    }

    public final void init() {
        init(true);
    }

    /**
     * Does nothing until init has completed on this instance. force bypasses the five-minute
     * throttle, and requestOriginalBundle selects MODE_REQUEST_ORIGINAL_BUNDLE for handleResponse.
     */
    public final void startDownload(boolean force, boolean requestOriginalBundle) {
        if (sInited && mApplication != null) {
            new QueryServerTask(force, requestOriginalBundle).executeOnExecutor(VesselDynamic.getAdapter().getWorkerExecutor());
        }
    }

    private class QueryServerTask extends AsyncTask<String, Void, Void> {
        private boolean forceQuery = false;
        private boolean forOriginalBundle = false;

        public QueryServerTask(boolean fquery, boolean fori) {
            forceQuery = fquery;
            forOriginalBundle = fori;
        }

        @Override
        public Void doInBackground(String... args) {
            // 判断是否达到间隔期
            if (System.currentTimeMillis() - sLastGetSettingsTime < 5 * 60 * 1000 && !forceQuery) {
                return null;
            }

            boolean isNetworkOn = NetworkUtils.isNetworkOn(VesselDynamic.getContext());
            if (!isNetworkOn) {
                return null;
            } else {
                try {
                    // At most two attempts. Each failure is caught inside the loop so the next
                    // attempt runs, while a success returns immediately.
                    for (int i = 0; i < 2; i++) {
                        int code = -1;
                        try {
                            long st = System.currentTimeMillis();
                            String message = "success";
                            DynamicLogger.d(TAG, "AutoDownload start:" + getUrl());
                            PluginReportManager.getInstance().notifyPluginEvent(1, null);
                            IDynamicHttpClient httpClient = VesselDynamic.getAdapter().getHttpClient();
                            // 32 * 1024 * 1024 = 33554432, passed to the client as its byte limit.
                            String resp = httpClient.executePost(32 * 1024 * 1024, getUrl(), generateBody(), "application/json; charset=utf-8");

                            if (TextUtils.isEmpty(resp)) {
                                PluginReportManager.getInstance().notifyPluginEvent(4, null);
                                throw new Exception("Response is empty");
                            } else {
                                JSONObject result = new JSONObject(resp);
                                // org.json getInt and getString throw when a key is missing or
                                // mistyped, which counts as a failed attempt.
                                code = result.getInt("errorCode");
                                message = result.getString("message");
                                // success
                                if (message.equals("success")) {
                                    DynamicLogger.d(TAG, "SaveuResponse：" + resp);
                                    long requestTime = System.currentTimeMillis() - st;

                                    int mode = forOriginalBundle
                                            ? MODE_REQUEST_ORIGINAL_BUNDLE
                                            : MODE_REQUEST_NEW_BUNDLE;
                                    handleResponse(result, mode);

                                    PluginReportManager.getInstance()
                                            .notifyPluginRequestSuccessEvent(2, requestTime);

                                    // Set after handleResponse, so an exception thrown there is
                                    // reported as a failed attempt and retried without updating
                                    // the throttle time.
                                    sLastGetSettingsTime = System.currentTimeMillis();
                                    return null;
                                } // error
                                else {
                                    PluginReportManager.getInstance()
                                            .notifyPluginRequestErrorEvent(5, code, null);
                                    // A non-success reply reports event 5 here and then event 3 in
                                    // the catch below, both with the parsed code. An empty reply
                                    // reports event 4 and then event 3 with code -1.
                                    throw new Exception("Request plugin config failed:" + message);
                                }
                            }

                        } catch (Exception e) {
                            DynamicLogger.e(TAG, "Inside request loop exception:", e);
                            PluginReportManager.getInstance().notifyPluginRequestErrorEvent(3, code, e);
                        }
                    }
                } catch (Exception e) {
                    DynamicLogger.e(TAG, "Request plugin config failed exception:", e);
                }
            }

            return null;
        }
    }

    /**
     * Registered by init(true). Only a move to the foreground triggers a non-forced, throttled
     * fetch.
     */
    class ServerApplicationStateListener implements ApplicationStateListener {
        @Override
        public void startFirstActivity() {
        }

        @Override
        public void intoBackground() {
        }

        @Override
        public void intoFront() {
            DynamicLogger.d(TAG, "IntoFront, try start download");
            startDownload(false, false);
        }
    }
}
