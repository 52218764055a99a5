/*
 * Adapts the app-level download service to a host-wide BdpDownloadService, which is looked up from
 * BdpManager on every call and given this app's context. When no host service is registered,
 * isSupported returns false and status queries return null. In that case create and operate calls
 * report failure through the callback with code 0 and NOT_SUPPORTED. The first createDownloadTask
 * registers a fore/background listener that forwards pause and resume to the host service, and
 * onDestroy forwards destruction. Each method first asks PatchProxy, which can take over the call
 * entirely.
 */
package com.tt.miniapp.business.download;

import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.bdp.appbase.service.protocol.download.BdpDownloadService;
import com.bytedance.bdp.appbase.service.protocol.download.DownloadCallback;
import com.bytedance.bdp.appbase.service.protocol.download.DownloadModel;
import com.bytedance.bdp.appbase.service.protocol.download.DownloadService;
import com.bytedance.bdp.appbase.service.protocol.forebackground.ForeBackgroundService;
import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class DownloadServiceImpl extends DownloadService {
    /**
     * Failure message passed to onFailure when no host download service is registered.
     */
    public static final String NOT_SUPPORTED = "feature is not supported in app";
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Ensures the listener is added at most once per instance, even across repeated or concurrent
     * createDownloadTask calls.
     */
    private AtomicBoolean hasRegisterForeBackgroundListener = new AtomicBoolean(false);

    private void registerForeBackgroundListener(){
        // When the proxy reports it handled the call, the method returns without running its own
        // body; every method here opens this way.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 70377).isSupported) {
            return;
        }
        // getAndSet returns the previous value, so only the first caller sees false and goes on; a
        // second createDownloadTask sees true and returns.
        if(hasRegisterForeBackgroundListener.getAndSet(true)){
            return;
        }
        getAppContext().getService(ForeBackgroundService.class).registerForeBackgroundListener(new ForeBackgroundService.DefaultForeBackgroundListener(){
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onBackground() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 70376).isSupported) {
                    return;
                }
                // The host service is fetched on each event rather than cached, so it is
                // null-checked every time.
                BdpDownloadService bdpDownloadService = BdpManager.getInst().getService(BdpDownloadService.class);
                if(bdpDownloadService != null){
                    // Uses the outer instance's context so the host service knows which app
                    // paused.
                    bdpDownloadService.onAppPause(DownloadServiceImpl.this.getAppContext());
                }
            }

            @Override
            public void onForeground() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 70375).isSupported) {
                    return;
                }
                BdpDownloadService bdpDownloadService = BdpManager.getInst().getService(BdpDownloadService.class);
                if(bdpDownloadService != null){
                    bdpDownloadService.onAppResume(DownloadServiceImpl.this.getAppContext());
                }
            }
        });
    }

    @Override
    public boolean isSupported() {
        // Here the proxy's result, cast to Boolean, becomes the return value instead.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 70380);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Support depends only on whether a host download service is currently registered.
        return BdpManager.getInst().getService(BdpDownloadService.class) != null;
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 70381).isSupported) {
            return;
        }
        // The superclass teardown runs before the host service is told the app is destroyed.
        super.onDestroy();
        BdpDownloadService bdpDownloadService = BdpManager.getInst().getService(BdpDownloadService.class);
        if(bdpDownloadService != null){
            bdpDownloadService.onAppDestroy(getAppContext());
        }
    }

    public DownloadServiceImpl(BdpAppContext bdpAppContext) {
        super(bdpAppContext);
    }

    @Override
    public JSONObject getDownloadTaskStatus(DownloadModel downloadModel) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{downloadModel}, this, changeQuickRedirect, false, 70378);
        if (result.isSupported) {
            return (JSONObject) result.result;
        }
        BdpDownloadService bdpDownloadService = BdpManager.getInst().getService(BdpDownloadService.class);
        // Returns null rather than an error object when the host service is absent.
        if(bdpDownloadService == null){
            return null;
        }
        return bdpDownloadService.getDownloadTaskStatus(getAppContext(), downloadModel);
    }

    @Override
    public void createDownloadTask(DownloadModel downloadModel, DownloadCallback downloadCallback) {
        if (PatchProxy.proxy(new Object[]{downloadModel, downloadCallback}, this, changeQuickRedirect, false, 70379).isSupported) {
            return;
        }
        // Runs before the support check, so the listener is registered even when no host service
        // exists.
        registerForeBackgroundListener();
        BdpDownloadService bdpDownloadService = BdpManager.getInst().getService(BdpDownloadService.class);
        if(bdpDownloadService == null){
            // The callback is used directly, so it must be non-null; code 0 with NOT_SUPPORTED
            // signals the feature is unavailable.
            downloadCallback.onFailure(0, NOT_SUPPORTED);
            return;
        }

        bdpDownloadService.createDownloadTask(getAppContext(), downloadModel, downloadCallback);
    }

    @Override
    public void operateDownloadTask(DownloadModel downloadModel, DownloadCallback downloadCallback) {
        if (PatchProxy.proxy(new Object[]{downloadModel, downloadCallback}, this, changeQuickRedirect, false, 70382).isSupported) {
            return;
        }
        // Unlike createDownloadTask, this method registers no fore/background listener.
        BdpDownloadService bdpDownloadService = BdpManager.getInst().getService(BdpDownloadService.class);
        if(bdpDownloadService == null){
            downloadCallback.onFailure(0, NOT_SUPPORTED);
            return;
        }
        bdpDownloadService.operateDownloadTask(getAppContext(), downloadModel, downloadCallback);
    }
}
