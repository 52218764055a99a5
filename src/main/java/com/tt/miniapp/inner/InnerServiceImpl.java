/*
 * Exposes mini-app host operations to the app context: JS runtime error reporting, modal web
 * views, network common params, publish type, mini-app preloading, error pages and the list of
 * mini-apps that may be jumped to. Most methods look up a service from getAppContext() and either
 * return its answer or adapt its listener callback onto an InnerService.ICallbackResult. Every
 * method except the constructor and onDestroy first asks PatchProxy, and when the returned result
 * is supported, that result (or an early return) replaces the method's own body. Callers get
 * results through onSuccess or onFail, and these may arrive later from listener callbacks.
 */
package com.tt.miniapp.inner;

import android.app.Activity;
import android.os.Bundle;

import com.bytedance.bdp.app.miniapp.bdpservice.BdpMiniAppService;
import com.bytedance.bdp.app.miniapp.business.block.contextservice.BlockPageManager;
import com.bytedance.bdp.app.miniapp.business.launch.contextservice.LaunchScheduler;
import com.bytedance.bdp.appbase.BdpBaseApp;
import com.bytedance.bdp.appbase.base.language.LanguageUtils;
import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.bdp.appbase.service.protocol.domains.DomainService;
import com.bytedance.bdp.appbase.service.protocol.inner.InnerService;
import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.bytedance.bdp.bdpbase.schema.SchemaInfo;
import com.bytedance.bdp.serviceapi.hostimpl.router.BdpRouterService;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.miniapp.AppbrandConstant;
import com.tt.miniapp.extraWeb.control.ModalWebViewControl;
import com.tt.miniapp.jsbridge.V8PipeManager;
import com.tt.miniapp.process.bdpipc.listener.IpcListener;
import com.tt.miniapp.thread.ThreadUtil;
import com.tt.miniapp.util.JsRuntimeErrorReporter;
import com.tt.miniapp.view.swipeback.EventParamsValue;
import com.tt.miniapphost.eventlog.AppEventLogger;
import com.tt.miniapphost.hostbridge.AppLifecycleReporter;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InnerServiceImpl extends InnerService {
    /**
     * Shared by all PatchProxy checks in this class; each anonymous listener declares its own
     * field of the same name for its own checks.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public InnerServiceImpl(BdpAppContext context) {
        super(context);
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void reportJsRuntimeError(InnerService.JsRuntimeError jsRuntimeError) {
        if (PatchProxy.proxy(new Object[]{jsRuntimeError}, this, changeQuickRedirect, false, 73530).isSupported) {
            return;
        }
        // Passes the current app context along with the error so the singleton reporter can tie
        // the error to this app.
        JsRuntimeErrorReporter.getInstance().report(getAppContext(), jsRuntimeError);
    }

    @Override // com.bytedance.bdp.appbase.service.protocol.inner.InnerService
    public boolean closeModalWebView(int i) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 73537);
        // Returns whatever ModalWebViewControl reports for closing the view with this id.
        return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : getAppContext().getService(ModalWebViewControl.class).closeModalWebView(i);
    }

    /**
     * Builds a page URL from the current OpenApi domain, the given path and a language query. For
     * str "appblock" the result is the current domain, then "/appblock?", then the string from
     * LanguageUtils.appendLanguageQueryParam.
     */
    private String appendURL(String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 73531);
        return proxy.isSupported ? (String) proxy.result : AppbrandConstant.OpenApi.getInst().getCurrentDomain() + "/" + str + "?" + LanguageUtils.appendLanguageQueryParam(BdpBaseApp.getApplication());
    }

    @Override // com.bytedance.bdp.appbase.service.protocol.inner.InnerService
    public JSONObject getNetCommonParams() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 73533);
        return proxy.isSupported ? (JSONObject) proxy.result : AppLifecycleReporter.getNetCommonParams();
    }

    @Override // com.bytedance.bdp.appbase.service.protocol.inner.InnerService
    public void openModalWebView(String str, final InnerService.ICallbackResult iCallbackResult) {
        if (PatchProxy.proxy(new Object[]{str, iCallbackResult}, this, changeQuickRedirect, false, 73528).isSupported) {
            return;
        }
        // Kept final so the failure branch of the listener can close the same web view it failed
        // to open.
        final ModalWebViewControl modalWebViewControl = getAppContext().getService(ModalWebViewControl.class);
        modalWebViewControl.openModalWebView(str, new ModalWebViewControl.OpenModalWebViewListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // com.tt.miniapp.extraWeb.control.ModalWebViewControl.OpenModalWebViewListener
            public void onOpenModalWebView(boolean z, int i, String str, int i2) {
                Object[] objArr = {new Byte(z ? (byte) 1 : 0), new Integer(i), str, new Integer(i2)};
                if (PatchProxy.proxy(objArr, this, changeQuickRedirect, false, 73525).isSupported) {
                    return;
                }
                // z is the success flag: the new view's id i2 goes back as a string under "id",
                // and the event is reported with code 0 and no params.
                if (z) {
                    JSONObject jSONObject = new JSONObject();
                    try {
                        jSONObject.put("id", String.valueOf(i2));
                    } catch (JSONException e) {
                        BdpLogger.e("ApiOpenModalWebViewCtrl", e);
                        iCallbackResult.onFail(0, e.toString());
                    }
                    iCallbackResult.onSuccess(jSONObject);
                    AppEventLogger.reportEvent(InnerServiceImpl.this.getAppContext(), null, null, "", 0, null);
                    return;
                }
                // On failure the view with id i2 is closed before the caller is told, and the
                // error code i is both passed to onFail with message str and logged under
                // "errCode" with event code 9300.
                modalWebViewControl.closeModalWebView(i2);
                JSONObject jSONObject2 = new JSONObject();
                try {
                    jSONObject2.put("errCode", i);
                } catch (JSONException e2) {
                    BdpLogger.e("ApiOpenModalWebViewCtrl", e2);
                    iCallbackResult.onFail(0, e2.toString());
                }
                iCallbackResult.onFail(i, str);
                AppEventLogger.reportEvent(InnerServiceImpl.this.getAppContext(), null, null, "", 9300, jSONObject2);
            }
        });
    }

    @Override // com.bytedance.bdp.appbase.service.protocol.inner.InnerService
    public int getPublishType() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 73529);
        // Yields 2 once the V8 pipe exists in this app context; otherwise the superclass's publish
        // type is used.
        return proxy.isSupported ? ((Integer) proxy.result).intValue() : getAppContext().getService(V8PipeManager.class).isV8PipeCreated() ? 2 : super.getPublishType();
    }

    @Override // com.bytedance.bdp.appbase.service.protocol.inner.InnerService
    public void preloadMiniProgram(String str, final InnerService.ICallbackResult iCallbackResult) {
        if (PatchProxy.proxy(new Object[]{str, iCallbackResult}, this, changeQuickRedirect, false, 73535).isSupported) {
            return;
        }
        // The preload result comes back as a Bundle through an IPC listener, so the callback can
        // run after this method returns.
        AppLifecycleReporter.preloadMiniApp(str, new IpcListener<Bundle>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onResponse(Bundle bundle) {
                if (PatchProxy.proxy(new Object[]{bundle}, this, changeQuickRedirect, false, 73523).isSupported) {
                    return;
                }
                // A null bundle and an IPC connection error are both reported as onFail(0, ""), so
                // callers cannot tell them apart.
                if (bundle != null) {
                    if (bundle.getBoolean("preload_app_result")) {
                        iCallbackResult.onSuccess(null);
                    } else {
                        // Falls back to an empty message when the bundle has no
                        // "preload_app_failed_message".
                        iCallbackResult.onFail(0, bundle.getString("preload_app_failed_message", ""));
                    }
                } else {
                    iCallbackResult.onFail(0, "");
                }
            }

            @Override
            public void onConnectError() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 73524).isSupported) {
                    return;
                }
                iCallbackResult.onFail(0, "");
            }
        });
    }

    @Override // com.bytedance.bdp.appbase.service.protocol.inner.InnerService
    public void showErrorPage(String str, final boolean z) {
        if (PatchProxy.proxy(new Object[]{str, new Byte(z ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 73532).isSupported) {
            return;
        }
        // Taken before any routing so that the disable page and the web view are both shown from
        // the same activity.
        Activity currentActivity = getAppContext().getCurrentActivity();
        // "appblock" also lets BlockPageManager handle the error page, but this does not stop the
        // redirect and the finish steps below.
        if ("appblock".equals(str)) {
            getAppContext().getService(BlockPageManager.class).handleErrorPage();
        }
        // These static values are set before navigating, so anything reading them afterwards sees
        // the exit type "others".
        EventParamsValue.PARAMS_EXIT_TYPE = "others";
        EventParamsValue.IS_OTHER_FLAG = true;
        SchemaInfo schemeInfo = getAppContext().getAppInfo().getSchemeInfo();
        // The web view fallback is used when there is no schema, or when BdpMiniAppService does
        // not handle the disable page for it. For str "appblock" with no schema, the router opens
        // appendURL("appblock") in currentActivity.
        if (schemeInfo == null || !BdpManager.getInst().getService(BdpMiniAppService.class).handleAppDisablePage(getAppContext(), currentActivity, schemeInfo.toSchema())) {
            BdpManager.getInst().getService(BdpRouterService.class).jumpToWebView(currentActivity, appendURL(str), null, true);
        }
        // Finishing is posted to the UI thread after the page has been requested, so it runs once
        // the current UI work is done.
        ThreadUtil.runOnUIThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 73527).isSupported) {
                    return;
                }
                // z picks the argument given to tryFinishApp: 200 when true, 100 when false.
                if (z) {
                    InnerServiceImpl.this.getAppContext().getService(LaunchScheduler.class).tryFinishApp(200);
                } else {
                    InnerServiceImpl.this.getAppContext().getService(LaunchScheduler.class).tryFinishApp(100);
                }
            }
        });
    }

    @Override // com.bytedance.bdp.appbase.service.protocol.inner.InnerService
    public void operateModalWebViewShowState(Integer num, boolean z, final InnerService.ICallbackResult iCallbackResult) {
        if (PatchProxy.proxy(new Object[]{num, new Byte(z ? (byte) 1 : 0), iCallbackResult}, this, changeQuickRedirect, false, 73534).isSupported) {
            return;
        }
        getAppContext().getService(ModalWebViewControl.class).operateModalWebViewShowState(num, z, new ModalWebViewControl.OperateModalWebViewShowStateListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // com.tt.miniapp.extraWeb.control.ModalWebViewControl.OperateModalWebViewShowStateListener
            public void onOperateShowStateFinish(boolean z) {
                if (PatchProxy.proxy(new Object[]{new Byte(z ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 73526).isSupported) {
                    return;
                }
                // The listener reports only success or failure; failure always maps to code 1002
                // with an empty message.
                if (z) {
                    iCallbackResult.onSuccess(null);
                } else {
                    iCallbackResult.onFail(1002, "");
                }
            }
        });
    }

    @Override // com.bytedance.bdp.appbase.service.protocol.inner.InnerService
    public List<String> getCanJumpOtherMiniAppList() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 73536);
        if (proxy.isSupported) {
            return (List) proxy.result;
        }
        // Returns the list stored under "appids" in the domain map; null comes back both when
        // there is no map and when that key is absent.
        Map<String, List<String>> domainMap = getAppContext().getService(DomainService.class).getDomainMap();
        if (domainMap != null) {
            return domainMap.get("appids");
        }
        return null;
    }
}
