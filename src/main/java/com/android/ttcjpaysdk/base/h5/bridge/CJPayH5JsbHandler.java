/*
 * Receives named bridge calls from an H5 page shown in the payment web activity and turns each one
 * into native work. Page control goes through CJPayH5BridgeHost, result codes through
 * CJPayCallBackCenter, broadcast events through EventBus, and feature screens through services
 * looked up in CJPayServiceManager. Handlers that take a host argument reply to the page by
 * wrapping a JSONObject with b_2.b and passing it to host.a, sometimes later from an async
 * callback; the others send no reply. Most handlers finish by passing their bridge name and
 * arguments to JsbLogger with the merchant and app ids from bridgeHost. The activity and
 * bridgeHost fields are shared by the handlers, and closeCallback is the central router that
 * switches on a service string.
 */
package com.android.ttcjpaysdk.base.h5.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.URLUtil;

import androidx.core.content.FileProvider;

import com.android.ttcjpaysdk.base.CJPayAppContext;
import com.android.ttcjpaysdk.base.CJPayCallBackCenter;
import com.android.ttcjpaysdk.base.b.EventBus;
import com.android.ttcjpaysdk.base.framework.ActivityStack2;
import com.android.ttcjpaysdk.base.framework.params.AbstractParams;
import com.android.ttcjpaysdk.base.framework.params.ActivateParams;
import com.android.ttcjpaysdk.base.framework.params.AuthCodeParams;
import com.android.ttcjpaysdk.base.framework.params.CashierParams;
import com.android.ttcjpaysdk.base.framework.params.CounterParams;
import com.android.ttcjpaysdk.base.framework.params.JsonExtraParams;
import com.android.ttcjpaysdk.base.framework.params.LimitParams;
import com.android.ttcjpaysdk.base.framework.params.MapParams;
import com.android.ttcjpaysdk.base.framework.params.OcrParams;
import com.android.ttcjpaysdk.base.framework.params.PayCodeParams;
import com.android.ttcjpaysdk.base.framework.params.RealNameParams;
import com.android.ttcjpaysdk.base.framework.params.SignParams;
import com.android.ttcjpaysdk.base.framework.params.TokenParams;
import com.android.ttcjpaysdk.base.framework.params.ToastParams;
import com.android.ttcjpaysdk.base.framework.params.VerifyCodeParams;
import com.android.ttcjpaysdk.base.framework.params.VoucherParams;
import com.android.ttcjpaysdk.base.framework.params.WithdrawParams;
import com.android.ttcjpaysdk.base.h5.CJPayH5Activity;
import com.android.ttcjpaysdk.base.h5.DownloadUrlChecker;
import com.android.ttcjpaysdk.base.h5.H5PageOpener;
import com.android.ttcjpaysdk.base.h5.R;
import com.android.ttcjpaysdk.base.h5.event.H5NotificationEvent;
import com.android.ttcjpaysdk.base.h5.event.H5TokenEvent;
import com.android.ttcjpaysdk.base.h5.host.CJPayH5BridgeHost;
import com.android.ttcjpaysdk.base.h5.model.H5WebViewInfo;
import com.android.ttcjpaysdk.base.h5.utils.JsbLogger;
import com.android.ttcjpaysdk.base.h5.utils.PasswordCallbackHolder;
import com.android.ttcjpaysdk.base.h5.event2.PrefetchCallback;
import com.android.ttcjpaysdk.base.h5.event2.PrefetchManager;
import com.android.ttcjpaysdk.base.network.CJPayNetworkCallback;
import com.android.ttcjpaysdk.base.network.CJPayNetworkClient;
import com.android.ttcjpaysdk.base.network.NetworkCallback;
import com.android.ttcjpaysdk.base.security.device.DeviceInfoReporter;
import com.android.ttcjpaysdk.base.settings.experiment.ExperimentProvider;
import com.android.ttcjpaysdk.base.settings.experiment.ExperimentSettings;
import com.android.ttcjpaysdk.base.screen.CJPayScreenUtils;
import com.android.ttcjpaysdk.base.util2.CJPayParamsUtils;
import com.android.ttcjpaysdk.base.util2.DensityUtils;
import com.android.ttcjpaysdk.base.util2.ThreadUtils2;
import com.android.ttcjpaysdk.base.util2.TransitionUtils;
import com.android.ttcjpaysdk.base.service.CJPayServiceManager;
import com.android.ttcjpaysdk.base.service.ICJPayAliPaymentService;
import com.android.ttcjpaysdk.base.service.ICJPayAlipayAuthService;
import com.android.ttcjpaysdk.base.service.ICJPayBasisPaymentService;
import com.android.ttcjpaysdk.base.service.ICJPayCounterService;
import com.android.ttcjpaysdk.base.service.ICJPayFingerprintService;
import com.android.ttcjpaysdk.base.service.ICJPayFingerprintStateCallback;
import com.android.ttcjpaysdk.base.service.ICJPayFingerprintSwitchCallback;
import com.android.ttcjpaysdk.base.service.ICJPayFrontMyBankCardService;
import com.android.ttcjpaysdk.base.service.ICJPayH5Service;
import com.android.ttcjpaysdk.base.service.ICJPayIntegratedCounterService;
import com.android.ttcjpaysdk.base.service.ICJPayLoginService;
import com.android.ttcjpaysdk.base.service.ICJPayOCRService;
import com.android.ttcjpaysdk.base.service.ICJPayRealNameAuthService;
import com.android.ttcjpaysdk.base.service.ICJPayRechargeService;
import com.android.ttcjpaysdk.base.service.ICJPayServiceRetCallBack;
import com.android.ttcjpaysdk.base.service.ICJPayThirdPartyPaymentService;
import com.android.ttcjpaysdk.base.service.ICJPayWithdrawService;
import com.android.ttcjpaysdk.base.service.bean.CJPayProcessInfoBean;
import com.android.ttcjpaysdk.base.service.bean.H5ParamBuilder;
import com.android.ttcjpaysdk.login.CJPayLoginCallback;
import com.android.ttcjpaysdk.ttcjpayapi.IGeneralPay;
import com.android.ttcjpaysdk.ttcjpayapi.IH5PayCallback;
import com.android.ttcjpaysdk.ttcjpayapi.ITTCJPayPhoneCarrierService;
import com.android.ttcjpaysdk.ttcjpayapi.OnTTCJPayAuthTokenResult;
import com.android.ttcjpaysdk.ttcjpayapi.OnTTCJPayMaskedPhoneResult;
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayAlipayAuthCallback;
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayDoFaceLive;
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayRealNameAuthCallback;
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayRealNamePasswordCallback;
import com.bdcaijing.tfccsmsdk.Tfcc;
import com.bytedance.sdk.bridge.a.c_2;
import com.bytedance.sdk.bridge.a.d_2;
import com.bytedance.sdk.bridge.event.b_2;
import com.bytedance.sdk.bridge.js.c.a_2;
import com.ss.android.caijing.cjpay.env.permission.CJPayPermissionManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CJPayH5JsbHandler {

    /**
     * The hosting activity. Several handlers (disallowCapture, goMerchant, prefetchData,
     * callHostApp, requestWXH5Payment) cast it straight to CJPayH5Activity, so those calls need
     * the page to be hosted by that class. closeCallback case 120 uses instanceof instead and
     * skips the source check for other activities.
     */
    public Activity activity;
    /**
     * Page-level controller for the web view: loading indicator, titles, closing, back handling
     * and loading URLs in place. It also supplies the merchant and app ids that go with each
     * JsbLogger entry and the CJPayAppContext host info that is copied into launched screens.
     */
    public CJPayH5BridgeHost bridgeHost;

    /**
     * Drops both references. The handlers dereference activity and bridgeHost directly, so a
     * bridge call that arrives after this point has no activity or host to act on; calling this
     * belongs after the page stops delivering bridge calls.
     */
    public void clearReferences() {
        this.activity = null;
        this.bridgeHost = null;
    }

    public CJPayH5JsbHandler(Activity activity, CJPayH5BridgeHost jsbHost) {
        this.activity = activity;
        this.bridgeHost = jsbHost;
    }

    /**
     * Checks whether closeCallback data describes one of three process/scene pairs: pay_after_use
     * with after_pay, pay_after_use with education, or super_pay with after_pay. Data that is null
     * or not a JSON object makes the parser throw, and the swallowed exception leaves the answer
     * false. Example: {"process":"super_pay","scene":"education"} gives false because that pair is
     * not listed.
     */
    private boolean isAfterPayScene(String data) {
        try {
            JSONObject jsonData = new JSONObject(data);
            String scene = jsonData.optString("scene");
            String process = jsonData.optString("process");
            if ("pay_after_use".equals(process) && "after_pay".equals(scene)) {
                return true;
            }
            if ("pay_after_use".equals(process) && "education".equals(scene)) {
                return true;
            }
            if ("super_pay".equals(process) && "after_pay".equals(scene)) {
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Returns true and posts VerifyCodeParams with the data's code whenever process is
     * auth_open_account, whatever that code is, even an empty string from optString. Any other
     * process, or unparsable data, returns false with nothing posted. A true result is what makes
     * case 98 of executeCloseAndCallback return early.
     */
    private boolean handleAuthOpenAccount(String data) {
        boolean shouldReturn = false;
        try {
            JSONObject jsonData = new JSONObject(data);
            String process = jsonData.optString("process");
            String code = jsonData.optString("code");
            if ("auth_open_account".equals(process)) {
                //认证开户的返回，需要通知ttcjpay
                shouldReturn = true;
                EventBus.INSTANCE.postEvent(new VerifyCodeParams(code));
            }
        } catch (Exception e) {
        }
        return shouldReturn;
    }

    /**
     * Unlike its siblings this one matches on the service key, not process. When service is
     * credit_pay_notify it posts ActivateParams built from code, amount, success_desc and
     * fail_desc; absent keys arrive as empty strings through optString. Returns whether the event
     * was posted.
     */
    private boolean handleCreditPayNotify(String data) {
        boolean shouldReturn = false;
        try {
            JSONObject jsonData = new JSONObject(data);
            String service = jsonData.optString("service");
            String code = jsonData.optString("code");
            String amount = jsonData.optString("amount");
            String successDesc = jsonData.optString("success_desc");
            String failDesc = jsonData.optString("fail_desc");
            if ("credit_pay_notify".equals(service)) {
                shouldReturn = true;
                EventBus.INSTANCE.postEvent(new ActivateParams(code, amount, successDesc, failDesc));
            }
        } catch (Exception e) {
        }
        return shouldReturn;
    }

    /**
     * Needs both process bind_card_open_account and code "0". A failure code for the same process
     * returns false, so case 98 goes on to try the credit-pay and reset-password handlers with
     * that data.
     */
    private boolean handleBindCardOpenAccount(String data) {
        boolean shouldReturn = false;
        try {
            JSONObject jsonData = new JSONObject(data);
            String process = jsonData.optString("process");
            String code = jsonData.optString("code");
            if ("bind_card_open_account".equals(process) && "0".equals(code)) {
                //绑卡开户成功的返回，需要通知ttcjpay
                shouldReturn = true;
                EventBus.INSTANCE.postEvent(new PayCodeParams(code));
            }
        } catch (Exception e) {
        }
        return shouldReturn;
    }

    /**
     * Posts AuthCodeParams with the data's code when process is reset_password_half. It is the
     * last link of the case 98 chain, and its return value is not used there.
     */
    private boolean handleResetPasswordHalf(String data) {
        boolean shouldReturn = false;
        try {
            JSONObject jsonData = new JSONObject(data);
            String process = jsonData.optString("process");
            String code = jsonData.optString("code");
            if ("reset_password_half".equals(process)) {
                //开户--重置密码半屏的返回，需要通知ttcjpay
                shouldReturn = true;
                EventBus.INSTANCE.postEvent(new AuthCodeParams(code));
            }
        } catch (Exception e) {
        }
        return shouldReturn;
    }

    /**
     * Copies each top-level key of source into target as text through optString, so numbers and
     * booleans become their string form and nested objects or arrays become JSON text. Keys
     * already in target are overwritten. Example: {"a":1,"b":{"c":2}} yields a="1" and
     * b="{\"c\":2}". A null argument returns with nothing copied; a failure partway keeps the keys
     * copied so far.
     */
    private void copyJsonToMap(final Map<String, String> target, JSONObject source) {
        if (source == null || target == null) {
            return;
        }
        try {
            Iterator keys = source.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                String value = source.optString(key);
                target.put(key, value);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Looks up a registered IH5PayCallback by numeric id and passes it the numeric code and raw
     * data. Both parses share one try, so the failure point decides the values: id "7" with code
     * "x" calls callback 7 with -1; id "x" leaves ccd at -1 and nothing is called. A missing
     * callback for the id is skipped.
     */
    private void notifyH5Callback(String callBackId, String code, String data) {
        int ccd = -1;
        int cde = -1;
        try {
            ccd = Integer.parseInt(callBackId);
            cde = Integer.parseInt(code);
        } catch (Exception e) {

        }
        if (ccd != -1) {
            IH5PayCallback callbackCenter = CJPayCallBackCenter.getInstance().getH5PayCallback(ccd);
            if (callbackCenter != null) {
                callbackCenter.onResult(cde, data);
            }
        }
    }

    /**
     * Stores the given map as the callback center's callback info. notifyOrderResult and
     * goMerchant use it to carry response, sign and sign_type when they take their non-service
     * branch.
     */
    public void setCommonParams(Map<String, String> params) {
        CJPayCallBackCenter.getInstance().setCallBackInfo(params);
    }

    /**
     * Downloads a file into the app's external protocol directory and opens it as a PDF. The
     * loading indicator is shown here and hidden by the DownloadCallback that downloadPdfFile
     * builds, which also sends the page code 0 or 1 from the boolean passed here.
     */
    private void downloadPdf(final String downloadUrl, final String fileName, final DownloadCallback callback) {
        final File fileDir = activity.getExternalFilesDir("protocol");
        bridgeHost.showLoading();
        CJPayNetworkClient.download(downloadUrl, new NetworkCallback() {
            @Override
            public void onFailure() {
                // Network failure reports false without touching the disk.
                callback.onDownloadFinished(false);
            }

            @Override
            public void onResponse(final InputStream is) {
                // Reading the stream and writing the file happen in a ThreadUtils2 task rather
                // than inside the network callback.
                ThreadUtils2.getInstance().postTask(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            byte[] fileBytes = readStreamBytes(is);
                            String path;
                            String newName;
                            if (!fileDir.exists()) {
                                fileDir.mkdir();
                            }
                            // An empty name produces the millisecond clock followed by the fixed
                            // suffix held in path, e.g. a clock of 12345 gives 12345 plus that
                            // suffix. A given name with directory parts, such as a/../b.pdf, is
                            // reduced by getName to b.pdf. A null fileName throws here, which the
                            // Throwable catch reports as a failed download.
                            if (fileName.isEmpty()) {
                                path = "-协议.pdf";
                                newName = System.currentTimeMillis() + path;
                            } else {
                                // 只保留文件名，防止写出下载目录
                                newName = new File(fileName).getName();
                            }
                            // An existing file with the same name is replaced, because
                            // FileOutputStream truncates it.
                            File file = new File(fileDir + File.separator + newName);
                            FileOutputStream fos = new FileOutputStream(file);
                            try {
                                fos.write(fileBytes);
                            } finally {
                                fos.close();
                            }
                            // The stream is closed here on the success path and again in finally;
                            // the second close is wrapped so an exception from it is ignored.
                            if (null != is) {
                                is.close();
                            }
                            // Success is reported before opening, so the page gets code 0 even
                            // when no app can show the PDF; openPdfFile swallows its own errors.
                            callback.onDownloadFinished(true);
                            openPdfFile(file);
                        } catch (Throwable th) {
                            callback.onDownloadFinished(false);
                        } finally {
                            try {
                                if (null != is) {
                                    is.close();
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Reads the whole stream into memory in 1024-byte chunks until read returns -1. Example: 2500
     * bytes arrive as reads of 1024, 1024 and 452, and the returned array has length 2500.
     */
    private byte[] readStreamBytes(InputStream inStream) throws Exception {
        byte[] buffer = new byte[1024];
        int len = -1;
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        outStream.close();
        return outStream.toByteArray();
    }

    /**
     * Opens the file in an external viewer with the application/pdf type; a missing file does
     * nothing. FLAG_GRANT_READ_URI_PERMISSION lets the viewer read the content URI, and
     * FLAG_ACTIVITY_NEW_TASK is added because this runs from the background download task.
     */
    private void openPdfFile(File file) {
        if (file.exists()) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                Uri uri;
                // From Android N a file URI cannot be passed to another app, so a FileProvider URI
                // is built. Its authority is the package name plus .ttcjpay.fileprovider, which
                // has to match a provider declared by the app whose paths cover the protocol
                // directory, otherwise getUriForFile throws and the catch drops the request.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    String authority = activity.getPackageName() + ".ttcjpay.fileprovider";
                    uri = FileProvider.getUriForFile(activity, authority, file);
                } else {
                    uri = Uri.fromFile(file);
                }
                intent.setDataAndType(uri, "application/pdf");
                activity.startActivity(intent);
            } catch (Exception e) {

            }
        }
    }

    //ttcjpay.openAppByScheme
    @c_2(a = "ttcjpay.openAppByScheme")
    private void openAppByScheme(@com.bytedance.sdk.bridge.a.b_2 final com.bytedance.sdk.bridge.c.d_2 host, @d_2(a = "app_scheme") String appScheme) {
        // Launches whatever app handles the given scheme. Clearing the component and selector and
        // adding CATEGORY_BROWSABLE leaves resolution to the scheme's intent filters. A bad URI or
        // no handler is swallowed; nothing is sent back to host, and the call is logged either
        // way.
        try {
            Intent intent = new Intent();
            intent.setData(Uri.parse(appScheme));
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            activity.startActivity(intent);
        } catch (Exception e) {
        }
        HashMap<String, String> params = new HashMap();
        params.put("app_scheme", appScheme);
        JsbLogger.log("ttcjpay.openAppByScheme", params, bridgeHost.getMerchantId(), bridgeHost.getAppId());
    }

    //ttcjpay.decrypt
    @c_2(a = "ttcjpay.decrypt")
    public void executeDecrypt(@com.bytedance.sdk.bridge.a.b_2 final com.bytedance.sdk.bridge.c.d_2 host, @d_2(a = "data") final String originCiphertext) {
        // The work is posted to the main looper, so the log entry below is written before the
        // result is produced.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                int[] ccErr = new int[1];
                String ciphertext = originCiphertext;
                // Empty input returns without replying to the page.
                if (TextUtils.isEmpty(ciphertext)) {
                    return;
                }
                // Turns URL-safe Base64 back into the standard alphabet and pads to a multiple of
                // four. Example: ab-_cd (6 chars) becomes ab+/cd and then ab+/cd== (8 chars); a
                // length already divisible by four gets no padding.
                ciphertext = ciphertext.replace('-', '+').replace('_', '/');
                while (ciphertext.length() % 4 != 0) {
                    ciphertext = ciphertext + "=";
                }
                String plaintext = "";
                Tfcc tfcc = new Tfcc();
                // The key comes from DensityUtils.getPublicKey; ccErr is a one-element array that
                // tfcc.b receives and that is read afterwards for the reply code.
                plaintext = tfcc.b(new String(DensityUtils.getPublicKey()), ciphertext, ccErr);
                // An empty result also ends without a reply, so the page hears nothing back in
                // that case.
                if (TextUtils.isEmpty(plaintext)) {
                    return;
                }
                JSONObject response = new JSONObject();
                try {
                    // The reply code is 0 when ccErr[0] equals the value of Tfcc.a_2.VXERR_OK,
                    // otherwise the raw ccErr[0] value is passed through; data.value carries the
                    // text.
                    response.put("code", ccErr[0] == Tfcc.a_2.VXERR_OK.a() ? 0 : ccErr[0]);
                    JSONObject data = new JSONObject();
                    data.put("value", TextUtils.isEmpty(plaintext) ? "" : plaintext);
                    response.put("data", data);
                    host.a(b_2.b.a(response));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        JsbLogger.log("ttcjpay.decrypt", new HashMap<String, String>(), bridgeHost.getMerchantId(), bridgeHost.getAppId());
    }

    //ttcjpay.encrypt
    @c_2(a = "ttcjpay.encrypt")
    public void executeEncrypt(@com.bytedance.sdk.bridge.a.b_2 final com.bytedance.sdk.bridge.c.d_2 host, @d_2(a = "data") final String originPlaintext, @d_2(a = "public_key") final String publicKey) {
        // Mirrors executeDecrypt on the main looper: the plaintext is Base64-encoded first, then
        // handed to tfcc.a with either the caller's public_key or, when that is empty, the key
        // from DensityUtils.getPublicKey. Empty plaintext or an empty result sends no reply.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                String plaintext = originPlaintext;
                if (TextUtils.isEmpty(plaintext)) {
                    return;
                }
                int[] ccErr = new int[1];
                // getBytes uses the platform default charset, which on Android is UTF-8; NO_WRAP
                // keeps the encoding on one line.
                String encodePlaintext = Base64.encodeToString(plaintext.getBytes(), Base64.NO_WRAP);
                if (TextUtils.isEmpty(encodePlaintext)) {
                    return;
                }
                String ciphertext = "";
                Tfcc tfcc = new Tfcc();
                String tmpPublicKey = publicKey;
                if (TextUtils.isEmpty(tmpPublicKey)) {
                    tmpPublicKey = new String(DensityUtils.getPublicKey());
                }
                ciphertext = tfcc.a(tmpPublicKey, encodePlaintext, ccErr);
                if (TextUtils.isEmpty(ciphertext)) {
                    return;
                }
                // Converts to the URL-safe alphabet and strips padding, the reverse of
                // executeDecrypt's normalization: ab+/cd== becomes ab-_cd.
                ciphertext = ciphertext.replace('+', '-').replace('/', '_');
                ciphertext = ciphertext.replaceAll("=", "");
                JSONObject response = new JSONObject();
                try {
                    response.put("code", ccErr[0] == Tfcc.a_2.VXERR_OK.a() ? 0 : ccErr[0]);
                    JSONObject data = new JSONObject();
                    data.put("value", TextUtils.isEmpty(ciphertext) ? "" : ciphertext);
                    response.put("data", data);
                    host.a(b_2.b.a(response));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        JsbLogger.log("ttcjpay.encrypt", new HashMap<String, String>(), bridgeHost.getMerchantId(), bridgeHost.getAppId());
    }

    //ttcjpay.login
    @c_2(a = "ttcjpay.login")
    public void loginFailure(@com.bytedance.sdk.bridge.a.b_2 final com.bytedance.sdk.bridge.c.d_2 host) {
        // Keeps host on bridgeHost so a later login result can be sent to the page, then notifies
        // result code 108 at once.
        bridgeHost.setLoginBridgeContext(host);
        CJPayCallBackCenter.getInstance().setResultCode(108).notifyPayResult();
        JsbLogger.log("ttcjpay.login", null, bridgeHost.getMerchantId(), bridgeHost.getAppId());
    }

    //ttcjpay.setVisible
    @c_2(a = "ttcjpay.setVisible")
    public void notifyWebViewVisibility() {
        bridgeHost.setWebViewVisible();

        Map<String, String> params = new HashMap<>();
        JsbLogger.log("ttcjpay.setVisible", params, bridgeHost.getMerchantId(), bridgeHost.getAppId());
    }

    //ttcjpay.setTitle
    @c_2(a = "ttcjpay.setTitle")
    public void setWebViewText(@com.bytedance.sdk.bridge.a.b_2 final com.bytedance.sdk.bridge.c.d_2 host, @d_2(a = "title") final String title, @d_2(a = "subTitle") final String text) {
        // setTitle returns the code and message to echo. org.json's put removes a key when the
        // value is null, so a map without those entries gives the page an empty object.
        final Map<String, String> map = bridgeHost.setTitle(title, text);
        JSONObject message = new JSONObject();
        try {
            message.put("code", map.get("code"));
            message.put("message", map.get("message"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        host.a(b_2.b.a(message));
        Map<String, String> params = new HashMap<>();
        params.put("title", title);
        params.put("subTitle", text);
        JsbLogger.log("ttcjpay.setTitle", params, bridgeHost.getMerchantId(), bridgeHost.getAppId());
    }

    //ttcjpay.closeWebview
    @c_2(a = "ttcjpay.closeWebview")
    public void closeWebView(@d_2(a = "id") String params) {
        // params is a JSON array of web view ids. Elements are cast to String; a non-string
        // element or invalid JSON stops parsing, and the ids gathered up to that point, possibly
        // none, are still passed to closeWebView.
        List<String> list = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(params);
            for (int i = 0; i < jsonArray.length(); i++) {
                String webViewId = (String) jsonArray.get(i);
                list.add(webViewId);
            }
        } catch (Exception e) {

        }
        bridgeHost.closeWebView(list);
        Map<String, String> map = new HashMap<>();
        map.put("id", params);
        JsbLogger.log("ttcjpay.closeWebview", map, bridgeHost.getMerchantId(), bridgeHost.getAppId());
    }

    //ttcjpay.setWebviewInfo
    @c_2(a = "ttcjpay.setWebviewInfo")
    public void setWebViewInfo(@d_2(a = "id") String id) {
        bridgeHost.setWebViewId(id);

        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        JsbLogger.log("ttcjpay.setWebviewInfo", params, bridgeHost.getMerchantId(), bridgeHost.getAppId());
    }

    //ttcjpay.hideLoading
    @c_2(a = "ttcjpay.hideLoading")
    public void hideLoading() {
        bridgeHost.hideLoading();

        JsbLogger.log("ttcjpay.hideLoading", null, bridgeHost.getMerchantId(), bridgeHost.getAppId());
    }

    //ttcjpay.showLoading
    @c_2(a = "ttcjpay.showLoading")
    public void showLoading() {
        bridgeHost.showLoading();

        JsbLogger.log("ttcjpay.showLoading", null, bridgeHost.getMerchantId(), bridgeHost.getAppId());
    }

    //ttcjpay.blockNativeBack
    @c_2(a = "ttcjpay.blockNativeBack")
    public void blockNativeBack() {
        bridgeHost.blockNativeBack();
        Map<String, String> params = new HashMap<>();
        JsbLogger.log("ttcjpay.blockNativeBack", params, bridgeHost.getMerchantId(), bridgeHost.getAppId());
    }

    //ttcjpay.goSettings
    @c_2(a = "ttcjpay.goSettings")
    public void goSettings() {
        // Opens the system settings screen through its action string; no reply is sent and a
        // missing handler is not caught here.
        activity.startActivity(new Intent("android.settings.SETTINGS"));
        JsbLogger.log("ttcjpay.goSettings", null, bridgeHost.getMerchantId(), bridgeHost.getAppId());
    }

    //ttcjpay.disableDragBack
    @c_2(a = "ttcjpay.disableDragBack")
    public void switchDragBack(@d_2(a = "disable") int disableDrag) {
        // The disable value is passed through unchanged; its meaning is decided by bridgeHost.
        bridgeHost.setDisableDragBack(disableDrag);
        Map<String, String> params = new HashMap<>();
        params.put("disable", String.valueOf(disableDrag));
        JsbLogger.log("ttcjpay.disableDragBack", params, bridgeHost.getMerchantId(), bridgeHost.getAppId());
    }

    //ttcjpay.disableHistory
    @c_2(a = "ttcjpay.disableHistory")
    public void setDisableHistory() {
        bridgeHost.disableHistory();

        JsbLogger.log("ttcjpay.disableHistory", null, bridgeHost.getMerchantId(), bridgeHost.getAppId());
    }

    //ttcjpay.disallowCapture
    @c_2(a = "ttcjpay.disallowCapture")
    public void disallowCapture(@d_2(a = "disallow") int disallow) {
        // Only 1 disables capture; 0 or any other value enables it. Both the window flag through
        // ActivityStack2 and the activity's own flag are set so they stay in step.
        if (disallow == 1) {
            ActivityStack2.disableScreenCapture(activity);
            ((CJPayH5Activity) activity).setScreenCaptureAllowed(false);
        } else {
            ActivityStack2.enableScreenCapture(activity);
            ((CJPayH5Activity) activity).setScreenCaptureAllowed(true);
        }
        Map<String, String> params = new HashMap<>();
        params.put("disallow", String.valueOf(disallow));
        JsbLogger.log("ttcjpay.disallowCapture", params, bridgeHost.getMerchantId(), bridgeHost.getAppId());
    }

    //ttcjpay.close
    @c_2(a = "ttcjpay.close")
    public void closeCurrentActivity(@d_2(a = "disable_animation") int disableAnimation) {
        // The page is closed first; then a pending password callback, if one is registered, is
        // told the set-password flow was cancelled.
        bridgeHost.closePage(disableAnimation);

        if (PasswordCallbackHolder.getPasswordCallback() != null) {
            PasswordCallbackHolder.getPasswordCallback().onSetPasswordResult(TTCJPayRealNamePasswordCallback.PasswordResult.SET_PASSWORD_CANCEL);
        }

        Map<String, String> params = new HashMap<>();
        params.put("disable_animation", String.valueOf(disableAnimation));
        JsbLogger.log("ttcjpay.close", params, bridgeHost.getMerchantId(), bridgeHost.getAppId());
    }

    //ttcjpay.closeCallback
    @c_2(a = "ttcjpay.closeCallback")
    public void executeCloseAndCallback(@d_2(a = "service") String service, @d_2(a = "code") String code, @d_2(a = "data") String data, @d_2(a = "amount") String amount, @d_2(a = "success_desc") String successDesc, @d_2(a = "fail_desc") String failDesc, @d_2(a = "callback_id") String callBackId, @d_2(a = "ext") String ext) {
        // Routes a page close by service string. Nothing is routed when a_2.a(service) is true,
        // but the call is still logged below. onCloseCallback receives the raw service before any
        // case runs.
        if (!a_2.a(service)) {
            if (bridgeHost != null) {
                bridgeHost.onCloseCallback(service);
            }
            // Cases differ in three ways: some only post EventBus events, some store a result code
            // and info without calling notifyPayResult, and some notify and then finish activities
            // through ActivityStack2. Order inside a case matters where a notify precedes a finish
            // or close.
            switch (service) {
                case "12":
                    Map<String, String> params12 = new HashMap<>();
                    params12.put("service", service);
                    params12.put("code", code);
                    params12.put("data", data);
                    // Code 0 stores result 106 with the service, code and data and posts
                    // RealNameParams; code 1 only stores the result; other codes do nothing beyond
                    // onCloseCallback.
                    if ("0".equals(code)) {
                        CJPayCallBackCenter.getInstance().setResultCode(106).setCallBackInfo(params12);
                        EventBus.INSTANCE.postEvent(new RealNameParams());
                    } else if ("1".equals(code)) {
                        CJPayCallBackCenter.getInstance().setResultCode(106).setCallBackInfo(params12);
                    }
                    break;
                case "62":
                    // token stays empty when data has no token or is not JSON, and both events are
                    // still posted.
                    String token = "";
                    try {
                        token = new JSONObject(data).getString("token");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    EventBus.INSTANCE.postEvent(new H5TokenEvent(token));
                    EventBus.INSTANCE.postEvent(new RealNameParams());
                    break;
                case "SDKBindNewCard":
                    EventBus.INSTANCE.postEvent(new AbstractParams());
                    break;
                case "121":
                    // The JSON object sent with the 121 tag is always empty here.
                    EventBus.INSTANCE.postEvent(new JsonExtraParams(new JSONObject(), "121"));
                    EventBus.INSTANCE.postEvent(new RealNameParams());
                    break;
                case "17":
                    Map<String, String> params2 = new HashMap<>();
                    params2.put("service", service);
                    params2.put("code", code);
                    params2.put("data", data);
                    // Stores result 106 with service, code and data but does not notify in this
                    // case.
                    CJPayCallBackCenter.getInstance().setResultCode(106).setCallBackInfo(params2);
                    break;
                case "openAccount":
                    EventBus.INSTANCE.postEvent(new SignParams());
                    EventBus.INSTANCE.postEvent(new RealNameParams());
                    break;
                case "resetPassword":
                    // CounterParams is posted for every resetPassword close; VoucherParams follows
                    // only when data parses and holds card equal to 1.
                    EventBus.INSTANCE.postEvent(new CounterParams());
                    if (!TextUtils.isEmpty(data)) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            int isBank = jsonObject.optInt("card");
                            if (isBank == 1) {
                                EventBus.INSTANCE.postEvent(new VoucherParams());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case "conflictCancel":
                    // Notifies 4102 first, then closes this page with argument 0, then asks
                    // ActivityStack2 to exit the remaining screens.
                    CJPayCallBackCenter.getInstance().setResultCode(4102).notifyPayResult();
                    bridgeHost.closePage(0);
                    ActivityStack2.Companion.exitAll((Context) activity);
                    break;
                case "unbind":
                    // Missing or unparsable data gives showToast 0 and an empty message in the
                    // posted ToastParams.
                    int showToast = 0;
                    String toastMsg = "";
                    try {
                        JSONObject jsonData = new JSONObject(data);
                        showToast = jsonData.optInt("showToast");
                        toastMsg = jsonData.optString("toastMsg");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    EventBus.INSTANCE.postEvent(new ToastParams(showToast, toastMsg));
                    EventBus.INSTANCE.postEvent(new RealNameParams());
                    break;
                case "60":
                    // Maps the order status to 202, 201 or 200 and notifies. An unknown status or
                    // empty data notifies nothing, yet finishAll still runs.
                    if (!TextUtils.isEmpty(data)) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            String status = jsonObject.optString("status");
                            switch (status) {
                                case "INIT":
                                case "CLOSED":
                                case "REEXCHANGE":
                                case "FAIL":
                                case "TIMEOUT":
                                    CJPayCallBackCenter.getInstance().setResultCode(202).notifyPayResult();
                                    break;
                                case "REVIEWING":
                                case "PROCESSING":
                                    CJPayCallBackCenter.getInstance().setResultCode(201).notifyPayResult();
                                    break;
                                case "SUCCESS":
                                    CJPayCallBackCenter.getInstance().setResultCode(200).notifyPayResult();
                                    break;
                                default:
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    ActivityStack2.Companion.finishAll(activity);
                    break;
                // Case 11 does nothing beyond onCloseCallback and the log.
                case "11":
                    break;
                case "98":
                    // Case 98 first hands the result to the numeric H5 callback, then tries the
                    // data handlers in order: after-pay scene, auth open account, bind-card open
                    // account, credit pay, reset password. The && short-circuit means a handled
                    // bind-card skips the credit-pay check. The early return after auth open
                    // account also skips the closeCallback log at the end.
                    notifyH5Callback(callBackId, code, data);
                    if (isAfterPayScene(data)) {
                        EventBus.INSTANCE.postEvent(new OcrParams());
                    } else if (handleAuthOpenAccount(data)) {
                        // 认证开户的结果已同步给原生开户，不再执行后面的逻辑
                        return;
                    } else if (!handleBindCardOpenAccount(data) && !handleCreditPayNotify(data)) {
                        handleResetPasswordHalf(data);
                    }
                    break;
                case "99":
                    // Case 99 hands the result to the numeric H5 callback, then finishes this
                    // activity if it is still alive.
                    notifyH5Callback(callBackId, code, data);
                    if (activity != null && !activity.isFinishing()) {
                        activity.finish();
                    }
                    break;
                case "union_login_finish":
                    EventBus.INSTANCE.postEvent(new CashierParams());
                    EventBus.INSTANCE.postEvent(new RealNameParams());
                    break;
                case "select_nationality":
                    // Listeners get a MapParams for both outcomes. Code 0 passes the data's code
                    // and label as country_code and country_name (empty strings if data fails to
                    // parse); any other code passes both as empty strings.
                    if ("0".equals(code)) {
                        String countryCode = "";
                        String countryName = "";
                        try {
                            JSONObject jsonData = new JSONObject(data);
                            countryCode = jsonData.optString("code");
                            countryName = jsonData.optString("label");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        Map<String, String> params = new HashMap<>();
                        params.put("country_name", countryName);
                        params.put("country_code", countryCode);
                        EventBus.INSTANCE.postEvent(new MapParams(params));
                        EventBus.INSTANCE.postEvent(new RealNameParams());
                    } else {
                        Map<String, String> params = new HashMap<>();
                        params.put("country_name", "");
                        params.put("country_code", "");
                        EventBus.INSTANCE.postEvent(new MapParams(params));
                        EventBus.INSTANCE.postEvent(new RealNameParams());
                    }
                    break;
                case "43":
                    // Only code 0 reports success to a registered password callback and posts
                    // RealNameParams; other codes do nothing here.
                    if ("0".equals(code)) {
                        if (PasswordCallbackHolder.getPasswordCallback() != null) {
                            PasswordCallbackHolder.getPasswordCallback().onSetPasswordResult(TTCJPayRealNamePasswordCallback.PasswordResult.SET_PASSWORD_SUCCESS);
                        }
                        EventBus.INSTANCE.postEvent(new RealNameParams());
                    }
                    break;
                case "02001110":
                    // Same token handling as case 62 but posts TokenParams; unparsable data gives
                    // an empty token.
                    String tmpToken = "";
                    try {
                        tmpToken = new JSONObject(data).getString("token");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    EventBus.INSTANCE.postEvent(new TokenParams(tmpToken));
                    EventBus.INSTANCE.postEvent(new RealNameParams());
                    break;
                case "100":
                    // Lets the counter service, when registered, end its flow with this activity,
                    // then finishes the activity stack.
                    ICJPayCounterService counterService = CJPayServiceManager.getInstance().getIService(ICJPayCounterService.class);
                    if (counterService != null) {
                        counterService.notifyUnionPassEnd(activity);
                    }
                    ActivityStack2.Companion.finishAll(activity);
                    break;
                case "120":
                    // On code 0, an H5 activity opened with source pay_new_card posts LimitParams,
                    // other H5 activities post JsonExtraParams tagged 120, and RealNameParams
                    // follows in both. Code 1 notifies 106 with service, code and data and
                    // finishes the stack; other codes do nothing.
                    if ("0".equals(code)) {
                        if (activity instanceof CJPayH5Activity) {
                            if (TextUtils.equals(((CJPayH5Activity) activity).source, "pay_new_card")) {
                                EventBus.INSTANCE.postEvent(new LimitParams());
                            } else {
                                EventBus.INSTANCE.postEvent(new JsonExtraParams(new JSONObject(), "120"));
                            }
                        }
                        EventBus.INSTANCE.postEvent(new RealNameParams());
                    } else if ("1".equals(code)) {
                        Map<String, String> params = new HashMap<>();
                        params.put("service", service);
                        params.put("code", code);
                        params.put("data", data);
                        CJPayCallBackCenter.getInstance().setResultCode(106).setCallBackInfo(params).notifyPayResult();
                        ActivityStack2.Companion.finishAll(activity);
                    }
                    break;
                case "124":
                    ActivityStack2.Companion.finishAll(activity);
                    break;
                case "122":
                    // WithdrawParams is posted before the 4102 notification and the stack is
                    // finished last.
                    EventBus.INSTANCE.postEvent(new WithdrawParams());
                    CJPayCallBackCenter.getInstance().setResultCode(4102).notifyPayResult();
                    ActivityStack2.Companion.finishAll(activity);
                    break;
                case "credit_pay_notify":
                    // ActivateParams is posted first. ext that is missing or not JSON leaves an
                    // empty object, so closeCurrentPage reads false and RealNameParams is posted
                    // instead of finishing the activity.
                    EventBus.INSTANCE.postEvent(new ActivateParams(code, amount, successDesc, failDesc));
                    JSONObject extJson = new JSONObject();
                    try {
                        extJson = new JSONObject(ext);
                    } catch (JSONException e) {
                    }
                    boolean closeCurrentPage = extJson.optBoolean("closeCurrentPage", false);
                    if (closeCurrentPage) {
                        // 关闭当前页
                        activity.finish();
                    } else {
                        EventBus.INSTANCE.postEvent(new RealNameParams());
                    }
                    break;
                case "200":
                    // The info map starts with code and then takes every key from data, so a code
                    // key in data replaces the outer one. Unparsable data leaves only code.
                    Map<String, String> params200 = new HashMap<>();
                    params200.put("code", code);
                    try {
                        JSONObject jsonData = new JSONObject(data);
                        Iterator keys = jsonData.keys();
                        while (keys.hasNext()) {
                            String key = (String) keys.next();
                            params200.put(key, jsonData.getString(key));
                        }
                    } catch (Exception e) {

                    }
                    int resultCode = -1;
                    // Maps the page code to a result code: "0" to 0, "1" to 103, "2" to 102, "3"
                    // to 104, "9" to 101, anything else to -1. Example: code 2 notifies 102 with
                    // the data keys, then the page closes.
                    switch (code) {
                        case "0":
                            resultCode = 0;
                            break;
                        case "1":
                            resultCode = 103;
                            break;
                        case "2":
                            resultCode = 102;
                            break;
                        case "3":
                            resultCode = 104;
                            break;
                        case "9":
                            resultCode = 101;
                            break;
                        default:
                            break;
                    }
                    CJPayCallBackCenter.getInstance().setResultCode(resultCode).setCallBackInfo(params200).notifyPayResult();
                    bridgeHost.closePage(0);
                    break;
                default:
                    // Any service not listed notifies 106 with service, code and data, then
                    // finishes the stack.
                    Map<String, String> params = new HashMap<>();
                    params.put("service", service);
                    params.put("code", code);
                    params.put("data", data);
                    CJPayCallBackCenter.getInstance().setResultCode(106).setCallBackInfo(params).notifyPayResult();
                    ActivityStack2.Companion.finishAll(activity);
                    break;
            }
        }
        // The log runs for every path except the early return in case 98.
        Map<String, String> params = new HashMap<>();
        params.put("service", service);
        params.put("code", code);
        params.put("data", data);
        JsbLogger.log("ttcjpay.closeCallback", params, bridgeHost.getMerchantId(), bridgeHost.getAppId());
    }

    //ttcjpay.notifyOrderResult
    @c_2(a = "ttcjpay.notifyOrderResult")
    public void notifyOrderResult(@d_2(a = "service") String service, @d_2(a = "data") String data, @d_2(a = "response") String response, @d_2(a = "sign") String sign,
                                  @d_2(a = "sign_type") String signType) {
        // With a non-empty service only 60 acts, and it just stores 202, 201 or 200 from the
        // data's status without notifying; other services do nothing before the log. With an empty
        // service, response, sign and sign_type become the stored callback info.
        if (!TextUtils.isEmpty(service)) {
            if ("60".equals(service)) {
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        String status = jsonObject.optString("status");
                        switch (status) {
                            case "INIT":
                            case "CLOSED":
                            case "REEXCHANGE":
                            case "FAIL":
                            case "TIMEOUT":
                                CJPayCallBackCenter.getInstance().setResultCode(202);
                                break;
                            case "REVIEWING":
                            case "PROCESSING":
                                CJPayCallBackCenter.getInstance().setResultCode(201);
                                break;
                            case "SUCCESS":
                                CJPayCallBackCenter.getInstance().setResultCode(200);
                                break;
                            default:
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("response", response);
            params.put("sign", sign);
            params.put("sign_type", signType);
            setCommonParams(params);
        }

        Map<String, String> params = new HashMap<>();
        params.put("service", service);
        params.put("data", data);
        params.put("response", response);
        params.put("sign", sign);
        params.put("sign_type", signType);
        JsbLogger.log("ttcjpay.notifyOrderResult", params, bridgeHost.getMerchantId(), bridgeHost.getAppId());
    }

    //ttcjpay.goMerchant
    @c_2(a = "ttcjpay.goMerchant")
    public void goMerchant(@d_2(a = "service") String service, @d_2(a = "data") String data, @d_2(a = "response") String response, @d_2(a = "sign") String sign, @d_2(a = "sign_type") String signType) {
        // Same result handling as notifyOrderResult, except the branch is chosen by
        // a_2.a(service). Afterwards the activity is flagged as returning to the merchant before
        // the back press, so the flag is in place when the back handling reads it.
        if (!a_2.a(service)) {
            if ("60".equals(service)) {
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        String status = jsonObject.optString("status");
                        switch (status) {
                            case "INIT":
                            case "CLOSED":
                            case "REEXCHANGE":
                            case "FAIL":
                            case "TIMEOUT":
                                CJPayCallBackCenter.getInstance().setResultCode(202);
                                break;
                            case "REVIEWING":
                            case "PROCESSING":
                                CJPayCallBackCenter.getInstance().setResultCode(201);
                                break;
                            case "SUCCESS":
                                CJPayCallBackCenter.getInstance().setResultCode(200);
                                break;
                            default:
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("response", response);
            params.put("sign", sign);
            params.put("sign_type", signType);
            setCommonParams(params);
        }
        ((CJPayH5Activity) activity).setBackToMerchant(true);
        ((CJPayH5Activity) activity).onBackPressed();
        Map<String, String> params = new HashMap<>();
        params.put("service", service);
        params.put("data", data);
        params.put("response", response);
        params.put("sign", sign);
        params.put("sign_type", signType);
        JsbLogger.log("ttcjpay.goMerchant", params, bridgeHost.getMerchantId(), bridgeHost.getAppId());
    }

    //ttcjpay.supportFile
    @c_2(a = "ttcjpay.supportFile")
    public void supportFile(@com.bytedance.sdk.bridge.a.b_2 final com.bytedance.sdk.bridge.c.d_2 host) {
        // Replies code 0 unconditionally.
        JSONObject object = new JSONObject();
        try {
            object.put("code", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        host.a(b_2.b.a(object));
        JsbLogger.log("ttcjpay.supportFile", null, bridgeHost.getMerchantId(), bridgeHost.getAppId());
    }

    //ttcjpay.downloadFile
    @c_2(a = "ttcjpay.downloadFile")
    public void downloadPdfFile(@com.bytedance.sdk.bridge.a.b_2 final com.bytedance.sdk.bridge.c.d_2 host, @d_2(a = "download_url") final String downloadUrl, @d_2(a = "file_name") final String fileName) {
        // The callback may fire on a worker thread, so it posts to the main looper. It hides
        // loading and replies only while the activity is alive; a finished activity gets no reply.
        final DownloadCallback callback = new DownloadCallback() {
            @Override
            public void onDownloadFinished(final boolean z) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        if (activity != null && !activity.isFinishing()) {
                            bridgeHost.hideLoading();
                            try {
                                JSONObject json = new JSONObject();
                                json.put("code", z ? 0 : 1);
                                host.a(b_2.b.a(json));
                            } catch (Exception e) {
                                host.a(b_2.b.b());
                            }
                        }
                    }
                });
            }
        };
        // URLs rejected by DownloadUrlChecker get a reply carrying the localized illegal-URL
        // message and no download; the call is logged in both cases.
        if (DownloadUrlChecker.isLegalUrl(downloadUrl)) {
            // From Android M write-storage access is a runtime permission; below M it is granted
            // at install, so the download starts directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean isCheckPermission = CJPayPermissionManager.hasPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE");
                if (isCheckPermission) {
                    downloadPdf(downloadUrl, fileName, callback);
                } else {
                    final String[] permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
                    final String[] permissionDesc = new String[]{""};
                    // The callback walks the result arrays, matches the storage permission by
                    // name, starts the download and stops on a grant. A denial shows a toast only;
                    // the page gets no reply, and loading was never shown because downloadPdf did
                    // not run.
                    CJPayPermissionManager.getInstance().requestPermissions(activity, 1, permissions, permissionDesc, new CJPayPermissionManager.OnPermissionResultCallback() {
                        @Override
                        public void onPermissionResult(int requestCode, String[] resultPermissions, int[] grantResults) {
                            for (int i = 0; i < permissions.length; i++) {
                                int grantResult = grantResults[i];
                                if (TextUtils.equals("android.permission.WRITE_EXTERNAL_STORAGE", resultPermissions[i])) {
                                    if (grantResult == PackageManager.PERMISSION_GRANTED) {
                                        downloadPdf(downloadUrl, fileName, callback);
                                        return;
                                    } else {
                                        DensityUtils.showToast(activity,
                                                activity.getResources().getString(R.string.cj_pay_h5_phone_storage_permission_allow_description));
                                    }
                                }
                            }
                        }
                    });
                }
            } else {
                downloadPdf(downloadUrl, fileName, callback);
            }
        } else {
            host.a(b_2.b.a(activity.getString(R.string.cj_pay_h5_file_download_url_illegal)));
        }
        Map<String, String> params = new HashMap<>();
        params.put("download_url", downloadUrl);
        params.put("file_name", fileName);
        JsbLogger.log("ttcjpay.downloadFile", params, bridgeHost.getMerchantId(), bridgeHost.getAppId());
    }


    /**
     * Converts standard Base64 to the URL-safe form with no padding. Example: ab+/cd== becomes
     * ab-_cd. Empty or null input is returned as is.
     */
    private String toUrlSafeBase64(String data) {
        if(TextUtils.isEmpty(data)) {
            return data;
        }
        // 将 + 转成 -
        data = data.replace('+', '-');
        // 将 / 转成 _
        data = data.replace('/', '_');
        // 将=过滤掉
        data = data.replaceAll("=", "");
        return data;
    }
    // 构建设备信息参数
    private String buildDeviceInfoParam(int fullpage) {
        // Builds the device_info value: status bar height in px divided by display density, so 72
        // px at density 3.0 gives 24. The JSON {"statusbar_height":24} is Base64-encoded and made
        // URL-safe. A missing activity or an exception leaves an empty string.
        String encodedDeviceInfo = "";
        // 状态栏高度
        try {
            if(activity != null) {
                int statusBarHeight = (int) ((float) CJPayScreenUtils.getStatusBarHeight(activity) / activity.getResources().getDisplayMetrics().density);
                JSONObject object = new JSONObject();
                object.put("statusbar_height", statusBarHeight);
                encodedDeviceInfo = Base64.encodeToString(object.toString().getBytes(), Base64.NO_WRAP);
                encodedDeviceInfo = toUrlSafeBase64(encodedDeviceInfo);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return encodedDeviceInfo;
    }

    /**
     * Appends fullpage and device_info, choosing ? or & by whether the URL already has a ?.
     * Example: a URL with no ? and fullpage 1 gains ?fullpage=1&device_info= followed by the
     * encoded value.
     */
    private StringBuilder buildFullpageUrl(String url, int fullpage) {

        StringBuilder encodedUrl = new StringBuilder(url)
                .append(url.contains("?") ? "&fullpage=" : "?fullpage=")
                .append(fullpage)
                .append("&device_info=")
                .append(buildDeviceInfoParam(fullpage));
        return encodedUrl;
    }

    /**
     * Adds only the parameters the URL lacks. With query a=1 and fullpage 1 it appends &fullpage=1
     * and then &device_info=…; with fullpage already present only device_info is added. A URL
     * without query parameters goes through buildFullpageUrl. An empty URL is returned unchanged.
     */
    private String appendDeviceParams(String url, int fullpage) {
        StringBuilder encodedUrl = new StringBuilder(url);
        if(!TextUtils.isEmpty(url)) {
            Uri urlParser = Uri.parse(url);
            Set<String> params = urlParser.getQueryParameterNames();
            if (params != null && !params.isEmpty()) {

                // 没有fullpage参数
                if(!params.contains("fullpage")) {
                    encodedUrl.append(url.contains("?") ? "&fullpage=" : "?fullpage=")
                            .append(fullpage);
                }
                // 没有device info参数
                if(!params.contains("device_info")) {
                    encodedUrl.append("&device_info=")
                            .append(buildDeviceInfoParam(fullpage));
                }
            } else {
                encodedUrl = buildFullpageUrl(url, fullpage);
            }
        }

        return encodedUrl.toString();
    }
    //ttcjpay.openPage
    @c_2(a = "ttcjpay.openPage")
    public void openPage(@d_2(a = "goto_type") final String gotoType, @d_2(a = "url") final String url) {
        // Opens the page only when both url and goto_type are non-empty; H5PageOpener receives the
        // host info from bridgeHost. The call is logged either way.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(gotoType) && !TextUtils.isEmpty(url)) {
            H5PageOpener.openPage(activity, gotoType, url, bridgeHost.getHostInfo());
        }
        Map<String, String> params = new HashMap<>();
        params.put("goto_type", gotoType);
        params.put("url", url);
        JsbLogger.log("ttcjpay.openPage", params, bridgeHost.getMerchantId(), bridgeHost.getAppId());
    }

    //ttcjpay.showToast
    @c_2(a = "ttcjpay.showToast")
    public void showToast(@com.bytedance.sdk.bridge.a.b_2 final com.bytedance.sdk.bridge.c.d_2 host, @d_2(a = "message") final String message) {
        // Shows the message as a toast; no reply is sent to host.
        DensityUtils.showToast(activity, message);
        Map<String, String> params = new HashMap<>();
        params.put("message", message);
        JsbLogger.log("ttcjpay.showToast", params, bridgeHost.getMerchantId(), bridgeHost.getAppId());
    }

    //ttcjpay.checkAppInstalled
    @c_2(a = "ttcjpay.checkAppInstalled")
    public void checkAppInstalled(@com.bytedance.sdk.bridge.a.b_2 final com.bytedance.sdk.bridge.c.d_2 host, @d_2(a = "open_url") final String url) {
        if (!TextUtils.isEmpty(url)) {
            String packageName = "com.eg.android.AlipayGphone";
            if (TextUtils.equals("weixin://", url)) {
                packageName = "com.tencent.mm";
            } else if (TextUtils.equals("cmbmobilebank://", url)) {
                packageName = "cmb.pb";
            }
            final boolean isAppInstalled = DensityUtils.isAppInstalled(activity, packageName);
            final JSONObject resultStr = new JSONObject();
            try {
                resultStr.put("installed", isAppInstalled ? 1 : 0);
                host.a(b_2.b.a(resultStr));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            host.a(b_2.b.b());
        }
        Map<String, String> params = new HashMap<>();
        params.put("open_url", url);
        JsbLogger.log("ttcjpay.checkAppInstalled", params, bridgeHost.getMerchantId(), bridgeHost.getAppId());
    }

    //ttcjpay.isAppInstalled
    @c_2(a = "ttcjpay.isAppInstalled")
    public void getAppIsInstalled(@com.bytedance.sdk.bridge.a.b_2 final com.bytedance.sdk.bridge.c.d_2 host, @d_2(a = "open_url") final String url) {
        // Same lookup and reply as checkAppInstalled, registered under the isAppInstalled bridge
        // name.
        if (!TextUtils.isEmpty(url)) {
            String packageName = "com.eg.android.AlipayGphone";
            if (TextUtils.equals("weixin://", url)) {
                packageName = "com.tencent.mm";
            } else if (TextUtils.equals("cmbmobilebank://", url)) {
                packageName = "cmb.pb";
            }
            final boolean isAppInstalled = DensityUtils.isAppInstalled(activity, packageName);
            final JSONObject resultStr = new JSONObject();
            try {
                resultStr.put("installed", isAppInstalled ? 1 : 0);
                host.a(b_2.b.a(resultStr));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            host.a(b_2.b.b());
        }
        Map<String, String> params = new HashMap<>();
        params.put("open_url", url);
        JsbLogger.log("ttcjpay.isAppInstalled", params, bridgeHost.getMerchantId(), bridgeHost.getAppId());
    }

    //ttcjpay.chooseMedia
    @c_2(a = "ttcjpay.chooseMedia")
    public void chooseMedia(@com.bytedance.sdk.bridge.a.b_2 final com.bytedance.sdk.bridge.c.d_2 host, @d_2(a = "camera_type") final String cameraType, @d_2(a = "source_type") final String sourceType, @d_2(a = "compress_size") final int compressSize) {
        // Delegates to CallArguments, which receives host and so is the one that replies to the
        // page.
        CallArguments.Companion.chooseMedia(host, cameraType, sourceType, compressSize);
        Map<String, String> params = new HashMap<>();
        params.put("camera_type", cameraType);
        params.put("source_type", sourceType);
        JsbLogger.log("ttcjpay.chooseMedia", params, bridgeHost.getMerchantId(), bridgeHost.getAppId());
    }

    //ttcjpay.uploadMedia
    @c_2(a = "ttcjpay.uploadMedia")
    public void uploadMedia(@com.bytedance.sdk.bridge.a.b_2 final com.bytedance.sdk.bridge.c.d_2 host, @d_2(a = "file_path") final String filePath, @d_2(a = "header") final String header,
                            @d_2(a = "params") final String bridgeParams, @d_2(a = "public_key") final String publicKey,
                            @d_2(a = "compress_limit", b = Integer.MAX_VALUE) final int compressLimit, @d_2(a = "url") final String url) {
        // Delegates to CallArguments with host, which handles the reply; the log receives header
        // and public_key exactly as the page sent them.
        CallArguments.Companion.uploadMedia(host, filePath, header, bridgeParams, publicKey, compressLimit, url);
        Map<String, String> params = new HashMap<>();
        params.put("file_path", filePath);
        params.put("header", header);
        params.put("params", bridgeParams);
        params.put("public_key", publicKey);
        params.put("compress_limit", String.valueOf(compressLimit));
        params.put("url", url);
        JsbLogger.log("ttcjpay.uploadMedia", params, bridgeHost.getMerchantId(), bridgeHost.getAppId());
    }

    //ttcjpay.sendPageStatus
    @c_2(a = "ttcjpay.sendPageStatus")
    public void sendPageStatus(@com.bytedance.sdk.bridge.a.b_2 final com.bytedance.sdk.bridge.c.d_2 host, @d_2(a = "code") int code, @d_2(a = "url") String url, @d_2(a = "err_msg") String errMsg) {
        bridgeHost.sendPageStatus(code, url, errMsg);
        Map<String, String> params = new HashMap<>();
        params.put("code", String.valueOf(code));
        params.put("url", url);
        params.put("err_msg", errMsg);
        JsbLogger.log("ttcjpay.sendPageStatus", params, bridgeHost.getMerchantId(), bridgeHost.getAppId());
    }

    //ttcjpay.CJUIComponent
    @c_2(a = "ttcjpay.CJUIComponent")
    public void gotoCJUIComponent(@d_2(a = "id") String id, @d_2(a = "merchant_id") String merchant_id,
                                  @d_2(a = "app_id") String app_id, @d_2(a = "uid") String uid,
                                  @d_2(a = "mid") String mid) {
        // Acts only when id, merchant_id and app_id are non-empty. A copy of the host info gets
        // the page's merchant and app ids so the opened screen uses them. Unknown ids open
        // nothing; uid and mid are only logged.
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(merchant_id) && !TextUtils.isEmpty(app_id)) {
            CJPayAppContext appContext = CJPayAppContext.copy(bridgeHost.getHostInfo());
            appContext.merchantId = merchant_id;
            appContext.appId = app_id;
            switch (id) {
                case "ResetPass":
                    try {
                        // ResetPass opens only when uid is non-empty. If opening throws, the catch
                        // tries once more without checking uid, and an exception from that retry
                        // is not caught.
                        if (!TextUtils.isEmpty(uid)) {
                            openForgetPasswordPage(activity, appContext);
                        }
                    } catch (Exception e) {
                        openForgetPasswordPage(activity, appContext);
                    }
                    break;
                case "CardList":
                    try {
                        openCardListPage(activity, appContext);
                    } catch (Exception e) {
                        openCardListPage(activity, appContext);
                    }
                    break;
            }
        }
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("merchant_id", merchant_id);
        params.put("app_id", app_id);
        params.put("uid", uid);
        params.put("mid", mid);
        JsbLogger.log("ttcjpay.CJUIComponent", params, bridgeHost.getMerchantId(), bridgeHost.getAppId());
    }

    //ttcjpay.CJModalView
    @c_2(a = "ttcjpay.CJModalView")
    public void openModalView(@d_2(a = "url") String url, @d_2(a = "enable_animation") int enableAnimation,
                             @d_2(a = "fullpage") int fullpage, @d_2(a = "background_color") String backgroundColor,
                             @d_2(a = "show_loading") int showLoading) {
        // Two routes. If bridgeHost accepts the URL for the current web view, the page is loaded
        // in place with options from the URL overridden by the call's values. Otherwise a new
        // modal activity is started.
        if (bridgeHost.shouldLoadInCurrentWebView(url)) {
            try {
                Uri uri = Uri.parse(url);
                H5WebViewInfo webViewInfo = new H5WebViewInfo(uri);
                webViewInfo.enableAnimation = enableAnimation;
                webViewInfo.fullpage = fullpage;
                webViewInfo.backgroundColor = !TextUtils.isEmpty(backgroundColor) ? backgroundColor : webViewInfo.backgroundColor;
                webViewInfo.showLoading = showLoading;
                bridgeHost.loadInCurrentWebView(webViewInfo);
            } catch (Exception e) {
            }
        } else {
            // Values for which a_2.a is true are replaced with empty strings; the log below
            // records these replaced values.
            url = a_2.a(url) ? "" : url;
            int animationFlag = enableAnimation == 1 ? 1 : 0;
            backgroundColor = a_2.a(backgroundColor) ? "" : backgroundColor;
            H5WebViewInfo params = new H5WebViewInfo();
            params.enableAnimation = enableAnimation;
            params.url = url;
            params.fullpage = fullpage;
            params.backgroundColor = backgroundColor;
            params.showLoading = showLoading;
            params.isModal = true;
            params.title = null;
            params.hideTitleBar = "0";
            params.hideStatusBar = "0";
            params.backButtonColor = "";
            // Without a network nothing is opened and the page gets no response. Otherwise
            // fullpage and device_info are added to the URL before the intent is built.
            if (DensityUtils.isNetworkAvailable((Context) activity)) {
                params.url = appendDeviceParams(url, params.fullpage);
                final Intent intent = bridgeHost.buildIntent(params, bridgeHost.getHostInfo());
                activity.startActivity(intent);
                // The transition depends on fullpage: 0 and 2 fade, 1 pushes, other values get no
                // custom animation. It is applied only when enable_animation is 1.
                if (animationFlag != 0 && activity instanceof Activity) {
                    switch (params.fullpage) {
                        case 0:
                            TransitionUtils.applyActivityFadeAnimation(activity);
                            break;
                        case 1:
                            TransitionUtils.applyActivityPushAnimation(activity);
                            break;
                        case 2:
                            TransitionUtils.applyActivityFadeAnimation(activity);
                            break;
                    }
                }
            }
        }
        Map<String, String> mParams = new HashMap<>();
        mParams.put("url", url);
        mParams.put("enable_animation", String.valueOf(enableAnimation));
        mParams.put("fullpage", String.valueOf(fullpage));
        mParams.put("background_color", backgroundColor);
        mParams.put("show_loading", String.valueOf(showLoading));
        JsbLogger.log("ttcjpay.CJModalView", mParams, bridgeHost.getMerchantId(), bridgeHost.getAppId());
    }

    //ttcjpay.request
    @c_2(a = "ttcjpay.request")
    public void request(@com.bytedance.sdk.bridge.a.b_2 final com.bytedance.sdk.bridge.c.d_2 host, @d_2(a = "url") final String url, @d_2(a = "method") final String method,
                        @d_2(a = "dataType") final String dataType, @d_2(a = "params") final String bridgeParams, @d_2(a = "header") final String header) {
        // Non-network URLs (not http or https) get an error response built from the URL. For valid
        // URLs, params and header both have to be JSON objects; if either fails to parse, the
        // JSONException is caught and the page gets no reply.
        if (URLUtil.isNetworkUrl(url)) {
            try {
                final JSONObject params = new JSONObject(bridgeParams);
                final JSONObject headers = new JSONObject(header);
                Map<String, String> headerMap = new HashMap<>();
                final Map<String, String> bodyMap = new HashMap<>();
                CJPayNetworkCallback callback = new CJPayNetworkCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        host.a(b_2.b.a(response));
                    }

                    @Override
                    public void onFailure(JSONObject response) {
                        host.a(b_2.b.a(response));
                    }
                };
                // Caller headers are copied first, so the Cookie, x-from and X-TT-ENV set next
                // overwrite any same-named caller values.
                copyJsonToMap(headerMap, headers);
                copyJsonToMap(bodyMap, params);
                //增加cookie信息
                headerMap.put("Cookie", CJPayParamsUtils.getCookie());
                headerMap.put("x-from", "H5");
                if (!TextUtils.isEmpty(CJPayAppContext.ttEnv)) {
                    headerMap.put("X-TT-ENV", CJPayAppContext.ttEnv);
                }
                // GET sends headers only and drops the params. POST with dataType exactly JSON
                // sends the raw params string; any other dataType sends the flattened form map.
                // Other methods issue no request and send no reply.
                if ("get".equalsIgnoreCase(method)) {
                    CJPayNetworkClient.get(url, headerMap, callback);
                } else if ("post".equalsIgnoreCase(method)) {
                    if (TextUtils.equals("JSON", dataType)) {
                        CJPayNetworkClient.post(url, null, headerMap, bridgeParams, callback);
                    } else {
                        CJPayNetworkClient.post(url, bodyMap, headerMap, callback);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            host.a(b_2.b.a(CJPayNetworkClient.buildErrorResponse(url)));
        }
        Map<String, String> params = new HashMap<>();
        params.put("url", url);
        params.put("method", method);
        params.put("dataType", dataType);
        params.put("params", bridgeParams);
        params.put("header", header);
        JsbLogger.log("ttcjpay.request", params, bridgeHost.getMerchantId(), bridgeHost.getAppId());
    }

    //ttcjpay.backBlock
    @c_2(a = "ttcjpay.backBlock")
    public void executeBackBlock(@d_2(a = "title") String title, @d_2(a = "context") String context, @d_2(a = "policy") int policy, @d_2(a = "confirm") String confirm, @d_2(a = "cancel") String cancel, @d_2(a = "enable_animation") String enableAnimation) {
        // Passes the back-interception dialog settings to bridgeHost unchanged.
        bridgeHost.setBackBlock(title, context, policy, confirm, cancel, enableAnimation);
        Map<String, String> map = new HashMap<>();
        map.put("title", title);
        map.put("context", context);
        map.put("policy", String.valueOf(policy));
        map.put("confirm", confirm);
        map.put("cancel", cancel);
        map.put("enableAnimation", enableAnimation);
        JsbLogger.log("ttcjpay.backBlock", map, bridgeHost.getMerchantId(), bridgeHost.getAppId());
    }

    //ttcjpay.ttpay
    @c_2(a = "ttcjpay.ttpay")
    public void pay(@com.bytedance.sdk.bridge.a.b_2 final com.bytedance.sdk.bridge.c.d_2 host, @d_2(a = "sdk_info") String sdkInfo, @d_2(a = "ext") String ext, @d_2(a = "service") int service, @d_2(a = "sub_way") String subWay, @d_2(a = "referer") String referer) {
        // Runs only when a general pay handler is registered; otherwise nothing is called, nothing
        // is replied and nothing is logged. The reply carries the status as code and the result
        // text as msg.
        if (CJPayCallBackCenter.getInstance().getGeneralPay() != null) {
            CJPayCallBackCenter.getInstance().getGeneralPay().pay(host.d(), sdkInfo, service, subWay, referer, ext, "from_h5", CJPayAppContext.copy(bridgeHost.getHostInfo()), new IGeneralPay.IGeneralPayCallback() {
                @Override
                public void onResult(int status, String result) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("code", status);
                        jsonObject.put("msg", result);
                        host.a(b_2.b.a(jsonObject));
                    } catch (Exception e) {
                        host.a(b_2.b.b());
                    }
                    // The general pay handler is released after each result, including when the
                    // reply fails.
                    CJPayCallBackCenter.getInstance().releaseGeneralPay();
                }
            });
            Map<String, String> params = new HashMap<>();
            params.put("sdk_info", sdkInfo);
            params.put("ext", ext);
            params.put("service", String.valueOf(service));
            params.put("sub_way", subWay);
            params.put("referer", referer);
            JsbLogger.log("ttcjpay.ttpay", params, bridgeHost.getMerchantId(), bridgeHost.getAppId());
        }
    }

    //ttcjpay.pay
    @c_2(a = "ttcjpay.pay")
    public void executePay(@com.bytedance.sdk.bridge.a.b_2 final com.bytedance.sdk.bridge.c.d_2 host, @d_2(a = "data") String data) {
        // Reads sdk_info.appid from the page data and wraps the whole data object under a data key
        // for the third-party payment service. A parse failure of data is caught and skips the
        // payment; the call is still logged.
        try {
            JSONObject dataJson = new JSONObject(data);
            String appId = dataJson.optJSONObject("sdk_info").optString("appid");
            JSONObject payParams = new JSONObject();
            payParams.put("data", dataJson);
            if (CJPayServiceManager.getInstance().getIService(ICJPayThirdPartyPaymentService.class) != null) {
                CJPayServiceManager.getInstance().getIService(ICJPayThirdPartyPaymentService.class)
                        .executePay(activity, appId, payParams, new ICJPayBasisPaymentService.OnPayResultCallback() {
                    @Override
                    public void onCancel(int code) {
                        // The cancel, failure and success callbacks store the returned code but
                        // keep the callback info already stored; the page is answered separately
                        // by the result callback below.
                        CJPayCallBackCenter.getInstance().setResultCode(code)
                                .setCallBackInfo(CJPayCallBackCenter.getInstance().getPayResult().getCallBackInfo());
                    }

                    @Override
                    public void onFailure(int code) {
                        CJPayCallBackCenter.getInstance().setResultCode(code)
                                .setCallBackInfo(CJPayCallBackCenter.getInstance().getPayResult().getCallBackInfo());
                    }

                    @Override
                    public void onSuccess(int code) {
                        CJPayCallBackCenter.getInstance().setResultCode(code)
                                .setCallBackInfo(CJPayCallBackCenter.getInstance().getPayResult().getCallBackInfo());
                    }

                    @Override
                    public void onDisplayCMBEnterToast(Context context, String msg) {
                        DensityUtils.showToast(context, msg);
                    }

                    @Override
                    public void onShowErrorInfo(Context context, String msg) {
                        DensityUtils.showErrorToast(context, msg, -1);
                    }

                    @Override
                    public void onEvent(String event, String params) {
                    }
                }, new ICJPayBasisPaymentService.OnResultCallback() {
                    @Override
                    public void onResult(JSONObject result) {
                        // The service's result JSON is passed to the page unchanged.
                        host.a(b_2.b.a(result));
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        params.put("data", data);
        JsbLogger.log("ttcjpay.pay", params, bridgeHost.getMerchantId(), bridgeHost.getAppId());
    }

    //ttcjpay.payInfo
    @c_2(a = "ttcjpay.payInfo")
    public void payInfo(@com.bytedance.sdk.bridge.a.b_2 final com.bytedance.sdk.bridge.c.d_2 host) {
        // Without the integrated counter service it returns with no reply and no log. The reply
        // holds process_id, create_time and process_info encoded as URL-safe Base64 without line
        // breaks.
        ICJPayIntegratedCounterService service = CJPayServiceManager.getInstance().getIService(ICJPayIntegratedCounterService.class);
        if (service == null) {
            return;
        }
        CJPayProcessInfoBean params = service.getProcessInfo();
        JSONObject processInfo = new JSONObject();
        try {
            processInfo.put("process_id", params.processId);
            processInfo.put("create_time", params.createTime);
            processInfo.put("process_info", Base64.encodeToString(params.processInfo.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP));

            if (host != null) {
                host.a(b_2.b.a(processInfo));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsbLogger.log("ttcjpay.payInfo", null, bridgeHost.getMerchantId(), bridgeHost.getAppId());
    }

    //ttcjpay.abTest
    @c_2(a = "ttcjpay.abTest")
    public void getABTest(@com.bytedance.sdk.bridge.a.b_2 final com.bytedance.sdk.bridge.c.d_2 host, @d_2(a = "ab_setting_key") String abKey) {
        // Replies an empty object when there are no experiments, the key is empty or the key is
        // unknown. A found value is returned as ab_setting_value, and the setting is also
        // prefetched through ExperimentProvider.
        JSONObject message = new JSONObject();
        try {
            Map<String, Object> abTestResult = ExperimentSettings.INSTANCE.getExperimentValues();
            if (abTestResult != null && abTestResult.size() > 0 && !TextUtils.isEmpty(abKey)) {
                Object abValue = abTestResult.get(abKey);
                if(abValue != null) {
                    ExperimentProvider.prefetchSetting(abKey);
                    message.put("ab_setting_value", abValue);
                }
            }
            if (host != null) {
                host.a(b_2.b.a(message));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsbLogger.log("ttcjpay.abTest", null, bridgeHost.getMerchantId(), bridgeHost.getAppId());
    }

    //ttcjpay.prefetchData
    @c_2(a = "ttcjpay.prefetchData")
    public void prefetchData(@com.bytedance.sdk.bridge.a.b_2 final com.bytedance.sdk.bridge.c.d_2 host, @d_2(a = "path") final String path) {
        ((CJPayH5Activity) activity).setPrefetchDataKey("cjpay_h5" + path);
        // Stores the prefetch key as cjpay_h5 plus path, then requests prefetched data for that
        // path and the current page's URL host. A null result is answered with an error response
        // built from path. A page URL without a host gets no reply.
        Uri uri = Uri.parse(((CJPayH5Activity) activity).getUrl());
        if (!TextUtils.isEmpty(uri.getHost())) {
            PrefetchManager.requestWhenReady("cjpay_h5", path, uri.getHost(), new PrefetchCallback() {
                @Override
                public void onResult(JSONObject data) {
                    if (data == null) {
                        host.a(b_2.b.a(CJPayNetworkClient.buildErrorResponse(path)));
                    } else {
                        host.a(b_2.b.a(data));
                    }
                }
            });
        }
        Map<String, String> params = new HashMap<>();
        params.put("path", path);
        JsbLogger.log("ttcjpay.prefetchData", params, bridgeHost.getMerchantId(), bridgeHost.getAppId());
    }

    //ttcjpay.deviceInfo
    @c_2(a = "ttcjpay.deviceInfo")
    public void deviceInfo(@com.bytedance.sdk.bridge.a.b_2 com.bytedance.sdk.bridge.c.d_2 bridgeHost2) {
        // Missing aid or did become empty strings. resolution is width*height, e.g. 1080*2400, and
        // os_api is the SDK level as text.
        JSONObject message = new JSONObject();
        try {
            String aid = !TextUtils.isEmpty(CJPayAppContext.aid) ? CJPayAppContext.aid : "";
            String did = !TextUtils.isEmpty(CJPayAppContext.did) ? CJPayAppContext.did : "";
            message.put("device_id", did);
            message.put("did", did);
            message.put("device_platform", "android");
            message.put("device_type", Build.MODEL);
            message.put("os_api", String.valueOf(Build.VERSION.SDK_INT));
            message.put("os_version", Build.VERSION.RELEASE);
            message.put("ac", DensityUtils.getNetworkType(CJPayAppContext.applicationContext));
            message.put("brand", Build.MANUFACTURER);
            message.put("resolution", DensityUtils.getScreenWidth(activity) + "*" + DensityUtils.getScreenHeight(activity));
            message.put("platform", "3");
            message.put("app_name", DensityUtils.getAppName((Context) activity));
            message.put("aid", aid);
            message.put("version_name", DensityUtils.getVersionName((Context) activity));
            message.put("version_code", String.valueOf(DensityUtils.getVersionCode(activity)));
            message.put("host", CJPayParamsUtils.getHost());
            // Risk info parameters are written last, so a key there replaces a standard field with
            // the same name such as did.
            if(bridgeHost.getHostInfo() != null && bridgeHost.getHostInfo().getRiskInfoParams() != null) {
                Map<String, String> params = bridgeHost.getHostInfo().getRiskInfoParams();
                for (String key : params.keySet()) {
                    String value = params.get(key);
                    message.put(key, value);
                }
            }
            bridgeHost2.a(b_2.b.a(message));
        } catch (JSONException e) {
            e.printStackTrace();
            bridgeHost2.a(b_2.b.b());
        }
        JsbLogger.log("ttcjpay.deviceInfo", new HashMap<String, String>(), bridgeHost.getMerchantId(), bridgeHost.getAppId());
    }

    //ttcjpay.sendDeviceInfo
    @c_2(a = "ttcjpay.sendDeviceInfo")
    public void sendDeviceInfo(@com.bytedance.sdk.bridge.a.b_2 final com.bytedance.sdk.bridge.c.d_2 host, @d_2(a = "scene") String scene) {
        DeviceInfoReporter.report(scene);
        Map<String, String> params = new HashMap<>();
        params.put("scene", scene);
        JsbLogger.log("ttcjpay.sendDeviceInfo", params, bridgeHost.getMerchantId(), bridgeHost.getAppId());
    }

    //ttcjpay.sendNotification
    @c_2(a = "ttcjpay.sendNotification")
    public void executeSendNotification(@d_2(a = "data") String data, @d_2(a = "type") String type) {
        // The notification goes both to EventBus and to the registered notification listener, if
        // any. No reply is sent.
        EventBus.INSTANCE.postEvent(new H5NotificationEvent(data, type));
        if (CJPayCallBackCenter.getInstance().getNotificationListener() != null) {
            CJPayCallBackCenter.getInstance().getNotificationListener().onNotification(data, type);
        }

        Map<String, String> params = new HashMap<>();
        params.put("data", data);
        params.put("type", type);
        JsbLogger.log("ttcjpay.sendNotification", params, bridgeHost.getMerchantId(), bridgeHost.getAppId());
    }

    //ttcjpay.getPhoneInfo
    @c_2(a = "ttcjpay.getPhoneInfo")
    public void getPhoneInfo(@com.bytedance.sdk.bridge.a.b_2 final com.bytedance.sdk.bridge.c.d_2 host) {
        // Chains two async lookups on the carrier service: masked phone, then auth token. A
        // non-empty code at each step moves on; an empty carrier, code or missing service answers
        // result 0 through sendZeroResult. phoneMask is an array so the inner callback can read
        // the value captured in the outer one.
        ITTCJPayPhoneCarrierService iMobileOperatorService = CJPayCallBackCenter.getInstance().getPhoneCarrierService();
        final String[] phoneMask = {""};
        if (iMobileOperatorService != null) {
            final String carrierType = iMobileOperatorService.getCurrentPhoneCarrier();
            if (!TextUtils.isEmpty(carrierType)) {
                final ITTCJPayPhoneCarrierService finalIMobileOperatorService = iMobileOperatorService;
                iMobileOperatorService.getMaskedPhoneInfo(new OnTTCJPayMaskedPhoneResult() {
                    @Override
                    public void onResult(String code, String msg, String data) {
                        if (!TextUtils.isEmpty(code)) {
                            phoneMask[0] = code;
                            finalIMobileOperatorService.getAuthToken(new OnTTCJPayAuthTokenResult() {
                                @Override
                                public void onResult(String code, String msg, String data, String expired) {
                                    if (!TextUtils.isEmpty(code)) {
                                        host.a(b_2.b.a(buildPhoneInfoJson(carrierType, phoneMask[0], code)));
                                    } else {
                                        sendZeroResult(host);
                                    }
                                }
                            });
                        } else {
                            sendZeroResult(host);
                        }
                    }
                });
            } else {
                sendZeroResult(host);
            }
        } else {
            sendZeroResult(host);
        }
        JsbLogger.log("ttcjpay.getPhoneInfo", new HashMap(), bridgeHost.getMerchantId(), bridgeHost.getAppId());
    }

    /**
     * Sends the failure reply, result "0", to host.
     */
    private void sendZeroResult(final com.bytedance.sdk.bridge.c.d_2 host) {
        // 出参枚举值：0-失败，1-成功
        JSONObject result = new JSONObject();
        try {
            result.put("result", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        host.a(b_2.b.a(result));
    }

    /**
     * Builds the success reply with result "1", the carrier type, the masked phone and the token.
     */
    private JSONObject buildPhoneInfoJson(String carrier, String maskPhone, String token) {
        // 出参枚举值：0-失败，1-成功
        JSONObject phoneInfoJson = new JSONObject();
        try {
            phoneInfoJson.put("result", "1");
            phoneInfoJson.put("carrier", carrier);
            phoneInfoJson.put("maskPhone", maskPhone);
            phoneInfoJson.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return phoneInfoJson;
    }

    //ttcjpay.callHostApp
    @c_2(a = "ttcjpay.callHostApp")
    public void callHostApp(@com.bytedance.sdk.bridge.a.b_2 final com.bytedance.sdk.bridge.c.d_2 host, @d_2(a = "method") String method, @d_2(a = "data") String data) {
        // For a non-empty method the host is stored on the activity so the host app's answer can
        // later go to this page, then result 114 is notified with method and data (data only when
        // non-empty). An empty method only logs.
        if (!TextUtils.isEmpty(method)) {
            ((CJPayH5Activity) activity).setHostAppBridgeContext(host);
            Map<String, String> params = new HashMap<>();
            params.put("method", method);

            if (!TextUtils.isEmpty(data)) {
                params.put("data", data);
            }

            CJPayCallBackCenter.getInstance().setResultCode(114).setCallBackInfo(params).notifyPayResult();
        }

        Map<String, String> params = new HashMap<>();
        params.put("method", method);
        params.put("data", data);
        JsbLogger.log("ttcjpay.callHostApp", params, bridgeHost.getMerchantId(), bridgeHost.getAppId());
    }

    //ttcjpay.sendLog
    @c_2(a = "ttcjpay.sendLog")
    public void sendLog(@d_2(a = "event") String event, @d_2(a = "params") String params) {
        // The exposureLibraExperiment event with libraExperimentKey only prefetches that setting
        // and returns before logging. Other events go to onEvent with params parsed as JSON;
        // params that are not JSON drop the event but the call is still logged. An empty event
        // only logs.
        if (!TextUtils.isEmpty(event)) {
            try {
                JSONObject json = new JSONObject(params);
                if (TextUtils.equals(event, "exposureLibraExperiment") && json.has("libraExperimentKey")) {
                    Object value = json.get("libraExperimentKey");
                    ExperimentProvider.prefetchSetting(value.toString());
                    return;
                }
                CJPayCallBackCenter.getInstance().onEvent(event, new JSONObject[]{json});
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Map<String, String> values = new HashMap<>();
        values.put("event", event);
        values.put("params", params);
        JsbLogger.log("ttcjpay.sendLog", values, bridgeHost.getMerchantId(), bridgeHost.getAppId());
    }

    //ttcjpay.sendMonitor
    @c_2(a = "ttcjpay.sendMonitor")
    public void sendMonitor(@com.bytedance.sdk.bridge.a.b_2 final com.bytedance.sdk.bridge.c.d_2 host, @d_2(a = "event") final String event, @d_2(a = "params") String params, @d_2(a = "category") String category, @d_2(a = "metric") String metric) {
        // Only category is parsed, and it is passed to onMonitor with the event; params and metric
        // are only logged. A category that is not JSON sends nothing.
        try {
            JSONObject json = new JSONObject(category);
            CJPayCallBackCenter.getInstance().onMonitor(event, json);
        } catch (Exception e) {
        }

        Map<String, String> values = new HashMap<>();
        values.put("event", event);
        values.put("params", params);
        values.put("category", category);
        values.put("metric", metric);
        JsbLogger.log("ttcjpay.sendMonitor", values, bridgeHost.getMerchantId(), bridgeHost.getAppId());
    }

    //ttcjpay.goH5
    @c_2(a = "ttcjpay.goH5")
    public void openH5(@d_2(a = "title") String title, @d_2(a = "url") String url, @d_2(a = "hide_status_bar") String hideStatusBar,
                       @d_2(a = "background_color") String bgColor, @d_2(a = "status_bar_text_style") String statusBarTextStyle, @d_2(a = "back_button_color") String backBtnColor,
                       @d_2(a = "back_button_icon") String backBtnIcon, @d_2(a = "title_text_color") String titleColor, @d_2(a = "title_bar_bg_color") String titleBgColor,
                       @d_2(a = "hide_title_bar") String hideTitleBar, @d_2(a = "canvas_mode") String canvasMode, @d_2(a = "show_loading") int showLoading,
                       @d_2(a = "enable_font_scale") String enableFontScale) {
        // canvas_mode that is missing or non-numeric leaves mode at 0.
        int mode = 0;
        try {
            mode = Integer.parseInt(canvasMode);
        } catch (Exception e) {
        }

        // If bridgeHost accepts the URL for the current web view, settings parsed from the URL are
        // overridden only by non-empty call values and the page loads in place. Otherwise a new,
        // non-modal H5 activity is started.
        boolean abtest = bridgeHost.shouldLoadInCurrentWebView(url);
        if(abtest) {
            Uri url_parser = Uri.parse(url);
            H5WebViewInfo webViewInfo = new H5WebViewInfo(url_parser);
            webViewInfo.title = !TextUtils.isEmpty(title) ? title : webViewInfo.title;
            webViewInfo.hideStatusBar = !TextUtils.isEmpty(hideStatusBar) ? hideStatusBar : webViewInfo.hideStatusBar;
            webViewInfo.backgroundColor = !TextUtils.isEmpty(bgColor) ? bgColor : webViewInfo.backgroundColor;
            webViewInfo.statusBarTextStyle = !TextUtils.isEmpty(statusBarTextStyle) ? statusBarTextStyle : webViewInfo.statusBarTextStyle;
            webViewInfo.backButtonColor = !TextUtils.isEmpty(backBtnColor) ? backBtnColor : webViewInfo.backButtonColor;
            webViewInfo.backButtonIcon = !TextUtils.isEmpty(backBtnIcon) ? backBtnIcon : webViewInfo.backButtonIcon;
            webViewInfo.titleTextColor = !TextUtils.isEmpty(titleColor) ? titleColor : webViewInfo.titleTextColor;
            webViewInfo.titleBarBgColor = !TextUtils.isEmpty(titleBgColor) ? titleBgColor : webViewInfo.titleBarBgColor;
            webViewInfo.hideTitleBar = !TextUtils.isEmpty(hideTitleBar) ? hideTitleBar : webViewInfo.hideTitleBar;
            // Mode 0 keeps the URL's canvas mode. enable_font_scale is parsed as an integer, and
            // an empty value gives 1.
            webViewInfo.canvasMode = mode == 0 ? webViewInfo.canvasMode : mode;
            webViewInfo.showLoading = showLoading;
            webViewInfo.enableFontScale = !TextUtils.isEmpty(enableFontScale) ? Integer.parseInt(enableFontScale) : 1;
            bridgeHost.loadInCurrentWebView(webViewInfo);
        } else {
            // Values for which a_2.a is true get defaults, 0 for hide_status_bar and empty strings
            // for the colours; these replaced values are what the log records.
            hideStatusBar = a_2.a(hideStatusBar) ? "0" : hideStatusBar;
            bgColor = a_2.a(bgColor) ? "" : bgColor;
            backBtnColor = a_2.a(backBtnColor) ? "" : backBtnColor;
            H5WebViewInfo webViewInfo = new H5WebViewInfo();
            webViewInfo.url = url;
            webViewInfo.title = title;
            webViewInfo.hideStatusBar = hideStatusBar;
            webViewInfo.backgroundColor = bgColor;
            webViewInfo.statusBarTextStyle = statusBarTextStyle;
            webViewInfo.backButtonColor = backBtnColor;
            webViewInfo.backButtonIcon = backBtnIcon;
            webViewInfo.titleTextColor = titleColor;
            webViewInfo.titleBarBgColor = titleBgColor;
            webViewInfo.hideTitleBar = hideTitleBar;
            webViewInfo.isModal = false;
            webViewInfo.canvasMode = mode;
            webViewInfo.enableFontScale = !TextUtils.isEmpty(enableFontScale) ? Integer.parseInt(enableFontScale) : 1;

            final Intent intent = bridgeHost.buildIntent(webViewInfo, bridgeHost.getHostInfo());
            activity.startActivity(intent);
            // The new-page branch applies the push transition regardless of the arguments.
            TransitionUtils.applyActivityPushAnimation(activity);
        }

        Map<String, String> params = new HashMap<>();
        params.put("title", title);
        params.put("url", url);
        params.put("hide_status_bar", hideStatusBar);
        params.put("status_bar_text_style", statusBarTextStyle);
        params.put("back_button_color", backBtnColor);
        params.put("back_button_icon", backBtnIcon);
        params.put("title_text_color", titleColor);
        params.put("title_bar_bg_color", titleBgColor);
        params.put("hide_title_bar", hideTitleBar);
        JsbLogger.log("ttcjpay.goH5", params, bridgeHost.getMerchantId(), bridgeHost.getAppId());
    }

    //ttcjpay.requestWXH5Payment
    @c_2(a = "ttcjpay.requestWXH5Payment")
    public void requestWXH5Payment(@com.bytedance.sdk.bridge.a.b_2 final com.bytedance.sdk.bridge.c.d_2 host, @d_2(a = "url") String url,
                                   @d_2(a = "referer") String referer) {
        // Needs both url and referer. The payment URL gets a redirect_url made of the referer plus
        // the fixed result path, URL-encoded and appended with &, so url is expected to already
        // have a query. The page is opened in a hidden, transparent H5 activity, and host is
        // stored on the activity so the payment result can be sent back to it.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(referer)) {
            String callBackUrl = "/ttcjpay/wxh5pay/result";
            String payUrl = url + "&redirect_url=" + URLEncoder.encode(referer + callBackUrl);
            ICJPayH5Service h5Service = CJPayServiceManager.getInstance().getIService(ICJPayH5Service.class);
            if (h5Service != null) {
                h5Service.startH5(new H5ParamBuilder()
                        .setContext(activity)
                        .setUrl(payUrl)
                        .setNeedTransparentActivity(true)//透明的Activity
                        .setScreenType(0)
                        .setReferer(referer)
                        .setHideWebView(true)
                        .setNavigationBarColor("")
                        .setHostInfo(CJPayAppContext.toJson(bridgeHost.getHostInfo())));
            }
            ((CJPayH5Activity) activity).wxH5PayBridgeContext = host;
        }
        Map<String, String> params = new HashMap<>();
        params.put("url", url);
        params.put("referer", referer);
        JsbLogger.log("ttcjpay.requestWXH5Payment", params, bridgeHost.getMerchantId(), bridgeHost.getAppId());
    }

    //ttcjpay.goWithdraw
    @c_2(a = "ttcjpay.goWithdraw")
    public void goWithdraw(@com.bytedance.sdk.bridge.a.b_2 final com.bytedance.sdk.bridge.c.d_2 host, @d_2(a = "params") String params) {
        // Flattens the params JSON into string extras on a copy of the host info. With an activity
        // and risk info present, the withdraw service is started with that context; otherwise
        // result 112 is notified. Empty params only log; unparsable params are caught and only
        // logged.
        if (!TextUtils.isEmpty(params)) {
            try {
                HashMap<String, String> extendParams = new HashMap<>();
                JSONObject jsonObject = new JSONObject(params);
                Iterator keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    String value = jsonObject.optString(key);
                    extendParams.put(key, value);
                }
                CJPayAppContext context = CJPayAppContext.copy(bridgeHost.getHostInfo());
                context.setExtraParams(extendParams);
                if (activity != null && context.getExtraParams() != null && context.getRiskInfoParams() != null) {
                    ICJPayWithdrawService withdrawService = CJPayServiceManager.getInstance().getIService(ICJPayWithdrawService.class);
                    if (withdrawService != null) {
                        withdrawService.startCJPayWithdrawActivity(activity, CJPayAppContext.toJson(context));
                    }
                } else {
                    CJPayCallBackCenter.getInstance().setResultCode(112).notifyPayResult();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Map<String, String> hParams = new HashMap<>();
        hParams.put("params", params);
        JsbLogger.log("ttcjpay.goWithdraw", hParams, bridgeHost.getMerchantId(), bridgeHost.getAppId());
    }

    //ttcjpay.goRecharge
    @c_2(a = "ttcjpay.goRecharge")
    public void goRecharge(@com.bytedance.sdk.bridge.a.b_2 final com.bytedance.sdk.bridge.c.d_2 host, @d_2(a = "params") String params) {
        // Same flow as goWithdraw, but it starts the recharge service.
        if (!TextUtils.isEmpty(params)) {
            try {
                HashMap<String, String> extendParams = new HashMap<>();
                JSONObject jsonObject = new JSONObject(params);
                Iterator keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    String value = jsonObject.optString(key);
                    extendParams.put(key, value);
                }
                CJPayAppContext context = CJPayAppContext.copy(bridgeHost.getHostInfo());
                context.setExtraParams(extendParams);
                if (activity != null && context.getExtraParams() != null && context.getRiskInfoParams() != null) {
                    ICJPayRechargeService rechargeService = CJPayServiceManager.getInstance().getIService(ICJPayRechargeService.class);
                    if (rechargeService != null) {
                        rechargeService.startCJPayRechargeActivity(activity, CJPayAppContext.toJson(context));
                    }
                } else {
                    CJPayCallBackCenter.getInstance().setResultCode(112).notifyPayResult();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Map<String, String> hParams = new HashMap<>();
        hParams.put("params", params);
        JsbLogger.log("ttcjpay.goRecharge", hParams, bridgeHost.getMerchantId(), bridgeHost.getAppId());
    }

    //ttcjpay.goMyBankCard
    @c_2(a = "ttcjpay.goMyBankCard")
    public void goMyBankCard(@com.bytedance.sdk.bridge.a.b_2 final com.bytedance.sdk.bridge.c.d_2 host, @d_2(a = "params") String params) {
        // Same flow as goWithdraw, but it starts the front bank-card service.
        if (!TextUtils.isEmpty(params)) {
            try {
                HashMap<String, String> extendParams = new HashMap<>();
                JSONObject jsonObject = new JSONObject(params);
                Iterator keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    String value = jsonObject.optString(key);
                    extendParams.put(key, value);
                }
                CJPayAppContext context = CJPayAppContext.copy(bridgeHost.getHostInfo());
                context.setExtraParams(extendParams);

                if (activity != null && context.getExtraParams() != null && context.getRiskInfoParams() != null) {
                    ICJPayFrontMyBankCardService frontService = CJPayServiceManager.getInstance().getIService(ICJPayFrontMyBankCardService.class);
                    if (frontService != null) {
                        frontService.startFrontMyBankCard(activity, CJPayAppContext.toJson(context));
                    }
                } else {
                    CJPayCallBackCenter.getInstance().setResultCode(112).notifyPayResult();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Map<String, String> hParams = new HashMap<>();
        hParams.put("params", params);
        JsbLogger.log("ttcjpay.goMyBankCard", hParams, bridgeHost.getMerchantId(), bridgeHost.getAppId());
    }

    //ttcjpay.faceVerification
    @c_2(a = "ttcjpay.faceVerification")
    public void faceVerification(@com.bytedance.sdk.bridge.a.b_2 final com.bytedance.sdk.bridge.c.d_2 host, @d_2(a = "scene") String scene, @d_2(a = "ticket") String ticket, @d_2(a = "mode") String mode, @d_2(a = "cert_app_id") String cert_app_id) {
        // The params map is used twice: it is passed to doFaceLive and then logged. The reply maps
        // errorCode to code, errorMsg to errMsg, passes ticket through, and sets faceData from
        // jsonData.sdk_data. If building the reply throws, the fields put so far are still sent.
        Map<String, String> params = new HashMap<>();
        params.put("scene", scene);
        params.put("ticket", ticket);
        params.put("mode", mode);
        params.put("cert_app_id", cert_app_id);
        TTCJPayDoFaceLive.TTCJPayFaceLiveCallback faceLiveCallback = new TTCJPayDoFaceLive.TTCJPayFaceLiveCallback() {
            @Override
            public void onResult(final JSONObject result) {
                JSONObject resultData = new JSONObject();
                try {
                    int errorCode = result.optInt("errorCode");
                    String errorMsg = result.optString("errorMsg");
                    resultData.put("code", errorCode);
                    resultData.put("errMsg", errorMsg);
                    resultData.put("ticket", result.optString("ticket"));
                    String sdkData = "";
                    if (result.has("jsonData")) {
                        sdkData = result.optJSONObject("jsonData").optString("sdk_data");
                    }
                    resultData.put("faceData", sdkData);

                    Map<String, String> params2 = new HashMap<>();
                    params2.put("code", String.valueOf(errorCode));
                    params2.put("errMsg", errorMsg);
                    JsbLogger.log("face_check_result", params2, bridgeHost.getMerchantId(), bridgeHost.getAppId());
                } catch (Exception e) {

                }
                host.a(b_2.b.a(resultData));
            }
        };
        CJPayCallBackCenter.getInstance().doFaceLive(host.d(), params, faceLiveCallback);
        JsbLogger.log("ttcjpay.faceVerification", params, bridgeHost.getMerchantId(), bridgeHost.getAppId());
    }

    //ttcjpay.CJAuth
    @c_2(a = "ttcjpay.CJAuth")
    public void authRealName(@com.bytedance.sdk.bridge.a.b_2 final com.bytedance.sdk.bridge.c.d_2 host, @d_2(a = "app_id") String app_id, @d_2(a = "merchant_id") String merchant_id, @d_2(a = "log_data") String log_data, @d_2(a = "theme") String theme, @d_2(a = "scene") String scene, @d_2(a = "style") String style) {
        // Without the real-name auth service registered, nothing starts and nothing is replied.
        // The service gets a JSON string of the ids, theme, scene and style, plus a copy of the
        // host info with the page's ids.
        ICJPayRealNameAuthService authService = CJPayServiceManager.getInstance().getIService(ICJPayRealNameAuthService.class);
        if (authService != null) {
            JSONObject params = new JSONObject();
            try {
                params.put("merchantId", merchant_id).put("appId", app_id).put("theme", theme).put("scene", scene).put("style", style);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            CJPayAppContext appContext = CJPayAppContext.copy(bridgeHost.getHostInfo());
            appContext.merchantId = merchant_id;
            appContext.appId = app_id;
            authService.startCJPayRealNameAuthActivity(host.d(), params.toString(), log_data, new TTCJPayRealNameAuthCallback() {
                @Override
                public void onAuthResult(AuthResult result) {
                    // Maps the auth result to a reply code: success 0, error 1, cancel 2,
                    // logged-out account 3, authorized 4, without real name 5, query error 6;
                    // anything else gives -1.
                    int code = -1;
                    switch (result) {
                        case AUTH_SUCCESS:
                            code = 0;
                            break;
                        case AUTH_ERROR:
                            code = 1;
                            break;
                        case AUTH_CANCEL:
                            code = 2;
                            break;
                        case LOGOUT_ACCOUNT:
                            code = 3;
                            break;
                        case AUTHORIZED:
                            code = 4;
                            break;
                        case WITHOUT_REAL_NAME:
                            code = 5;
                            break;
                        case QUERY_AUTH_INFO_ERROR:
                            code = 6;
                            break;
                        default:
                            break;
                    }
                    JSONObject params = new JSONObject();
                    try {
                        params.put("code", code);
                        host.a(b_2.b.a(params));
                    } catch (Exception e) {
                        e.printStackTrace();
                        host.a(b_2.b.b());
                    }
                }
            }, CJPayAppContext.toJson(appContext));
        }
        Map<String, String> params = new HashMap<>();
        params.put("app_id", app_id);
        params.put("merchant_id", merchant_id);
        params.put("log_data", log_data);
        params.put("theme", theme);
        params.put("scene", scene);
        JsbLogger.log("ttcjpay.CJAuth", params, bridgeHost.getMerchantId(), bridgeHost.getAppId());
    }

    //ttcjpay.ocr
    @c_2(a = "ttcjpay.ocr")
    public void doOCR(@com.bytedance.sdk.bridge.a.b_2 final com.bytedance.sdk.bridge.c.d_2 host, @d_2(a = "type") String type, @d_2(a = "merchant_id") String merchant_id,
                      @d_2(a = "app_id") String app_id, @d_2(a = "rule") String rule,
                      @d_2(a = "compress_size") int compress_size, @d_2(a = "track_base_param") String track_base_param) {
        // Only card and id_card start a scan; other types do nothing besides logging.
        if ("card".equals(type)) {
            startCardOcr(host, merchant_id, app_id, rule, track_base_param);
        } else if ("id_card".equals(type)) {
            startIdCardOcr(host, merchant_id, app_id, compress_size, track_base_param);
        }
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("merchant_id", merchant_id);
        params.put("app_id", app_id);
        params.put("rule", rule);
        params.put("track_base_param", track_base_param);
        JsbLogger.log("ttcjpay.ocr", params, bridgeHost.getMerchantId(), bridgeHost.getAppId());
    }

    /**
     * Risk info from the host info goes in as risk_str. The reply depends on the result's type:
     * "0" sends code 0 with card number, cropped image and input type; "1" and "2" send that code
     * with the input type only; any other type sends no reply.
     */
    private void startCardOcr(final com.bytedance.sdk.bridge.c.d_2 host, String merchant_id, String app_id, String rule, String track_base_param) {
        ICJPayOCRService ocrService = CJPayServiceManager.getInstance().getIService(ICJPayOCRService.class);
        if (ocrService == null) {
            return;
        }
        Map<String, String> riskInfo = null;
        if (bridgeHost.getHostInfo() != null) {
            riskInfo = bridgeHost.getHostInfo().getRiskInfoParams();
        }
        try {
            JSONObject ocrParams = new JSONObject();
            ocrParams.put("risk_str", new JSONObject(riskInfo));
            ocrService.startOCR(activity, merchant_id, app_id, rule, track_base_param, ocrParams.toString(), CJPayAppContext.toJson(bridgeHost.getHostInfo()), new ICJPayServiceRetCallBack() {
                @Override
                public void onResult(String result, final byte[] data) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String type = jsonObject.optString("type");
                        String cardNo = jsonObject.optString("result");
                        String croppedImg = jsonObject.optString("cropped_img");
                        int cardInputType = jsonObject.optInt("card_input_type");
                        JSONObject resultObj = new JSONObject();
                        if ("0".equals(type)) {
                            resultObj.put("code", 0);
                            resultObj.put("data", cardNo);
                            resultObj.put("cropped_img", croppedImg);
                            resultObj.put("type", cardInputType);
                            host.a(b_2.b.a(resultObj));
                        } else if ("1".equals(type)) {
                            resultObj.put("code", 1);
                            resultObj.put("type", cardInputType);
                            host.a(b_2.b.a(resultObj));
                        } else if ("2".equals(type)) {
                            resultObj.put("code", 2);
                            resultObj.put("type", cardInputType);
                            host.a(b_2.b.a(resultObj));
                        }
                    } catch (Exception e) {
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same setup as startCardOcr. The result string maps to codes 0, 1 or 3; any other value still
     * sends a reply, an empty object.
     */
    private void startIdCardOcr(final com.bytedance.sdk.bridge.c.d_2 host, String merchant_id, String app_id, int compressSize, String track_base_param) {
        ICJPayOCRService ocrService = CJPayServiceManager.getInstance().getIService(ICJPayOCRService.class);
        if (ocrService == null) {
            return;
        }
        Map<String, String> riskInfo = null;
        if (bridgeHost.getHostInfo() != null) {
            riskInfo = bridgeHost.getHostInfo().getRiskInfoParams();
        }
        JSONObject ocrParams = new JSONObject();
        try {
            ocrParams.put("risk_str", new JSONObject(riskInfo));
            ocrService.startOCRForIdCard(activity, merchant_id, app_id, compressSize, track_base_param, ocrParams.toString(), CJPayAppContext.toJson(bridgeHost.getHostInfo()), new ICJPayServiceRetCallBack() {
                @Override
                public void onResult(String result, byte[] data) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        switch (result) {
                            case "0":
                                jsonObject.put("code", 0);
                                break;
                            case "1":
                                jsonObject.put("code", 1);
                                break;
                            case "3":
                                jsonObject.put("code", 3);
                                break;
                            default:
                                break;
                        }
                        host.a(b_2.b.a(jsonObject));
                    } catch (Exception e) {

                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //ttcjpay.bioPaymentShowState
    @c_2(a = "ttcjpay.bioPaymentShowState")
    public void bioPaymentShowState(@com.bytedance.sdk.bridge.a.b_2 final com.bytedance.sdk.bridge.c.d_2 host, @d_2(a = "appId") String appId, @d_2(a = "signType") String signType, @d_2(a = "sign") String sign, @d_2(a = "uid") String uid, @d_2(a = "merchantId") String merchantId, @d_2(a = "did") String did, @d_2(a = "timestamp") String timestamp, @d_2(a = "onlyReturnDeviceType") boolean onlyReturnDeviceType) {
        // Without the fingerprint service it only logs. The reply always starts with show 1 and
        // bioType 2; on a device without fingerprint support it adds a not-supported message and
        // style 2.
        ICJPayFingerprintService fingerprintService = CJPayServiceManager.getInstance().getIService(ICJPayFingerprintService.class);
        if (fingerprintService != null) {
            CJPayAppContext appContext = CJPayAppContext.copy(bridgeHost.getHostInfo());
            appContext.merchantId = merchantId;
            appContext.appId = appId;
            // Non-empty uid and did overwrite the static CJPayAppContext values, which are shared
            // process-wide, not just by this call.
            if (!TextUtils.isEmpty(uid)) {
                CJPayAppContext.uid = uid;
            }
            if (!TextUtils.isEmpty(did)) {
                CJPayAppContext.did = did;
            }
            final JSONObject result = new JSONObject();
            try {
                result.put("show", "1");
                result.put("bioType", "2");
                if (!DensityUtils.isFingerprintSupported(activity)) {
                    result.put("msg", activity.getString(R.string.cj_pay_h5_fingerprint_nonsupport));
                    result.put("style", "2");
                } else {
                    result.put("msg", "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // onlyReturnDeviceType replies at once; otherwise the query's answer adds open as 1 or
            // 0 before the same object is sent.
            if (onlyReturnDeviceType) {
                host.a(b_2.b.a(result));
            } else {
                fingerprintService.queryFingerprintState(host.d(), uid, new ICJPayFingerprintStateCallback() {
                    @Override
                    public void onGetState(boolean hasOpen) {
                        try {
                            result.put("open", hasOpen ? "1" : "0");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        host.a(b_2.b.a(result));
                    }
                }, CJPayAppContext.toJson(appContext));
            }
        }

        Map<String, String> params = new HashMap<>();
        params.put("appId", appId);
        params.put("signType", signType);
        params.put("sign", sign);
        params.put("uid", uid);
        params.put("merchantId", merchantId);
        params.put("did", did);
        params.put("timestamp", timestamp);
        JsbLogger.log("ttcjpay.bioPaymentShowState", params, bridgeHost.getMerchantId(), bridgeHost.getAppId());
    }

    //ttcjpay.switchBioPaymentState
    @c_2(a = "ttcjpay.switchBioPaymentState")
    public void switchBioPaymentState(@com.bytedance.sdk.bridge.a.b_2 final com.bytedance.sdk.bridge.c.d_2 host, @d_2(a = "appId") String appId, @d_2(a = "signType") String signType, @d_2(a = "sign") String sign, @d_2(a = "uid") String uid, @d_2(a = "merchantId") String merchantId, @d_2(a = "did") String did, @d_2(a = "timestamp") String timestamp, @d_2(a = "open") String open, @d_2(a = "member_biz_order_no") String token, @d_2(a = "verify_type") String verify_type, @d_2(a = "verify_info") String verify_info) {
        // Same static uid/did update as bioPaymentShowState. verify_info that is not JSON becomes
        // null and is passed on as such.
        ICJPayFingerprintService fingerprintService = CJPayServiceManager.getInstance().getIService(ICJPayFingerprintService.class);
        if (fingerprintService != null) {
            CJPayAppContext appContext = CJPayAppContext.copy(bridgeHost.getHostInfo());
            appContext.merchantId = merchantId;
            appContext.appId = appId;
            if (!TextUtils.isEmpty(uid)) {
                CJPayAppContext.uid = uid;
            }
            if (!TextUtils.isEmpty(did)) {
                CJPayAppContext.did = did;
            }
            JSONObject verifyInfoJson = null;
            if (!TextUtils.isEmpty(verify_info)) {
                try {
                    verifyInfoJson = new JSONObject(verify_info);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            ICJPayFingerprintSwitchCallback callback = new ICJPayFingerprintSwitchCallback() {
                @Override
                public void onResult(boolean isSuccess, boolean isOpen, String msg, int style) {
                    // code is "0" on success. On success msg is the open or close success text
                    // depending on isOpen. On failure the service's message is used, or the open
                    // or close error text when that message is empty.
                    JSONObject result = new JSONObject();
                    try {
                        result.put("code", isSuccess ? "0" : "1");
                        result.put("bioPaymentState", isOpen ? "1" : "0");
                        result.put("style", style);
                        if (isSuccess) {
                            if (isOpen) {
                                result.put("msg", activity.getString(R.string.cj_pay_h5_fingerprint_open_success));
                            } else {
                                result.put("msg", activity.getString(R.string.cj_pay_h5_fingerprint_close_success));
                            }
                        } else {
                            if (TextUtils.isEmpty(msg)) {
                                if (!isOpen) {
                                    result.put("msg", activity.getString(R.string.cj_pay_h5_fingerprint_close_error));
                                } else {
                                    result.put("msg", activity.getString(R.string.cj_pay_h5_fingerprint_open_error));
                                }
                            } else {
                                result.put("msg", msg);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    host.a(b_2.b.a(result));
                }
            };

            // Exactly "1" opens with the order number, verify type and verify info; any other
            // value, including empty, closes.
            if ("1".equals(open)) {
                fingerprintService.openFingerprint(host.d(), uid, callback, CJPayAppContext.toJson(appContext), token, verify_type, verifyInfoJson);
            } else {
                fingerprintService.closeFingerprint(host.d(), uid, CJPayAppContext.toJson(appContext), callback);
            }
        }

        Map<String, String> params = new HashMap<>();
        params.put("appId", appId);
        params.put("signType", signType);
        params.put("sign", sign);
        params.put("uid", uid);
        params.put("merchantId", merchantId);
        params.put("did", did);
        params.put("timestamp", timestamp);
        params.put("open", open);
        params.put("member_biz_order_no", token);
        params.put("verify_type", verify_type);
        params.put("verify_info", verify_info);
        JsbLogger.log("ttcjpay.switchBioPaymentState", params, bridgeHost.getMerchantId(), bridgeHost.getAppId());
    }

    //ttcjpay.loginAPI
    @c_2(a = "ttcjpay.loginAPI")
    public void loginAPI(@com.bytedance.sdk.bridge.a.b_2 com.bytedance.sdk.bridge.c.d_2 host, @d_2(a = "merchant_id") String merchant_id,
                         @d_2(a = "app_id") String app_id, @d_2(a = "tagAid") String tagAid,
                         @d_2(a = "loginMode") String loginMode, @d_2(a = "loginExt") String loginExt,
                         @d_2(a = "track_base_params") String track_base_params) {
        // entrance and tag come from track_base_params page and tag, defaulting to empty when
        // missing or not JSON. Without the login service it returns before logging.
        String entrance = "", tag = "";
        try {
            JSONObject jsonObject = new JSONObject(track_base_params);
            entrance = jsonObject.optString("page","");
            tag = jsonObject.optString("tag","");
        } catch (JSONException e) {
        }
        ICJPayLoginService loginService = CJPayServiceManager.getInstance().getIService(ICJPayLoginService.class);
        if (loginService == null) {
            return;
        }
        // The full senseless login runs only when tagAid and loginMode are non-empty and loginExt
        // is not null; otherwise the check-and-login variant runs with the same ids, did and aid.
        if (!TextUtils.isEmpty(tagAid) && !TextUtils.isEmpty(loginMode) && loginExt != null) {
            loginService.senselessLogin(activity, merchant_id, app_id, CJPayAppContext.did, CJPayAppContext.aid, tagAid, loginMode, loginExt, entrance, "H5", tag, new CJPayLoginCallback() {
            });
        } else {
            loginService.senselessCheckAndLogin(activity, merchant_id, app_id, CJPayAppContext.did, CJPayAppContext.aid, entrance, "H5", tag, new CJPayLoginCallback() {
            });
        }

        Map<String, String> params = new HashMap<>();
        params.put("merchant_id", merchant_id);
        params.put("app_id", app_id);
        params.put("tagAid", tagAid);
        params.put("loginMode", loginMode);
        params.put("loginExt", loginExt);
        params.put("track_base_params", track_base_params);
        JsbLogger.log("ttcjpay.loginAPI", params, bridgeHost.getMerchantId(), bridgeHost.getAppId());
    }

    //ttcjpay.signAlipay
    @c_2(a = "ttcjpay.signAlipay")
    public void signAliPay(@com.bytedance.sdk.bridge.a.b_2 final com.bytedance.sdk.bridge.c.d_2 host, @d_2(a = "sign_params") String signParams) {
        // Without the service registered the page gets no reply. The service result is sent as
        // code and msg; a JSON error sends the b_2.b.b() reply.
        ICJPayAliPaymentService aliPaymentService = CJPayServiceManager.getInstance().getIService(ICJPayAliPaymentService.class);
        if (aliPaymentService != null) {
            aliPaymentService.independentSign(activity, signParams, bridgeHost.getAppId(), bridgeHost.getMerchantId(), new ICJPayAliPaymentService.OnSignResultCallback() {
                @Override
                public void onResult(int resultCode, String resultMsg) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("code", resultCode);
                        jsonObject.put("msg", resultMsg);
                        host.a(b_2.b.a(jsonObject));
                    } catch (Exception e) {
                        host.a(b_2.b.b());
                    }
                }
            });
        }
        Map<String, String> params = new HashMap<>();
        params.put("sign_params", signParams);
        JsbLogger.log("ttcjpay.signAlipay", params, bridgeHost.getMerchantId(), bridgeHost.getAppId());
    }

    //ttcjpay.authAlipay
    @c_2(a = "ttcjpay.authAlipay")
    public void authAlipay(@com.bytedance.sdk.bridge.a.b_2 final com.bytedance.sdk.bridge.c.d_2 host, @d_2(a = "infoStr") String infoStr) {
        Log.e("authAlipay", "jsb call authAlipay");
        // The service registered under ICJPayAliPaymentService is cast to ICJPayAlipayAuthService,
        // so the registered object has to implement both interfaces. Each entry of the result map
        // becomes a key of the reply.
        if (CJPayServiceManager.getInstance().getIService(ICJPayAliPaymentService.class) != null && !TextUtils.isEmpty(infoStr)) {
            ((ICJPayAlipayAuthService) CJPayServiceManager.getInstance().getIService(ICJPayAliPaymentService.class)).authAlipay(host.d(), infoStr, true, new TTCJPayAlipayAuthCallback() {
                @Override
                public void onAuthResult(Map<String, String> map) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        for (Map.Entry<String, String> entry : map.entrySet()) {
                            jsonObject.put(entry.getKey(), entry.getValue());
                        }
                        Log.e("authAlipay", "jsb result: " + jsonObject.toString());
                        host.a(b_2.b.a(jsonObject));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("authAlipay", "jsb failed");
                        host.a(b_2.b.b());
                    }
                }
            });
        } else {
            Log.e("authAlipay", "jsb can't trigger");
            host.a(b_2.b.b());
        }
        Map<String, String> params = new HashMap<>();
        params.put("infoStr", infoStr);
        JsbLogger.log("ttcjpay.authAlipay", params, bridgeHost.getMerchantId(), bridgeHost.getAppId());
    }

    /**
     * Builds the card list URL from the server URL with merchant_id and app_id; a null context
     * leaves both as empty strings. The page opens with an empty title only if the H5 service is
     * registered.
     */
    private static void openCardListPage(Activity activity, CJPayAppContext appContext) {
        String merchantId = appContext != null ? appContext.merchantId : "";
        String appId = appContext != null ? appContext.appId : "";
        String url = CJPayParamsUtils.getServerUrl() + "/usercenter/cards?merchant_id=" + merchantId + "&app_id=" + appId;
        ICJPayH5Service h5Service = CJPayServiceManager.getInstance().getIService(ICJPayH5Service.class);
        if (h5Service != null) {
            h5Service.startH5(new H5ParamBuilder()
                    .setContext(activity)
                    .setUrl(url)
                    .setTitle("")
                    .setHostInfo(CJPayAppContext.toJson(appContext)));
        }
    }

    //ttcjpay.updatePayTypeInfo
    @c_2(a = "ttcjpay.updatePayTypeInfo")
    public void updatePayTypeInfo(@d_2(a = "default_pay_channel") String defaultPayChannel, @d_2(a = "pay_channels") String payChannels, @d_2(a = "app_id") String appId, @d_2(a = "merchant_id") String merchantId) {

    }

    /**
     * Same as openCardListPage but for the forgot-password path, with service=21 added to the
     * query.
     */
    private static void openForgetPasswordPage(Activity activity, CJPayAppContext appContext) {
        String merchantId = appContext != null ? appContext.merchantId : "";
        String appId = appContext != null ? appContext.appId : "";
        String url = CJPayParamsUtils.getServerUrl() + "/usercenter/bindphone/forgetPass?merchant_id=" + merchantId + "&app_id=" + appId + "&service=21";
        ICJPayH5Service h5Service = CJPayServiceManager.getInstance().getIService(ICJPayH5Service.class);
        if (h5Service != null) {
            h5Service.startH5(new H5ParamBuilder()
                    .setContext(activity)
                    .setUrl(url)
                    .setTitle("")
                    .setHostInfo(CJPayAppContext.toJson(appContext)));
        }
    }

    //ttcjpay.facepp
    @c_2(a = "ttcjpay.facepp")
    public void doFaceWithKS(@com.bytedance.sdk.bridge.a.b_2 com.bytedance.sdk.bridge.c.d_2 host, @d_2(a = "url") String url, @d_2(a = "return_url") String returnUrl) {
        // Saves host under ttcjpay.facepp in JsbCallbackHolder so the face page's outcome can be
        // answered later, then opens url with H5 history disabled and return_url as an extend
        // parameter. With no url or no H5 service, the b_2.b.b() reply is sent at once.
        ICJPayH5Service h5Service = CJPayServiceManager.getInstance().getIService(ICJPayH5Service.class);

        if (h5Service != null && !TextUtils.isEmpty(url)) {
            JsbCallbackHolder.INSTANCE.saveCallback("ttcjpay.facepp", host);
            HashMap<String, String> extendParams = new HashMap<>();
            extendParams.put("return_url", returnUrl);
            h5Service.startH5(new H5ParamBuilder()
                    .setContext(host.d())
                    .setUrl(url)
                    .setTitle(activity.getString(R.string.cj_pay_sdk_ks_face_auth_page_title))
                    .setDisableH5History(true)
                    .setEnterFrom("face_plus_from_h5")
                    .setExtendParams(extendParams));
        } else {
            host.a(b_2.b.b());
        }
        Map<String, String> params = new HashMap<>();
        params.put("url", url);
        params.put("return_url", returnUrl);
        JsbLogger.log("ttcjpay.facepp", params, bridgeHost.getMerchantId(), bridgeHost.getAppId());
    }

    /**
     * Reports whether the download and file write succeeded; downloadPdf calls it from the network
     * or worker thread.
     */
    private interface DownloadCallback {
        void onDownloadFinished(boolean z);
    }
}
