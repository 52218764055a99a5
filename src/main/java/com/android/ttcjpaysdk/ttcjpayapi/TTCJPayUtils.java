package com.android.ttcjpaysdk.ttcjpayapi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.android.ttcjpaysdk.base.CJPayAppContext;
import com.android.ttcjpaysdk.base.CJPayCallBackCenter;
import com.android.ttcjpaysdk.base.h5.launch.H5SchemeLauncher;
import com.android.ttcjpaysdk.base.h5.model.H5WebViewInfo;
import com.android.ttcjpaysdk.integrated.counter.activity.CJPayCounterActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * The cashier's entry for the host: the app's identity is set once and init() run; each payment
 * sets its order params and observer, then execute() opens the pay desk, or openH5() an H5 cashier
 * page. The observer gets one result per session.
 */
public class TTCJPayUtils {
    private static final TTCJPayUtils INSTANCE = new TTCJPayUtils();

    private Context context;
    private String aid;
    private String did;
    /** 1 the release server, 2 the sandbox one. */
    private int serverType = 1;
    private TTCJPayMonitor monitor;
    private boolean initialized;
    private Map<String, String> riskInfoParams = new HashMap<>();
    private Map<String, String> loginToken = new HashMap<>();
    private Map<String, String> requestParams;
    private String titleStr;
    private String languageTypeStr = "cn";

    public static TTCJPayUtils getInstance() {
        return INSTANCE;
    }

    public TTCJPayUtils setContext(Context context) {
        this.context = context;
        return this;
    }

    public Context getContext() {
        return context;
    }

    public TTCJPayUtils setAid(String aid) {
        this.aid = aid;
        return this;
    }

    public String getAid() {
        return aid;
    }

    public TTCJPayUtils setDid(String did) {
        this.did = did;
        return this;
    }

    public String getDid() {
        return did;
    }

    public TTCJPayUtils setServerType(int serverType) {
        this.serverType = serverType;
        return this;
    }

    public int getServerType() {
        return serverType;
    }

    public TTCJPayUtils setMonitor(TTCJPayMonitor monitor) {
        this.monitor = monitor;
        return this;
    }

    public TTCJPayMonitor getMonitor() {
        return monitor;
    }

    public TTCJPayUtils setObserver(TTCJPayObserver observer) {
        CJPayCallBackCenter.getInstance().setObserver(observer);
        return this;
    }

    public TTCJPayUtils setRiskInfoParams(Map<String, String> riskInfoParams) {
        this.riskInfoParams = riskInfoParams == null ? new HashMap<>() : riskInfoParams;
        return this;
    }

    public Map<String, String> getRiskInfoParams() {
        return riskInfoParams;
    }

    public TTCJPayUtils setLoginToken(Map<String, String> loginToken) {
        this.loginToken = loginToken == null ? new HashMap<>() : loginToken;
        return this;
    }

    public Map<String, String> getLoginToken() {
        return loginToken;
    }

    /** The order, as the merchant's server signed it; values are kept as text. */
    public TTCJPayUtils setRequestParams(Map<?, ?> params) {
        if (params == null) {
            requestParams = null;
            return this;
        }
        requestParams = new HashMap<>();
        for (Map.Entry<?, ?> e : params.entrySet()) {
            requestParams.put(String.valueOf(e.getKey()), e.getValue() == null ? null : String.valueOf(e.getValue()));
        }
        return this;
    }

    public Map<String, String> getRequestParams() {
        return requestParams;
    }

    public TTCJPayUtils setTitleStr(String titleStr) {
        this.titleStr = titleStr;
        return this;
    }

    public String getTitleStr() {
        return titleStr;
    }

    public TTCJPayUtils setLanguageTypeStr(String languageTypeStr) {
        this.languageTypeStr = languageTypeStr;
        return this;
    }

    public String getLanguageTypeStr() {
        return languageTypeStr;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void init() {
        initialized = context != null;
        if (initialized) {
            CJPayAppContext.context = context;
            CJPayAppContext.applicationContext = context.getApplicationContext();
            CJPayAppContext.aid = aid;
            CJPayAppContext.did = did;
        }
    }

    /** Opens the pay desk on the order; without init, a context or an order, the session ends as a params error. */
    public void execute() {
        if (!initialized || context == null || requestParams == null || requestParams.isEmpty()) {
            CJPayCallBackCenter.getInstance().notifyResult(TTCJPayResult.PARAMS_ERROR);
            return;
        }
        CJPayCallBackCenter.getInstance().setResultCode(TTCJPayResult.CANCELED);
        Intent intent = CJPayCounterActivity.buildIntent(context, requestParams, titleStr);
        context.startActivity(intent);
    }

    /**
     * Opens an H5 cashier page. fullScreen "1" hides the title bar; statusBarColor is a colour
     * such as "#ffffff", empty for the default.
     */
    public void openH5(String url, String title, String fullScreen, String statusBarColor) {
        if (context == null || TextUtils.isEmpty(url)) {
            CJPayCallBackCenter.getInstance().notifyResult(TTCJPayResult.PARAMS_ERROR);
            return;
        }
        H5WebViewInfo webViewInfo = new H5WebViewInfo(Uri.parse(url));
        webViewInfo.title = title;
        if ("1".equals(fullScreen)) {
            webViewInfo.canvasMode = 1;
        }
        webViewInfo.titleBarBgColor = statusBarColor;
        new H5SchemeLauncher.Builder().setContext(context).setWebViewInfo(webViewInfo).build().launch();
    }

    /**
     * Pays an order given as the mini program's sdk info (the signed order as a JSON object) on the server type
     * given; ext, when set, goes with the order. An sdk info that is not a JSON object ends the session as a
     * params error.
     */
    public void pay(String sdkInfo, int serverType, String merchantId, String uid, String ext, Map<String, String> extra) {
        Map<String, String> params = new HashMap<>();
        try {
            org.json.JSONObject order = new org.json.JSONObject(sdkInfo);
            for (java.util.Iterator<String> it = order.keys(); it.hasNext(); ) {
                String key = it.next();
                params.put(key, order.optString(key));
            }
        } catch (Exception e) {
            CJPayCallBackCenter.getInstance().notifyResult(TTCJPayResult.PARAMS_ERROR);
            return;
        }
        if (!TextUtils.isEmpty(ext)) {
            params.put("ext", ext);
        }
        if (extra != null) {
            params.putAll(extra);
        }
        setServerType(serverType);
        setRequestParams(params);
        init();
        execute();
    }

    /** Ends the session's state: the observer, the order and the result. */
    public void releaseAll() {
        CJPayCallBackCenter.getInstance().release();
        requestParams = null;
        titleStr = null;
    }
}
