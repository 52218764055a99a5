/*
 * Holds the texts for collecting and removing a mini app, the login hint, the success and failure
 * messages of both actions, and the entrance flag. The fields are private and have only getters,
 * so the nested Builder is the only way to fill them. Any text the Builder leaves unset stays
 * null.
 */
package com.bytedance.bdp.serviceapi.hostimpl.collect;

/**
 * The texts shown when a mini app is collected or removed from the collection, and whether the
 * entry shows at all.
 */
public class BdpCollectShowInfo {
    private String collectText;
    private String removeCollectText;
    private String loginHintText;
    /**
     * The four result texts pair with the two actions: success and fail for collecting, success
     * and fail for removing.
     */
    private String collectSuccessText;
    private String collectFailText;
    private String removeSuccessText;
    private String removeFailText;
    /**
     * Defaults to false, so isEntranceVisible reports false unless the Builder sets it.
     */
    private boolean entranceVisible;

    public String getCollectText() {
        return collectText;
    }

    public String getRemoveCollectText() {
        return removeCollectText;
    }

    public String getLoginHintText() {
        return loginHintText;
    }

    public String getCollectSuccessText() {
        return collectSuccessText;
    }

    public String getCollectFailText() {
        return collectFailText;
    }

    public String getRemoveSuccessText() {
        return removeSuccessText;
    }

    public String getRemoveFailText() {
        return removeFailText;
    }

    public boolean isEntranceVisible() {
        return entranceVisible;
    }

    /**
     * Every setter writes straight into the one instance the Builder holds and returns this, so
     * calls can be chained.
     */
    public static class Builder {
        /**
         * Created once per Builder, and build hands out this same instance rather than a copy.
         * Setters called after build therefore still change the object already returned, and
         * calling build twice gives the same object.
         */
        private final BdpCollectShowInfo info = new BdpCollectShowInfo();

        public Builder setCollectText(String collectText) {
            info.collectText = collectText;
            return this;
        }

        public Builder setRemoveCollectText(String removeCollectText) {
            info.removeCollectText = removeCollectText;
            return this;
        }

        public Builder setLoginHintText(String loginHintText) {
            info.loginHintText = loginHintText;
            return this;
        }

        public Builder setCollectSuccessText(String collectSuccessText) {
            info.collectSuccessText = collectSuccessText;
            return this;
        }

        public Builder setCollectFailText(String collectFailText) {
            info.collectFailText = collectFailText;
            return this;
        }

        public Builder setRemoveSuccessText(String removeSuccessText) {
            info.removeSuccessText = removeSuccessText;
            return this;
        }

        public Builder setRemoveFailText(String removeFailText) {
            info.removeFailText = removeFailText;
            return this;
        }

        public Builder setEntranceVisible(boolean entranceVisible) {
            info.entranceVisible = entranceVisible;
            return this;
        }

        /**
         * No checks are made here, so an unset text reaches the caller as null.
         */
        public BdpCollectShowInfo build() {
            return info;
        }
    }
}
