package com.tt.miniapp.net;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * An OkHttp callback of the mini program's requests: a response is handed to onSuccess (closed
 * afterwards), a failure to onFailure; callbackFrom names the caller in logs.
 */
public abstract class AppbrandCallback implements Callback {
    public abstract String callbackFrom();

    public abstract void onSuccess(Call call, Response response) throws IOException;

    @Override
    public void onResponse(Call call, Response response) {
        try {
            onSuccess(call, response);
        } catch (IOException e) {
            onFailure(call, e);
        } finally {
            response.close();
        }
    }
}
