// Stand-in for the TTNet retrofit annotations (outside SDK): the parameter says whether the app's common parameters are added, under its short name.
package com.bytedance.retrofit2.http;

import java.lang.annotation.*;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface a_2 {}
