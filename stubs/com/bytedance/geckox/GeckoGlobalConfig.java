// Stand-in for the Gecko offline-package SDK's global config (outside SDK): its environments.
package com.bytedance.geckox;

public class GeckoGlobalConfig {
    public enum ENVType {
        PROD, BOE, TEST
    }
}
