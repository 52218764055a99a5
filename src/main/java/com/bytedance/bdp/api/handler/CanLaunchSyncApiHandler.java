/*
 * Supplies sync handlers with a small builder for their result object. create() makes a builder
 * that holds an empty SandboxJsonObject, and setCanLaunch writes the "canLaunch" key into it and
 * returns the same builder so calls can be chained. getResult hands back that object. Each builder
 * method first asks PatchProxy; when PatchProxy reports the call as supported, its result replaces
 * the method's own work.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsSyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

/**
 * Abstract: the constructor only forwards the runtime and API info to AbsSyncApiHandler, and
 * subclasses supply the handling.
 */
public abstract class CanLaunchSyncApiHandler extends AbsSyncApiHandler {

  public CanLaunchSyncApiHandler(IApiRuntime apiRuntime, ApiInfoEntity apiInfoEntity) {
    super(apiRuntime, apiInfoEntity);
  }

  public static final class CanLaunchResultBuilder {
    // Hotfix patch hook consulted by PatchProxy.
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Made once per builder and returned as-is by getResult, so a setter called after getResult
     * still changes the object already handed out.
     */
    private final SandboxJsonObject resultJson = new SandboxJsonObject();

    private CanLaunchResultBuilder() {
    }

    /**
     * The constructor is private, so this factory is the only way to get a builder, and each
     * unpatched call returns a new, empty one.
     */
    public static CanLaunchResultBuilder create() {
      PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 15989);
      if (result.isSupported) {
        return (CanLaunchResultBuilder) result.result;
      }
      return new CanLaunchResultBuilder();
    }

    public SandboxJsonObject getResult() {
      return resultJson;
    }

    /**
     * Returns this so that create().setCanLaunch(true).getResult() can be written in one
     * expression.
     */
    public CanLaunchResultBuilder setCanLaunch(Boolean canLaunch) {
      PatchProxyResult result = PatchProxy.proxy(new Object[]{canLaunch}, this, changeQuickRedirect, false, 15988);
      if (result.isSupported) {
        return (CanLaunchResultBuilder) result.result;
      }
      resultJson.put("canLaunch", canLaunch);
      return this;
    }
  }
}
