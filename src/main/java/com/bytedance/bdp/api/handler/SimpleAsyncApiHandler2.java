/*
 * Pass-through subclass of AbsAsyncApiHandler. The constructor hands runtime and API info to the
 * parent and adds no behaviour, leaving subclasses to implement the async handling.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;

public abstract class SimpleAsyncApiHandler2 extends AbsAsyncApiHandler {
    public SimpleAsyncApiHandler2(IApiRuntime runtime, ApiInfoEntity apiInfo) {
        super(runtime, apiInfo);
    }
}
