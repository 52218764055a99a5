/*
 * Converts between the RTC engine's Java objects and the plain values an event channel carries.
 * toEventValue recurses, testing each value in a fixed order: null and scalars pass through, enums
 * yield their value() result or ordinal, byte buffers become byte arrays, arrays and collections
 * become lists, and any other object becomes a map of its public fields and getters. The to*
 * methods go the other way, reading Dart arguments through RTCTypeBox into engine config objects.
 */
package com.quatetix.rtc.engine;

import com.ss.bytertc.engine.data.AudioMixingConfig;
import com.ss.bytertc.engine.data.AudioMixingType;
import com.ss.bytertc.engine.data.MediaStreamType;
import com.ss.bytertc.engine.data.PauseResumeControlMediaType;
import com.ss.bytertc.engine.data.RecordingConfig;
import com.ss.bytertc.engine.data.RecordingFileType;
import com.ss.bytertc.engine.data.VideoStreamDescription;
import com.ss.bytertc.engine.RTCASRConfig;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns the engine's values into what the event channels carry (enums as their int value, data
 * objects as maps of their public fields, arrays as lists) and Dart's arguments into the engine's
 * config objects.
 */
public final class EventDataMapper {
    /**
     * Static helpers only; no instances.
     */
    private EventDataMapper() {
    }

    public static Object toEventValue(Object value) {
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        // getMethod finds only a public no-argument value(); if it is absent or throws, the
        // ordinal is used, so an enum's second constant gives 1. The value() result is returned
        // without further conversion.
        if (value instanceof Enum) {
            try {
                Method valueOf = value.getClass().getMethod("value");
                return valueOf.invoke(value);
            } catch (ReflectiveOperationException e) {
                return ((Enum<?>) value).ordinal();
            }
        }
        if (value instanceof ByteBuffer) {
            // The duplicate has its own position, so reading leaves the caller's buffer where it
            // was; only position to limit is copied, so position 2 and limit 10 give 8 bytes.
            ByteBuffer buffer = ((ByteBuffer) value).duplicate();
            byte[] bytes = new byte[buffer.remaining()];
            buffer.get(bytes);
            return bytes;
        }
        // Array.get boxes primitive elements, so an int[] becomes a list of Integer, and a byte[]
        // becomes a list rather than staying a byte array.
        if (value.getClass().isArray()) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < Array.getLength(value); i++) {
                list.add(toEventValue(Array.get(value, i)));
            }
            return list;
        }
        if (value instanceof Collection) {
            List<Object> list = new ArrayList<>();
            for (Object item : (Collection<?>) value) {
                list.add(toEventValue(item));
            }
            return list;
        }
        // getFields returns public fields, inherited ones included; static ones are skipped and an
        // unreadable field is left out.
        Map<String, Object> map = new HashMap<>();
        for (Field field : value.getClass().getFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                try {
                    map.put(field.getName(), toEventValue(field.get(value)));
                } catch (IllegalAccessException ignored) {
                }
            }
        }
        // Getter keys drop "get" and lower the next letter, so getFrameRate becomes frameRate;
        // getClass is excluded as Object's. These run after the fields, so a getter overwrites a
        // public field with the same key, and a getter that throws is left out.
        for (Method method : value.getClass().getMethods()) {
            String name = method.getName();
            if (name.startsWith("get") && name.length() > 3 && method.getParameterTypes().length == 0
                    && method.getDeclaringClass() != Object.class && !Modifier.isStatic(method.getModifiers())) {
                try {
                    map.put(Character.toLowerCase(name.charAt(3)) + name.substring(4), toEventValue(method.invoke(value)));
                } catch (ReflectiveOperationException ignored) {
                }
            }
        }
        return map;
    }

    /** The same as toEventValue, under the name the room forwarder calls. */
    public static Object convert(Object value) {
        return toEventValue(value);
    }

    public static RTCASRConfig toAsrConfig(RTCTypeBox box) {
        return new RTCASRConfig(box.getString("appId"), box.getString("uid"), box.getInt("authorizationType"),
                box.getString("accessToken"), box.getString("secretKey"), box.getString("cluster"));
    }

    public static PauseResumeControlMediaType toPauseResumeMediaType(int mediaType) {
        return PauseResumeControlMediaType.fromId(mediaType);
    }

    public static MediaStreamType toMediaStreamType(int mediaType) {
        return MediaStreamType.fromId(mediaType);
    }

    /** Each entry: {width, height, frameRate, maxKbps}. */
    public static List<VideoStreamDescription> toVideoEncoderConfig(List<Object> config) {
        // One description per entry, in list order; an empty list gives an empty list.
        List<VideoStreamDescription> descriptions = new ArrayList<>();
        for (Object entry : config) {
            RTCTypeBox box = new RTCTypeBox(entry);
            descriptions.add(new VideoStreamDescription(box.getInt("width"), box.getInt("height"),
                    box.getInt("frameRate"), box.getInt("maxKbps")));
        }
        return descriptions;
    }

    public static RecordingConfig toRecordingConfig(RTCTypeBox box) {
        return new RecordingConfig(box.getString("dirPath"), RecordingFileType.fromId(box.getInt("recordingFileType")));
    }

    public static AudioMixingConfig toAudioMixingConfig(RTCTypeBox box) {
        return new AudioMixingConfig(AudioMixingType.fromId(box.getInt("type")), box.getInt("playCount"));
    }
}
