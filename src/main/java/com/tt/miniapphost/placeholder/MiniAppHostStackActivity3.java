/*
 * Container activity whose isInHostStack override always reports placement in the host stack.
 */
package com.tt.miniapphost.placeholder;

public class MiniAppHostStackActivity3 extends NonHostStackContainerActivity {

    @Override
    public boolean isInHostStack() {
        return true;
    }
}
