/*
 * Exposes six asynchronous image operations through a bridge module. Each operation forwards a
 * JSON parameter object and a result callback to the image service registered with
 * VesselServiceRegistry. Every method takes the same path: a patch hook may take over the call,
 * then the service is looked up afresh, and a missing service is reported through
 * callBack.onError. Some methods then check one required key. Finally the service method of the
 * same name receives the untouched params and callback, so this class sends no result of its own.
 */
package com.bytedance.flutter.vessel.component.image;

import com.bytedance.flutter.vessel.host.VesselServiceRegistry;
import com.bytedance.flutter.vessel.host.api.IHostImageService;
import com.bytedance.flutter.vessel.transbridge.BridgeModule;
import com.bytedance.flutter.vessel.utils.GsonUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.transbridge.core.IBridgeContext;
import com.bytedance.transbridgefluimpl.annotations.SubMethod;
import com.bytedance.transbridgefluimpl.util.Calls;
import com.google.gson.JsonObject;

import java.util.Map;

public class VLImageBridge extends BridgeModule {
  /**
   * Patch hook consulted at the start of every method. When PatchProxy.proxy reports isSupported,
   * the method's own body is skipped, so it neither looks up the service nor calls the callback
   * itself.
   */
  public static ChangeQuickRedirect changeQuickRedirect;

  @SubMethod(isAsync = true)
  public void clearDiskCache(IBridgeContext client,
                             String module,
                             JsonObject params,
                             Calls.RCallBack<Map> callBack) {

    if (PatchProxy
        .proxy(new Object[]{client, module, params, callBack}, this, changeQuickRedirect, false,
            22297).isSupported) {
      return;
    }

    // The service is fetched on each call rather than kept in a field, so a service registered
    // after this module was created is still found.
    IHostImageService service =
        VesselServiceRegistry.getService(IHostImageService.class);
    if (service == null) {
      // A null lookup ends the call with an IllegalStateException passed to onError, and the
      // service method is never reached.
      callBack.onError(new IllegalStateException("IHostImageService can not found"));
      return;
    }
    // params is passed through without checking any key, so whatever validation applies happens
    // inside the service.
    service.clearDiskCache(params, callBack);
  }

  @SubMethod(isAsync = true)
  public void getDiskCacheSize(IBridgeContext client,
                               String module,
                               JsonObject params,
                               Calls.RCallBack<Map> callBack) {

    if (PatchProxy
        .proxy(new Object[]{client, module, params, callBack}, this, changeQuickRedirect, false,
            22299).isSupported) {
      return;
    }

    IHostImageService service =
        VesselServiceRegistry.getService(IHostImageService.class);
    if (service == null) {
      callBack.onError(new IllegalStateException("IHostImageService can not found"));
      return;
    }
    service.getDiskCacheSize(params, callBack);
  }

  @SubMethod(isAsync = true)
  public void cancelImage(IBridgeContext client,
                          String module,
                          JsonObject params,
                          Calls.RCallBack<Map> callBack) {

    if (PatchProxy
        .proxy(new Object[]{client, module, params, callBack}, this, changeQuickRedirect, false,
            22301).isSupported) {
      return;
    }

    IHostImageService service =
        VesselServiceRegistry.getService(IHostImageService.class);
    if (service == null) {
      callBack.onError(new IllegalStateException("IHostImageService can not found"));
      return;
    }
    // params must be non-null here because get is called on it. JsonObject.get returns null for a
    // missing key, and that value is then tested with GsonUtils.isNull. If the test flags it, the
    // call fails with IllegalArgumentException before the service sees the request.
    if (GsonUtils.isNull(params.get("request_id"))) {
      callBack.onError(new IllegalArgumentException("request_id is null"));
      return;
    }
    service.cancelImage(params, callBack);
  }

  @SubMethod(isAsync = true)
  public void fetchDrawable(IBridgeContext client,
                            String module,
                            JsonObject params,
                            Calls.RCallBack<Map> callBack) {

    if (PatchProxy
        .proxy(new Object[]{client, module, params, callBack}, this, changeQuickRedirect, false,
            22298).isSupported) {
      return;
    }

    IHostImageService service =
        VesselServiceRegistry.getService(IHostImageService.class);
    if (service == null) {
      callBack.onError(new IllegalStateException("IHostImageService can not found"));
      return;
    }
    // The required key is drawableName. When it is flagged, the request fails with
    // IllegalArgumentException and the service is not called.
    if (GsonUtils.isNull(params.get("drawableName"))) {
      callBack.onError(new IllegalArgumentException("url is null"));
      return;
    }
    service.fetchDrawable(params, callBack);
  }

  @SubMethod(isAsync = true)
  public void fetchImage(IBridgeContext client,
                         String module,
                         JsonObject params,
                         Calls.RCallBack<Map> callBack) {

    if (PatchProxy
        .proxy(new Object[]{client, module, params, callBack}, this, changeQuickRedirect, false,
            22296).isSupported) {
      return;
    }

    IHostImageService service =
        VesselServiceRegistry.getService(IHostImageService.class);
    if (service == null) {
      callBack.onError(new IllegalStateException("IHostImageService can not found"));
      return;
    }
    // Only url is checked, and every other key in params goes to the service without validation.
    if (GsonUtils.isNull(params.get("url"))) {
      callBack.onError(new IllegalArgumentException("url is null"));
      return;
    }
    service.fetchImage(params, callBack);
  }

  @SubMethod(isAsync = true)
  public void getScale(IBridgeContext client,
                       String module,
                       JsonObject params,
                       Calls.RCallBack<Map> callBack) {

    if (PatchProxy
        .proxy(new Object[]{client, module, params, callBack}, this, changeQuickRedirect, false,
            22300).isSupported) {
      return;
    }

    IHostImageService service =
        VesselServiceRegistry.getService(IHostImageService.class);
    if (service == null) {
      callBack.onError(new IllegalStateException("IHostImageService can not found"));
      return;
    }
    // Performs the same drawableName check as fetchDrawable, so both operations require that key
    // before the service runs.
    if (GsonUtils.isNull(params.get("drawableName"))) {
      callBack.onError(new IllegalArgumentException("url is null"));
      return;
    }
    service.getScale(params, callBack);
  }
}
