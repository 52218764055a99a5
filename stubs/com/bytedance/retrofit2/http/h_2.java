// Stand-in for the TTNet retrofit annotations (outside SDK): a GET request, under its short name.
package com.bytedance.retrofit2.http;

import java.lang.annotation.*;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface h_2 {}
