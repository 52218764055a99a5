package com.bytedance.im.core.client;

/**
 * The app's engine the IM client runs in, named by id.
 */
public class EngineInstance {
    private final String id;

    public EngineInstance(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
