/*
 * Plain holder for one network quality reading: level, speeds, loss, latency.
 */
package com.bytedance.frameworks.baselib.network.http.cronet.connection;

public class NetworkStats {
  public int level;
  public double uploadSpeed;
  public double downloadSpeed;
  public double packetLoss;
  public double latency;
}
