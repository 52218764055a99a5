package com.bytedance.im.core.model;

/**
 * The message under the name the link handlers use; the instances the client makes are c.at.
 */
public class Message2 extends Message {
}
