package com.ss.texturerender;

public final class R {
    private R() {}

    public static final class string {
        public static final int app_name = 2131755048;

        private string() {}
    }
}
