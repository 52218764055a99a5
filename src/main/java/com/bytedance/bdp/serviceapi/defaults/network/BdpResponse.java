package com.bytedance.bdp.serviceapi.defaults.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The answer to a BdpRequest: status code and message, headers, the body (read fully when set),
 * the failure if any, and the request's metrics.
 */
public class BdpResponse {
    private int code;
    private String message;
    private Throwable throwable;
    private Map<String, String> headers = new LinkedHashMap<>();
    private String contentType;
    private long contentLength;
    private byte[] rawData;
    private BdpNetworkMetric networkMetric = new BdpNetworkMetric();

    public BdpResponse() {
    }

    public BdpResponse(BdpResponse old) {
        code = old.code;
        message = old.message;
        throwable = old.throwable;
        headers = new LinkedHashMap<>(old.headers);
        contentType = old.contentType;
        contentLength = old.contentLength;
        rawData = old.rawData;
        networkMetric = old.networkMetric;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /** The header's value; names match whatever their case. */
    public String getHeader(String name) {
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            if (entry.getKey() != null && entry.getKey().equalsIgnoreCase(name)) {
                return entry.getValue();
            }
        }
        return null;
    }

    /** Reads the whole stream as the body; a null stream leaves an empty body. */
    public void setBody(String contentType, long contentLength, InputStream stream) {
        this.contentType = contentType;
        this.contentLength = contentLength;
        if (stream == null) {
            rawData = new byte[0];
            return;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = stream.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            rawData = out.toByteArray();
        } catch (IOException e) {
            throwable = e;
            rawData = null;
        } finally {
            try {
                stream.close();
            } catch (IOException ignored) {
                // Nothing more to read.
            }
        }
    }

    public String getContentType() {
        return contentType;
    }

    public long getContentLength() {
        return contentLength;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public byte[] getRawData() {
        return rawData;
    }

    public String getStringBody() {
        return rawData == null ? null : new String(rawData, StandardCharsets.UTF_8);
    }

    public BdpNetworkMetric getNetworkMetric() {
        return networkMetric;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }
}
