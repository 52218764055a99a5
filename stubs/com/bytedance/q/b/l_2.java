// Stand-in for the Forest resource loader's request parameters (obfuscated name l_2; outside SDK).
package com.bytedance.q.b;

public final class l_2 {
    /** Whether the resource is for a web view (answered as a WebResourceResponse). */
    public boolean webResource;

    public l_2 a(boolean webResource) {
        this.webResource = webResource;
        return this;
    }
}
