// Stand-in for the TTNet network base (outside SDK): per-request switches passed as extra info.
package com.bytedance.net.base.http.request;

public class BaseRequestContext {
    /** Whether redirects are followed. */
    public boolean followRedirects = true;
}
