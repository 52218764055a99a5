/*
 * Stand-in for the build-time hook framework's record of a hooked startActivity call: the object
 * the call is made on (target), the caller and where it was made.
 */
package com.bytedance.knot.base;

public class ActivityHook {
    public final Object target;
    public final Object thisObject;
    public final String className;
    public final String methodName;
    public final String desc;

    private ActivityHook(Object target, Object thisObject, String className, String methodName, String desc) {
        this.target = target;
        this.thisObject = thisObject;
        this.className = className;
        this.methodName = methodName;
        this.desc = desc;
    }

    public static ActivityHook create(Object target, Object thisObject, String className, String methodName,
                                      String desc) {
        return new ActivityHook(target, thisObject, className, methodName, desc);
    }
}
