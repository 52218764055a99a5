/*
 * Keeps a growable static table that maps Java classes to char type ids, where id = table index +
 * 128, seeded with five built-in types. serialize writes a value count of 1 and then the value
 * with BinaryEncoder. deserialize reads that header, decodes one object and converts it to the
 * class that the type id names. Classes must be registered before their ids are used. The native
 * methods take a long handle.
 */
package com.bytedance.unisus.unicorn;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.unisus.bridge.UniBridge;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Map;

public class Unicorn {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * With this set to true, the AssertionError checks guarded by it never run.
     */
    private static final boolean assertionsOff = true;

    /**
     * Index i holds the class for type id i + 128; for example Map.class sits at index 4 and has
     * id 132.
     */
    private static Class<?>[] classTable = new Class<?>[32];
    private static int classCount = 0;

    static {
        classTable[classCount++] = Object.class; //0
        classTable[classCount++] = Object[].class; //1
        classTable[classCount++] = String[].class; //2
        classTable[classCount++] = Map[].class; //3
        classTable[classCount++] = Map.class; //4
    }

    private static ByteBuffer serialize(Object object) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{object}, null, changeQuickRedirect, true, 41439);
        if (result.isSupported) {
            return (ByteBuffer) result.result;
        }
        BinaryEncoder encoder = new BinaryEncoder();
        encoder.writeInt(1); // number of values that follow
        encoder.writeValue(object);
        return encoder.toByteBuffer();
    }

    /**
     * Linear search first, so registering the same class twice returns the same id. Otherwise the
     * class is appended: the first new class goes to index 5 and gets id 133. The method is
     * synchronized because the table and count are shared statics.
     */
    public static synchronized char registerClass(Class<?> clazz) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{clazz}, null, changeQuickRedirect, true, 41441);
        if (result.isSupported) {
            return (Character) result.result;
        }
        for (int i = 0; i < classCount; ++i) {
            if (classTable[i] == clazz) return (char) (i + 128);
        }

        if (!assertionsOff && classCount + 128 >= Character.MAX_VALUE) {
            throw new AssertionError();
        }

        // When the table is full it grows by 32 slots, for example from 32 to 64, keeping existing
        // indices and so existing ids.
        if (classCount == classTable.length) {
            classTable = Arrays.copyOf(classTable, classCount + 32);
        }

        classTable[classCount++] = clazz;
        return (char) ((classCount - 1) + 128);
    }

    private static Object deserialize(ByteBuffer buffer, char typeId) throws ReflectiveOperationException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{buffer, Character.valueOf(typeId)}, null,
                changeQuickRedirect, true, 41442);
        if (result.isSupported) {
            return (Object) result.result;
        }
        BinaryEncoder.BinaryDecoder decoder = new BinaryEncoder.BinaryDecoder(buffer);

        // The leading int is the value count that serialize writes as 1.
        int magic = decoder.readInt();
        if (!assertionsOff && magic != 1) {
            throw new AssertionError();
        }

        Object object = decoder.readObject();
        // A typeId below 128 or above the last registered id gives an index outside the table and
        // throws ArrayIndexOutOfBoundsException.
        Class<?> clazz = classTable[typeId - 128];

        // Object returns the decoded value unchanged, Object[] and Map are only cast, and any
        // other non-array class is built from a MapWrapper.
        if (clazz == Object.class) {
            // 基础类型直接返回
            return object;
        } else if (clazz == Object[].class) {
            return (Object[]) object;
        } else if (clazz == Map.class) {
            return (Map) object;
        } else if (clazz.isArray()) {
            Object[] objects = (Object[]) object;
            Class<?> componentType = clazz.getComponentType();

            // String[] and Map[] are copied into a new array of the exact component type, and
            // System.arraycopy throws ArrayStoreException if an element does not fit that type.
            if ((clazz == String[].class) || (clazz == Map[].class)) {
                Object array = Array.newInstance(componentType, objects.length);
                System.arraycopy(objects, 0, array, 0, objects.length);
                return array;
            } else if (DataObject.class.isAssignableFrom(componentType)) {
                // DataObject 数组类型填充
                Object array = Array.newInstance(componentType, objects.length);
                // Each DataObject element type needs a declared constructor taking MapWrapper; a
                // missing one throws NoSuchMethodException to the caller.
                Constructor<?> constructor = componentType.getDeclaredConstructor(MapWrapper.class);
                for (int i = 0; i < objects.length; i++) {
                    Object item = constructor.newInstance(new MapWrapper(objects[i]));
                    Array.set(array, i, item);
                }
                return array;
            } else {
                // Arrays of any other component type are rejected here rather than returned
                // untyped.
                throw new InstantiationException("array of type " + componentType + " is not supported");
            }
        } else {
            MapWrapper wrapper = new MapWrapper(object);
            // Every other registered class must likewise declare a MapWrapper constructor that
            // receives the decoded object.
            Constructor<?> constructor = clazz.getDeclaredConstructor(MapWrapper.class);
            return constructor.newInstance(wrapper);
        }
    }

    static native void LoadPackage(long handle, String jsPackage);

    static native int LoadJs(long handle, String url);

    static native void OnTMAConfigReady(long handle, boolean debug, boolean mini, String options);

    static native long NewAppContext(long handle, UniBridge bridge, Method[] preInitMethods);

    static native void DestroyAppContext(long handle);

    public static native void DispatchCallback(long appContext, int type, long callbackId);
}
