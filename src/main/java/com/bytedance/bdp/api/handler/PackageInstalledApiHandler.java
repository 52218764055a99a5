/*
 * Checks whether a package is installed, as an async API. handleApi parses "packageName" and
 * "withMetaData" into PackageInfoParams, reports a parameter error through callbackData, or else
 * calls the subclass's doCheckInstalled. PackageInstalledResultBuilder then lets the subclass
 * assemble its reply with "installed" and "metaDataInfo" keys in one SandboxJsonObject. Every
 * method first gives PatchProxy the chance to answer in its place.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.json.JSONObject;

/**
 * Abstract: the constructor only forwards to AbsAsyncApiHandler, and subclasses implement
 * doCheckInstalled.
 */
public abstract class PackageInstalledApiHandler extends AbsAsyncApiHandler {
  // Hotfix patch hook consulted by PatchProxy.
  public static ChangeQuickRedirect changeQuickRedirect;

  public PackageInstalledApiHandler(IApiRuntime apiRuntime, ApiInfoEntity apiInfoEntity) {
    super(apiRuntime, apiInfoEntity);
  }

  /**
   * paramError is set only by the packageName check. withMetaData never produces an error.
   */
  public final class PackageInfoParams {
    private ApiCallbackData paramError;

    public final String packageName;
    public final Boolean withMetaData;

    public PackageInfoParams(ApiInvokeInfo apiInvokeInfo) {
      String apiName = apiInvokeInfo.getApiName();
      // A null value gives a params-required error, and any non-String value gives a type-invalid
      // error. Either way packageName is left null, and handleApi stops before doCheckInstalled.
      Object packageNameObj = apiInvokeInfo.getParam("packageName", String.class);
      if (packageNameObj instanceof String) {
        this.packageName = (String) packageNameObj;
      } else {
        if (packageNameObj == null) {
          paramError = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "packageName");
        } else {
          paramError = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "packageName", "String");
        }
        this.packageName = null;
      }
      Object withMetaDataObj = apiInvokeInfo.getParam("withMetaData", Boolean.class);
      // withMetaData falls back to false when it is absent or not a Boolean, so it is never null
      // and subclasses can unbox it directly.
      if (withMetaDataObj instanceof Boolean) {
        this.withMetaData = (Boolean) withMetaDataObj;
      } else {
        this.withMetaData = false;
      }
    }
  }

  @Override
  final public void handleApi(ApiInvokeInfo apiInvokeInfo) {
    if (PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 15993).isSupported) {
      return;
    }
    // Parsing before dispatch means doCheckInstalled always sees a non-null packageName.
    PackageInfoParams params = new PackageInfoParams(apiInvokeInfo);
    if (params.paramError != null) {
      callbackData(params.paramError);
      return;
    }
    doCheckInstalled(params, apiInvokeInfo);
  }

  public abstract void doCheckInstalled(PackageInfoParams params, ApiInvokeInfo apiInvokeInfo);

  /**
   * Static nested builder, independent of any handler instance. Each builder owns one result
   * object that both setters write into.
   */
  public static final class PackageInstalledResultBuilder {
    // Hotfix patch hook consulted by PatchProxy.
    public static ChangeQuickRedirect changeQuickRedirect;
    private final SandboxJsonObject resultJson = new SandboxJsonObject();

    private PackageInstalledResultBuilder() {
    }

    /**
     * The constructor is private, so builders come only from here, and each unpatched call returns
     * a new, empty builder.
     */
    public static PackageInstalledResultBuilder create() {
      PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 15990);
      if (result.isSupported) {
        return (PackageInstalledResultBuilder) result.result;
      }
      return new PackageInstalledResultBuilder();
    }

    public SandboxJsonObject getResult() {
      return resultJson;
    }

    /**
     * Stores the value under "installed" and returns this for chaining, e.g.
     * create().setInstalled(true).setMetaDataInfo(info).getResult().
     */
    public PackageInstalledResultBuilder setInstalled(Boolean installed) {
      PatchProxyResult result = PatchProxy.proxy(new Object[]{installed}, this, changeQuickRedirect, false, 15991);
      if (result.isSupported) {
        return (PackageInstalledResultBuilder) result.result;
      }
      resultJson.put("installed", installed);
      return this;
    }

    /**
     * The JSONObject is stored by reference under "metaDataInfo".
     */
    public PackageInstalledResultBuilder setMetaDataInfo(JSONObject metaDataInfo) {
      PatchProxyResult result = PatchProxy.proxy(new Object[]{metaDataInfo}, this, changeQuickRedirect, false, 15992);
      if (result.isSupported) {
        return (PackageInstalledResultBuilder) result.result;
      }
      resultJson.put("metaDataInfo", metaDataInfo);
      return this;
    }
  }
}
