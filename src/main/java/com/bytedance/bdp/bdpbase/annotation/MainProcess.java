package com.bytedance.bdp.bdpbase.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a class or method used only in the main process.
 */
@Retention(RetentionPolicy.CLASS)
public @interface MainProcess {
}
