// Stand-in for the TTNet retrofit annotations (outside SDK): the parameter maps form field names to values, under its short name.
package com.bytedance.retrofit2.http;

import java.lang.annotation.*;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface f_2 {}
