// Stand-in for the TTNet retrofit annotations (outside SDK): the parameter maps multipart part names to bodies, under its short name.
package com.bytedance.retrofit2.http;

import java.lang.annotation.*;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface w {}
