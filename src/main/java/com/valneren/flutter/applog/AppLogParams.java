/*
 * Collects the arguments through a chained builder, then build copies them into the final fields
 * of a new object. Any field left unset stays null and nothing is checked, so a consumer must
 * handle null for each.
 */
package com.valneren.flutter.applog;

import com.valneren.flutter.callback.ResultCallback;

/**
 * The arguments of one AppLogProtocol call and the callback that answers it.
 */
public class AppLogParams {
    public final String event;
    public final String category;
    public final String label;
    /**
     * Number lets callers pass any boxed numeric type, such as Integer, Long or Double, without
     * conversion.
     */
    public final Number value;
    public final Number extValue;
    public final String extJsonStr;
    public final String url;
    public final ResultCallback callback;

    private AppLogParams(Builder builder) {
        event = builder.event;
        category = builder.category;
        label = builder.label;
        value = builder.value;
        extValue = builder.extValue;
        extJsonStr = builder.extJsonStr;
        url = builder.url;
        callback = builder.callback;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Setters return the builder itself so calls chain; a value set twice keeps the last one.
     */
    public static class Builder {
        private String event;
        private String category;
        private String label;
        private Number value;
        private Number extValue;
        private String extJsonStr;
        private String url;
        private ResultCallback callback;

        public Builder event(String event) { this.event = event; return this; }

        public Builder category(String category) { this.category = category; return this; }

        public Builder label(String label) { this.label = label; return this; }

        public Builder value(Number value) { this.value = value; return this; }

        public Builder extValue(Number extValue) { this.extValue = extValue; return this; }

        public Builder extJsonStr(String extJsonStr) { this.extJsonStr = extJsonStr; return this; }

        public Builder url(String url) { this.url = url; return this; }

        public Builder callback(ResultCallback callback) { this.callback = callback; return this; }

        /**
         * Each call makes a new object from the builder's current values, so later setter calls on
         * the same builder leave objects already built unchanged.
         */
        public AppLogParams build() {
            return new AppLogParams(this);
        }
    }
}
