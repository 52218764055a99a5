// Stand-in for the Flutter embedding: creates and disposes platform views when the Dart side asks
// over "flutter/platform_views". Nothing is composited: views are kept by id, each laid out at the
// size its create call gives (logical pixels times the screen's density), as Flutter sizes its display.
package io.flutter.plugin.platform;

import android.content.Context;
import android.view.View;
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
    public long create(int viewId, String viewType, double width, double height, Object params) {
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
        PlatformView view = factory.create(context, viewId, args);
        views.put(viewId, view);
        View shown = view.getView();
        if (shown != null && width > 0 && height > 0) {
            float density = context.getResources().getDisplayMetrics().density;
            int physicalWidth = (int) Math.round(width * density);
            int physicalHeight = (int) Math.round(height * density);
            shown.measure(View.MeasureSpec.makeMeasureSpec(physicalWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(physicalHeight, View.MeasureSpec.EXACTLY));
            shown.layout(0, 0, physicalWidth, physicalHeight);
        }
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
