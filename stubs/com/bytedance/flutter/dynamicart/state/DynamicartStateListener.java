// Stand-in for the Dynamicart library: told of plugin state changes.
package com.bytedance.flutter.dynamicart.state;

public interface DynamicartStateListener {
    void onStateChanged(DynamicartState state);
}
