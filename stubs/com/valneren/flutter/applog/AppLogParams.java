// Stand-in for the Flutter applog plugin library's call parameters and their builder.
package com.valneren.flutter.applog;

import com.valneren.flutter.callback.ResultCallback;

public class AppLogParams {
    private ResultCallback callback;
    private String event;
    private String category;
    private String label;
    private Number value;
    private Number extValue;
    private String extJsonStr;
    private String url;

    public static Builder builder() {
        return new Builder();
    }

    public ResultCallback getCallback() {
        return callback;
    }

    public String getEvent() {
        return event;
    }

    public String getCategory() {
        return category;
    }

    public String getLabel() {
        return label;
    }

    public Number getValue() {
        return value;
    }

    public Number getExtValue() {
        return extValue;
    }

    public String getExtJsonStr() {
        return extJsonStr;
    }

    public String getUrl() {
        return url;
    }

    public static class Builder {
        private final AppLogParams params = new AppLogParams();

        public Builder callback(ResultCallback callback) {
            params.callback = callback;
            return this;
        }

        public Builder event(String event) {
            params.event = event;
            return this;
        }

        public Builder category(String category) {
            params.category = category;
            return this;
        }

        public Builder label(String label) {
            params.label = label;
            return this;
        }

        public Builder value(Number value) {
            params.value = value;
            return this;
        }

        public Builder extValue(Number extValue) {
            params.extValue = extValue;
            return this;
        }

        public Builder extJsonStr(String extJsonStr) {
            params.extJsonStr = extJsonStr;
            return this;
        }

        public Builder url(String url) {
            params.url = url;
            return this;
        }

        public AppLogParams build() {
            return params;
        }
    }
}
