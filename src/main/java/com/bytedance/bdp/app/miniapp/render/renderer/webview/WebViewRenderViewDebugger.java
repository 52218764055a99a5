/*
 * Links a WebView's local devtools socket to the remote debug flow. getLocalInspectorUrl polls
 * this process's devtools socket for a target whose URL contains the page frame URL and returns
 * that target's page socket URL. sendDebugMessage intercepts overlay commands: hiding is done
 * natively, while a highlight request is turned into a DOM.getBoxModel request that reuses its id.
 * onLocalSocketMessage catches the reply with that id to draw the highlight and forwards every
 * other message to RemoteDebugManager.
 */
package com.bytedance.bdp.app.miniapp.render.renderer.webview;

import com.bytedance.bdp.app.miniapp.render.renderer.BaseRenderViewDebugger;
import com.bytedance.bdp.appbase.base.bdptask.BdpPool;
import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.miniapp.debug.RemoteDebugManager;
import com.tt.miniapp.net.NetBus;
import com.tt.miniapp.view.webcore.NativeNestWebView;
import com.tt.miniapp.websocket.UnixSocketFactory;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewRenderViewDebugger extends BaseRenderViewDebugger {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Shared by all instances and created lazily by whichever of buildInspectorClient or
     * getLocalInspectorUrl runs first.
     */
    private static UnixSocketFactory socketFactory;
    private static final String TAG = "WebViewRenderViewDebugger";
    /**
     * Id of the pending highlight request, reused as the id of the box-model request; 0 means none
     * is pending.
     */
    private int highLightMsgId = 0;
    /**
     * Params of the last highlightNode request, drawn together with the box model when the reply
     * arrives.
     */
    private JSONObject highlightNodeInfo = null;
    /**
     * Set through setWebViewRenderView; getLocalInspectorUrl returns "" while it is null, but
     * onInspectReady and the overlay branches use it directly, so it must be set before they run.
     */
    private NativeNestWebView nativeNestWebView;

    public WebViewRenderViewDebugger(BdpAppContext appContext) {
        super(appContext);
    }

    @Override
    public OkHttpClient buildInspectorClient() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10238);
        if (proxyResult.isSupported) {
            return (OkHttpClient) proxyResult.result;
        }
        if (socketFactory == null) {
            socketFactory = new UnixSocketFactory();
        }
        // The Unix socket factory serves as both socket factory and DNS, so the inspector client
        // reaches the local devtools socket rather than a network host; connection failures are
        // only logged.
        return NetBus.getDebugClient().newBuilder().socketFactory(socketFactory).dns(socketFactory).proxySelector(new ProxySelector() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void connectFailed(URI uri, SocketAddress socketAddress, IOException iOException) {
                if (!PatchProxy.proxy(new Object[]{uri, socketAddress, iOException}, this, changeQuickRedirect, false, 10232).isSupported) {
                    BdpLogger.e(WebViewRenderViewDebugger.TAG, iOException.getMessage());
                }
            }

            @Override
            public List<Proxy> select(URI uri) {
                return null;
            }
        }).build();
    }

    @Override
    public String getLocalInspectorUrl() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10236);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        } else if (this.nativeNestWebView == null) {
            return "";
        } else {
            if (socketFactory == null) {
                socketFactory = new UnixSocketFactory();
            }
            // The socket name ends in this process id, e.g. pid 4321 gives
            // "webview_devtools_remote_4321"; the "json" path asks it for the list of debug
            // targets.
            int myPid = android.os.Process.myPid();
            HttpUrl urlForPath = socketFactory.urlForPath("webview_devtools_remote_" + myPid, "json");
            BdpLogger.d(TAG, urlForPath);
            Request request = new Request.Builder().url(urlForPath).addHeader("Host", "").build();
            OkHttpClient inspectorClient = buildInspectorClient();
            // Up to 10 attempts with a 300 ms sleep before each, so at most about 3 s is spent
            // sleeping before giving up.
            int attempt = 0;
            // Poll the WebView devtools socket a few times until the page frame shows up
            while (true) {
                if (attempt >= 10) {
                    break;
                }
                try {
                    Thread.sleep(300);
                    String targetsJson = inspectorClient.newCall(request).execute().body().string();
                    BdpLogger.d(TAG, "inspect", targetsJson);
                    JSONArray targets = new JSONArray(targetsJson);
                    int targetIndex = 0;
                    while (true) {
                        if (targetIndex >= targets.length()) {
                            break;
                        }
                        JSONObject target = targets.getJSONObject(targetIndex);
                        String url = target.optString("url");
                        String targetId = target.optString("id");
                        BdpLogger.d(TAG, targetId, url);
                        // Matching is by substring on the page frame URL; the first matching
                        // target wins and its id forms the path devtools/page/<id>.
                        if (url.contains(this.nativeNestWebView.getPageFrameUrl())) {
                            return socketFactory.urlForPath("webview_devtools_remote_" + myPid, "devtools", "page", targetId).toString();
                        }
                        targetIndex++;
                    }
                    // The counter moves on only after a full scan of the target list finds no
                    // match.
                    attempt++;
                } catch (IOException | JSONException | InterruptedException e) {
                    BdpLogger.e(TAG, e);
                    break;
                }
            }
            // Reached after 10 attempts without a match or after an error.
            return "";
        }
    }

    @Override
    public void onInspectReady() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10239).isSupported) {
            this.nativeNestWebView.onInspectReady();
        }
    }

    public void setWebViewRenderView(NativeNestWebView nativeNestWebView2) {
        this.nativeNestWebView = nativeNestWebView2;
    }

    /**
     * Builds {"id": highLightMsgId, "method": "DOM.getBoxModel", "params": {"nodeId": n}}, where n
     * defaults to 0 when nodeId is missing; on a JSON error the partly built object is still
     * returned.
     */
    private JSONObject buildRequestBoxModel(JSONObject jSONObject) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{jSONObject}, this, changeQuickRedirect, false, 10237);
        if (proxyResult.isSupported) {
            return (JSONObject) proxyResult.result;
        }
        JSONObject jSONObject2 = new JSONObject();
        try {
            jSONObject2.put("id", this.highLightMsgId).put("method", "DOM.getBoxModel").put("params", new JSONObject().put("nodeId", jSONObject.optInt("nodeId")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jSONObject2;
    }

    @Override
    public void onLocalSocketMessage(JSONObject jSONObject) {
        if (!PatchProxy.proxy(new Object[]{jSONObject}, this, changeQuickRedirect, false, 10235).isSupported) {
            if (jSONObject != null) {
                // A message with no id reads as -1 and is forwarded; only the reply matching the
                // pending box-model request is handled here.
                if (this.highLightMsgId != jSONObject.optInt("id", -1)) {
                    getAppContext().getService(RemoteDebugManager.class).sendToWebViewDevTool(jSONObject);
                    return;
                }
                JSONObject optJSONObject = jSONObject.optJSONObject("result");
                if (optJSONObject != null) {
                    final JSONObject optJSONObject2 = optJSONObject.optJSONObject("model");
                    if (optJSONObject2 != null) {
                        // The highlight is drawn through BdpPool.runOnMain using the saved node
                        // info and the returned box model.
                        BdpPool.runOnMain(new Runnable() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void run() {
                                if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10233).isSupported) {
                                    WebViewRenderViewDebugger.this.nativeNestWebView.getElementsLayout().highlightNode(WebViewRenderViewDebugger.this.highlightNodeInfo, optJSONObject2);
                                }
                            }
                        });
                    }
                }
                // Cleared even when result or model is missing, so later messages are forwarded
                // normally.
                this.highLightMsgId = 0;
            }
        }
    }

    @Override
    public void sendDebugMessage(String str) {
        if (!PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 10234).isSupported) {
            try {
                JSONObject jSONObject = new JSONObject(str);
                String optString = jSONObject.optString("method");
                JSONObject optJSONObject = jSONObject.optJSONObject("params");
                // 65535 marks "no match"; the hash check narrows the method name and equals
                // confirms it, giving 0 for highlightNode and 1 for hideHighlight.
                char c = 65535;
                int hashCode = optString.hashCode();
                if (hashCode != -910648236) {
                    if (hashCode == 1061631896 && optString.equals("Overlay.highlightNode")) {
                        c = 0;
                    }
                } else if (optString.equals("Overlay.hideHighlight")) {
                    c = 1;
                }
                if (c != 0) {
                    if (c != 1) {
                        // Any other method goes to the base class unchanged.
                        super.sendDebugMessage(str);
                    } else {
                        // Hiding is handled natively and not forwarded.
                        this.nativeNestWebView.getElementsLayout().hideHighlight();
                    }
                } else {
                    // For example,
                    // {"id":7,"method":"Overlay.highlightNode","params":{"nodeId":12}} sends
                    // {"id":7,"method":"DOM.getBoxModel","params":{"nodeId":12}}, and the reply
                    // with id 7 triggers the highlight. Without params the id is recorded but
                    // nothing is sent.
                    this.highLightMsgId = jSONObject.optInt("id");
                    this.highlightNodeInfo = optJSONObject;
                    if (optJSONObject != null) {
                        super.sendDebugMessage(buildRequestBoxModel(optJSONObject).toString());
                    }
                }
            } catch (JSONException e) {
                // A malformed message string is printed and dropped.
                e.printStackTrace();
            }
        }
    }
}
