/*
 * Holds six optional values, two strings (SSID, BSSID), three 64-bit integers (RSSI, channel,
 * Timestamp) and a boolean (isCurrent), and converts them to and from protobuf wire format with
 * the Square Wire runtime. WifiAdapter maps the fields to tags 1 to 6 in declaration order. When
 * encoding, it skips null fields and then appends unknown field bytes kept from decoding. When
 * decoding, it fills a WifiBuilder tag by tag and builds an immutable Wifi at the end of the
 * input. equals, hashCode and toString follow the same field order, and newBuilder copies an
 * instance back into a builder for edits or redaction.
 */
package com.bytedance.location.sdk.data.net.entity.pb;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

import okio.ByteString;

public final class Wifi extends Message<Wifi, Wifi.WifiBuilder> {
    public static final String DEFAULT_SSID = "";
    public static final String DEFAULT_BSSID = "";
    public static final ProtoAdapter<Wifi> ADAPTER = new WifiAdapter();
    /**
     * These defaults are never assigned by decode or build: a value absent from the input stays
     * null, so callers reading RSSI, channel, isCurrent or Timestamp must handle null rather than
     * expect 0 or false.
     */
    public static final Long DEFAULT_RSSI = 0L;
    public static final Long DEFAULT_CHANNEL = 0L;
    public static final Boolean DEFAULT_ISCURRENT = Boolean.FALSE;
    public static final Long DEFAULT_TIMESTAMP = 0L;
    private static final long serialVersionUID = 0L;
    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            tag = 1
    )
    public final String SSID;
    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            tag = 2
    )
    public final String BSSID;
    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#INT64",
            tag = 3
    )
    public final Long RSSI;
    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#INT64",
            tag = 4
    )
    public final Long channel;
    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#BOOL",
            tag = 5
    )
    public final Boolean isCurrent;
    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#INT64",
            tag = 6
    )
    public final Long Timestamp;

    public Wifi(String ssid, String bssid, Long rssi, Long channel, Boolean isCurrent, Long timestamp) {
        this(ssid, bssid, rssi, channel, isCurrent, timestamp, ByteString.EMPTY);
    }

    /**
     * Every other construction path ends here; the six values are stored as given, including
     * nulls, and Message keeps unknownFields for re-encoding.
     */
    public Wifi(String ssid, String bssid, Long rssi, Long channel, Boolean isCurrent, Long timestamp, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.SSID = ssid;
        this.BSSID = bssid;
        this.RSSI = rssi;
        this.channel = channel;
        this.isCurrent = isCurrent;
        this.Timestamp = timestamp;
    }

    @Override
    public WifiBuilder newBuilder() {
        WifiBuilder builder = new WifiBuilder();
        builder.ssid = this.SSID;
        builder.bssid = this.BSSID;
        builder.rssi = this.RSSI;
        builder.channel = this.channel;
        builder.isCurrent = this.isCurrent;
        builder.timestamp = this.Timestamp;
        // Carrying the unknown fields across means build on this builder reproduces them, so an
        // edit does not lose tags beyond 1 to 6.
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof Wifi)) {
            return false;
        } else {
            Wifi wifi = (Wifi) other;
            // Unknown field bytes are compared first, so two entries with the same six values
            // differ if only one was decoded with extra tags; Internal.equals treats two nulls as
            // equal.
            return this.unknownFields().equals(wifi.unknownFields()) && Internal.equals(this.SSID, wifi.SSID) && Internal.equals(this.BSSID, wifi.BSSID) && Internal.equals(this.RSSI, wifi.RSSI) && Internal.equals(this.channel, wifi.channel) && Internal.equals(this.isCurrent, wifi.isCurrent) && Internal.equals(this.Timestamp, wifi.Timestamp);
        }
    }

    @Override
    public int hashCode() {
        int result;
        // Computed once and cached in the inherited field, with 0 meaning not yet computed. The
        // locals result and partial swap roles at each step, but the value is
        // ((((((u*37+SSID)*37+BSSID)*37+RSSI)*37+channel)*37+isCurrent)*37+Timestamp), where u is
        // the unknown fields' hash, a null field counts as 0 and int overflow wraps.
        if ((result = this.hashCode) == 0) {
            result = this.unknownFields().hashCode() * 37;
            String ssid = this.SSID;
            int noHash = 0;
            int partial;
            if (ssid != null) {
                partial = ssid.hashCode();
            } else {
                partial = 0;
            }

            partial = (result + partial) * 37;
            String bssid = this.BSSID;
            if (bssid != null) {
                result = bssid.hashCode();
            } else {
                result = 0;
            }

            result = (partial + result) * 37;
            Long longField = this.RSSI;
            if (longField != null) {
                partial = longField.hashCode();
            } else {
                partial = 0;
            }

            partial = (result + partial) * 37;
            longField = this.channel;
            if (longField != null) {
                result = longField.hashCode();
            } else {
                result = 0;
            }

            partial = (partial + result) * 37;
            Boolean isCurrent = this.isCurrent;
            if (isCurrent != null) {
                result = isCurrent.hashCode();
            } else {
                result = 0;
            }

            result = (partial + result) * 37;
            longField = this.Timestamp;
            partial = noHash;
            if (longField != null) {
                partial = longField.hashCode();
            }

            partial += result;
            this.hashCode = partial;
            result = partial;
        }

        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.SSID != null) {
            StringBuilder part = new StringBuilder();
            part.append(", SSID=");
            part.append(this.SSID);
            builder.append(part.toString());
        }

        if (this.BSSID != null) {
            StringBuilder part = new StringBuilder();
            part.append(", BSSID=");
            part.append(this.BSSID);
            builder.append(part.toString());
        }

        if (this.RSSI != null) {
            StringBuilder part = new StringBuilder();
            part.append(", RSSI=");
            part.append(this.RSSI);
            builder.append(part.toString());
        }

        if (this.channel != null) {
            StringBuilder part = new StringBuilder();
            part.append(", channel=");
            part.append(this.channel);
            builder.append(part.toString());
        }

        if (this.isCurrent != null) {
            StringBuilder part = new StringBuilder();
            part.append(", isCurrent=");
            part.append(this.isCurrent);
            builder.append(part.toString());
        }

        if (this.Timestamp != null) {
            StringBuilder part = new StringBuilder();
            part.append(", Timestamp=");
            part.append(this.Timestamp);
            builder.append(part.toString());
        }

        // Each present field was added with a leading ", ", so the first two characters become the
        // prefix. For example, SSID "home" and channel 6 give ", SSID=home, channel=6", which
        // becomes "Wifi{SSID=home, channel=6}"; an all-null entry gives "Wifi{}".
        builder.replace(0, 2, "Wifi{");
        builder.append('}');
        return builder.toString();
    }

    private static final class WifiAdapter extends ProtoAdapter<Wifi> {
        WifiAdapter() {
            // LENGTH_DELIMITED because a Wifi nested in another message is written as a byte
            // length followed by its bytes.
            super(FieldEncoding.LENGTH_DELIMITED, Wifi.class);
        }

        @Override
        public int encodedSize(Wifi wifi) {
            // Sums the tagged size of each non-null field plus the unknown bytes, and must equal
            // what encode writes, because it becomes the length prefix when this message is
            // nested. For example, RSSI -60 is sign-extended to a 10-byte INT64 varint, 11 bytes
            // with its key; channel 6 takes 2 bytes, and isCurrent takes 2 bytes whether true or
            // false.
            int total;
            if (wifi.SSID != null) {
                total = ProtoAdapter.STRING.encodedSizeWithTag(1, wifi.SSID);
            } else {
                total = 0;
            }

            int fieldSize;
            if (wifi.BSSID != null) {
                fieldSize = ProtoAdapter.STRING.encodedSizeWithTag(2, wifi.BSSID);
            } else {
                fieldSize = 0;
            }

            total += fieldSize;
            if (wifi.RSSI != null) {
                fieldSize = ProtoAdapter.INT64.encodedSizeWithTag(3, wifi.RSSI);
            } else {
                fieldSize = 0;
            }

            total += fieldSize;
            if (wifi.channel != null) {
                fieldSize = ProtoAdapter.INT64.encodedSizeWithTag(4, wifi.channel);
            } else {
                fieldSize = 0;
            }

            total += fieldSize;
            if (wifi.isCurrent != null) {
                fieldSize = ProtoAdapter.BOOL.encodedSizeWithTag(5, wifi.isCurrent);
            } else {
                fieldSize = 0;
            }

            total += fieldSize;
            if (wifi.Timestamp != null) {
                fieldSize = ProtoAdapter.INT64.encodedSizeWithTag(6, wifi.Timestamp);
            } else {
                fieldSize = 0;
            }

            return total + fieldSize + wifi.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, Wifi wifi) throws IOException {
            if (wifi.SSID != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 1, wifi.SSID);
            }

            if (wifi.BSSID != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 2, wifi.BSSID);
            }

            if (wifi.RSSI != null) {
                ProtoAdapter.INT64.encodeWithTag(writer, 3, wifi.RSSI);
            }

            if (wifi.channel != null) {
                ProtoAdapter.INT64.encodeWithTag(writer, 4, wifi.channel);
            }

            if (wifi.isCurrent != null) {
                ProtoAdapter.BOOL.encodeWithTag(writer, 5, wifi.isCurrent);
            }

            if (wifi.Timestamp != null) {
                ProtoAdapter.INT64.encodeWithTag(writer, 6, wifi.Timestamp);
            }

            // Unknown fields are appended after tag 6, exactly as captured during decoding.
            writer.writeBytes(wifi.unknownFields());
        }

        @Override
        public Wifi decode(ProtoReader reader) throws IOException {
            WifiBuilder builder = new WifiBuilder();

            long token;
            // The token from beginMessage is passed to endMessage when nextTag returns -1, which
            // closes this message before build runs.
            for (token = reader.beginMessage(); ; ) {
                int tag = reader.nextTag();
                // If a tag repeats, its setter replaces the earlier value, so the last occurrence
                // in the input wins.
                switch (tag) {
                    case -1:
                        reader.endMessage(token);
                        return builder.build();
                    case 1:
                        builder.setSSID(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 2:
                        builder.setBSSID(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 3:
                        builder.setRSSI(ProtoAdapter.INT64.decode(reader));
                        break;
                    case 4:
                        builder.setChannel(ProtoAdapter.INT64.decode(reader));
                        break;
                    case 5:
                        builder.setIsCurrent(ProtoAdapter.BOOL.decode(reader));
                        break;
                    case 6:
                        builder.setTimestamp(ProtoAdapter.INT64.decode(reader));
                        break;
                    // Tags outside 1 to 6 are decoded with the raw adapter for their wire encoding
                    // and kept as unknown fields, so they survive a later encode.
                    default:
                        FieldEncoding encoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, encoding, encoding.rawProtoAdapter().decode(reader));
                }
            }
        }

        @Override
        public Wifi redact(Wifi wifi) {
            WifiBuilder builder = wifi.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    /**
     * Mutable, with public fields. Setters can be called in any order and return the builder for
     * chaining; build passes the collected unknown fields to the seven-argument constructor.
     */
    public static final class WifiBuilder extends Message.Builder<Wifi, WifiBuilder> {
        public String ssid;
        public String bssid;
        public Long rssi;
        public Long channel;
        public Boolean isCurrent;
        public Long timestamp;

        public WifiBuilder setBSSID(String bssid) {
            this.bssid = bssid;
            return this;
        }

        public WifiBuilder setRSSI(Long rssi) {
            this.rssi = rssi;
            return this;
        }

        public WifiBuilder setSSID(String ssid) {
            this.ssid = ssid;
            return this;
        }

        public WifiBuilder setTimestamp(Long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        @Override
        public Wifi build() {
            return new Wifi(this.ssid, this.bssid, this.rssi, this.channel, this.isCurrent, this.timestamp, this.buildUnknownFields());
        }

        public WifiBuilder setChannel(Long channel) {
            this.channel = channel;
            return this;
        }

        public WifiBuilder setIsCurrent(Boolean isCurrent) {
            this.isCurrent = isCurrent;
            return this;
        }
    }
}
