/*
 * Runs an async API that takes a single optional "value" string. handleApi builds
 * StringValueParams, sends any parameter error through callbackData, and otherwise passes the
 * params to the subclass's handleValue. "value" becomes an empty string when it is missing or not
 * a String, so handleValue always receives a non-null value.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

/**
 * Abstract: the constructor only forwards to AbsAsyncApiHandler.
 */
public abstract class StringValueApiHandler extends AbsAsyncApiHandler {
  // Hotfix patch hook consulted by PatchProxy.
  public static ChangeQuickRedirect changeQuickRedirect;


  public StringValueApiHandler(IApiRuntime apiRuntime, ApiInfoEntity apiInfoEntity) {
    super(apiRuntime, apiInfoEntity);
  }

  @Override
  final public void handleApi(ApiInvokeInfo apiInvokeInfo) {
    // A supported PatchProxy result ends the call before any parsing.
    if (PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 16620).isSupported) {
      return;
    }
    // Params are built first so that handleValue is reached only after the paramError check.
    StringValueParams params = new StringValueParams(apiInvokeInfo);
    if (params.paramError != null) {
      this.callbackData(params.paramError);
      return;
    }

    handleValue(params, apiInvokeInfo);
  }

  public abstract void handleValue(StringValueParams params, ApiInvokeInfo apiInvokeInfo);

  /**
   * Inner class that holds the parsed "value" for one invocation.
   */
  public final class StringValueParams {
    private ApiCallbackData paramError;
    public final String value;

    public StringValueParams(ApiInvokeInfo apiInvokeInfo) {
      apiInvokeInfo.getApiName();
      // Any non-String or missing value maps to "", so a caller cannot tell an empty string from
      // an absent one.
      Object valueObj = apiInvokeInfo.getParam("value", String.class);
      if (valueObj instanceof String) {
        value = (String) valueObj;
      } else {
        value = "";
      }
    }
  }
}
