/*
 * Carries the outcome of one Request back across processes as a Parcelable. Status, message,
 * result, request id and the callback flag are parceled. The two transact costs are not, so on the
 * receiving side they stay -1 until set locally. The result is the only non-final payload field
 * and can be replaced through setResult.
 */
package com.bytedance.bdp.bdpbase.ipc;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The answer to a Request: a status (200 success; 4xx from invoking the method, 5xx when it could
 * not be reached), a message and the method's result.
 */
public final class Response<T> implements Parcelable {
    private final int statusCode;
    private final String statusMessage;
    private T result;
    private final long requestId;
    private final boolean isCallback;
    /**
     * -1 means not measured; only the setters below change these.
     */
    private long transactRequestCost = -1L;
    private long transactResponseCost = -1L;

    public Response(int statusCode, String statusMessage, T result, long requestId, boolean isCallback) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
        this.result = result;
        this.requestId = requestId;
        this.isCallback = isCallback;
    }

    @SuppressWarnings("unchecked")
    private Response(Parcel in) {
        statusCode = in.readInt();
        statusMessage = in.readString();
        // readValue restores the result with this class's loader. The cast to T is unchecked, so a
        // mismatched type surfaces only where the result is used.
        result = (T) in.readValue(Response.class.getClassLoader());
        requestId = in.readLong();
        isCallback = in.readInt() != 0;
    }

    /**
     * Only 200 counts as success; any other code, 4xx or 5xx alike, is a failure.
     */
    public boolean isSuccess() {
        return statusCode == 200;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public long getRequestId() {
        return requestId;
    }

    public boolean isCallback() {
        return isCallback;
    }

    public long getTransactRequestCost() {
        return transactRequestCost;
    }

    public void setTransactRequestCost(long cost) {
        transactRequestCost = cost;
    }

    public long getTransactResponseCost() {
        return transactResponseCost;
    }

    public void setTransactResponseCost(long cost) {
        transactResponseCost = cost;
    }

    @Override
    public String toString() {
        return "Response{status=" + statusCode + ", message=" + statusMessage + ", requestId=" + requestId + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor exactly. writeValue handles only types
        // Parcel can write, so the result must be one of them.
        dest.writeInt(statusCode);
        dest.writeString(statusMessage);
        dest.writeValue(result);
        dest.writeLong(requestId);
        dest.writeInt(isCallback ? 1 : 0);
    }

    public static final Creator<Response> CREATOR = new Creator<Response>() {
        @Override
        public Response createFromParcel(Parcel in) {
            return new Response(in);
        }

        @Override
        public Response[] newArray(int size) {
            return new Response[size];
        }
    };
}
