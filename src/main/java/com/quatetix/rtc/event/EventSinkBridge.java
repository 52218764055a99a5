/*
 * Delivers event maps from native callbacks to a Flutter event stream and holds them until Dart
 * listens. postEvent tags each map with its callback name and moves to the main thread. There,
 * sendEvent either queues the map or drains the queue first and then sends it, so order is kept.
 * The stream handler installed by registerChannel sets and clears the shared sink, and flushes the
 * queue once a listener attaches.
 */
package com.quatetix.rtc.event;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;

import java.util.LinkedList;
import java.util.Map;

public class EventSinkBridge {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Events wait here in arrival order while no sink exists; each is removed only after
     * sink.success returns for it.
     */
    private final LinkedList<Map<String, Object>> pendingEvents = new LinkedList<>();
    private EventChannel.EventSink sink;

    private void sendEvent(final Map event) {
        if (this.sink == null) {
            this.pendingEvents.add(event);
        } else {
            // Queued events go out first, so a new event never overtakes older ones.
            while (!this.pendingEvents.isEmpty()) {
                this.sink.success(this.pendingEvents.getFirst());
                this.pendingEvents.removeFirst();
            }
            this.sink.success(event);
        }
    }

    public void registerChannel(BinaryMessenger messenger, String channelName) {
        new EventChannel(messenger, channelName)
                .setStreamHandler(
                        new EventChannel.StreamHandler() {
                            private void flushPending() {
                                while (sink != null && !pendingEvents.isEmpty()) {
                                    sink.success(pendingEvents.getFirst());

                                    pendingEvents.removeFirst();
                                }
                            }

                            @Override
                            public void onCancel(final Object arguments) {
                                // After a cancel, new events queue again until the next listen.
                                sink = null;
                            }

                            @Override
                            public void onListen(final Object arguments, final EventChannel.EventSink eventSink) {
                                sink = eventSink;
                                // Flush any events received before Dart was ready to receive them.
                                mainHandler.post(this::flushPending);
                            }
                        });
    }

    void postEvent(String methodName, Map<String, Object> map) {
        Log.d(this.getClass().toString(), methodName);
        // This changes the caller's map, which is read later on the main thread, so the caller
        // must not reuse or change it after this call.
        map.put("methodName", methodName);
        mainHandler.post(() -> sendEvent(map));
    }
}
