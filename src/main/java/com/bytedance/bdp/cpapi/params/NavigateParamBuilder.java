/*
 * Builds the parameter set for a navigation event: scene and subScene, shareTicket and group id,
 * path, query, originStartPage, the template flag and template-list parameters, and refererInfo.
 * One SandboxJsonObject receives each value under a fixed key, and build() passes it to a
 * BdpCpApiInvokeParam. Use create(), then chained setters, then build(). Every method first calls
 * PatchProxy with the static quickRedirect and, when that result is marked supported, returns the
 * cast result instead of running. Setters store values as given; none is required, validated or
 * derived from another.
 */
package com.bytedance.bdp.cpapi.params;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.config.BdpCpApiInvokeParam;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.json.JSONObject;

public final class NavigateParamBuilder {
    public static ChangeQuickRedirect quickRedirect;
    /**
     * Shared by all setters of this instance and handed to the param in build().
     */
    private final SandboxJsonObject params;

    /**
     * 启动场景
     */
    public NavigateParamBuilder setScene(String scene) {
        // For instance methods the receiver is this and the static flag is false; the int literal
        // differs from every other method here.
        ChangeQuickRedirect changeQuickRedirect = quickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{scene}, this, changeQuickRedirect, false, 15763);
        if (proxy.isSupported) {
            return (NavigateParamBuilder) proxy.result;
        }
        this.params.put("scene", scene);
        return this;
    }

    /**
     * 启动子场景值
     */
    public NavigateParamBuilder setSubScene(String subScene) {
        ChangeQuickRedirect changeQuickRedirect = quickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{subScene}, this, changeQuickRedirect, false, 15758);
        if (proxy.isSupported) {
            return (NavigateParamBuilder) proxy.result;
        }
        this.params.put("subScene", subScene);
        return this;
    }

    /**
     * 群分享id
     */
    public NavigateParamBuilder setShareTicket(String shareTicket) {
        ChangeQuickRedirect changeQuickRedirect = quickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{shareTicket}, this, changeQuickRedirect, false, 15754);
        if (proxy.isSupported) {
            return (NavigateParamBuilder) proxy.result;
        }
        this.params.put("shareTicket", shareTicket);
        return this;
    }

    /**
     * 群 group_id
     */
    public NavigateParamBuilder setGroupId(String groupId) {
        // Unlike the camelCase method name, the key written is "group_id", so code looking for
        // "groupId" in the built param will not find it.
        ChangeQuickRedirect changeQuickRedirect = quickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{groupId}, this, changeQuickRedirect, false, 15759);
        if (proxy.isSupported) {
            return (NavigateParamBuilder) proxy.result;
        }
        this.params.put("group_id", groupId);
        return this;
    }

    /**
     * Stored under "originStartPage", separate from path; this code neither compares the two nor
     * fills one from the other.
     */
    public NavigateParamBuilder setOriginStartPage(String originStartPage) {
        ChangeQuickRedirect changeQuickRedirect = quickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{originStartPage}, this, changeQuickRedirect, false, 15762);
        if (proxy.isSupported) {
            return (NavigateParamBuilder) proxy.result;
        }
        this.params.put("originStartPage", originStartPage);
        return this;
    }

    /**
     * A Boolean box; a null passes straight to put.
     */
    public NavigateParamBuilder setCanUseTemplate(Boolean canUseTemplate) {
        ChangeQuickRedirect changeQuickRedirect = quickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{canUseTemplate}, this, changeQuickRedirect, false, 15764);
        if (proxy.isSupported) {
            return (NavigateParamBuilder) proxy.result;
        }
        this.params.put("canUseTemplate", canUseTemplate);
        return this;
    }

    /**
     * The query is kept as one String; nothing here splits or encodes it.
     */
    public NavigateParamBuilder setQuery(String query) {
        ChangeQuickRedirect changeQuickRedirect = quickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{query}, this, changeQuickRedirect, false, 15761);
        if (proxy.isSupported) {
            return (NavigateParamBuilder) proxy.result;
        }
        this.params.put("query", query);
        return this;
    }

    /**
     * The path is stored as given. For example, "pages/index" with query "a=1" stays as two keys
     * and is not joined into "pages/index?a=1".
     */
    public NavigateParamBuilder setPath(String path) {
        ChangeQuickRedirect changeQuickRedirect = quickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{path}, this, changeQuickRedirect, false, 15757);
        if (proxy.isSupported) {
            return (NavigateParamBuilder) proxy.result;
        }
        this.params.put("path", path);
        return this;
    }

    /**
     * The template-list JSONObject sits under its own key and is independent of canUseTemplate;
     * setting one does not set the other.
     */
    public NavigateParamBuilder setGetTemplateListParams(JSONObject getTemplateListParams) {
        ChangeQuickRedirect changeQuickRedirect = quickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{getTemplateListParams}, this, changeQuickRedirect, false, 15765);
        if (proxy.isSupported) {
            return (NavigateParamBuilder) proxy.result;
        }
        this.params.put("getTemplateListParams", getTemplateListParams);
        return this;
    }

    /**
     * refererInfo is passed to put as a single value under "refererInfo".
     */
    public NavigateParamBuilder setRefererInfo(JSONObject refererInfo) {
        ChangeQuickRedirect changeQuickRedirect = quickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{refererInfo}, this, changeQuickRedirect, false, 15755);
        if (proxy.isSupported) {
            return (NavigateParamBuilder) proxy.result;
        }
        this.params.put("refererInfo", refererInfo);
        return this;
    }

    /**
     * Private; create() is the only way to get an instance.
     */
    private NavigateParamBuilder() {
        this.params = new SandboxJsonObject();
    }

    public static NavigateParamBuilder create() {
        ChangeQuickRedirect changeQuickRedirect = quickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 15760);
        if (proxy.isSupported) {
            return (NavigateParamBuilder) proxy.result;
        }
        return new NavigateParamBuilder();
    }

    /**
     * Returns a param over this builder's params object; keys that were never set are not present.
     */
    public BdpCpApiInvokeParam build() {
        ChangeQuickRedirect changeQuickRedirect = quickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15756);
        if (proxy.isSupported) {
            return (BdpCpApiInvokeParam) proxy.result;
        }
        return new BdpCpApiInvokeParam(this.params);
    }
}
