// Stand-in for the common utility library (outside SDK): the HTTP failure under its short name.
package com.bytedance.common.utility;

public class b_2 extends CommonHttpException {
    public b_2(int responseCode, String message) {
        super(responseCode, message);
    }
}
