// Stand-in for the liveness SDK's still-image liveness engine: only named as a field type here.
package com.ss.android.bytedcert.cvlibrary;

public class StillLiveness {
}
