package com.bytedance.im.core.model;

/**
 * The message under the name the link handlers use; the instances the client makes are c.IMMessage.
 */
public class Message2 extends Message {
}
