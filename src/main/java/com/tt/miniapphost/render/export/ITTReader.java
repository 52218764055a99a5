/*
 * Contract for a component that accepts a Listener, loads a source string, starts, and exposes its
 * View, reporting back through error, info and report callbacks.
 */
package com.tt.miniapphost.render.export;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Keep;

import com.tt.miniapphost.sdk.api.annotation.MethodName;

import org.json.JSONObject;

public interface ITTReader {
    interface Listener {
        /**
         * Keep stops code shrinkers from removing or renaming these callback methods.
         */
        @Keep
        @MethodName("onError")
        void onError(int code, Bundle extras);

        @Keep
        @MethodName("onInfo")
        void onInfo(int code, Bundle extras);

        @Keep
        @MethodName("onReport")
        void onReport(String eventName, JSONObject params);
    }

    void setListener(Listener listener);

    void load(String source);

    void start();

    View getView();
}
