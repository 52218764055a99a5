package com.bytedance.bdp.bdpbase.ipc;

import android.os.RemoteException;

/**
 * Sees each request on its way to the serving side and may change the response.
 */
public interface Interceptor {
    Response intercept(Chain chain) throws RemoteException;

    interface Chain {
        Call call();

        Request request();

        Response<Object> proceed(Request request) throws RemoteException;
    }
}
