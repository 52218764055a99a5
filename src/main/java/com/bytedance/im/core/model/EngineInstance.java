package com.bytedance.im.core.model;

/**
 * The result of a batch operation: which conversation and how many entries it changed.
 */
public class EngineInstance {
    public String conversationId;
    public int count;
}
