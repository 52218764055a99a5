package com.valneren.flutter.cache;

/**
 * Builds the service that ServiceRegistry keeps under a name, on its first lookup.
 */
public interface ServiceFactory<T> {
    T create();
}
