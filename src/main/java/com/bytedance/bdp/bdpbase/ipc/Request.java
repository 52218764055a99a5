/*
 * Carries one IPC call across processes as a Parcelable. The sender builds it with
 * ServiceMethod.toRequest or, for listener calls, with callback set and callbackIndex naming the
 * parameter. The receiver's Invoker reads targetClass, implClassName, methodName and args to find
 * what to run. isLocal is the only mutable field: it is set through setIsLocal after construction
 * and is written into the parcel like the rest.
 */
package com.bytedance.bdp.bdpbase.ipc;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One call sent to the serving side: the interface's IPC name, its implementation class (created
 * there when nothing is registered), the method key (name and parameter types) and the
 * arguments. A local request carries the argument objects themselves.
 */
public final class Request implements Parcelable {
    private final String targetClass;
    private final String implClassName;
    private final String methodName;
    private final Object[] args;
    private final long requestId;
    /**
     * -1 for ordinary calls made by ServiceMethod.toRequest. For callback requests it is the
     * listener's parameter position, used in Invoker's key.
     */
    private final int callbackIndex;
    private final boolean oneWay;
    private final boolean cache;
    private final boolean callback;
    private boolean isLocal;

    public Request(String targetClass, String implClassName, String methodName, Object[] args, long requestId,
                   int callbackIndex, boolean oneWay, boolean cache, boolean callback) {
        this.targetClass = targetClass;
        this.implClassName = implClassName;
        this.methodName = methodName;
        this.args = args;
        this.requestId = requestId;
        this.callbackIndex = callbackIndex;
        this.oneWay = oneWay;
        this.cache = cache;
        this.callback = callback;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so changing one side without
     * the other shifts every later value. Parcelable arguments are resolved through this class's
     * loader.
     */
    private Request(Parcel in) {
        targetClass = in.readString();
        implClassName = in.readString();
        methodName = in.readString();
        args = in.readArray(Request.class.getClassLoader());
        requestId = in.readLong();
        callbackIndex = in.readInt();
        oneWay = in.readInt() != 0;
        cache = in.readInt() != 0;
        callback = in.readInt() != 0;
        isLocal = in.readInt() != 0;
    }

    public String getTargetClass() {
        return targetClass;
    }

    public String getImplClassName() {
        return implClassName;
    }

    public String getMethodName() {
        return methodName;
    }

    public Object[] getArgs() {
        return args;
    }

    public long getRequestId() {
        return requestId;
    }

    public int getCallbackIndex() {
        return callbackIndex;
    }

    public boolean isOneWay() {
        return oneWay;
    }

    public boolean isCache() {
        return cache;
    }

    public boolean isCallback() {
        return callback;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setIsLocal(boolean local) {
        isLocal = local;
    }

    public String methodIdentity() {
        return targetClass + "-" + methodName;
    }

    /**
     * For example, target Foo, method bar and id 7 give Foo-bar#7.
     */
    public String simpleInfo() {
        return methodIdentity() + "#" + requestId;
    }

    @Override
    public String toString() {
        return "Request{" + simpleInfo() + ", oneWay=" + oneWay + ", cache=" + cache + ", callback=" + callback
                + ", local=" + isLocal + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The four flags travel as ints, 1 for true, and any non-zero int reads back as true.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(targetClass);
        dest.writeString(implClassName);
        dest.writeString(methodName);
        dest.writeArray(args);
        dest.writeLong(requestId);
        dest.writeInt(callbackIndex);
        dest.writeInt(oneWay ? 1 : 0);
        dest.writeInt(cache ? 1 : 0);
        dest.writeInt(callback ? 1 : 0);
        dest.writeInt(isLocal ? 1 : 0);
    }

    public static final Creator<Request> CREATOR = new Creator<Request>() {
        @Override
        public Request createFromParcel(Parcel in) {
            return new Request(in);
        }

        @Override
        public Request[] newArray(int size) {
            return new Request[size];
        }
    };
}
