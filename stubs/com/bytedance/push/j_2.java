// Stand-in for the ByteDance push SDK: the push SDK's component registry; p() is the push
// starter, whose a() starts the configured push service.
package com.bytedance.push;

public class j_2 {
    private static final j_2 INSTANCE = new j_2();

    public static j_2 a() {
        return INSTANCE;
    }

    public Starter p() {
        return () -> b_2.a().start();
    }

    public interface Starter {
        void a();
    }
}
