/*
 * Base for asynchronous address APIs. The final handleApi wraps the invocation's "addressId"
 * parameter in AddressIdParams, then either reports that object's stored failure or hands it to
 * the subclass's abstract handleApi. Subclasses report two fixed failures through
 * callbackHostNotLogin and callbackEmptyAddressInfo. They can build an address result with
 * AddressInfoBuilder, whose setters each write one key into a SandboxJsonObject and return the
 * builder for chaining. Most methods first offer the call to PatchProxy and return its result when
 * it reports isSupported.
 */
package com.bytedance.bdp.cpapi.handler;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class AddressApiHandler extends AbsAsyncApiHandler {
  public static ChangeQuickRedirect changeQuickRedirect;

  @Override
  public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
    if (PatchProxy.proxy(
            new Object[] { apiInvokeInfo }, this, changeQuickRedirect, false, 15539).isSupported) {
      return;
    }
    AddressIdParams addressIdParams = new AddressIdParams(apiInvokeInfo);
    // A set failure ends the invocation with that callback, and the return keeps the subclass from
    // also answering.
    if (addressIdParams.failure != null) {
      callbackData(addressIdParams.failure);
      return;
    }
    handleApi(addressIdParams, apiInvokeInfo);
  }

  /**
   * Receives the parsed parameters; addressId in them may be null, so implementations must check
   * it before use.
   */
  public abstract void handleApi(AddressIdParams addressIdParams, ApiInvokeInfo apiInvokeInfo);

  public AddressApiHandler(IApiRuntime apiRuntime, ApiInfoEntity apiInfo) {
    super(apiRuntime, apiInfo);
  }

  /**
   * Final so every subclass reports this case the same way; the failure carries the API name from
   * getApiName, so it names whichever API the subclass serves.
   */
  public final void callbackHostNotLogin() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15538).isSupported) {
      return;
    }
    callbackData(
        ApiCallbackData.Builder.createFail(getApiName(), "host not login", 21102).build());
  }

  public final void callbackEmptyAddressInfo() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15537).isSupported) {
      return;
    }
    callbackData(
        ApiCallbackData.Builder.createFail(getApiName(), "empty address info", 21101).build());
  }

  /**
   * An inner class rather than a static one, so each instance belongs to an enclosing handler and
   * is built from inside one, as handleApi does.
   */
  public final class AddressIdParams {
    /**
     * Read by the outer handleApi; when it is non-null, it becomes the callback and the subclass
     * is not called.
     */
    private ApiCallbackData failure;

    public final String addressId;

    public AddressIdParams(ApiInvokeInfo apiInvokeInfo) {
      apiInvokeInfo.getApiName();
      // The instanceof check below turns a missing value or any non-String value into a null
      // addressId instead of a ClassCastException.
      Object paramObj = apiInvokeInfo.getParam("addressId", String.class);
      if (paramObj instanceof String) {
        addressId = (String) paramObj;
      } else {
        addressId = null;
      }
    }
  }

  /**
   * Static, so it holds no link to a handler; the private constructor leaves create() as the only
   * way to get one.
   */
  public static final class AddressInfoBuilder {
    private final SandboxJsonObject params;
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Returns the builder's own object, not a copy, so later setter calls still change what the
     * caller holds.
     */
    public SandboxJsonObject getParams() {
      return this.params;
    }

    public static AddressInfoBuilder create() {
      PatchProxyResult proxyResult;
      if (!(proxyResult =
              PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 15531)).isSupported) {
        // Each call starts with an empty SandboxJsonObject.
        return new AddressInfoBuilder();
      }
      return (AddressInfoBuilder) proxyResult.result;
    }

    private AddressInfoBuilder() {
      params = new SandboxJsonObject();
    }

    /**
     * Each setter writes one fixed key and returns this, so calls can chain; for example,
     * create().setUserName(a).setCityName(b) leaves params with the keys userName and cityName.
     */
    public AddressInfoBuilder setUserName(String userName) {
      PatchProxyResult proxyResult;
      if (!(proxyResult =
              PatchProxy.proxy(new Object[] { userName }, this, changeQuickRedirect, false, 15528))
              .isSupported) {
        params.put("userName", userName);
        return this;
      }
      return (AddressInfoBuilder) proxyResult.result;
    }

    public AddressInfoBuilder setPostalCode(String postalCode) {
      PatchProxyResult proxyResult;
      if (!(proxyResult =
              PatchProxy.proxy(new Object[] { postalCode }, this, changeQuickRedirect, false, 15529))
              .isSupported) {
        params.put("postalCode", postalCode);
        return this;
      }
      return (AddressInfoBuilder) proxyResult.result;
    }

    public AddressInfoBuilder setTelNumber(String telNumber) {
      PatchProxyResult proxyResult;
      if (!(proxyResult =
              PatchProxy.proxy(new Object[] { telNumber }, this, changeQuickRedirect, false, 15530))
              .isSupported) {
        params.put("telNumber", telNumber);
        return this;
      }
      return (AddressInfoBuilder) proxyResult.result;
    }

    public AddressInfoBuilder setDetailInfo(String detailInfo) {
      PatchProxyResult proxyResult;
      if (!(proxyResult =
              PatchProxy.proxy(new Object[] { detailInfo }, this, changeQuickRedirect, false, 15532))
              .isSupported) {
        params.put("detailInfo", detailInfo);
        return this;
      }
      return (AddressInfoBuilder) proxyResult.result;
    }

    /**
     * Like the other setters, the value is passed to put unchanged, with no check for null or
     * empty strings.
     */
    public AddressInfoBuilder setNationalCode(String nationalCode) {
      PatchProxyResult proxyResult;
      if (!(proxyResult =
              PatchProxy.proxy(new Object[] { nationalCode }, this, changeQuickRedirect, false, 15533))
              .isSupported) {
        params.put("nationalCode", nationalCode);
        return this;
      }
      return (AddressInfoBuilder) proxyResult.result;
    }

    public AddressInfoBuilder setProvinceName(String provinceName) {
      PatchProxyResult proxyResult;
      if (!(proxyResult =
              PatchProxy.proxy(new Object[] { provinceName }, this, changeQuickRedirect, false, 15534))
              .isSupported) {
        params.put("provinceName", provinceName);
        return this;
      }
      return (AddressInfoBuilder) proxyResult.result;
    }

    public AddressInfoBuilder setCountyName(String countyName) {
      PatchProxyResult proxyResult;
      if (!(proxyResult =
              PatchProxy.proxy(new Object[] { countyName }, this, changeQuickRedirect, false, 15535))
              .isSupported) {
        params.put("countyName", countyName);
        return this;
      }
      return (AddressInfoBuilder) proxyResult.result;
    }

    public AddressInfoBuilder setCityName(String cityName) {
      PatchProxyResult proxyResult;
      if (!(proxyResult =
              PatchProxy.proxy(new Object[] { cityName }, this, changeQuickRedirect, false, 15536))
              .isSupported) {
        params.put("cityName", cityName);
        return this;
      }
      return (AddressInfoBuilder) proxyResult.result;
    }
  }
}
