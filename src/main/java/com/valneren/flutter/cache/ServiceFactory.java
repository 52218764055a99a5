package com.valneren.flutter.cache;

/** Makes the service registered under a name in ServiceRegistry. */
public interface ServiceFactory {
    Object create();
}
