// Stand-in for the TTNet retrofit annotations (outside SDK): a request with any method, under its short name (a is the method).
package com.bytedance.retrofit2.http;

import java.lang.annotation.*;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface j_2 {
    String a();

    /** Whether the request has a body. */
    boolean c() default false;
}
