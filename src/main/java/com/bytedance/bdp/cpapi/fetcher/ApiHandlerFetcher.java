/*
 * Maps the API name of an invocation to a new handler built with the runtime and that API's entry
 * in CommonApiInfos, and can load the handler classes early. Both methods first pass their
 * arguments to PatchProxy.proxy along with the shared static changeQuickRedirect and their own id.
 * When the returned result reports isSupported, its result is returned in place of the method's
 * own work. A name the switch does not list yields null, so callers must be ready for no handler.
 */
package com.bytedance.bdp.cpapi.fetcher;

import com.bytedance.bdp.api.info.CommonApiInfos;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiHandlerFetcher;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.bdp.appbase.cpapi.impl.common.handler.address.ChooseAddressHandler;
import com.bytedance.bdp.appbase.cpapi.impl.common.handler.device.MakePhoneApiHandler;
import com.bytedance.bdp.appbase.cpapi.impl.common.handler.info.GetHostInfoSyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.impl.common.handler.innerability.OpenSchemaApiHandler;
import com.bytedance.bdp.appbase.cpapi.impl.common.handler.launchoption.GetLaunchOptionSyncHandler;
import com.bytedance.bdp.appbase.cpapi.impl.common.handler.location.OpenLocationHandler;
import com.bytedance.bdp.appbase.cpapi.impl.common.handler.ui.HideToastApiHandler;
import com.bytedance.bdp.appbase.cpapi.impl.common.handler.ui.ShowActionSheetApiHandler;
import com.bytedance.bdp.appbase.cpapi.impl.common.handler.ui.ShowModalApiHandler;
import com.bytedance.bdp.appbase.cpapi.impl.common.handler.ui.ShowToastApiHandler;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public final class ApiHandlerFetcher implements IApiHandlerFetcher {
  /**
   * Static, so it is shared by both methods; each pairs it with its own integer id when calling
   * PatchProxy.proxy.
   */
  public static ChangeQuickRedirect changeQuickRedirect;

  @Override
  public AbsApiHandler fetchApiHandler(IApiRuntime apiRuntime, ApiInvokeInfo invokeInfo) {
    PatchProxyResult proxyResult;
    // The false flag goes with passing this for an instance call; the static preload passes true
    // with a null target instead.
    if (!(proxyResult = PatchProxy.proxy(
            new Object[] { apiRuntime, invokeInfo }, this, changeQuickRedirect, false, 15526)).isSupported) {
      // A switch on a String compares with equals, so matching is case-sensitive, and a null name
      // from getApiName throws NullPointerException.
      switch (invokeInfo.getApiName()) {
        case "makePhoneCall":
          return new MakePhoneApiHandler(apiRuntime, CommonApiInfos.makePhoneCallInfo);
        case "openLocation":
          return new OpenLocationHandler(apiRuntime, CommonApiInfos.openLocationInfo);
        case "getLaunchOptionsSync":
          return new GetLaunchOptionSyncHandler(apiRuntime, CommonApiInfos.getLaunchOptionsSyncInfo);
        case "openSchema":
          return new OpenSchemaApiHandler(apiRuntime, CommonApiInfos.openSchemaInfo);
        case "openInnerSchema":
          // This reuses the same handler class as openSchema; only the info object passed in tells
          // the two APIs apart.
          return new OpenSchemaApiHandler(apiRuntime, CommonApiInfos.openInnerSchemaInfo);
        case "chooseAddress":
          return new ChooseAddressHandler(apiRuntime, CommonApiInfos.chooseAddressInfo);
        case "showToast":
          return new ShowToastApiHandler(apiRuntime, CommonApiInfos.showToastInfo);
        case "showModal":
          return new ShowModalApiHandler(apiRuntime, CommonApiInfos.showModalInfo);
        case "showActionSheet":
          return new ShowActionSheetApiHandler(apiRuntime, CommonApiInfos.showActionSheetInfo);
        case "hideToast":
          return new HideToastApiHandler(apiRuntime, CommonApiInfos.hideToastInfo);
        case "getHostInfoSync":
          return new GetHostInfoSyncApiHandler(apiRuntime, CommonApiInfos.getHostInfoSyncInfo);
      }
      // Any unlisted name ends here, for example "ShowToast" with a capital S, so the caller gets
      // null rather than an exception.
      return null;
    }
    return (AbsApiHandler) proxyResult.result;
  }

  // Loads the handler classes ahead of their first use.
  public static void preloadHandlerClasses() {

    // When isSupported is set, the method returns at once and none of the classes below are
    // loaded.
    if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 15527).isSupported) {
      return;
    }
    // Class.forName with one argument also initializes each class and runs its static
    // initializers. All the calls share one try, so a Throwable from one of them is printed and
    // the classes after it stay unloaded.
    try {
      Class.forName(MakePhoneApiHandler.class.getName());
      Class.forName(OpenLocationHandler.class.getName());
      Class.forName(GetLaunchOptionSyncHandler.class.getName());
      Class.forName(GetHostInfoSyncApiHandler.class.getName());
      Class.forName(OpenSchemaApiHandler.class.getName());
      Class.forName(OpenSchemaApiHandler.class.getName());
      Class.forName(ChooseAddressHandler.class.getName());
      Class.forName(ShowToastApiHandler.class.getName());
      Class.forName(HideToastApiHandler.class.getName());
      Class.forName(ShowModalApiHandler.class.getName());
      Class.forName(ShowActionSheetApiHandler.class.getName());

    } catch (Throwable throwable) {
      throwable.printStackTrace();
    }
  }
}
