// Stand-in for the TTNet retrofit annotations (outside SDK): the parameter is the most bytes the response body may have, under its short name.
package com.bytedance.retrofit2.http;

import java.lang.annotation.*;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface o {}
