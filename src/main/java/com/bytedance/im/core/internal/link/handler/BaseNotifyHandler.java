/*
 * Base for handlers of pushed notifications: when an item succeeds and has a response body, it
 * keeps the item in mItem and passes the inbox type, body and trace struct to the subclass's
 * three-argument handleResponse.
 */
package com.bytedance.im.core.internal.link.handler;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.im.core.model.TraceStruct;
import com.bytedance.im.core.internal.queue.RequestItem;
import com.bytedance.im.core.proto.Response;
import com.bytedance.im.core.proto.ResponseBody;

public abstract class BaseNotifyHandler extends IMBaseHandler {

	public static ChangeQuickRedirect changeQuickRedirect;
    protected RequestItem mItem;
	
	public BaseNotifyHandler(int cmd) {
		super(cmd);
	}

	@Override
	public boolean isSuccess(RequestItem item) {
		PatchProxyResult proxy = PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 26979);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        // Only transport success and a present response are required; the body content is not
        // checked.
        return item.isSuccess() && item.getResponse() != null;
	}

	@Override
	public void handleResponse(RequestItem item, Runnable doneCall) {
	    if (PatchProxy.proxy(new Object[]{item, doneCall}, this, changeQuickRedirect, false, 26978).isSupported) {
			return;
		}
		// An item that fails either check is ignored, the subclass is not called, and mItem keeps
		// the previous item.
		if (isSuccess(item) && item.getResponse().body != null) {
            this.mItem = item;
			Response response = item.getResponse();
			handleResponse(response.inbox_type, response.body, item.getTraceStruct());
		}
	}
	
	public abstract void handleResponse(int inboxType, ResponseBody body, TraceStruct traceStruct);

}
