/*
 * Declares an abstract synchronous API handler that adds nothing to AbsSyncApiHandler; its
 * constructor passes the runtime and API info straight to the base class.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsSyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;

/**
 * @see AbsSyncApiHandler
 */
public abstract class BaseSyncApiHandler2 extends AbsSyncApiHandler {

  public BaseSyncApiHandler2(IApiRuntime apiRuntime, ApiInfoEntity apiInfo) {
    super(apiRuntime, apiInfo);
  }
}
