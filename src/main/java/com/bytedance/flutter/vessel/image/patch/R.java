package com.bytedance.flutter.vessel.image.patch;

public final class R {
    private R() {
    }

    public static final class string {
        private string() {}

        public static final int hours_ago = 2131755534;
        public static final int just_now = 2131755541;
        public static final int minutes_ago = 2131755779;
    }
}
