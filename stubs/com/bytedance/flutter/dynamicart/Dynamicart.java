// Stand-in for the Dynamicart library: no Dynamicart plugin is ever loaded here, so no state
// changes; listeners are kept and released plugins recorded.
package com.bytedance.flutter.dynamicart;

import com.bytedance.flutter.dynamicart.state.DynamicartStateListener;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public class Dynamicart {
    private static final List<DynamicartStateListener> sListeners = new CopyOnWriteArrayList<>();
    private static final Set<String> sReleased = new CopyOnWriteArraySet<>();

    public static void addStateListener(DynamicartStateListener listener) {
        sListeners.add(listener);
    }

    public static void markPluginIsReleased(String containerUrl) {
        sReleased.add(containerUrl);
    }
}
