// Stand-in for the TTNet retrofit annotations (outside SDK): the parameter is the HTTP method of an HTTP method whose name is in braces.
package com.bytedance.retrofit2.http;

import java.lang.annotation.*;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface Method {
    String value() default "";
}
