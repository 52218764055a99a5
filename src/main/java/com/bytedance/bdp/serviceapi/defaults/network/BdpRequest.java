package com.bytedance.bdp.serviceapi.defaults.network;

import com.bytedance.bdp.bdpbase.schema.SchemaInfo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request the engine sends through the host's network stack: url, method, headers and body,
 * timeouts, who sends it, and whether the common parameters are added.
 */
public class BdpRequest {
    /** Which part of the engine sends a request. */
    public enum FromSource {
        empty, ad, bdp, cp, download, inner_bundle, loader, netbus, platform, prefetch, sentry, settings,
        shortcut, stream, test, upload;

        /** The source as reported: its name. */
        public String getValue() {
            return name();
        }
    }

    private String url;
    private String method = "GET";
    private Map<String, String> headers = new LinkedHashMap<>();
    private byte[] data;
    private long connectTimeOut;
    private long readTimeOut;
    private long writeTimeOut;
    private boolean needAddCommonParam;
    private boolean responseStreaming;
    private boolean forceHandleResponse;
    private boolean enableCache;
    private String contentType;
    private FromSource fromSource = FromSource.empty;
    private SchemaInfo schemaInfo;
    private BdpCancelExecutor cancelExecutor;

    public String getUrl() {
        return url;
    }

    public BdpRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getMethod() {
        return method;
    }

    public BdpRequest setMethod(String method) {
        this.method = method;
        return this;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public BdpRequest setHeaders(Map<String, String> headers) {
        this.headers = headers == null ? new LinkedHashMap<>() : new LinkedHashMap<>(headers);
        return this;
    }

    public BdpRequest addHeader(String name, String value) {
        headers.put(name, value);
        return this;
    }

    /** Sets the header, dropping any of the same name whatever its case. */
    public BdpRequest replaceHeader(String name, String value) {
        headers.keySet().removeIf(key -> key != null && key.equalsIgnoreCase(name));
        headers.put(name, value);
        return this;
    }

    public byte[] getData() {
        return data;
    }

    public BdpRequest setData(byte[] data) {
        this.data = data;
        return this;
    }

    public long getConnectTimeOut() {
        return connectTimeOut;
    }

    public BdpRequest setConnectTimeOut(long connectTimeOut) {
        this.connectTimeOut = connectTimeOut;
        return this;
    }

    public long getReadTimeOut() {
        return readTimeOut;
    }

    public BdpRequest setReadTimeOut(long readTimeOut) {
        this.readTimeOut = readTimeOut;
        return this;
    }

    public long getWriteTimeOut() {
        return writeTimeOut;
    }

    public BdpRequest setWriteTimeOut(long writeTimeOut) {
        this.writeTimeOut = writeTimeOut;
        return this;
    }

    /** Takes the options' timeouts that are set (non-zero). */
    public BdpRequest configRequest(BdpRequestOptions options) {
        if (options != null) {
            if (options.connectTimeout > 0) {
                connectTimeOut = options.connectTimeout;
            }
            if (options.readTimeout > 0) {
                readTimeOut = options.readTimeout;
            }
            if (options.writeTimeout > 0) {
                writeTimeOut = options.writeTimeout;
            }
        }
        return this;
    }

    public boolean isNeedAddCommonParam() {
        return needAddCommonParam;
    }

    public BdpRequest setNeedAddCommonParam(boolean needAddCommonParam) {
        this.needAddCommonParam = needAddCommonParam;
        return this;
    }

    public boolean isResponseStreaming() {
        return responseStreaming;
    }

    public BdpRequest setResponseStreaming(boolean responseStreaming) {
        this.responseStreaming = responseStreaming;
        return this;
    }

    public boolean isForceHandleResponse() {
        return forceHandleResponse;
    }

    public BdpRequest setForceHandleResponse(boolean forceHandleResponse) {
        this.forceHandleResponse = forceHandleResponse;
        return this;
    }

    public boolean isEnableCache() {
        return enableCache;
    }

    public BdpRequest setEnableCache(boolean enableCache) {
        this.enableCache = enableCache;
        return this;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public FromSource getFromSource() {
        return fromSource;
    }

    public BdpRequest setFromSource(FromSource fromSource) {
        this.fromSource = fromSource;
        return this;
    }

    public SchemaInfo getSchemaInfo() {
        return schemaInfo;
    }

    public BdpRequest setSchemaInfo(SchemaInfo schemaInfo) {
        this.schemaInfo = schemaInfo;
        return this;
    }

    public BdpCancelExecutor getCancelExecutor() {
        return cancelExecutor;
    }

    public BdpRequest setCancelExecutor(BdpCancelExecutor cancelExecutor) {
        this.cancelExecutor = cancelExecutor;
        return this;
    }

    public void removeCancelExecutor() {
        cancelExecutor = null;
    }

    @Override
    public String toString() {
        return "BdpRequest{" + method + " " + url + ", from=" + fromSource + "}";
    }
}
