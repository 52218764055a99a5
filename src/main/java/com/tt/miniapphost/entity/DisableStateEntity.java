package com.tt.miniapphost.entity;

/**
 * Why mini programs are disabled here: the hint shown and the page that explains it.
 */
public class DisableStateEntity {
    private final String hintMessage;
    private final String hintUrl;

    public DisableStateEntity(String hintMessage, String hintUrl) {
        this.hintMessage = hintMessage;
        this.hintUrl = hintUrl;
    }

    public String getHintMessage() {
        return hintMessage;
    }

    public String getHintUrl() {
        return hintUrl;
    }
}
