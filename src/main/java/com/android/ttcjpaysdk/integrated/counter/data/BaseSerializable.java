/*
 * Empty Serializable base type with no fields or methods of its own.
 */
package com.android.ttcjpaysdk.integrated.counter.data;

import java.io.Serializable;

public class BaseSerializable implements Serializable {
}
