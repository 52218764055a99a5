package com.bytedance.bdp.serviceapi.defaults.network;

/**
 * Timings and facts of one network request: phase durations in ms, phase timestamps, bytes
 * moved, the peer and protocol, and which client sent it.
 */
public class BdpNetworkMetric implements android.os.Parcelable {
    public static final int DEFAULT_HTTP_CLIENT = -1;

    public int dnsDuration;
    public int sslDuration;
    public int connectDuration;
    public int sendDuration;
    public int waitDuration;
    public int receiveDuration;
    public int exeDuration;
    public int rtt;
    public int throughputKbps;
    public int port;
    public int httpClientType;
    public int metricDuration;
    public long requestStart;
    public long requestEnd;
    public long domainLookupStart;
    public long domainLookupEnd;
    public long connectStart;
    public long connectEnd;
    public long sslConnectionStart;
    public long sslConnectionEnd;
    public long responseStart;
    public long responseEnd;
    public long sentBytesCount;
    public long receivedBytesCount;
    public String peerIP;
    public String protocol;
    public String estimateNetType;
    public boolean socketReused;

    @Override
    public int describeContents() {
        return 0;
    }

    /** Every field, in declaration order; the parcel constructor reads them back the same way. */
    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeInt(dnsDuration);
        dest.writeInt(sslDuration);
        dest.writeInt(connectDuration);
        dest.writeInt(sendDuration);
        dest.writeInt(waitDuration);
        dest.writeInt(receiveDuration);
        dest.writeInt(exeDuration);
        dest.writeInt(rtt);
        dest.writeInt(throughputKbps);
        dest.writeInt(port);
        dest.writeInt(httpClientType);
        dest.writeInt(metricDuration);
        dest.writeLong(requestStart);
        dest.writeLong(requestEnd);
        dest.writeLong(domainLookupStart);
        dest.writeLong(domainLookupEnd);
        dest.writeLong(connectStart);
        dest.writeLong(connectEnd);
        dest.writeLong(sslConnectionStart);
        dest.writeLong(sslConnectionEnd);
        dest.writeLong(responseStart);
        dest.writeLong(responseEnd);
        dest.writeLong(sentBytesCount);
        dest.writeLong(receivedBytesCount);
        dest.writeString(peerIP);
        dest.writeString(protocol);
        dest.writeString(estimateNetType);
        dest.writeInt(socketReused ? 1 : 0);
    }

    public BdpNetworkMetric() {
    }

    protected BdpNetworkMetric(android.os.Parcel in) {
        dnsDuration = in.readInt();
        sslDuration = in.readInt();
        connectDuration = in.readInt();
        sendDuration = in.readInt();
        waitDuration = in.readInt();
        receiveDuration = in.readInt();
        exeDuration = in.readInt();
        rtt = in.readInt();
        throughputKbps = in.readInt();
        port = in.readInt();
        httpClientType = in.readInt();
        metricDuration = in.readInt();
        requestStart = in.readLong();
        requestEnd = in.readLong();
        domainLookupStart = in.readLong();
        domainLookupEnd = in.readLong();
        connectStart = in.readLong();
        connectEnd = in.readLong();
        sslConnectionStart = in.readLong();
        sslConnectionEnd = in.readLong();
        responseStart = in.readLong();
        responseEnd = in.readLong();
        sentBytesCount = in.readLong();
        receivedBytesCount = in.readLong();
        peerIP = in.readString();
        protocol = in.readString();
        estimateNetType = in.readString();
        socketReused = in.readInt() == 1;
    }

    public static final Creator<BdpNetworkMetric> CREATOR = new Creator<BdpNetworkMetric>() {
        @Override
        public BdpNetworkMetric createFromParcel(android.os.Parcel in) {
            return new BdpNetworkMetric(in);
        }

        @Override
        public BdpNetworkMetric[] newArray(int size) {
            return new BdpNetworkMetric[size];
        }
    };

    /**
     * Takes every measurement of another metric (the host call's, once it is collected).
     */
    public void update(BdpNetworkMetric other) {
        if (other == null) {
            return;
        }
        dnsDuration = other.dnsDuration;
        sslDuration = other.sslDuration;
        connectDuration = other.connectDuration;
        sendDuration = other.sendDuration;
        waitDuration = other.waitDuration;
        receiveDuration = other.receiveDuration;
        exeDuration = other.exeDuration;
        rtt = other.rtt;
        throughputKbps = other.throughputKbps;
        port = other.port;
        httpClientType = other.httpClientType;
        metricDuration = other.metricDuration;
        requestStart = other.requestStart;
        requestEnd = other.requestEnd;
        domainLookupStart = other.domainLookupStart;
        domainLookupEnd = other.domainLookupEnd;
        connectStart = other.connectStart;
        connectEnd = other.connectEnd;
        sslConnectionStart = other.sslConnectionStart;
        sslConnectionEnd = other.sslConnectionEnd;
        responseStart = other.responseStart;
        responseEnd = other.responseEnd;
        sentBytesCount = other.sentBytesCount;
        receivedBytesCount = other.receivedBytesCount;
        peerIP = other.peerIP;
        protocol = other.protocol;
        estimateNetType = other.estimateNetType;
        socketReused = other.socketReused;
    }

    public BdpNetworkMetric dnsDuration(int value) {
        dnsDuration = value;
        return this;
    }

    public BdpNetworkMetric sslDuration(int value) {
        sslDuration = value;
        return this;
    }

    public BdpNetworkMetric connectDuration(int value) {
        connectDuration = value;
        return this;
    }

    public BdpNetworkMetric sendDuration(int value) {
        sendDuration = value;
        return this;
    }

    public BdpNetworkMetric waitDuration(int value) {
        waitDuration = value;
        return this;
    }

    public BdpNetworkMetric receiveDuration(int value) {
        receiveDuration = value;
        return this;
    }

    public BdpNetworkMetric exeDuration(int value) {
        exeDuration = value;
        return this;
    }

    public BdpNetworkMetric rtt(int value) {
        rtt = value;
        return this;
    }

    public BdpNetworkMetric throughputKbps(int value) {
        throughputKbps = value;
        return this;
    }

    public BdpNetworkMetric port(int value) {
        port = value;
        return this;
    }

    public BdpNetworkMetric httpClientType(int value) {
        httpClientType = value;
        return this;
    }

    public BdpNetworkMetric requestStart(long value) {
        requestStart = value;
        return this;
    }

    public BdpNetworkMetric requestEnd(long value) {
        requestEnd = value;
        return this;
    }

    public BdpNetworkMetric domainLookupStart(long value) {
        domainLookupStart = value;
        return this;
    }

    public BdpNetworkMetric domainLookupEnd(long value) {
        domainLookupEnd = value;
        return this;
    }

    public BdpNetworkMetric connectStart(long value) {
        connectStart = value;
        return this;
    }

    public BdpNetworkMetric connectEnd(long value) {
        connectEnd = value;
        return this;
    }

    public BdpNetworkMetric sslConnectionStart(long value) {
        sslConnectionStart = value;
        return this;
    }

    public BdpNetworkMetric sslConnectionEnd(long value) {
        sslConnectionEnd = value;
        return this;
    }

    public BdpNetworkMetric responseStart(long value) {
        responseStart = value;
        return this;
    }

    public BdpNetworkMetric responseEnd(long value) {
        responseEnd = value;
        return this;
    }

    public BdpNetworkMetric sentBytesCount(long value) {
        sentBytesCount = value;
        return this;
    }

    public BdpNetworkMetric receivedBytesCount(long value) {
        receivedBytesCount = value;
        return this;
    }

    public BdpNetworkMetric metricDuration(int value) {
        metricDuration = value;
        return this;
    }

    public BdpNetworkMetric peerIP(String value) {
        peerIP = value;
        return this;
    }

    public BdpNetworkMetric protocol(String value) {
        protocol = value;
        return this;
    }

    public BdpNetworkMetric estimateNetType(String value) {
        estimateNetType = value;
        return this;
    }

    public BdpNetworkMetric isSocketReused(boolean value) {
        socketReused = value;
        return this;
    }
}
