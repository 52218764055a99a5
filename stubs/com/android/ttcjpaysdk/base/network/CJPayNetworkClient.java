// Stand-in for the cashier's network client and its payment server (not reachable here): a plain
// local server that answers every trade as unpaid. trade_create opens a trade for the order (with
// the merchant's notice, the order's popup_info as JSON text, as the desk's popup, and the time
// left to pay, the order's valid_time in seconds, and the ways to pay the order accepts, its
// ptcodes, comma separated, with its default_ptcode: third-party channels as they are, the wallet's own,
// "bytepay", with an empty balance and no card bound yet),
// trade_create_by_token answers the order params it holds for a token (the orders another app's
// merchant made, from the file the system property cjpay.orders names) and "token invalid" for
// others, trade_confirm takes the payment request,
// (with a way the trade offers and can pay with, when the order named any), and trade_query
// answers "UNPAID" unless a test has called markPaid for that trade. Any other
// request, and every download, fails as a network error. Answers arrive on the main thread, like
// the client's.
package com.android.ttcjpaysdk.base.network;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CJPayNetworkClient {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<String, JSONObject> TRADES = new HashMap<>();
    private static final Set<String> PAID = new HashSet<>();
    private static int lastTradeNo;

    private CJPayNetworkClient() {
    }

    /** Tests only: the trade counts as paid from now on. */
    public static synchronized void markPaid(String tradeNo) {
        PAID.add(tradeNo);
    }

    public static CJPayNetworkRequest post(String url, Map<String, String> body, Map<String, String> headers,
            CJPayNetworkCallback callback) {
        return answer(url, body == null ? null : body.get("method"),
                body == null ? null : body.get("biz_content"), callback);
    }

    public static CJPayNetworkRequest post(String url, Map<String, String> body, Map<String, String> headers,
            String json, CJPayNetworkCallback callback) {
        JSONObject request = parse(json);
        return answer(url, request.optString("method"), request.optString("biz_content"), callback);
    }

    public static CJPayNetworkRequest get(String url, Map<String, String> headers, CJPayNetworkCallback callback) {
        return answer(url, null, null, callback);
    }

    public static CJPayNetworkRequest request(String url, Map<String, String> params, Map<String, String> headers,
            CJPayNetworkCallback callback) {
        return post(url, params, headers, callback);
    }

    public static CJPayNetworkRequest request(String url, Map<String, String> params, Map<String, String> headers,
            String json, CJPayNetworkCallback callback) {
        return params != null ? post(url, params, headers, callback) : post(url, null, headers, json, callback);
    }

    /** Files are not served here: every download fails. */
    public static void download(String url, final NetworkCallback callback) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure();
            }
        });
    }

    /** Files are not served here: every download fails. */
    public static void downloadStream(String url, NetworkCallback callback, boolean useCache) {
        download(url, callback);
    }

    public static JSONObject buildErrorResponse(String url) {
        JSONObject json = new JSONObject();
        try {
            json.put("error_code", "-9999");
            json.put("error_message", "network error");
            json.put("url", url);
        } catch (JSONException e) {
            // constant keys
        }
        return json;
    }

    private static CJPayNetworkRequest answer(String url, String method, String bizContent,
            final CJPayNetworkCallback callback) {
        final JSONObject response = serve(method, parse(bizContent));
        final boolean[] cancelled = new boolean[1];
        final JSONObject reply = response != null ? wrap(response) : buildErrorResponse(url);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (cancelled[0] || callback == null) {
                    return;
                }
                if (response != null) {
                    callback.onSuccess(reply);
                } else {
                    callback.onFailure(reply);
                }
            }
        });
        return new CJPayNetworkRequest() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        };
    }

    private static synchronized JSONObject serve(String method, JSONObject biz) {
        if (TextUtils.isEmpty(method)) {
            return null;
        }
        try {
            switch (method) {
                case "tp.cashdesk.trade_create": {
                    String tradeNo = "T" + (++lastTradeNo);
                    JSONObject trade = new JSONObject();
                    trade.put("trade_no", tradeNo);
                    trade.put("trade_name", biz.optString("trade_name", biz.optString("subject")));
                    trade.put("amount", biz.optLong("total_amount", biz.optLong("amount")));
                    trade.put("out_trade_no", biz.optString("out_trade_no"));
                    TRADES.put(tradeNo, trade);
                    // The order's valid_time (seconds) is how long the trade stays open.
                    long validTime = biz.optLong("valid_time");
                    JSONArray items = new JSONArray();
                    for (String ptcode : biz.optString("ptcodes").split(",")) {
                        if (!TextUtils.isEmpty(ptcode)) {
                            items.put(channel(ptcode));
                        }
                    }
                    trade.put("ptcodes", items);
                    return ok().put("trade_info", trade).put("paytype_items", items)
                            .put("default_ptcode", biz.optString("default_ptcode")).put("cashdesk_show_conf", new JSONObject()
                            .put("popup_info", parse(biz.optString("popup_info")))
                            .put("whether_show_left_time", validTime > 0).put("left_time_s", validTime));
                }
                case "tp.cashdesk.trade_create_by_token": {
                    // The token stands for an order another app's merchant made; its params open
                    // the trade.
                    JSONObject order = orders().optJSONObject(biz.optString("token"));
                    if (order == null) {
                        return fail("CD1002", "token invalid");
                    }
                    return ok().put("params", order.toString());
                }
                case "tp.cashdesk.trade_confirm": {
                    JSONObject trade = TRADES.get(biz.optString("trade_no"));
                    if (trade == null) {
                        return fail("CD1001", "trade not found");
                    }
                    String ptcode = biz.optString("ptcode");
                    if (trade.getJSONArray("ptcodes").length() > 0 && !canPayWith(trade.getJSONArray("ptcodes"), ptcode)) {
                        return fail("CD1004", "pay type unavailable");
                    }
                    trade.put("ptcode", ptcode);
                    return ok();
                }
                case "tp.cashdesk.trade_query": {
                    String tradeNo = biz.optString("trade_no");
                    if (!TRADES.containsKey(tradeNo)) {
                        return fail("CD1001", "trade not found");
                    }
                    JSONObject trade = new JSONObject(TRADES.get(tradeNo).toString());
                    trade.remove("ptcodes");
                    return ok().put("trade_info", trade
                            .put("trade_status", PAID.contains(tradeNo) ? "SUCCESS" : "UNPAID"));
                }
                default:
                    return null;
            }
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The orders this server holds by token: the JSON file the system property cjpay.orders names
     * ({"<token>": {order params}}), read when asked; none without it.
     */
    private static JSONObject orders() {
        String file = System.getProperty("cjpay.orders");
        try {
            return file == null ? new JSONObject() : new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            return new JSONObject();
        }
    }

    /**
     * A way to pay as the desk lists it: a third-party channel can pay; the wallet ("bytepay") has
     * an empty balance and quick pay with no card bound yet (a new card may be bound).
     */
    private static JSONObject channel(String ptcode) throws JSONException {
        JSONObject item = new JSONObject().put("ptcode", ptcode).put("status", 1)
                .put("title", "wx".equals(ptcode) ? "微信支付" : "alipay".equals(ptcode) ? "支付宝" : ptcode);
        if ("bytepay".equals(ptcode)) {
            item.put("paytype_item", new JSONObject().put("paytype_info", new JSONObject()
                    .put("pay_channels", new JSONArray().put("balance").put("quickpay"))
                    .put("balance", new JSONObject().put("status", "0").put("title", "零钱").put("sub_title", "余额不足"))
                    .put("quick_pay", new JSONObject().put("title", "银行卡").put("enable_bind_card", "1")
                            .put("cards", new JSONArray()))));
        }
        return item;
    }

    /** A third-party channel the trade offers pays; the wallet's balance is empty and no card is bound. */
    private static boolean canPayWith(JSONArray offered, String ptcode) {
        for (int i = 0; i < offered.length(); i++) {
            JSONObject item = offered.optJSONObject(i);
            if (item != null && !item.has("paytype_item") && item.optString("ptcode").equals(ptcode)) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("code", "CD0000").put("msg", "");
    }

    private static JSONObject fail(String code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    private static JSONObject wrap(JSONObject response) {
        try {
            return new JSONObject().put("response", response);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private static JSONObject parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return new JSONObject();
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
