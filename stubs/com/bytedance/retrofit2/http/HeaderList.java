// Stand-in for the TTNet retrofit annotations (outside SDK): the parameter is a list of headers.
package com.bytedance.retrofit2.http;

import java.lang.annotation.*;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface HeaderList {}
