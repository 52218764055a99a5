// Stand-in for the file helpers of the common utility library (outside SDK), under the other name
// the code gives them.
package com.bytedance.common.utility.io;

public class RtcEngineHolder extends com.bytedance.common.utility.file.RtcEngineHolder {
}
