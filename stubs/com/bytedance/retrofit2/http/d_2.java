// Stand-in for the TTNet retrofit annotations (outside SDK): the parameter travels with the request to the client, under its short name.
package com.bytedance.retrofit2.http;

import java.lang.annotation.*;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface d_2 {}
