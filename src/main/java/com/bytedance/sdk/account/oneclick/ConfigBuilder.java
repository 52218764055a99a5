/*
 * Collects setup for a one-click account flow: an event listener fixed at construction, plus an
 * optional session, parameter pair and endpoint set through chainable with-methods. Each
 * with-method first asks the patch proxy whether a replacement applies and, if it does, returns
 * that result instead. Otherwise it stores a new holder object and returns the same builder.
 * Getters return whatever was last set, or null for parts never set.
 */
package com.bytedance.sdk.account.oneclick;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class ConfigBuilder {
    public static ChangeQuickRedirect changeQuickRedirect;
    private Endpoint endpoint;
    private final EventListener2 listener;
    private Params params;
    private Session session;

    public EventListener2 getListener() {
        return this.listener;
    }

    public Session getSession() {
        return this.session;
    }

    public Params getParams() {
        return this.params;
    }

    public Endpoint getEndpoint() {
        return this.endpoint;
    }

    /**
     * The listener is final, so it cannot be changed after construction; no null check is made
     * here.
     */
    public ConfigBuilder(EventListener2 eventListener) {
        this.listener = eventListener;
    }

    /**
     * The constructor sets only the key and secret, leaving valid false and token null.
     */
    public static class Session {
        private boolean valid;
        public String key;
        public String secret;
        private String token;

        public boolean isValid() {
            return this.valid;
        }

        public String getToken() {
            return this.token;
        }

        public Session(String key, String secret) {
            this.key = key;
            this.secret = secret;
        }
    }

    /**
     * A second call replaces the earlier session rather than merging with it, so only one session
     * is kept.
     */
    public ConfigBuilder withSession(String key, String secret) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{key, secret}, this, changeQuickRedirect, false, 37735);
        if (proxy.isSupported) {
            return (ConfigBuilder) proxy.result;
        }
        this.session = new Session(key, secret);
        return this;
    }

    public static class Params {
        public String key;
        public String value;

        public Params(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    /**
     * Only one key/value pair is kept; a later call replaces the earlier one.
     */
    public ConfigBuilder withParams(String key, String value) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{key, value}, this, changeQuickRedirect, false, 37737);
        if (proxy.isSupported) {
            return (ConfigBuilder) proxy.result;
        }
        this.params = new Params(key, value);
        return this;
    }

    public static class Endpoint {
        public String name;
        public String value;

        public Endpoint(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    public ConfigBuilder withEndpoint(String name, String value) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{name, value}, this, changeQuickRedirect, false, 37738);
        if (proxy.isSupported) {
            return (ConfigBuilder) proxy.result;
        }
        this.endpoint = new Endpoint(name, value);
        return this;
    }
}
