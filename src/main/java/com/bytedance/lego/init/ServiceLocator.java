/*
 * Lookup returning a service instance typed by the requested class.
 */
package com.bytedance.lego.init;

public interface ServiceLocator {

    <T> T getService(Class<T> t);
}
