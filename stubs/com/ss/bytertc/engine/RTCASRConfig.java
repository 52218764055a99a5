// Stand-in for the ByteRTC SDK (a real-time audio/video engine, not served by any registry): how speech recognition signs in.
package com.ss.bytertc.engine;

public class RTCASRConfig {
    public final String appId;
    public final String uid;
    public final int authorizationType;
    public final String accessToken;
    public final String secretKey;
    public final String cluster;

    public RTCASRConfig(String appId, String uid, int authorizationType, String accessToken, String secretKey, String cluster) {
        this.appId = appId;
        this.uid = uid;
        this.authorizationType = authorizationType;
        this.accessToken = accessToken;
        this.secretKey = secretKey;
        this.cluster = cluster;
    }
}
