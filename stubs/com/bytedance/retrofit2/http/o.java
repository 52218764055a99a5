// Stand-in for the TTNet retrofit annotations (outside SDK): the parameter caps the response bytes parsed, under its short name; the stand-in reads whole responses.
package com.bytedance.retrofit2.http;

import java.lang.annotation.*;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface o {}
