// Stand-in for the liveness SDK's face-compare engine: only named as a field type here.
package com.ss.android.bytedcert.cvlibrary;

public class FaceVerify {
}
