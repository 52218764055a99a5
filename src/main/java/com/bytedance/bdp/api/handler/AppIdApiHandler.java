/*
 * Checks that an API call carries a non-empty String appId and hands it to a subclass, and offers
 * a builder for the success payload. handleApi parses an AppIdParams. A recorded error goes
 * straight back through callbackData; otherwise handleAppId runs with the parsed id. ResultBuilder
 * wraps one SandboxJsonObject that the subclass fills via putResponse and reads via getData.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.json.JSONObject;

public abstract class AppIdApiHandler extends AbsAsyncApiHandler {

  public static ChangeQuickRedirect changeQuickRedirect;

  public AppIdApiHandler(IApiRuntime apiRuntime, ApiInfoEntity mApiInfo) {
    super(apiRuntime, mApiInfo);
  }

  @Override
  public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
    if (!PatchProxy.proxy(new Object[]{
        apiInvokeInfo}, this, changeQuickRedirect, false, 15964)
        .isSupported) {
      AppIdParams appIdParams = new AppIdParams(apiInvokeInfo);
      if (appIdParams.error != null) {
        callbackData(appIdParams.error);
      } else {
        handleAppId(appIdParams, apiInvokeInfo);
      }
    }
  }

  public abstract void handleAppId(AppIdParams appIdParams, ApiInvokeInfo apiInvokeInfo);


  public final class AppIdParams {

    /**
     * Null when appId is usable. Otherwise it holds the required, type-invalid or invalid error
     * that handleApi returns instead of calling handleAppId.
     */
    private ApiCallbackData error;
    public final String appId;

    public AppIdParams(ApiInvokeInfo param) {
      String apiName = param.getApiName();

      Object appId = param.getParam("appId", String.class);
      if (appId instanceof String) {
        this.appId = (String) appId;
      } else {
        this.appId = null;
        if (appId == null) {
          this.error = Companion.buildParamsIsRequired(apiName, "appId");
        } else {
          this.error = Companion.buildParamTypeInvalid(apiName, "appId", "String");
        }
      }
      // A present but empty appId replaces any earlier state with an invalid-parameter error. A
      // value made only of spaces still passes this check.
      if (this.appId != null && this.appId.equals("")) {
        this.error = Companion.buildParamInvalid(apiName, "appId");
      }
    }
  }

  public final static class ResultBuilder {

    public static ChangeQuickRedirect changeQuickRedirect;
    private final SandboxJsonObject data;

    public SandboxJsonObject getData() {
      return data;
    }

    private ResultBuilder() {
      this.data = new SandboxJsonObject();
    }

    /**
     * The constructor is private, so this factory is the only way to get a builder. When the proxy
     * reports the call as supported, its result is returned in place of a new instance.
     */
    public static ResultBuilder create() {
      PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 15962);
      if (result.isSupported) {
        return (ResultBuilder) result.result;
      }
      return new ResultBuilder();
    }

    /**
     * Stores the object under the key response and returns this, so it can be chained before
     * getData.
     */
    public ResultBuilder putResponse(JSONObject jSONObject) {
      PatchProxyResult result = PatchProxy.proxy(new Object[]{jSONObject}, this, changeQuickRedirect, false, 15963);
      if (result.isSupported) {
        return (ResultBuilder) result.result;
      }

      this.data.put("response", jSONObject);
      return this;
    }

  }

}
