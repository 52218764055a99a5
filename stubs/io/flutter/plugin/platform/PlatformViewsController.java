// Stand-in for the Flutter embedding: creates and disposes platform views when the Dart side asks
// over "flutter/platform_views". Nothing is composited; views are only kept by id.
package io.flutter.plugin.platform;

import android.content.Context;
import io.flutter.embedding.engine.systemchannels.PlatformViewsChannel;
import io.flutter.plugin.common.BinaryMessenger;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlatformViewsController implements PlatformViewsChannel.PlatformViewsHandler {
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();
    private final Map<Integer, PlatformView> views = new HashMap<>();
    private final List<Integer> pendingDisposals = new ArrayList<>();
    private Context context;
    private boolean attachedToView;

    private final PlatformViewRegistry registry = new PlatformViewRegistry() {
        @Override
        public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
            if (factories.containsKey(viewTypeId)) {
                return false;
            }
            factories.put(viewTypeId, factory);
            return true;
        }
    };

    public PlatformViewRegistry getRegistry() {
        return registry;
    }

    public void attach(Context context, BinaryMessenger messenger) {
        this.context = context;
        new PlatformViewsChannel(messenger, this);
    }

    public void attachToView() {
        attachedToView = true;
        for (Integer id : new ArrayList<>(pendingDisposals)) {
            dispose(id);
        }
        pendingDisposals.clear();
    }

    public void detachFromView() {
        attachedToView = false;
    }

    @Override
    public long create(int viewId, String viewType, Object params) {
        PlatformViewFactory factory = factories.get(viewType);
        if (factory == null) {
            throw new IllegalStateException("Trying to create a platform view of unregistered type: " + viewType);
        }
        if (views.containsKey(viewId)) {
            throw new IllegalStateException("Trying to create an already created platform view, view id: " + viewId);
        }
        Object args = params instanceof byte[] && factory.getCreateArgsCodec() != null
                ? factory.getCreateArgsCodec().decodeMessage(ByteBuffer.wrap((byte[]) params))
                : params;
        views.put(viewId, factory.create(context, viewId, args));
        return viewId;
    }

    /** While no view is attached, a disposal waits for the next attach unless the flag allows it. */
    @Override
    public void dispose(int viewId) {
        if (!attachedToView && !PlatformViewsChannel.canDisposedViewEvenIfDetached()) {
            pendingDisposals.add(viewId);
            return;
        }
        PlatformView view = views.remove(viewId);
        if (view != null) {
            view.dispose();
        }
    }

    public void onDetachedFromJNI() {
        for (PlatformView view : views.values()) {
            view.dispose();
        }
        views.clear();
        pendingDisposals.clear();
    }
}
