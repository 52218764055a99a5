/*
 * The settings framework's configuration read when settings are first asked for: the app's update
 * version code.
 */
package com.bytedance.news.common.settings;

public final class LazyConfig {
    public final String updateVersionCode;

    private LazyConfig(Builder builder) {
        updateVersionCode = builder.updateVersionCode;
    }

    public static final class Builder {
        private String updateVersionCode;

        public Builder updateVersionCode(String code) { this.updateVersionCode = code; return this; }

        public LazyConfig build() {
            return new LazyConfig(this);
        }
    }
}
