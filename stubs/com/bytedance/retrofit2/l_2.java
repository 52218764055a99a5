// Stand-in for the TTNet retrofit layer (outside SDK): the metrics-collecting call under its short name.
package com.bytedance.retrofit2;

public interface l_2 extends IMetricsCollect {
}
