package com.bytedance.flutter.vessel.dynamic.pkg;

/**
 * Checks that a bundle's config can be used on this host.
 */
public interface IBundleVerifier<E> {
    boolean verifyBundleConfig(E bundle);
}
