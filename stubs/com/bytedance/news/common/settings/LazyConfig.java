// Stand-in for the settings framework (outside SDK): configuration read when settings are fetched.
package com.bytedance.news.common.settings;

public final class LazyConfig {
    private final String updateVersionCode;

    LazyConfig(Builder b) {
        updateVersionCode = b.updateVersionCode;
    }

    public String getUpdateVersionCode() {
        return updateVersionCode;
    }

    public static final class Builder {
        String updateVersionCode;

        public Builder updateVersionCode(String value) {
            updateVersionCode = value;
            return this;
        }

        public LazyConfig build() {
            return new LazyConfig(this);
        }
    }
}
