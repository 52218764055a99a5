/*
 * Gathers download progress and result fields into one SandboxJsonObject for a
 * BdpCpApiInvokeParam: task id, progress, byte counts, status code, state, file paths, header,
 * profile and error data. Obtain a builder from create(), chain setters, then call build().
 * Setters store values exactly as given, as Integer or Long boxes, Strings or JSONObject
 * references, and compute nothing. For example, progress is not derived from the two byte counts,
 * so callers must set totalBytesWritten, totalBytesExpectedToWrite and progress separately. Every
 * method consults PatchProxy first and returns its cast result when that result is supported.
 */
package com.bytedance.bdp.cpapi.params;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.config.BdpCpApiInvokeParam;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.json.JSONObject;

public final class DownloadParamBuilder {
    public static ChangeQuickRedirect quickRedirect;
    /**
     * The only object the setters write to; it is final, so the builder never swaps it, but its
     * contents change with each setter call.
     */
    private final SandboxJsonObject params;

    /**
     * 下载进度
     */
    public DownloadParamBuilder setProgress(Integer progress) {
        // Progress is stored as given with no range check, so a value such as 150 or -1 goes
        // through unchanged.
        ChangeQuickRedirect changeQuickRedirect = quickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{progress}, this, changeQuickRedirect, false, 15817);
        if (proxy.isSupported) {
            return (DownloadParamBuilder) proxy.result;
        }
        this.params.put("progress", progress);
        return this;
    }

    /**
     * 错误码
     */
    public DownloadParamBuilder setErrNo(Integer errNo) {
        // Stored under "errNo", unlike the "errCode" key that the other builders in this package
        // use.
        ChangeQuickRedirect changeQuickRedirect = quickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{errNo}, this, changeQuickRedirect, false, 15814);
        if (proxy.isSupported) {
            return (DownloadParamBuilder) proxy.result;
        }
        this.params.put("errNo", errNo);
        return this;
    }

    /**
     * Stores downloadTaskId under the matching key; the Integer may be null and is passed on to
     * put as is.
     */
    public DownloadParamBuilder setDownloadTaskId(Integer downloadTaskId) {
        ChangeQuickRedirect changeQuickRedirect = quickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{downloadTaskId}, this, changeQuickRedirect, false, 15808);
        if (proxy.isSupported) {
            return (DownloadParamBuilder) proxy.result;
        }
        this.params.put("downloadTaskId", downloadTaskId);
        return this;
    }

    /**
     * Stored under "statusCode" and kept independent of errNo; setting one never sets the other.
     */
    public DownloadParamBuilder setStatusCode(Integer statusCode) {
        ChangeQuickRedirect changeQuickRedirect = quickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{statusCode}, this, changeQuickRedirect, false, 15809);
        if (proxy.isSupported) {
            return (DownloadParamBuilder) proxy.result;
        }
        this.params.put("statusCode", statusCode);
        return this;
    }

    /**
     * 临时文件路径
     */
    public DownloadParamBuilder setTempFilePath(String tempFilePath) {
        ChangeQuickRedirect changeQuickRedirect = quickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{tempFilePath}, this, changeQuickRedirect, false, 15811);
        if (proxy.isSupported) {
            return (DownloadParamBuilder) proxy.result;
        }
        this.params.put("tempFilePath", tempFilePath);
        return this;
    }

    public DownloadParamBuilder setErrMsg(String errMsg) {
        ChangeQuickRedirect changeQuickRedirect = quickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{errMsg}, this, changeQuickRedirect, false, 15819);
        if (proxy.isSupported) {
            return (DownloadParamBuilder) proxy.result;
        }
        this.params.put("errMsg", errMsg);
        return this;
    }

    /**
     * 已下载的数据长度，单位Bytes
     */
    public DownloadParamBuilder setTotalBytesWritten(Long totalBytesWritten) {
        // A Long rather than an Integer, so byte counts above Integer.MAX_VALUE (about 2 GiB) fit
        // without overflow.
        ChangeQuickRedirect changeQuickRedirect = quickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{totalBytesWritten}, this, changeQuickRedirect, false, 15820);
        if (proxy.isSupported) {
            return (DownloadParamBuilder) proxy.result;
        }
        this.params.put("totalBytesWritten", totalBytesWritten);
        return this;
    }

    /**
     * 预期需要下载的数据总长度，单位Bytes
     */
    public DownloadParamBuilder setTotalBytesExpectedToWrite(Long totalBytesExpectedToWrite) {
        // Also a Long. For example, 3000000000 expected bytes with 1500000000 written would be 50
        // percent, but no setter computes that, so progress must be set on its own.
        ChangeQuickRedirect changeQuickRedirect = quickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{totalBytesExpectedToWrite}, this, changeQuickRedirect, false, 15818);
        if (proxy.isSupported) {
            return (DownloadParamBuilder) proxy.result;
        }
        this.params.put("totalBytesExpectedToWrite", totalBytesExpectedToWrite);
        return this;
    }

    /**
     * 下载状态
     */
    public DownloadParamBuilder setState(String state) {
        ChangeQuickRedirect changeQuickRedirect = quickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{state}, this, changeQuickRedirect, false, 15810);
        if (proxy.isSupported) {
            return (DownloadParamBuilder) proxy.result;
        }
        this.params.put("state", state);
        return this;
    }

    /**
     * 文件保存路径
     */
    public DownloadParamBuilder setFilePath(String filePath) {
        ChangeQuickRedirect changeQuickRedirect = quickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{filePath}, this, changeQuickRedirect, false, 15812);
        if (proxy.isSupported) {
            return (DownloadParamBuilder) proxy.result;
        }
        this.params.put("filePath", filePath);
        return this;
    }

    /**
     * The profile JSONObject reference is handed to put under "profile"; no copy is made in this
     * method.
     */
    public DownloadParamBuilder setProfile(JSONObject profile) {
        ChangeQuickRedirect changeQuickRedirect = quickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{profile}, this, changeQuickRedirect, false, 15821);
        if (proxy.isSupported) {
            return (DownloadParamBuilder) proxy.result;
        }
        this.params.put("profile", profile);
        return this;
    }

    /**
     * Like profile, the header JSONObject is passed to put without conversion in this method.
     */
    public DownloadParamBuilder setHeader(JSONObject header) {
        ChangeQuickRedirect changeQuickRedirect = quickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{header}, this, changeQuickRedirect, false, 15813);
        if (proxy.isSupported) {
            return (DownloadParamBuilder) proxy.result;
        }
        this.params.put("header", header);
        return this;
    }

    /**
     * Private, so create() is the single entry point.
     */
    private DownloadParamBuilder() {
        this.params = new SandboxJsonObject();
    }

    public static DownloadParamBuilder create() {
        ChangeQuickRedirect changeQuickRedirect = quickRedirect;
        // For create(), the proxy gets null as the receiver and true as the static flag, because
        // no instance exists yet.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 15815);
        if (proxy.isSupported) {
            return (DownloadParamBuilder) proxy.result;
        }
        return new DownloadParamBuilder();
    }

    /**
     * Hands over this builder's params; fields never set are absent from it rather than filled
     * with defaults.
     */
    public BdpCpApiInvokeParam build() {
        ChangeQuickRedirect changeQuickRedirect = quickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15816);
        if (proxy.isSupported) {
            return (BdpCpApiInvokeParam) proxy.result;
        }
        return new BdpCpApiInvokeParam(this.params);
    }
}
