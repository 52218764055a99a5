/*
 * Parses and validates the fields of a download-task request and hands them to a subclass, with
 * helpers for the failure and success replies. handleApi builds DownloadTaskParams; when the
 * constructor recorded an error, that error is the reply, otherwise handleTask runs. guid,
 * app_name, pkg_name, download_url and operation are required Strings, and operation must be
 * resume, pause or cancel. id, icon, backup_urls and extra are optional. ResultBuilder collects a
 * success payload under the data key.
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

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class DownloadTaskApiHandler extends AbsAsyncApiHandler {

  public static ChangeQuickRedirect changeQuickRedirect;

  public DownloadTaskApiHandler(IApiRuntime apiRuntime, ApiInfoEntity mApiInfo) {
    super(apiRuntime, mApiInfo);
  }

  /**
   * Sends a fixed failure with code 21300 and the message get task failure under this API's name,
   * for subclasses that cannot obtain the task.
   */
  public final void onTaskFailure() {
    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16365).isSupported) {
      callbackData(
          ApiCallbackData.Builder.createFail(getApiName(), "get task failure", 21300).build());
    }
  }

  @Override
  public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
    if (!PatchProxy.proxy(new Object[]{
        apiInvokeInfo}, this, changeQuickRedirect, false, 16366)
        .isSupported) {
      DownloadTaskParams downloadTaskParams = new DownloadTaskParams(apiInvokeInfo);
      if (downloadTaskParams.error != null) {
        callbackData(downloadTaskParams.error);
      } else {
        handleTask(downloadTaskParams, apiInvokeInfo);
      }
    }
  }

  public abstract void handleTask(DownloadTaskParams downloadTaskParams, ApiInvokeInfo apiInvokeInfo);


  public final class DownloadTaskParams {

    /**
     * Each required-field check overwrites this. The error returned is the one from the last
     * failing field in the order guid, app_name, pkg_name, download_url, operation.
     */
    private ApiCallbackData error;
    public final Long id;
    public final String guid;
    public final String appName;
    public final String pkgName;
    public final String icon;
    public final String downloadUrl;
    public final JSONArray backupUrls;
    public final JSONObject extra;
    public final String operation;

    public DownloadTaskParams(ApiInvokeInfo param) {
      String apiName = param.getApiName();

      // id is optional: a missing or non-Long value leaves it null and records no error, so
      // subclasses must handle a null id.
      Object id = param.getParam("id", Long.class);
      if (id instanceof Long) {
        this.id = (Long) id;
      } else {
        this.id = null;
      }

      Object guid = param.getParam("guid", String.class);
      if (guid instanceof String) {
        this.guid = (String) guid;
      } else {
        this.guid = null;
        if (guid == null) {
          this.error = Companion.buildParamsIsRequired(apiName, "guid");
        } else {
          this.error = Companion.buildParamTypeInvalid(apiName, "guid", "String");
        }
      }

      // The request keys use underscores (app_name, pkg_name, download_url, backup_urls) while the
      // fields use camel case. Error messages name the request key.
      Object appName = param.getParam("app_name", String.class);
      if (appName instanceof String) {
        this.appName = (String) appName;
      } else {
        this.appName = null;
        if (appName == null) {
          this.error = Companion.buildParamsIsRequired(apiName, "app_name");
        } else {
          this.error = Companion.buildParamTypeInvalid(apiName, "app_name", "String");
        }
      }

      Object pkgName = param.getParam("pkg_name", String.class);
      if (pkgName instanceof String) {
        this.pkgName = (String) pkgName;
      } else {
        this.pkgName = null;
        if (pkgName == null) {
          this.error = Companion.buildParamsIsRequired(apiName, "pkg_name");
        } else {
          this.error = Companion.buildParamTypeInvalid(apiName, "pkg_name", "String");
        }
      }

      // icon, backup_urls and extra follow the same optional pattern as id: a value of the wrong
      // type is dropped without reporting an error.
      Object icon = param.getParam("icon", String.class);
      if (icon instanceof String) {
        this.icon = (String) icon;
      } else {
        this.icon = null;
      }

      Object downloadUrl = param.getParam("download_url", String.class);
      if (downloadUrl instanceof String) {
        this.downloadUrl = (String) downloadUrl;
      } else {
        this.downloadUrl = null;
        if (downloadUrl == null) {
          this.error = Companion.buildParamsIsRequired(apiName, "download_url");
        } else {
          this.error = Companion.buildParamTypeInvalid(apiName, "download_url", "String");
        }
      }

      Object backupUrls = param.getParam("backup_urls", JSONArray.class);
      if (backupUrls instanceof JSONArray) {
        this.backupUrls = (JSONArray) backupUrls;
      } else {
        this.backupUrls = null;
      }

      Object extra = param.getParam("extra", JSONObject.class);
      if (extra instanceof JSONObject) {
        this.extra = (JSONObject) extra;
      } else {
        this.extra = null;
      }

      Object operation = param.getParam("operation", String.class);
      if (operation instanceof String) {
        this.operation = (String) operation;
      } else {
        this.operation = null;
        if (operation == null) {
          this.error = Companion.buildParamsIsRequired(apiName, "operation");
        } else {
          this.error = Companion.buildParamTypeInvalid(apiName, "operation", "String");
        }
      }
      // Example: operation stop is a String, so it raises no type error, but it matches none of
      // resume, pause or cancel and becomes an invalid-parameter error.
      if (this.operation != null) {
        boolean bl = false;
        if (this.operation.equals("resume") ||
            this.operation.equals("pause") ||
            this.operation.equals("cancel")) {
          bl = true;
        }
        // accepted values: { "resume", "pause", "cancel" }
        if (!bl) {
          this.error = Companion.buildParamInvalid(apiName, "operation");
        }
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

    public static ResultBuilder create() {
      PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 16364);
      if (result.isSupported) {
        return (ResultBuilder) result.result;
      }
      return new ResultBuilder();
    }

    /**
     * Puts the object under the key data in the builder's payload and returns this for chaining.
     * Instances come only from create, because the constructor is private.
     */
    public ResultBuilder putData(JSONObject jSONObject) {
      PatchProxyResult result = PatchProxy.proxy(new Object[]{jSONObject}, this, changeQuickRedirect, false, 16363);
      if (result.isSupported) {
        return (ResultBuilder) result.result;
      }

      this.data.put("data", jSONObject);
      return this;
    }

  }

}
