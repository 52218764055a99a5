// Stand-in for TTNet's network base (outside SDK): per-request switches a caller passes as extra info.
package com.bytedance.frameworks.baselib.network.http;

public class RequestContext {
    /** Whether the finished request is sampled for monitoring. */
    public boolean reportEnabled = true;
    /** Whether request states are announced to the listeners. */
    public boolean reportable;
    /** Whether a non-2xx response's body is handed back instead of failing. */
    public boolean acceptErrorResponse;
    /** Whether an empty streamed body is handed back as an empty body. */
    public boolean allowEmptyBody;
}
