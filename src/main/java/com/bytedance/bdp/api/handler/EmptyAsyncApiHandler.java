/*
 * Abstract asynchronous API handler that adds nothing to AbsAsyncApiHandler; its constructor only
 * forwards the runtime and API info to the superclass, leaving all behaviour to subclasses.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;

public abstract class EmptyAsyncApiHandler extends AbsAsyncApiHandler {
    public EmptyAsyncApiHandler(IApiRuntime apiRuntime, ApiInfoEntity apiInfoEntity) {
        super(apiRuntime, apiInfoEntity);
    }
}
