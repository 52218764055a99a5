package com.bytedance.common.model;

/**
 * The state a StateHolder keeps.
 */
public class Session {
}
