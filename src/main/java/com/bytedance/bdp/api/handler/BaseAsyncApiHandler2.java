/*
 * Adds nothing to AbsAsyncApiHandler. Its one constructor passes the runtime and API info straight
 * to the parent, so subclasses get the parent's async behaviour unchanged.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;

public abstract class BaseAsyncApiHandler2 extends AbsAsyncApiHandler {

    public BaseAsyncApiHandler2(IApiRuntime runtime, ApiInfoEntity apiInfo) {
        super(runtime, apiInfo);
    }
}
