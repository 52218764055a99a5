/*
 * Declares an empty marker type that image providers implement and factories return.
 */
package com.bytedance.flutter.factory;

public interface ImageFactory {
}
