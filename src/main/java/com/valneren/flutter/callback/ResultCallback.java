package com.valneren.flutter.callback;

import java.util.Map;

/**
 * Receives a protocol call's result map (code 0, or code -1 with errMsg).
 */
public interface ResultCallback {
    void onResult(Map map);
}
