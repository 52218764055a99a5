// Stand-in for the TTNet retrofit annotations (outside SDK): the parameter is the request URL, absolute or relative to the endpoint.
package com.bytedance.retrofit2.http;

import java.lang.annotation.*;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface Url {}
