// Stand-in for the TTNet SDK (outside SDK): the per-request switches of a TTNet request.
package com.bytedance.ttnet.http;

import com.bytedance.net.base.http.request.BaseRequestContext;

public class RequestContext extends BaseRequestContext {
}
