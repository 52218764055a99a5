package com.bytedance.bdlocation.amap;

public final class R {
    private R() {
    }

    public final static class string{
        public final static int app_name = 2131755048;

        private string() {
        }
    }
}
