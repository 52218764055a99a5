package com.bytedance.flutter.vessel.utils;

import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import java.lang.reflect.Field;

/**
 * How far the main looper is behind: the age of its oldest pending message.
 */
public class MessageLooperUtils {
    /** Milliseconds that the first pending message is overdue at uptime now; 0 when none is. */
    public static long getPendingMessagesDelay(long now) {
        try {
            MessageQueue queue = Looper.getMainLooper().getQueue();
            Field field = MessageQueue.class.getDeclaredField("mMessages");
            field.setAccessible(true);
            Message head = (Message) field.get(queue);
            return head == null ? 0 : Math.max(0, now - head.getWhen());
        } catch (ReflectiveOperationException | RuntimeException e) {
            return 0;
        }
    }
}
