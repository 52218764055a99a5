// Stand-in for the Flutter plugin library's result callback: the reply map of a protocol call.
package com.valneren.flutter.callback;

import java.util.Map;

public interface ResultCallback {
    void onResult(Map map);
}
