// Stand-in for the JS bridge SDK (outside code, not served), under its short name: binds a bridge
// method's parameter to the call's parameter named a; b is the default of a number left out.
package com.bytedance.sdk.bridge.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface d_2 {
    String a();

    int b() default 0;
}
