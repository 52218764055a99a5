package com.android.ttcjpaysdk.base.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import com.android.ttcjpaysdk.base.service.bean.H5ParamBuilder;
import com.android.ttcjpaysdk.base.settings.CJPaySettingsManager;
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayObserver;
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayResult;
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayUtils;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The H5 cashier page calls ttcjpay.* methods through the screen's bridge; its result reaches the host. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CJPayH5ActivityTest {
    @Test
    public void pageCallsTheBridgeAndItsResultReachesTheHost() {
        Application app = RuntimeEnvironment.getApplication();
        List<TTCJPayResult> results = new ArrayList<>();
        TTCJPayUtils.getInstance().setContext(app).setObserver((TTCJPayObserver) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {TTCJPayObserver.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onPayCallback")) {
                        results.add((TTCJPayResult) args[0]);
                    }
                    return null;
                })).openH5("https://pay.example/withdraw", "提现", "0", "");
        ActivityController<CJPayH5Activity> controller = Robolectric.buildActivity(
                CJPayH5Activity.class, shadowOf(app).getNextStartedActivity()).setup();
        CJPayH5Activity page = controller.get();

        page.getPageBridge().call("ttcjpay.setTitle", "{\"title\":\"收银台\"}", "1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("收银台", page.getTitle());
        String answer = shadowOf(page.getWebView()).getLastEvaluatedJavascript();
        assertTrue(answer, answer.startsWith("window.ttcjpayCallback && window.ttcjpayCallback(\"1\", {\"code\":1"));

        page.getPageBridge().call("ttcjpay.noSuchMethod", "{}", "2");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(page.getWebView()).getLastEvaluatedJavascript().contains("(\"2\", {\"code\":0"));

        page.getPageBridge().call("ttcjpay.closeCallback", "{\"service\":\"17\",\"code\":\"0\",\"data\":\"{}\"}", "3");
        page.getPageBridge().call("ttcjpay.close", "{}", "4");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
        controller.destroy();
        assertEquals(1, results.size());
        assertEquals(106, results.get(0).getCode());
        assertEquals("17", results.get(0).getCallBackInfo().get("service"));
    }

    /** The page's data, listed in the settings' prefetch config, is fetched with the page and handed to ttcjpay.prefetchData. */
    @Test
    public void prefetchedDataReachesThePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CJPaySettingsManager.getInstance().setSettingsJson(new JSONObject().put("webview_prefetch_config",
                new JSONObject().put("prefetch_data", new JSONArray().put(new JSONObject()
                        .put("host", new JSONArray().put("pay.example")).put("path", "/cashier")
                        .put("api", "https://pay.example/gateway-u/").put("data_type", "JSON")
                        .put("data", "{\"method\":\"tp.cashdesk.trade_create\",\"biz_content\":{\"trade_name\":\"VIP\"}}")))
                        .toString()));
        CJPayH5Activity page = Robolectric.buildActivity(CJPayH5Activity.class,
                CJPayH5Activity.buildIntent(new H5ParamBuilder().setContext(app).setUrl("https://pay.example/cashier?from=app"))).setup().get();

        page.getPageBridge().call("ttcjpay.prefetchData", "{\"path\":\"/cashier\"}", "p");
        String answer = "";
        for (int i = 0; i < 200 && !answer.contains("trade_info"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            String js = shadowOf(page.getWebView()).getLastEvaluatedJavascript();
            answer = js == null ? "" : js;
        }
        assertTrue(answer, answer.contains("\"trade_name\":\"VIP\""));
        CJPaySettingsManager.getInstance().setSettingsJson(new JSONObject());
    }
}
