// Stand-in for the TTNet retrofit annotations (outside SDK): the parameter is a map of header names to values.
package com.bytedance.retrofit2.http;

import java.lang.annotation.*;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface m_2 {}
