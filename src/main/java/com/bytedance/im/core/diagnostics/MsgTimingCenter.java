/*
 * Keeps one timing model per received message's server id, in a concurrent map shared through
 * INSTANCE. A model is made by getOrCreate, logged by finish and dropped only by remove; finish
 * does not drop it.
 */
package com.bytedance.im.core.diagnostics;

import com.bytedance.im.core.internal.utils.IMLog;
import com.bytedance.im.core.model.Message2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Timing records of received messages, by server id, until they are logged.
 */
public final class MsgTimingCenter {
    public static final MsgTimingCenter INSTANCE = new MsgTimingCenter();
    private final Map<Long, ReceiveMsgModel> models = new ConcurrentHashMap<>();

    private MsgTimingCenter() {
    }

    public ReceiveMsgModel get(long msgServerId) {
        return models.get(msgServerId);
    }

    /**
     * Synchronized so that two threads asking for the same new id get one model; getOrCreate(42)
     * called twice returns the same object.
     */
    public synchronized ReceiveMsgModel getOrCreate(long msgServerId) {
        ReceiveMsgModel model = models.get(msgServerId);
        if (model == null) {
            model = new ReceiveMsgModel(msgServerId);
            models.put(msgServerId, model);
        }
        return model;
    }

    /**
     * Logs the message's record.
     */
    public void finish(Message2 message) {
        // Looks up by the message's getMsgId, the server id used as the key; when there is no
        // model, nothing is logged.
        ReceiveMsgModel model = models.get(message.getMsgId());
        if (model != null) {
            IMLog.i("MsgTimingCenter", model.toString());
        }
    }

    public void remove(Message2 message) {
        models.remove(message.getMsgId());
    }
}
