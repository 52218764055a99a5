// Stand-in for the APM SDK (outside SDK): the APM's start config (which monitors run), under its
// short name; b_2.s() gives its builder.
package com.bytedance.apm.config;

public final class b_2 {
    public final boolean apmWidget;
    public final boolean performanceWidget;

    private b_2(Builder b) {
        apmWidget = b.apm;
        performanceWidget = b.performance;
    }

    public static Builder s() {
        return new Builder();
    }

    public static final class Builder {
        boolean apm;
        boolean performance;

        /** Whether the APM widget runs. */
        public Builder a(boolean apm) { this.apm = apm; return this; }
        /** Whether the performance widget runs. */
        public Builder b(boolean performance) { this.performance = performance; return this; }
        /** Builds the config. */
        public b_2 a() { return new b_2(this); }
    }
}
