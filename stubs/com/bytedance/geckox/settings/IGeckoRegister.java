// Stand-in for the Gecko offline-package SDK (outside SDK): a business's package registration.
package com.bytedance.geckox.settings;

public interface IGeckoRegister {
}
