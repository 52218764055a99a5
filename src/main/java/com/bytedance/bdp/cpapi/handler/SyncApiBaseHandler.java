/*
 * Base for synchronous APIs. Its only addition is DeviceInfoBuilder, which gathers host and device
 * fields into a SandboxJsonObject through chainable setters and then wraps them with toPayload.
 * Unlike the other builders in these handlers, it exposes no getter for the raw fields, so
 * toPayload is its only output. toPayload places params.toJson() under the single key "data". Each
 * of its public methods first offers the call to PatchProxy and returns the proxy's result when
 * that reports isSupported.
 */
package com.bytedance.bdp.cpapi.handler;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsSyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class SyncApiBaseHandler extends AbsSyncApiHandler {
  public SyncApiBaseHandler(IApiRuntime apiRuntime, ApiInfoEntity apiInfo) {
    super(apiRuntime, apiInfo);
  }

  /**
   * Static, with a private constructor, so create() is the only way to get one; callers chain
   * setters and finish with toPayload.
   */
  public static final class DeviceInfoBuilder {
    /**
     * Filled only by the setters and read only by toPayload; nothing outside the builder can reach
     * it.
     */
    private final SandboxJsonObject params;
    public static ChangeQuickRedirect changeQuickRedirect;

    public static DeviceInfoBuilder create() {
      PatchProxyResult proxyResult;
      if (!(proxyResult =
              PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 15540)).isSupported) {
        return new DeviceInfoBuilder();
      }
      return (DeviceInfoBuilder) proxyResult.result;
    }

    private DeviceInfoBuilder() {
      params = new SandboxJsonObject();
    }

    /**
     * Stores the value as given under "hostSession", and returns this so calls can chain.
     */
    public DeviceInfoBuilder setHostSession(String hostSession) {
      PatchProxyResult proxyResult;
      if (!(proxyResult =
              PatchProxy.proxy(
                  new Object[] { hostSession }, this, changeQuickRedirect, false, 15542))
              .isSupported) {
        params.put("hostSession", hostSession);
        return this;
      }
      return (DeviceInfoBuilder) proxyResult.result;
    }

    /**
     * Takes a boxed Boolean, so null can reach put here as well as true or false.
     */
    public DeviceInfoBuilder setLogin(Boolean isLogin) {
      PatchProxyResult proxyResult;
      if (!(proxyResult =
              PatchProxy.proxy(new Object[] { isLogin }, this, changeQuickRedirect, false, 15541))
              .isSupported) {
        params.put("isLogin", isLogin);
        return this;
      }
      return (DeviceInfoBuilder) proxyResult.result;
    }

    /**
     * Each setter below follows the same pattern: it writes one key named after the field and
     * returns this.
     */
    public DeviceInfoBuilder setDid(String did) {
      PatchProxyResult proxyResult;
      if (!(proxyResult =
              PatchProxy.proxy(new Object[] { did }, this, changeQuickRedirect, false, 15549))
              .isSupported) {
        params.put("did", did);
        return this;
      }
      return (DeviceInfoBuilder) proxyResult.result;
    }

    public DeviceInfoBuilder setUid(String uid) {
      PatchProxyResult proxyResult;
      if (!(proxyResult =
              PatchProxy.proxy(new Object[] { uid }, this, changeQuickRedirect, false, 15545))
              .isSupported) {
        params.put("uid", uid);
        return this;
      }
      return (DeviceInfoBuilder) proxyResult.result;
    }

    public DeviceInfoBuilder setAid(String aid) {
      PatchProxyResult proxyResult;
      if (!(proxyResult =
              PatchProxy.proxy(new Object[] { aid }, this, changeQuickRedirect, false, 15550))
              .isSupported) {
        params.put("aid", aid);
        return this;
      }
      return (DeviceInfoBuilder) proxyResult.result;
    }

    public DeviceInfoBuilder setChannel(String channel) {
      PatchProxyResult proxyResult;
      if (!(proxyResult =
              PatchProxy.proxy(new Object[] { channel }, this, changeQuickRedirect, false, 15544))
              .isSupported) {
        params.put("channel", channel);
        return this;
      }
      return (DeviceInfoBuilder) proxyResult.result;
    }

    public DeviceInfoBuilder setOsVersion(String osVersion) {
      PatchProxyResult proxyResult;
      if (!(proxyResult =
              PatchProxy.proxy(new Object[] { osVersion }, this, changeQuickRedirect, false, 15548))
              .isSupported) {
        params.put("osVersion", osVersion);
        return this;
      }
      return (DeviceInfoBuilder) proxyResult.result;
    }

    public DeviceInfoBuilder setVersion(String version) {
      PatchProxyResult proxyResult;
      if (!(proxyResult =
              PatchProxy.proxy(new Object[] { version }, this, changeQuickRedirect, false, 15551))
              .isSupported) {
        params.put("version", version);
        return this;
      }
      return (DeviceInfoBuilder) proxyResult.result;
    }

    public DeviceInfoBuilder setUpdateVersion(String updateVersion) {
      PatchProxyResult proxyResult;
      if (!(proxyResult =
              PatchProxy.proxy(
                  new Object[] { updateVersion }, this, changeQuickRedirect, false, 15546))
              .isSupported) {
        params.put("updateVersion", updateVersion);
        return this;
      }
      return (DeviceInfoBuilder) proxyResult.result;
    }

    public DeviceInfoBuilder setDevicePlatform(String devicePlatform) {
      PatchProxyResult proxyResult;
      if (!(proxyResult =
              PatchProxy.proxy(
                  new Object[] { devicePlatform }, this, changeQuickRedirect, false, 15547))
              .isSupported) {
        params.put("devicePlatform", devicePlatform);
        return this;
      }
      return (DeviceInfoBuilder) proxyResult.result;
    }

    /**
     * Each call builds a new wrapper around whatever params.toJson() returns at that moment, and
     * does not clear params. For example, create().setUid(u).setAid(a).toPayload() gives an object
     * whose only key is "data", and "data" holds uid and aid.
     */
    public SandboxJsonObject toPayload() {
      PatchProxyResult proxyResult;
      if (!(proxyResult =
              PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15543)).isSupported) {
        SandboxJsonObject payload = new SandboxJsonObject();
        // The fields go in one level down under "data", not at the top level of the payload.
        payload.put("data", params.toJson());
        return payload;
      }
      return (SandboxJsonObject) proxyResult.result;
    }
  }
}
