package com.bytedance.bdp.bdpbase.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Documents a service implementation: the interfaces it implements and its priority.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface BdpServiceImpl {
    Class<?>[] services() default {};

    int priority() default 0;

    String desc() default "";

    String title() default "";

    String owner() default "";
}
