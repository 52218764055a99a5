package com.solrolor.start;

import com.bytedance.SuperMethodUtil;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for SuperMethodUtil's native library (libsupermethodutil, absent; Robolectric makes its
 * loadLibrary a no-op): doInvoke calls the method's own body on obj, as a super call from its
 * declaring class would, not the override obj's class has (DynamicFlutterActivity reaches
 * Activity.onStart past FlutterActivity's).
 */
@Implements(value = SuperMethodUtil.class, isInAndroidSdk = false)
public class ShadowSuperMethodUtil {
    @Implementation
    protected static Object doInvoke(Method method, Object obj, Class<?> targetClass, byte[] argTypes, Object[] argValues)
            throws InvocationTargetException {
        try {
            return MethodHandles.privateLookupIn(targetClass, MethodHandles.lookup()).unreflectSpecial(method, targetClass)
                    .bindTo(obj).invokeWithArguments(Arrays.asList(argValues));
        } catch (Throwable e) {
            throw new InvocationTargetException(e);
        }
    }
}
