package com.quatetix.business_base.ttnet;

/**
 * TTNet's multi-process preferences under the name this package uses.
 */
public class MultiProcessSharedProvider extends framework.ttnet.base.multiprocess.shared.MultiProcessSharedProvider {
}
