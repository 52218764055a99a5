// Stand-in for the TTNet retrofit annotations (outside SDK): the request body is a URL-encoded form, under its short name.
package com.bytedance.retrofit2.http;

import java.lang.annotation.*;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface g_2 {}
