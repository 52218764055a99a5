// Stand-in for the Gecko offline-package SDK (outside SDK): its logger, under its short name.
package com.bytedance.geckox.g;

public interface c_2 {
}
