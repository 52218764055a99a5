/*
 * Defines an immutable protobuf message tree on the Wire runtime: one root message holds seven
 * optional nested setting messages, and each nested message holds optional scalar or string
 * fields, plus three repeated int64 lists in LocateSetting. Each message type pairs a value class
 * of final fields with a mutable Builder and a private ProtoAdapter. To decode, the adapter reads
 * tags from a ProtoReader into a fresh Builder and calls build(). To encode, encode and
 * encodedSize walk the same fields in tag order and write any unknown-field bytes last, so tags
 * this code does not know survive a round trip. Because every field is final, a changed copy is
 * made with newBuilder(), edited setters and build(); redact follows that same path.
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
import java.util.List;

import okio.ByteString;

/**
 * Root message. Each of its seven fields is a nested message that may be null. Null means absent
 * on the wire: encode and encodedSize skip the field, and after decode the field stays null when
 * its tag never appeared in the input.
 */
public final class Settings extends Message<Settings, Settings.Builder> {
    /**
     * Shared codec for this type. Both constructors pass it to the Message base class, so that
     * base class encodes instances through this adapter. The root adapter in turn calls each
     * nested type's own static ADAPTER for the matching field.
     */
    public static final ProtoAdapter<Settings> ADAPTER = new ProtoAdapter_Settings();
    private static final long serialVersionUID = 0L;
    /**
     * The tag in each annotation must match the case label in decode and the tag number used in
     * encode and encodedSize. Changing one place without the others makes the bytes this class
     * writes unreadable by this same class.
     */
    @WireField(
            tag = 1,
            adapter = "com.bytedance.location.sdk.data.net.entity.pb.Settings$LocateSetting#ADAPTER"
    )
    public final LocateSetting locate;
    @WireField(
            tag = 2,
            adapter = "com.bytedance.location.sdk.data.net.entity.pb.Settings$GeoCodeSetting#ADAPTER"
    )
    public final GeoCodeSetting geoCode;
    @WireField(
            tag = 3,
            adapter = "com.bytedance.location.sdk.data.net.entity.pb.Settings$TransCodeSetting#ADAPTER"
    )
    public final TransCodeSetting transCode;
    @WireField(
            tag = 4,
            adapter = "com.bytedance.location.sdk.data.net.entity.pb.Settings$DataMiningSetting#ADAPTER"
    )
    public final DataMiningSetting dataMining;
    @WireField(
            tag = 5,
            adapter = "com.bytedance.location.sdk.data.net.entity.pb.Settings$DeviceLocTrackSetting#ADAPTER"
    )
    public final DeviceLocTrackSetting deviceLocTrack;
    @WireField(
            tag = 6,
            adapter = "com.bytedance.location.sdk.data.net.entity.pb.Settings$SDKStatusReportSetting#ADAPTER"
    )
    public final SDKStatusReportSetting SDKStatusReport;
    @WireField(
            tag = 7,
            adapter = "com.bytedance.location.sdk.data.net.entity.pb.Settings$ErrCacheReportSetting#ADAPTER"
    )
    public final ErrCacheReportSetting errCacheReport;

    /**
     * Constructor for callers with no unknown fields. It passes ByteString.EMPTY rather than null,
     * so equals, hashCode, encodedSize and encode can call unknownFields() methods directly
     * without guarding against null.
     */
    public Settings(LocateSetting locate, GeoCodeSetting geoCode, TransCodeSetting transCode, DataMiningSetting dataMining, DeviceLocTrackSetting deviceLocTrack, SDKStatusReportSetting SDKStatusReport, ErrCacheReportSetting errCacheReport) {
        this(locate, geoCode, transCode, dataMining, deviceLocTrack, SDKStatusReport, errCacheReport, ByteString.EMPTY);
    }

    /**
     * Full constructor used by Builder.build(). The nested messages are stored as given, without
     * copying or null checks. Sharing them is harmless because every nested type keeps its values
     * in final fields.
     */
    public Settings(LocateSetting locate, GeoCodeSetting geoCode, TransCodeSetting transCode, DataMiningSetting dataMining, DeviceLocTrackSetting deviceLocTrack, SDKStatusReportSetting SDKStatusReport, ErrCacheReportSetting errCacheReport, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.locate = locate;
        this.geoCode = geoCode;
        this.transCode = transCode;
        this.dataMining = dataMining;
        this.deviceLocTrack = deviceLocTrack;
        this.SDKStatusReport = SDKStatusReport;
        this.errCacheReport = errCacheReport;
    }

    /**
     * Returns a Builder filled with this message's current values. A caller can change one field
     * and build a new message while this instance stays as it was. The adapter's redact method
     * also starts from this copy before replacing the nested fields.
     */
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.locate = this.locate;
        builder.geoCode = this.geoCode;
        builder.transCode = this.transCode;
        builder.dataMining = this.dataMining;
        builder.deviceLocTrack = this.deviceLocTrack;
        builder.SDKStatusReport = this.SDKStatusReport;
        builder.errCacheReport = this.errCacheReport;
        // Copying the unknown-field bytes means a message rebuilt from this builder still writes
        // out the tags this class could not name when it was decoded.
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    /**
     * Two roots are equal only when their unknown-field bytes match and all seven nested fields
     * match. Internal.equals treats two nulls as equal and a null against a non-null as unequal,
     * so an absent field matches only another absent field. The chain stops at the first mismatch
     * and checks unknown fields before any named field.
     */
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof Settings)) {
            return false;
        } else {
            Settings o = (Settings) other;
            return !this.unknownFields().equals(o.unknownFields()) ? false : (!Internal.equals(this.locate, o.locate) ? false : (!Internal.equals(this.geoCode, o.geoCode) ? false : (!Internal.equals(this.transCode, o.transCode) ? false : (!Internal.equals(this.dataMining, o.dataMining) ? false : (!Internal.equals(this.deviceLocTrack, o.deviceLocTrack) ? false : (!Internal.equals(this.SDKStatusReport, o.SDKStatusReport) ? false : Internal.equals(this.errCacheReport, o.errCacheReport)))))));
        }
    }

    /**
     * Computes the hash once and stores it in the base class's hashCode field, where 0 means not
     * yet computed. A message whose hash really comes out as 0 is recomputed on every call, which
     * still gives the same answer because all fields are final. The formula starts from the
     * unknown-field hash u and then does result = result * 37 + h for each field in declaration
     * order, with h = 0 for null. For example, with only geoCode present and hashing to g, the
     * result is (37u + g) multiplied by 37 five more times. Int overflow wraps silently, which is
     * acceptable for a hash.
     */
    public int hashCode() {
        int result = this.hashCode;
        if (result == 0) {
            result = this.unknownFields().hashCode();
            result = result * 37 + (this.locate != null ? this.locate.hashCode() : 0);
            result = result * 37 + (this.geoCode != null ? this.geoCode.hashCode() : 0);
            result = result * 37 + (this.transCode != null ? this.transCode.hashCode() : 0);
            result = result * 37 + (this.dataMining != null ? this.dataMining.hashCode() : 0);
            result = result * 37 + (this.deviceLocTrack != null ? this.deviceLocTrack.hashCode() : 0);
            result = result * 37 + (this.SDKStatusReport != null ? this.SDKStatusReport.hashCode() : 0);
            result = result * 37 + (this.errCacheReport != null ? this.errCacheReport.hashCode() : 0);
            this.hashCode = result;
        }

        return result;
    }

    /**
     * Each present field adds ", name=value" in declaration order. The final replace swaps the
     * first two characters, the leading ", ", for "Settings{" and appends "}". For example, with
     * only geoCode set, ", geoCode=GeoCodeSetting{cacheNum=3}" becomes
     * "Settings{geoCode=GeoCodeSetting{cacheNum=3}}". With nothing set the buffer is empty, and
     * StringBuilder.replace clamps its end index to the length 0, so the result is "Settings{}".
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.locate != null) {
            builder.append(", locate=").append(this.locate);
        }

        if (this.geoCode != null) {
            builder.append(", geoCode=").append(this.geoCode);
        }

        if (this.transCode != null) {
            builder.append(", transCode=").append(this.transCode);
        }

        if (this.dataMining != null) {
            builder.append(", dataMining=").append(this.dataMining);
        }

        if (this.deviceLocTrack != null) {
            builder.append(", deviceLocTrack=").append(this.deviceLocTrack);
        }

        if (this.SDKStatusReport != null) {
            builder.append(", SDKStatusReport=").append(this.SDKStatusReport);
        }

        if (this.errCacheReport != null) {
            builder.append(", errCacheReport=").append(this.errCacheReport);
        }

        return builder.replace(0, 2, "Settings{").append('}').toString();
    }

    /**
     * LENGTH_DELIMITED is the wire type for a message embedded in another: it is written as a
     * varint byte count followed by its body. Wire uses the count from encodedSize when this type
     * appears as a field of an outer message.
     */
    private static final class ProtoAdapter_Settings extends ProtoAdapter<Settings> {
        ProtoAdapter_Settings() {
            super(FieldEncoding.LENGTH_DELIMITED, Settings.class);
        }

        /**
         * Must total exactly the bytes that encode writes, because Wire writes this number as the
         * length prefix before a nested message's body. A mismatch corrupts every field that
         * follows. Each present nested field adds its one-byte key, its own length prefix and its
         * body. Null fields add 0. The raw unknown-field bytes are added at their full stored
         * length.
         */
        public int encodedSize(Settings value) {
            return (value.locate != null ? LocateSetting.ADAPTER.encodedSizeWithTag(1, value.locate) : 0) + (value.geoCode != null ? GeoCodeSetting.ADAPTER.encodedSizeWithTag(2, value.geoCode) : 0) + (value.transCode != null ? TransCodeSetting.ADAPTER.encodedSizeWithTag(3, value.transCode) : 0) + (value.dataMining != null ? DataMiningSetting.ADAPTER.encodedSizeWithTag(4, value.dataMining) : 0) + (value.deviceLocTrack != null ? DeviceLocTrackSetting.ADAPTER.encodedSizeWithTag(5, value.deviceLocTrack) : 0) + (value.SDKStatusReport != null ? SDKStatusReportSetting.ADAPTER.encodedSizeWithTag(6, value.SDKStatusReport) : 0) + (value.errCacheReport != null ? ErrCacheReportSetting.ADAPTER.encodedSizeWithTag(7, value.errCacheReport) : 0) + value.unknownFields().size();
        }

        /**
         * Writes present fields in ascending tag order, skipping nulls, then the unknown fields.
         * decode accepts tags in any order, so this order only fixes the byte layout. What must
         * agree with encodedSize is the total length.
         */
        public void encode(ProtoWriter writer, Settings value) throws IOException {
            if (value.locate != null) {
                LocateSetting.ADAPTER.encodeWithTag(writer, 1, value.locate);
            }

            if (value.geoCode != null) {
                GeoCodeSetting.ADAPTER.encodeWithTag(writer, 2, value.geoCode);
            }

            if (value.transCode != null) {
                TransCodeSetting.ADAPTER.encodeWithTag(writer, 3, value.transCode);
            }

            if (value.dataMining != null) {
                DataMiningSetting.ADAPTER.encodeWithTag(writer, 4, value.dataMining);
            }

            if (value.deviceLocTrack != null) {
                DeviceLocTrackSetting.ADAPTER.encodeWithTag(writer, 5, value.deviceLocTrack);
            }

            if (value.SDKStatusReport != null) {
                SDKStatusReportSetting.ADAPTER.encodeWithTag(writer, 6, value.SDKStatusReport);
            }

            if (value.errCacheReport != null) {
                ErrCacheReportSetting.ADAPTER.encodeWithTag(writer, 7, value.errCacheReport);
            }

            // The unknown-field bytes were stored with their original keys already attached, so
            // writing them raw reproduces those fields as they arrived.
            writer.writeBytes(value.unknownFields());
        }

        /**
         * Collects fields into a fresh Builder as their tags arrive. If a singular tag appears
         * twice, the setter overwrites, so the later nested message replaces the earlier one
         * instead of being merged with it. A truncated or malformed input surfaces as an
         * IOException from the reader, and no partial message is returned.
         */
        public Settings decode(ProtoReader reader) throws IOException {
            Settings.Builder builder = new Settings.Builder();

            // beginMessage returns a token that marks this message's bounds. endMessage must
            // receive this same token when the end tag is seen, so the reader can close this
            // message and resume reading the enclosing data.
            long token = reader.beginMessage();

            // The two infinite loops end only through the return on the end tag or through an
            // exception. Each break in the switch just leaves the switch and reads the next tag.
            while (true) {
                while (true) {
                    // nextTag returns -1 once this message's bytes are used up; that is the only
                    // normal way out of decode.
                    int tag = reader.nextTag();
                    if (tag == -1) {
                        reader.endMessage(token);
                        return builder.build();
                    }

                    // Each known tag calls the nested type's adapter on the same reader. That
                    // adapter reads its own length prefix, so a nested message consumes exactly
                    // its bytes and leaves the reader at the next root tag.
                    switch (tag) {
                        case 1:
                            builder.setLocate(LocateSetting.ADAPTER.decode(reader));
                            break;
                        case 2:
                            builder.setGeoCode(GeoCodeSetting.ADAPTER.decode(reader));
                            break;
                        case 3:
                            builder.setTransCode(TransCodeSetting.ADAPTER.decode(reader));
                            break;
                        case 4:
                            builder.setDataMining(DataMiningSetting.ADAPTER.decode(reader));
                            break;
                        case 5:
                            builder.setDeviceLocTrack(DeviceLocTrackSetting.ADAPTER.decode(reader));
                            break;
                        case 6:
                            builder.setSDKStatusReport(SDKStatusReportSetting.ADAPTER.decode(reader));
                            break;
                        case 7:
                            builder.setErrCacheReport(ErrCacheReportSetting.ADAPTER.decode(reader));
                            break;
                        // An unknown tag is kept, not skipped. peekFieldEncoding reports which
                        // wire type follows, that type's raw adapter reads the value, and
                        // addUnknownField stores the value under its original tag. build() then
                        // turns it into the unknown-field bytes that encode writes back.
                        default:
                            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                            builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
        }

        /**
         * Returns a copy in which each present nested message is replaced by that type's redacted
         * form and the root's unknown fields are dropped. Null nested fields stay null; nothing is
         * created for them. The input message is left unchanged because the work is done on a
         * builder copy.
         */
        public Settings redact(Settings value) {
            Builder builder = value.newBuilder();
            if (builder.locate != null) {
                builder.locate = LocateSetting.ADAPTER.redact(builder.locate);
            }

            if (builder.geoCode != null) {
                builder.geoCode = GeoCodeSetting.ADAPTER.redact(builder.geoCode);
            }

            if (builder.transCode != null) {
                builder.transCode = TransCodeSetting.ADAPTER.redact(builder.transCode);
            }

            if (builder.dataMining != null) {
                builder.dataMining = DataMiningSetting.ADAPTER.redact(builder.dataMining);
            }

            if (builder.deviceLocTrack != null) {
                builder.deviceLocTrack = DeviceLocTrackSetting.ADAPTER.redact(builder.deviceLocTrack);
            }

            if (builder.SDKStatusReport != null) {
                builder.SDKStatusReport = SDKStatusReportSetting.ADAPTER.redact(builder.SDKStatusReport);
            }

            if (builder.errCacheReport != null) {
                builder.errCacheReport = ErrCacheReportSetting.ADAPTER.redact(builder.errCacheReport);
            }

            // Clearing here means the redacted output carries only tags this class can name. Each
            // nested redact clears its own level in the same way.
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    public static final class ErrCacheReportSetting extends Message<ErrCacheReportSetting, ErrCacheReportSetting.Builder> {
        public static final ProtoAdapter<ErrCacheReportSetting> ADAPTER = new ErrCacheReportSetting.ProtoAdapter_ErrCacheReportSetting();
        /**
         * These DEFAULT_ constants hold the schema defaults. Neither decode nor build fills them
         * in, so an absent field stays null. Code that wants the default must apply it itself, for
         * example: reportIntervalHour != null ? reportIntervalHour : DEFAULT_REPORTINTERVALHOUR.
         */
        public static final Long DEFAULT_REPORTINTERVALHOUR = 0L;
        public static final Long DEFAULT_MAXNUM = 0L;
        public static final Boolean DEFAULT_ENABLEERRORREPORT = false;
        public static final Boolean DEFAULT_ENABLECACHEREPORT = false;
        private static final long serialVersionUID = 0L;
        /**
         * INT64 uses plain varint encoding. A value from 0 to 127 takes one byte after the key,
         * 128 to 16383 takes two, and any negative value takes the full ten bytes.
         */
        @WireField(
                tag = 1,
                adapter = "com.squareup.wire.ProtoAdapter#INT64"
        )
        public final Long reportIntervalHour;
        @WireField(
                tag = 2,
                adapter = "com.squareup.wire.ProtoAdapter#INT64"
        )
        public final Long maxNum;
        /**
         * A BOOL field takes one key byte and one value byte. encode tests only for null, so a
         * non-null false is still written and costs the same two bytes as true.
         */
        @WireField(
                tag = 3,
                adapter = "com.squareup.wire.ProtoAdapter#BOOL"
        )
        public final Boolean enableErrorReport;
        @WireField(
                tag = 4,
                adapter = "com.squareup.wire.ProtoAdapter#BOOL"
        )
        public final Boolean enableCacheReport;

        /**
         * Constructor for callers with no unknown fields. It fills them with ByteString.EMPTY so
         * later calls on unknownFields() need no null guard.
         */
        public ErrCacheReportSetting(Long reportIntervalHour, Long maxNum, Boolean enableErrorReport, Boolean enableCacheReport) {
            this(reportIntervalHour, maxNum, enableErrorReport, enableCacheReport, ByteString.EMPTY);
        }

        /**
         * Full constructor called by the builder. All four values are stored as given, nulls
         * included, and each null later reads as an absent field.
         */
        public ErrCacheReportSetting(Long reportIntervalHour, Long maxNum, Boolean enableErrorReport, Boolean enableCacheReport, ByteString unknownFields) {
            super(ADAPTER, unknownFields);
            this.reportIntervalHour = reportIntervalHour;
            this.maxNum = maxNum;
            this.enableErrorReport = enableErrorReport;
            this.enableCacheReport = enableCacheReport;
        }

        /**
         * Returns a Builder holding this message's values and unknown fields. Editing it and
         * calling build() yields a new message; this instance stays as it was.
         */
        public Builder newBuilder() {
            Builder builder = new Builder();
            builder.reportIntervalHour = this.reportIntervalHour;
            builder.maxNum = this.maxNum;
            builder.enableErrorReport = this.enableErrorReport;
            builder.enableCacheReport = this.enableCacheReport;
            builder.addUnknownFields(this.unknownFields());
            return builder;
        }

        /**
         * Equal only when the unknown-field bytes match and all four fields match under
         * Internal.equals. Because two nulls count as equal, an absent maxNum matches only another
         * absent maxNum, never an explicit 0.
         */
        public boolean equals(Object other) {
            if (other == this) {
                return true;
            } else if (!(other instanceof ErrCacheReportSetting)) {
                return false;
            } else {
                ErrCacheReportSetting o = (ErrCacheReportSetting) other;
                return !this.unknownFields().equals(o.unknownFields()) ? false : (!Internal.equals(this.reportIntervalHour, o.reportIntervalHour) ? false : (!Internal.equals(this.maxNum, o.maxNum) ? false : (!Internal.equals(this.enableErrorReport, o.enableErrorReport) ? false : Internal.equals(this.enableCacheReport, o.enableCacheReport))));
            }
        }

        /**
         * Cached in the base class's hashCode field, with 0 meaning not yet computed. Each step is
         * result * 37 plus the field's hash, or 0 for null. Java's Boolean.hashCode gives 1231 for
         * true and 1237 for false. So with unknown hash u, only enableErrorReport set to true, and
         * enableCacheReport null, the last two steps are r * 37 + 1231 and then that result * 37 +
         * 0.
         */
        public int hashCode() {
            int result = this.hashCode;
            if (result == 0) {
                result = this.unknownFields().hashCode();
                result = result * 37 + (this.reportIntervalHour != null ? this.reportIntervalHour.hashCode() : 0);
                result = result * 37 + (this.maxNum != null ? this.maxNum.hashCode() : 0);
                result = result * 37 + (this.enableErrorReport != null ? this.enableErrorReport.hashCode() : 0);
                result = result * 37 + (this.enableCacheReport != null ? this.enableCacheReport.hashCode() : 0);
                this.hashCode = result;
            }

            return result;
        }

        /**
         * Present fields are appended as ", name=value", and the replace turns the leading ", "
         * into the type name and a brace. For example, maxNum=5 alone gives
         * "ErrCacheReportSetting{maxNum=5}", and no fields at all gives "ErrCacheReportSetting{}".
         */
        public String toString() {
            StringBuilder builder = new StringBuilder();
            if (this.reportIntervalHour != null) {
                builder.append(", reportIntervalHour=").append(this.reportIntervalHour);
            }

            if (this.maxNum != null) {
                builder.append(", maxNum=").append(this.maxNum);
            }

            if (this.enableErrorReport != null) {
                builder.append(", enableErrorReport=").append(this.enableErrorReport);
            }

            if (this.enableCacheReport != null) {
                builder.append(", enableCacheReport=").append(this.enableCacheReport);
            }

            return builder.replace(0, 2, "ErrCacheReportSetting{").append('}').toString();
        }

        /**
         * Declared LENGTH_DELIMITED because the root writes this message as a length-prefixed
         * field under tag 7.
         */
        private static final class ProtoAdapter_ErrCacheReportSetting extends ProtoAdapter<ErrCacheReportSetting> {
            ProtoAdapter_ErrCacheReportSetting() {
                super(FieldEncoding.LENGTH_DELIMITED, ErrCacheReportSetting.class);
            }

            /**
             * Must equal what encode writes, because the root adapter uses this value as the
             * length prefix. Example: reportIntervalHour 24, maxNum 100, enableErrorReport true,
             * enableCacheReport null, no unknown fields. That is (1+1) + (1+1) + (1+1) + 0 = 6
             * bytes, since 24 and 100 each fit in one varint byte.
             */
            public int encodedSize(ErrCacheReportSetting value) {
                return (value.reportIntervalHour != null ? ProtoAdapter.INT64.encodedSizeWithTag(1, value.reportIntervalHour) : 0) + (value.maxNum != null ? ProtoAdapter.INT64.encodedSizeWithTag(2, value.maxNum) : 0) + (value.enableErrorReport != null ? ProtoAdapter.BOOL.encodedSizeWithTag(3, value.enableErrorReport) : 0) + (value.enableCacheReport != null ? ProtoAdapter.BOOL.encodedSizeWithTag(4, value.enableCacheReport) : 0) + value.unknownFields().size();
            }

            /**
             * Writes non-null fields in tag order 1 to 4 and then the stored unknown bytes
             * unchanged. encodedSize makes the same null checks, so the two stay consistent.
             */
            public void encode(ProtoWriter writer, ErrCacheReportSetting value) throws IOException {
                if (value.reportIntervalHour != null) {
                    ProtoAdapter.INT64.encodeWithTag(writer, 1, value.reportIntervalHour);
                }

                if (value.maxNum != null) {
                    ProtoAdapter.INT64.encodeWithTag(writer, 2, value.maxNum);
                }

                if (value.enableErrorReport != null) {
                    ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.enableErrorReport);
                }

                if (value.enableCacheReport != null) {
                    ProtoAdapter.BOOL.encodeWithTag(writer, 4, value.enableCacheReport);
                }

                writer.writeBytes(value.unknownFields());
            }

            /**
             * Fills a fresh builder from tags until nextTag returns -1, then checks the message
             * bounds with the token and builds. A repeated tag overwrites the earlier value, so
             * for two tag 2 entries holding 3 and then 9, maxNum ends as 9.
             */
            public ErrCacheReportSetting decode(ProtoReader reader) throws IOException {
                ErrCacheReportSetting.Builder builder = new ErrCacheReportSetting.Builder();
                long token = reader.beginMessage();

                while (true) {
                    while (true) {
                        int tag = reader.nextTag();
                        if (tag == -1) {
                            reader.endMessage(token);
                            return builder.build();
                        }

                        switch (tag) {
                            case 1:
                                // INT64.decode reads one varint and returns it as a Long. A
                                // ten-byte varint decodes back to the negative value that encode
                                // wrote.
                                builder.setReportIntervalHour(ProtoAdapter.INT64.decode(reader));
                                break;
                            case 2:
                                builder.setMaxNum(ProtoAdapter.INT64.decode(reader));
                                break;
                            case 3:
                                // BOOL.decode turns the varint into a Boolean. Any non-zero varint
                                // reads as true in the Wire runtime.
                                builder.setEnableErrorReport(ProtoAdapter.BOOL.decode(reader));
                                break;
                            case 4:
                                builder.setEnableCacheReport(ProtoAdapter.BOOL.decode(reader));
                                break;
                            // Any tag other than 1 to 4 is read using the wire type the reader
                            // reports and kept, so a newer sender's extra fields come back out on
                            // re-encode.
                            default:
                                FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                                Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                                builder.addUnknownField(tag, fieldEncoding, value);
                        }
                    }
                }
            }

            /**
             * Only unknown fields are removed. All four named fields are copied unchanged into the
             * new message.
             */
            public ErrCacheReportSetting redact(ErrCacheReportSetting value) {
                ErrCacheReportSetting.Builder builder = value.newBuilder();
                builder.clearUnknownFields();
                return builder.build();
            }
        }

        /**
         * Public mutable fields mirror the message's fields. Callers can assign them directly or
         * through the setters, which return this so calls can be chained. Nothing is checked until
         * build(), and even there nulls are accepted.
         */
        public static final class Builder extends com.squareup.wire.Message.Builder<ErrCacheReportSetting, ErrCacheReportSetting.Builder> {
            public Long reportIntervalHour;
            public Long maxNum;
            public Boolean enableErrorReport;
            public Boolean enableCacheReport;

            public Builder() {
            }

            public ErrCacheReportSetting.Builder setReportIntervalHour(Long reportIntervalHour) {
                this.reportIntervalHour = reportIntervalHour;
                return this;
            }

            public ErrCacheReportSetting.Builder setMaxNum(Long maxNum) {
                this.maxNum = maxNum;
                return this;
            }

            public ErrCacheReportSetting.Builder setEnableErrorReport(Boolean enableErrorReport) {
                this.enableErrorReport = enableErrorReport;
                return this;
            }

            public ErrCacheReportSetting.Builder setEnableCacheReport(Boolean enableCacheReport) {
                this.enableCacheReport = enableCacheReport;
                return this;
            }

            /**
             * Passes the current field values, plus the unknown-field bytes gathered by
             * addUnknownField during decode or copied in by newBuilder, to the full constructor.
             */
            public ErrCacheReportSetting build() {
                return new ErrCacheReportSetting(this.reportIntervalHour, this.maxNum, this.enableErrorReport, this.enableCacheReport, super.buildUnknownFields());
            }
        }
    }

    /**
     * Nested message with one bool and one int64 field, carried under tag 6 of the root. Both
     * fields are optional, and null means absent on the wire.
     */
    public static final class SDKStatusReportSetting extends Message<SDKStatusReportSetting, SDKStatusReportSetting.Builder> {
        public static final ProtoAdapter<SDKStatusReportSetting> ADAPTER = new SDKStatusReportSetting.ProtoAdapter_SDKStatusReportSetting();
        /**
         * Schema defaults only. Decoding leaves absent fields null instead of substituting these
         * values.
         */
        public static final Boolean DEFAULT_ENABLED = false;
        public static final Long DEFAULT_REPORTINTERVALHOUR = 0L;
        private static final long serialVersionUID = 0L;
        @WireField(
                tag = 1,
                adapter = "com.squareup.wire.ProtoAdapter#BOOL"
        )
        public final Boolean enabled;
        @WireField(
                tag = 2,
                adapter = "com.squareup.wire.ProtoAdapter#INT64"
        )
        public final Long reportIntervalHour;

        /**
         * Builds with an empty unknown-field value, so the message re-emits nothing beyond its two
         * named fields.
         */
        public SDKStatusReportSetting(Boolean enabled, Long reportIntervalHour) {
            this(enabled, reportIntervalHour, ByteString.EMPTY);
        }

        /**
         * Stores both values as given. A null here makes encode skip that tag entirely.
         */
        public SDKStatusReportSetting(Boolean enabled, Long reportIntervalHour, ByteString unknownFields) {
            super(ADAPTER, unknownFields);
            this.enabled = enabled;
            this.reportIntervalHour = reportIntervalHour;
        }

        /**
         * Copies both fields and the unknown bytes into a new Builder. That Builder is the
         * starting point for redact and for any derived copy.
         */
        public Builder newBuilder() {
            Builder builder = new Builder();
            builder.enabled = this.enabled;
            builder.reportIntervalHour = this.reportIntervalHour;
            builder.addUnknownFields(this.unknownFields());
            return builder;
        }

        /**
         * Matches on unknown bytes, then enabled, then reportIntervalHour. Boolean.FALSE and null
         * are different values here, so a message with enabled explicitly false does not equal one
         * where enabled is absent.
         */
        public boolean equals(Object other) {
            if (other == this) {
                return true;
            } else if (!(other instanceof SDKStatusReportSetting)) {
                return false;
            } else {
                SDKStatusReportSetting o = (SDKStatusReportSetting) other;
                return !this.unknownFields().equals(o.unknownFields()) ? false : (!Internal.equals(this.enabled, o.enabled) ? false : Internal.equals(this.reportIntervalHour, o.reportIntervalHour));
            }
        }

        /**
         * For unknown hash u, enabled true and reportIntervalHour 6: (u * 37 + 1231) * 37 + 6,
         * using Long.hashCode(6) = 6. The result is stored in the base class field so later calls
         * skip this work unless it came out as 0.
         */
        public int hashCode() {
            int result = this.hashCode;
            if (result == 0) {
                result = this.unknownFields().hashCode();
                result = result * 37 + (this.enabled != null ? this.enabled.hashCode() : 0);
                result = result * 37 + (this.reportIntervalHour != null ? this.reportIntervalHour.hashCode() : 0);
                this.hashCode = result;
            }

            return result;
        }

        /**
         * Prints only non-null fields. For example, enabled=false alone gives
         * "SDKStatusReportSetting{enabled=false}".
         */
        public String toString() {
            StringBuilder builder = new StringBuilder();
            if (this.enabled != null) {
                builder.append(", enabled=").append(this.enabled);
            }

            if (this.reportIntervalHour != null) {
                builder.append(", reportIntervalHour=").append(this.reportIntervalHour);
            }

            return builder.replace(0, 2, "SDKStatusReportSetting{").append('}').toString();
        }

        private static final class ProtoAdapter_SDKStatusReportSetting extends ProtoAdapter<SDKStatusReportSetting> {
            ProtoAdapter_SDKStatusReportSetting() {
                super(FieldEncoding.LENGTH_DELIMITED, SDKStatusReportSetting.class);
            }

            /**
             * Example: enabled false and reportIntervalHour -1 gives (1+1) + (1+10) = 13 bytes,
             * because a negative int64 varint always takes ten bytes. The root relies on this
             * total when it writes tag 6's length prefix.
             */
            public int encodedSize(SDKStatusReportSetting value) {
                return (value.enabled != null ? ProtoAdapter.BOOL.encodedSizeWithTag(1, value.enabled) : 0) + (value.reportIntervalHour != null ? ProtoAdapter.INT64.encodedSizeWithTag(2, value.reportIntervalHour) : 0) + value.unknownFields().size();
            }

            /**
             * Writes tag 1 and then tag 2 when each is non-null, then the unknown bytes. If the
             * order changes here, encodedSize needs no change because it only sums sizes.
             */
            public void encode(ProtoWriter writer, SDKStatusReportSetting value) throws IOException {
                if (value.enabled != null) {
                    ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.enabled);
                }

                if (value.reportIntervalHour != null) {
                    ProtoAdapter.INT64.encodeWithTag(writer, 2, value.reportIntervalHour);
                }

                writer.writeBytes(value.unknownFields());
            }

            /**
             * Same loop shape as the other adapters. Tags 1 and 2 go to the setters, anything else
             * is kept as unknown, and the token closes the message at the end tag.
             */
            public SDKStatusReportSetting decode(ProtoReader reader) throws IOException {
                SDKStatusReportSetting.Builder builder = new SDKStatusReportSetting.Builder();
                long token = reader.beginMessage();

                while (true) {
                    while (true) {
                        int tag = reader.nextTag();
                        if (tag == -1) {
                            reader.endMessage(token);
                            return builder.build();
                        }

                        switch (tag) {
                            case 1:
                                builder.setEnabled(ProtoAdapter.BOOL.decode(reader));
                                break;
                            case 2:
                                builder.setReportIntervalHour(ProtoAdapter.INT64.decode(reader));
                                break;
                            default:
                                FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                                Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                                builder.addUnknownField(tag, fieldEncoding, value);
                        }
                    }
                }
            }

            /**
             * Keeps both named fields and drops unknown fields, so the redacted message encodes to
             * at most the two known tags.
             */
            public SDKStatusReportSetting redact(SDKStatusReportSetting value) {
                SDKStatusReportSetting.Builder builder = value.newBuilder();
                builder.clearUnknownFields();
                return builder.build();
            }
        }

        /**
         * Mutable staging object for SDKStatusReportSetting. decode fills it field by field, and
         * newBuilder seeds it from an existing message.
         */
        public static final class Builder extends com.squareup.wire.Message.Builder<SDKStatusReportSetting, SDKStatusReportSetting.Builder> {
            public Boolean enabled;
            public Long reportIntervalHour;

            public Builder() {
            }

            public SDKStatusReportSetting.Builder setEnabled(Boolean enabled) {
                this.enabled = enabled;
                return this;
            }

            public SDKStatusReportSetting.Builder setReportIntervalHour(Long reportIntervalHour) {
                this.reportIntervalHour = reportIntervalHour;
                return this;
            }

            /**
             * Creates the immutable message from the two current values and the collected unknown
             * bytes.
             */
            public SDKStatusReportSetting build() {
                return new SDKStatusReportSetting(this.enabled, this.reportIntervalHour, super.buildUnknownFields());
            }
        }
    }

    /**
     * Nested message of three optional int64 fields, carried under tag 5 of the root. Null fields
     * are omitted from the encoding and stay null after decoding when their tag is missing.
     */
    public static final class DeviceLocTrackSetting extends Message<DeviceLocTrackSetting, DeviceLocTrackSetting.Builder> {
        public static final ProtoAdapter<DeviceLocTrackSetting> ADAPTER = new DeviceLocTrackSetting.ProtoAdapter_DeviceLocTrackSetting();
        /**
         * Schema defaults for the three fields. build() and decode do not apply them.
         */
        public static final Long DEFAULT_RECORDINTERVALMINUTE = 0L;
        public static final Long DEFAULT_MAXNUM = 0L;
        public static final Long DEFAULT_REPORTINTERVALHOUR = 0L;
        private static final long serialVersionUID = 0L;
        /**
         * All three fields use the INT64 varint adapter, so their cost on the wire grows with
         * magnitude. Negative values always take ten bytes.
         */
        @WireField(
                tag = 1,
                adapter = "com.squareup.wire.ProtoAdapter#INT64"
        )
        public final Long recordIntervalMinute;
        @WireField(
                tag = 2,
                adapter = "com.squareup.wire.ProtoAdapter#INT64"
        )
        public final Long maxNum;
        @WireField(
                tag = 3,
                adapter = "com.squareup.wire.ProtoAdapter#INT64"
        )
        public final Long reportIntervalHour;

        /**
         * Short constructor that supplies an empty unknown-field value.
         */
        public DeviceLocTrackSetting(Long recordIntervalMinute, Long maxNum, Long reportIntervalHour) {
            this(recordIntervalMinute, maxNum, reportIntervalHour, ByteString.EMPTY);
        }

        /**
         * Stores the three values unchecked. Any of them may be null, which reads as absent.
         */
        public DeviceLocTrackSetting(Long recordIntervalMinute, Long maxNum, Long reportIntervalHour, ByteString unknownFields) {
            super(ADAPTER, unknownFields);
            this.recordIntervalMinute = recordIntervalMinute;
            this.maxNum = maxNum;
            this.reportIntervalHour = reportIntervalHour;
        }

        /**
         * Copies the three fields and the unknown bytes into a fresh Builder so a modified copy
         * can be built without touching this message.
         */
        public DeviceLocTrackSetting.Builder newBuilder() {
            DeviceLocTrackSetting.Builder builder = new DeviceLocTrackSetting.Builder();
            builder.recordIntervalMinute = this.recordIntervalMinute;
            builder.maxNum = this.maxNum;
            builder.reportIntervalHour = this.reportIntervalHour;
            builder.addUnknownFields(this.unknownFields());
            return builder;
        }

        /**
         * Compares unknown bytes first, then recordIntervalMinute, maxNum and reportIntervalHour
         * through Internal.equals, returning false at the first difference.
         */
        public boolean equals(Object other) {
            if (other == this) {
                return true;
            } else if (!(other instanceof DeviceLocTrackSetting)) {
                return false;
            } else {
                DeviceLocTrackSetting o = (DeviceLocTrackSetting) other;
                return !this.unknownFields().equals(o.unknownFields()) ? false : (!Internal.equals(this.recordIntervalMinute, o.recordIntervalMinute) ? false : (!Internal.equals(this.maxNum, o.maxNum) ? false : Internal.equals(this.reportIntervalHour, o.reportIntervalHour)));
            }
        }

        /**
         * Folds the unknown-field hash and the three Long hashes with the multiply-by-37 scheme.
         * For Longs within int range that are not negative, Long.hashCode equals the value, so
         * maxNum 300 contributes 300. The total is cached in the base class field.
         */
        public int hashCode() {
            int result = this.hashCode;
            if (result == 0) {
                result = this.unknownFields().hashCode();
                result = result * 37 + (this.recordIntervalMinute != null ? this.recordIntervalMinute.hashCode() : 0);
                result = result * 37 + (this.maxNum != null ? this.maxNum.hashCode() : 0);
                result = result * 37 + (this.reportIntervalHour != null ? this.reportIntervalHour.hashCode() : 0);
                this.hashCode = result;
            }

            return result;
        }

        /**
         * Example: recordIntervalMinute 5 and reportIntervalHour 2 with maxNum null give
         * "DeviceLocTrackSetting{recordIntervalMinute=5, reportIntervalHour=2}". The null field is
         * skipped rather than printed as null.
         */
        public String toString() {
            StringBuilder builder = new StringBuilder();
            if (this.recordIntervalMinute != null) {
                builder.append(", recordIntervalMinute=").append(this.recordIntervalMinute);
            }

            if (this.maxNum != null) {
                builder.append(", maxNum=").append(this.maxNum);
            }

            if (this.reportIntervalHour != null) {
                builder.append(", reportIntervalHour=").append(this.reportIntervalHour);
            }

            return builder.replace(0, 2, "DeviceLocTrackSetting{").append('}').toString();
        }

        private static final class ProtoAdapter_DeviceLocTrackSetting extends ProtoAdapter<DeviceLocTrackSetting> {
            ProtoAdapter_DeviceLocTrackSetting() {
                super(FieldEncoding.LENGTH_DELIMITED, DeviceLocTrackSetting.class);
            }

            /**
             * Example: recordIntervalMinute 5, maxNum 300, reportIntervalHour null gives (1+1) +
             * (1+2) + 0 = 5 bytes. That is because 300 is at least 128 and below 16384, so it
             * needs two varint bytes.
             */
            public int encodedSize(DeviceLocTrackSetting value) {
                return (value.recordIntervalMinute != null ? ProtoAdapter.INT64.encodedSizeWithTag(1, value.recordIntervalMinute) : 0) + (value.maxNum != null ? ProtoAdapter.INT64.encodedSizeWithTag(2, value.maxNum) : 0) + (value.reportIntervalHour != null ? ProtoAdapter.INT64.encodedSizeWithTag(3, value.reportIntervalHour) : 0) + value.unknownFields().size();
            }

            /**
             * Writes tags 1, 2 and 3 for non-null fields and then the unknown bytes, matching the
             * sum that encodedSize computes.
             */
            public void encode(ProtoWriter writer, DeviceLocTrackSetting value) throws IOException {
                if (value.recordIntervalMinute != null) {
                    ProtoAdapter.INT64.encodeWithTag(writer, 1, value.recordIntervalMinute);
                }

                if (value.maxNum != null) {
                    ProtoAdapter.INT64.encodeWithTag(writer, 2, value.maxNum);
                }

                if (value.reportIntervalHour != null) {
                    ProtoAdapter.INT64.encodeWithTag(writer, 3, value.reportIntervalHour);
                }

                writer.writeBytes(value.unknownFields());
            }

            /**
             * Reads tags until the end of this message, setting each field from its INT64 value
             * and keeping unknown tags. If a tag repeats, the last value read is kept.
             */
            public DeviceLocTrackSetting decode(ProtoReader reader) throws IOException {
                DeviceLocTrackSetting.Builder builder = new DeviceLocTrackSetting.Builder();
                long token = reader.beginMessage();

                while (true) {
                    while (true) {
                        int tag = reader.nextTag();
                        if (tag == -1) {
                            reader.endMessage(token);
                            return builder.build();
                        }

                        switch (tag) {
                            case 1:
                                builder.setRecordIntervalMinute(ProtoAdapter.INT64.decode(reader));
                                break;
                            case 2:
                                builder.setMaxNum(ProtoAdapter.INT64.decode(reader));
                                break;
                            case 3:
                                builder.setReportIntervalHour(ProtoAdapter.INT64.decode(reader));
                                break;
                            default:
                                FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                                Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                                builder.addUnknownField(tag, fieldEncoding, value);
                        }
                    }
                }
            }

            /**
             * Removes only the unknown fields. The three numeric settings pass through unchanged.
             */
            public DeviceLocTrackSetting redact(DeviceLocTrackSetting value) {
                DeviceLocTrackSetting.Builder builder = value.newBuilder();
                builder.clearUnknownFields();
                return builder.build();
            }
        }

        /**
         * Builder with three public Long fields. They start null, so a message built without
         * setting them encodes as an empty body.
         */
        public static final class Builder extends com.squareup.wire.Message.Builder<DeviceLocTrackSetting, DeviceLocTrackSetting.Builder> {
            public Long recordIntervalMinute;
            public Long maxNum;
            public Long reportIntervalHour;

            public Builder() {
            }

            public DeviceLocTrackSetting.Builder setRecordIntervalMinute(Long recordIntervalMinute) {
                this.recordIntervalMinute = recordIntervalMinute;
                return this;
            }

            public DeviceLocTrackSetting.Builder setMaxNum(Long maxNum) {
                this.maxNum = maxNum;
                return this;
            }

            public DeviceLocTrackSetting.Builder setReportIntervalHour(Long reportIntervalHour) {
                this.reportIntervalHour = reportIntervalHour;
                return this;
            }

            /**
             * Passes the three current values and the gathered unknown bytes to the full
             * constructor.
             */
            public DeviceLocTrackSetting build() {
                return new DeviceLocTrackSetting(this.recordIntervalMinute, this.maxNum, this.reportIntervalHour, super.buildUnknownFields());
            }
        }
    }

    /**
     * Nested message with four int64 fields and one double field, carried under tag 4 of the root.
     * All fields are optional; null marks absence in both directions.
     */
    public static final class DataMiningSetting extends Message<DataMiningSetting, DataMiningSetting.Builder> {
        public static final ProtoAdapter<DataMiningSetting> ADAPTER = new DataMiningSetting.ProtoAdapter_DataMiningSetting();
        /**
         * Schema defaults, one per field. They are not substituted for absent fields during decode
         * or build.
         */
        public static final Long DEFAULT_DISTANCEDIFFMETER = 0L;
        public static final Double DEFAULT_WIFIMATCHED = 0.0D;
        public static final Long DEFAULT_MAXNUM = 0L;
        public static final Long DEFAULT_REPORTINTERVALMINUTE = 0L;
        public static final Long DEFAULT_BUFMAXLEN = 0L;
        private static final long serialVersionUID = 0L;
        @WireField(
                tag = 1,
                adapter = "com.squareup.wire.ProtoAdapter#INT64"
        )
        public final Long distanceDiffMeter;
        /**
         * DOUBLE is a fixed 64-bit field, so a present wifiMatched always costs nine bytes: a
         * one-byte key and eight value bytes, whatever the value.
         */
        @WireField(
                tag = 2,
                adapter = "com.squareup.wire.ProtoAdapter#DOUBLE"
        )
        public final Double wifiMatched;
        @WireField(
                tag = 3,
                adapter = "com.squareup.wire.ProtoAdapter#INT64"
        )
        public final Long maxNum;
        @WireField(
                tag = 4,
                adapter = "com.squareup.wire.ProtoAdapter#INT64"
        )
        public final Long reportIntervalMinute;
        @WireField(
                tag = 5,
                adapter = "com.squareup.wire.ProtoAdapter#INT64"
        )
        public final Long bufMaxLen;

        /**
         * Supplies an empty unknown-field value for callers that build the message directly.
         */
        public DataMiningSetting(Long distanceDiffMeter, Double wifiMatched, Long maxNum, Long reportIntervalMinute, Long bufMaxLen) {
            this(distanceDiffMeter, wifiMatched, maxNum, reportIntervalMinute, bufMaxLen, ByteString.EMPTY);
        }

        /**
         * Stores all five values as given, with no range or null checks.
         */
        public DataMiningSetting(Long distanceDiffMeter, Double wifiMatched, Long maxNum, Long reportIntervalMinute, Long bufMaxLen, ByteString unknownFields) {
            super(ADAPTER, unknownFields);
            this.distanceDiffMeter = distanceDiffMeter;
            this.wifiMatched = wifiMatched;
            this.maxNum = maxNum;
            this.reportIntervalMinute = reportIntervalMinute;
            this.bufMaxLen = bufMaxLen;
        }

        /**
         * Seeds a Builder with all five fields and the unknown bytes. This is the copy that redact
         * edits.
         */
        public DataMiningSetting.Builder newBuilder() {
            DataMiningSetting.Builder builder = new DataMiningSetting.Builder();
            builder.distanceDiffMeter = this.distanceDiffMeter;
            builder.wifiMatched = this.wifiMatched;
            builder.maxNum = this.maxNum;
            builder.reportIntervalMinute = this.reportIntervalMinute;
            builder.bufMaxLen = this.bufMaxLen;
            builder.addUnknownFields(this.unknownFields());
            return builder;
        }

        /**
         * The double field goes through Internal.equals and so through Double.equals. Under that
         * rule NaN equals NaN, while 0.0 and -0.0 are unequal. Two messages that print alike can
         * therefore still differ.
         */
        public boolean equals(Object other) {
            if (other == this) {
                return true;
            } else if (!(other instanceof DataMiningSetting)) {
                return false;
            } else {
                DataMiningSetting o = (DataMiningSetting) other;
                return !this.unknownFields().equals(o.unknownFields()) ? false : (!Internal.equals(this.distanceDiffMeter, o.distanceDiffMeter) ? false : (!Internal.equals(this.wifiMatched, o.wifiMatched) ? false : (!Internal.equals(this.maxNum, o.maxNum) ? false : (!Internal.equals(this.reportIntervalMinute, o.reportIntervalMinute) ? false : Internal.equals(this.bufMaxLen, o.bufMaxLen)))));
            }
        }

        /**
         * Double.hashCode mixes the high and low halves of the value's bits, so 0.0 and -0.0 hash
         * differently, consistent with equals. The other fields use the same multiply-by-37
         * folding.
         */
        public int hashCode() {
            int result = this.hashCode;
            if (result == 0) {
                result = this.unknownFields().hashCode();
                result = result * 37 + (this.distanceDiffMeter != null ? this.distanceDiffMeter.hashCode() : 0);
                result = result * 37 + (this.wifiMatched != null ? this.wifiMatched.hashCode() : 0);
                result = result * 37 + (this.maxNum != null ? this.maxNum.hashCode() : 0);
                result = result * 37 + (this.reportIntervalMinute != null ? this.reportIntervalMinute.hashCode() : 0);
                result = result * 37 + (this.bufMaxLen != null ? this.bufMaxLen.hashCode() : 0);
                this.hashCode = result;
            }

            return result;
        }

        /**
         * Prints present fields in tag order. For example, bufMaxLen 64 alone gives
         * "DataMiningSetting{bufMaxLen=64}".
         */
        public String toString() {
            StringBuilder builder = new StringBuilder();
            if (this.distanceDiffMeter != null) {
                builder.append(", distanceDiffMeter=").append(this.distanceDiffMeter);
            }

            if (this.wifiMatched != null) {
                builder.append(", wifiMatched=").append(this.wifiMatched);
            }

            if (this.maxNum != null) {
                builder.append(", maxNum=").append(this.maxNum);
            }

            if (this.reportIntervalMinute != null) {
                builder.append(", reportIntervalMinute=").append(this.reportIntervalMinute);
            }

            if (this.bufMaxLen != null) {
                builder.append(", bufMaxLen=").append(this.bufMaxLen);
            }

            return builder.replace(0, 2, "DataMiningSetting{").append('}').toString();
        }

        private static final class ProtoAdapter_DataMiningSetting extends ProtoAdapter<DataMiningSetting> {
            ProtoAdapter_DataMiningSetting() {
                super(FieldEncoding.LENGTH_DELIMITED, DataMiningSetting.class);
            }

            /**
             * Example: distanceDiffMeter 50 and wifiMatched present, the rest null, gives (1+1) +
             * (1+8) = 11 bytes. Each further small int64 field would add two more bytes.
             */
            public int encodedSize(DataMiningSetting value) {
                return (value.distanceDiffMeter != null ? ProtoAdapter.INT64.encodedSizeWithTag(1, value.distanceDiffMeter) : 0) + (value.wifiMatched != null ? ProtoAdapter.DOUBLE.encodedSizeWithTag(2, value.wifiMatched) : 0) + (value.maxNum != null ? ProtoAdapter.INT64.encodedSizeWithTag(3, value.maxNum) : 0) + (value.reportIntervalMinute != null ? ProtoAdapter.INT64.encodedSizeWithTag(4, value.reportIntervalMinute) : 0) + (value.bufMaxLen != null ? ProtoAdapter.INT64.encodedSizeWithTag(5, value.bufMaxLen) : 0) + value.unknownFields().size();
            }

            /**
             * Writes tags 1 through 5 in order for non-null fields, using the DOUBLE adapter for
             * tag 2 and INT64 for the others, then the unknown bytes.
             */
            public void encode(ProtoWriter writer, DataMiningSetting value) throws IOException {
                if (value.distanceDiffMeter != null) {
                    ProtoAdapter.INT64.encodeWithTag(writer, 1, value.distanceDiffMeter);
                }

                if (value.wifiMatched != null) {
                    ProtoAdapter.DOUBLE.encodeWithTag(writer, 2, value.wifiMatched);
                }

                if (value.maxNum != null) {
                    ProtoAdapter.INT64.encodeWithTag(writer, 3, value.maxNum);
                }

                if (value.reportIntervalMinute != null) {
                    ProtoAdapter.INT64.encodeWithTag(writer, 4, value.reportIntervalMinute);
                }

                if (value.bufMaxLen != null) {
                    ProtoAdapter.INT64.encodeWithTag(writer, 5, value.bufMaxLen);
                }

                writer.writeBytes(value.unknownFields());
            }

            /**
             * Dispatches each tag to its setter: tag 2 reads an eight-byte double, and the other
             * known tags read varints. Unrecognized tags are stored so they can be written back.
             */
            public DataMiningSetting decode(ProtoReader reader) throws IOException {
                DataMiningSetting.Builder builder = new DataMiningSetting.Builder();
                long token = reader.beginMessage();

                while (true) {
                    while (true) {
                        int tag = reader.nextTag();
                        if (tag == -1) {
                            reader.endMessage(token);
                            return builder.build();
                        }

                        switch (tag) {
                            case 1:
                                builder.setDistanceDiffMeter(ProtoAdapter.INT64.decode(reader));
                                break;
                            case 2:
                                // DOUBLE.decode reads exactly eight bytes. If the sender used a
                                // different wire type for tag 2, the reader will not line up with
                                // the expected bytes.
                                builder.setWifiMatched(ProtoAdapter.DOUBLE.decode(reader));
                                break;
                            case 3:
                                builder.setMaxNum(ProtoAdapter.INT64.decode(reader));
                                break;
                            case 4:
                                builder.setReportIntervalMinute(ProtoAdapter.INT64.decode(reader));
                                break;
                            case 5:
                                builder.setBufMaxLen(ProtoAdapter.INT64.decode(reader));
                                break;
                            default:
                                FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                                Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                                builder.addUnknownField(tag, fieldEncoding, value);
                        }
                    }
                }
            }

            /**
             * Copies the five named fields as they are and drops unknown fields.
             */
            public DataMiningSetting redact(DataMiningSetting value) {
                DataMiningSetting.Builder builder = value.newBuilder();
                builder.clearUnknownFields();
                return builder.build();
            }
        }

        /**
         * Mutable holder for the five fields. decode fills it through the setters, and newBuilder
         * seeds it from a message.
         */
        public static final class Builder extends com.squareup.wire.Message.Builder<DataMiningSetting, DataMiningSetting.Builder> {
            public Long distanceDiffMeter;
            public Double wifiMatched;
            public Long maxNum;
            public Long reportIntervalMinute;
            public Long bufMaxLen;

            public Builder() {
            }

            public DataMiningSetting.Builder setDistanceDiffMeter(Long distanceDiffMeter) {
                this.distanceDiffMeter = distanceDiffMeter;
                return this;
            }

            public DataMiningSetting.Builder setWifiMatched(Double wifiMatched) {
                this.wifiMatched = wifiMatched;
                return this;
            }

            public DataMiningSetting.Builder setMaxNum(Long maxNum) {
                this.maxNum = maxNum;
                return this;
            }

            public DataMiningSetting.Builder setReportIntervalMinute(Long reportIntervalMinute) {
                this.reportIntervalMinute = reportIntervalMinute;
                return this;
            }

            public DataMiningSetting.Builder setBufMaxLen(Long bufMaxLen) {
                this.bufMaxLen = bufMaxLen;
                return this;
            }

            /**
             * Creates the immutable DataMiningSetting from the five current values and the
             * collected unknown bytes.
             */
            public DataMiningSetting build() {
                return new DataMiningSetting(this.distanceDiffMeter, this.wifiMatched, this.maxNum, this.reportIntervalMinute, this.bufMaxLen, super.buildUnknownFields());
            }
        }
    }

    /**
     * Nested message of two optional int64 fields, carried under tag 3 of the root. Null fields
     * are left out of the encoding.
     */
    public static final class TransCodeSetting extends Message<TransCodeSetting, TransCodeSetting.Builder> {
        public static final ProtoAdapter<TransCodeSetting> ADAPTER = new TransCodeSetting.ProtoAdapter_TransCodeSetting();
        /**
         * Schema defaults. An absent field decodes to null, not to these values.
         */
        public static final Long DEFAULT_IOSCACHENUM = 0L;
        public static final Long DEFAULT_IOSCACHEEXPIREMINUTE = 0L;
        private static final long serialVersionUID = 0L;
        @WireField(
                tag = 1,
                adapter = "com.squareup.wire.ProtoAdapter#INT64"
        )
        public final Long iosCacheNum;
        @WireField(
                tag = 2,
                adapter = "com.squareup.wire.ProtoAdapter#INT64"
        )
        public final Long iosCacheExpireMinute;

        /**
         * Short constructor with an empty unknown-field value.
         */
        public TransCodeSetting(Long iosCacheNum, Long iosCacheExpireMinute) {
            this(iosCacheNum, iosCacheExpireMinute, ByteString.EMPTY);
        }

        /**
         * Stores both values unchecked. Null for either means that tag is not written.
         */
        public TransCodeSetting(Long iosCacheNum, Long iosCacheExpireMinute, ByteString unknownFields) {
            super(ADAPTER, unknownFields);
            this.iosCacheNum = iosCacheNum;
            this.iosCacheExpireMinute = iosCacheExpireMinute;
        }

        /**
         * Copies both fields and the unknown bytes into a new Builder for deriving a changed copy.
         */
        public TransCodeSetting.Builder newBuilder() {
            TransCodeSetting.Builder builder = new TransCodeSetting.Builder();
            builder.iosCacheNum = this.iosCacheNum;
            builder.iosCacheExpireMinute = this.iosCacheExpireMinute;
            builder.addUnknownFields(this.unknownFields());
            return builder;
        }

        /**
         * Equal when unknown bytes, iosCacheNum and iosCacheExpireMinute all match under
         * Internal.equals. An explicit 0 and an absent field do not match.
         */
        public boolean equals(Object other) {
            if (other == this) {
                return true;
            } else if (!(other instanceof TransCodeSetting)) {
                return false;
            } else {
                TransCodeSetting o = (TransCodeSetting) other;
                return !this.unknownFields().equals(o.unknownFields()) ? false : (!Internal.equals(this.iosCacheNum, o.iosCacheNum) ? false : Internal.equals(this.iosCacheExpireMinute, o.iosCacheExpireMinute));
            }
        }

        /**
         * With unknown hash u, iosCacheNum 10 and iosCacheExpireMinute null, the result is (u * 37
         * + 10) * 37. It is stored in the base class field for later calls.
         */
        public int hashCode() {
            int result = this.hashCode;
            if (result == 0) {
                result = this.unknownFields().hashCode();
                result = result * 37 + (this.iosCacheNum != null ? this.iosCacheNum.hashCode() : 0);
                result = result * 37 + (this.iosCacheExpireMinute != null ? this.iosCacheExpireMinute.hashCode() : 0);
                this.hashCode = result;
            }

            return result;
        }

        /**
         * Example: both fields set to 10 and 30 gives "TransCodeSetting{iosCacheNum=10,
         * iosCacheExpireMinute=30}".
         */
        public String toString() {
            StringBuilder builder = new StringBuilder();
            if (this.iosCacheNum != null) {
                builder.append(", iosCacheNum=").append(this.iosCacheNum);
            }

            if (this.iosCacheExpireMinute != null) {
                builder.append(", iosCacheExpireMinute=").append(this.iosCacheExpireMinute);
            }

            return builder.replace(0, 2, "TransCodeSetting{").append('}').toString();
        }

        private static final class ProtoAdapter_TransCodeSetting extends ProtoAdapter<TransCodeSetting> {
            ProtoAdapter_TransCodeSetting() {
                super(FieldEncoding.LENGTH_DELIMITED, TransCodeSetting.class);
            }

            /**
             * Example: iosCacheNum 10 and iosCacheExpireMinute 1440 gives (1+1) + (1+2) = 5 bytes,
             * since 1440 needs two varint bytes.
             */
            public int encodedSize(TransCodeSetting value) {
                return (value.iosCacheNum != null ? ProtoAdapter.INT64.encodedSizeWithTag(1, value.iosCacheNum) : 0) + (value.iosCacheExpireMinute != null ? ProtoAdapter.INT64.encodedSizeWithTag(2, value.iosCacheExpireMinute) : 0) + value.unknownFields().size();
            }

            /**
             * Writes tag 1, then tag 2, then the unknown bytes. This must stay in step with
             * encodedSize's null checks.
             */
            public void encode(ProtoWriter writer, TransCodeSetting value) throws IOException {
                if (value.iosCacheNum != null) {
                    ProtoAdapter.INT64.encodeWithTag(writer, 1, value.iosCacheNum);
                }

                if (value.iosCacheExpireMinute != null) {
                    ProtoAdapter.INT64.encodeWithTag(writer, 2, value.iosCacheExpireMinute);
                }

                writer.writeBytes(value.unknownFields());
            }

            /**
             * Reads INT64 values for tags 1 and 2 and keeps any other tag as unknown. The loop
             * exits only at the end-of-message tag.
             */
            public TransCodeSetting decode(ProtoReader reader) throws IOException {
                TransCodeSetting.Builder builder = new TransCodeSetting.Builder();
                long token = reader.beginMessage();

                while (true) {
                    while (true) {
                        int tag = reader.nextTag();
                        if (tag == -1) {
                            reader.endMessage(token);
                            return builder.build();
                        }

                        switch (tag) {
                            case 1:
                                builder.setIosCacheNum(ProtoAdapter.INT64.decode(reader));
                                break;
                            case 2:
                                builder.setIosCacheExpireMinute(ProtoAdapter.INT64.decode(reader));
                                break;
                            default:
                                FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                                Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                                builder.addUnknownField(tag, fieldEncoding, value);
                        }
                    }
                }
            }

            /**
             * Drops unknown fields and keeps both named values.
             */
            public TransCodeSetting redact(TransCodeSetting value) {
                TransCodeSetting.Builder builder = value.newBuilder();
                builder.clearUnknownFields();
                return builder.build();
            }
        }

        /**
         * Builder holding the two Long fields. Both start null until set.
         */
        public static final class Builder extends com.squareup.wire.Message.Builder<TransCodeSetting, TransCodeSetting.Builder> {
            public Long iosCacheNum;
            public Long iosCacheExpireMinute;

            public Builder() {
            }

            public TransCodeSetting.Builder setIosCacheNum(Long iosCacheNum) {
                this.iosCacheNum = iosCacheNum;
                return this;
            }

            public TransCodeSetting.Builder setIosCacheExpireMinute(Long iosCacheExpireMinute) {
                this.iosCacheExpireMinute = iosCacheExpireMinute;
                return this;
            }

            /**
             * Builds the immutable message from the current two values and the unknown bytes.
             */
            public TransCodeSetting build() {
                return new TransCodeSetting(this.iosCacheNum, this.iosCacheExpireMinute, super.buildUnknownFields());
            }
        }
    }

    /**
     * Nested message of two optional int64 fields, carried under tag 2 of the root. A null field
     * is omitted on encode and stays null when missing on decode.
     */
    public static final class GeoCodeSetting extends Message<GeoCodeSetting, GeoCodeSetting.Builder> {
        public static final ProtoAdapter<GeoCodeSetting> ADAPTER = new GeoCodeSetting.ProtoAdapter_GeoCodeSetting();
        /**
         * Schema defaults. Decoding and build() leave absent fields null instead of filling these
         * in.
         */
        public static final Long DEFAULT_CACHENUM = 0L;
        public static final Long DEFAULT_CACHEEXPIREDAY = 0L;

        private static final long serialVersionUID = 0L;

        @WireField(
                tag = 1,
                adapter = "com.squareup.wire.ProtoAdapter#INT64"
        )
        public final Long cacheNum;

        @WireField(
                tag = 2,
                adapter = "com.squareup.wire.ProtoAdapter#INT64"
        )
        public final Long cacheExpireDay;


        /**
         * Short constructor that fills the unknown fields with an empty value.
         */
        public GeoCodeSetting(Long cacheNum, Long cacheExpireDay) {
            this(cacheNum, cacheExpireDay, ByteString.EMPTY);
        }

        /**
         * Stores both values as given, nulls included.
         */
        public GeoCodeSetting(Long cacheNum, Long cacheExpireDay, ByteString unknownFields) {
            super(GeoCodeSetting.ADAPTER, unknownFields);
            this.cacheNum = cacheNum;
            this.cacheExpireDay = cacheExpireDay;

        }

        /**
         * Copies cacheNum, cacheExpireDay and the unknown bytes into a new Builder.
         */
        public GeoCodeSetting.Builder newBuilder() {
            GeoCodeSetting.Builder builder =  new GeoCodeSetting.Builder();
            builder.cacheNum = this.cacheNum;
            builder.cacheExpireDay = this.cacheExpireDay;
            builder.addUnknownFields(this.unknownFields());
            return builder;
        }

        /**
         * Compares unknown bytes, then cacheNum, then cacheExpireDay, returning false at the first
         * difference.
         */
        public boolean equals(Object other) {
            if (other == this) {
                return true;
            } else if (!(other instanceof GeoCodeSetting)) {
                return false;
            } else {
                GeoCodeSetting o = (GeoCodeSetting) other;
                return !this.unknownFields().equals(o.unknownFields()) ? false : (!Internal.equals(this.cacheNum, o.cacheNum) ? false : Internal.equals(this.cacheExpireDay, o.cacheExpireDay));
            }
        }

        /**
         * Example fold with unknown hash u, cacheNum 200 and cacheExpireDay 7: (u * 37 + 200) * 37
         * + 7. The value is stored in the base class field so later calls return it directly
         * unless it came out as 0.
         */
        public int hashCode() {
            int result = this.hashCode;
            if (result == 0) {
                result = this.unknownFields().hashCode();
                result = result * 37 + (this.cacheNum != null ? this.cacheNum.hashCode() : 0);
                result = result * 37 + (this.cacheExpireDay != null ? this.cacheExpireDay.hashCode() : 0);
                this.hashCode = result;
            }

            return result;
        }

        /**
         * Example: cacheExpireDay 7 alone gives "GeoCodeSetting{cacheExpireDay=7}", because the
         * leading ", " is replaced by the type name.
         */
        public String toString() {
            StringBuilder builder = new StringBuilder();
            if (this.cacheNum != null) {
                builder.append(", cacheNum=").append(this.cacheNum);
            }
            if (this.cacheExpireDay != null) {
                builder.append(", cacheExpireDay=").append(this.cacheExpireDay);
            }
            return builder.replace(0, 2, "GeoCodeSetting{").append('}').toString();
        }

        private static final class ProtoAdapter_GeoCodeSetting extends ProtoAdapter<GeoCodeSetting> {
            ProtoAdapter_GeoCodeSetting() {
                super(FieldEncoding.LENGTH_DELIMITED, GeoCodeSetting.class);
            }

            /**
             * Example: cacheNum 200 and cacheExpireDay 7 gives (1+2) + (1+1) = 5 bytes, since 200
             * is above 127 and needs a second varint byte.
             */
            public int encodedSize(GeoCodeSetting value) {
                return (value.cacheNum != null ? ProtoAdapter.INT64.encodedSizeWithTag(1, value.cacheNum) : 0) + (value.cacheExpireDay != null ? ProtoAdapter.INT64.encodedSizeWithTag(2, value.cacheExpireDay) : 0) + value.unknownFields().size();
            }

            /**
             * Writes the two non-null fields in tag order and then the unknown bytes.
             */
            public void encode(ProtoWriter writer, GeoCodeSetting value) throws IOException {
                if (value.cacheNum != null) {
                    ProtoAdapter.INT64.encodeWithTag(writer, 1, value.cacheNum);
                }
                if (value.cacheExpireDay != null) {
                    ProtoAdapter.INT64.encodeWithTag(writer, 2, value.cacheExpireDay);
                }
                writer.writeBytes(value.unknownFields());
            }

            /**
             * Reads tags 1 and 2 as INT64 and stores anything else as unknown. The token returned
             * by beginMessage must go back to endMessage when the end tag is seen.
             */
            public GeoCodeSetting decode(ProtoReader reader) throws IOException {
                GeoCodeSetting.Builder builder = new GeoCodeSetting.Builder();
                long token = reader.beginMessage();

                while (true) {
                    while (true) {
                        int tag = reader.nextTag();
                        if (tag == -1) {
                            reader.endMessage(token);
                            return builder.build();
                        }

                        switch (tag) {
                            case 1:
                                builder.setCacheNum(ProtoAdapter.INT64.decode(reader));
                                break;
                            case 2:
                                builder.setCacheExpireDay(ProtoAdapter.INT64.decode(reader));
                                break;
                            default:
                                FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                                Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                                builder.addUnknownField(tag, fieldEncoding, value);
                        }
                    }
                }
            }

            /**
             * Removes unknown fields only. Both named values are carried into the new message.
             */
            public GeoCodeSetting redact(GeoCodeSetting value) {
                GeoCodeSetting.Builder builder = value.newBuilder();
                builder.clearUnknownFields();
                return builder.build();
            }

        }

        /**
         * Builder with two public Long fields and chaining setters. Nothing is validated before
         * build.
         */
        public static final class Builder extends com.squareup.wire.Message.Builder<GeoCodeSetting, GeoCodeSetting.Builder> {

            public Long cacheNum;

            public Long cacheExpireDay;


            public Builder() {
            }

            public GeoCodeSetting.Builder setCacheNum(Long cacheNum) {
                this.cacheNum = cacheNum;
                return this;
            }

            public GeoCodeSetting.Builder setCacheExpireDay(Long cacheExpireDay) {
                this.cacheExpireDay = cacheExpireDay;
                return this;
            }

            /**
             * Passes the current values and collected unknown bytes to the full constructor.
             */
            public GeoCodeSetting build() {
                return new GeoCodeSetting(cacheNum, cacheExpireDay, super.buildUnknownFields());
            }
        }
    }


    /**
     * Nested message with eighteen fields, carried under tag 1 of the root. It mixes optional
     * int64, double and string fields with three repeated int64 lists. The tags run from 1 to 17
     * and then jump to 100. Optional fields use null for absence; the lists use emptiness instead.
     */
    public static final class LocateSetting extends Message<LocateSetting, LocateSetting.Builder> {
        public static final ProtoAdapter<LocateSetting> ADAPTER = new LocateSetting.ProtoAdapter_LocateSetting();
        /**
         * Schema defaults for the singular fields, including strings. None of them is applied by
         * decode or build, so an absent field stays null.
         */
        public static final Long DEFAULT_CACHEDWIFINUM = 0L;
        public static final Long DEFAULT_CACHEDCELLNUM = 0L;
        public static final Long DEFAULT_CELLCACHEEXPIREDAY = 0L;
        public static final Long DEFAULT_WIFICACHEEXPIREDAY = 0L;
        public static final Long DEFAULT_IOSWIFICACHEEXPIREMINUTE = 0L;
        public static final Double DEFAULT_WIFIMATCHED = 0.0D;
        public static final String DEFAULT_ALLOWUSEWIFICACHE = "";
        public static final String DEFAULT_ALLOWUSECELLCACHE = "";
        public static final Double DEFAULT_WIFIMATCHEDFORINDOOR = 0.0D;
        public static final Long DEFAULT_CACHEDWIFINUMFORINDOOR = 0L;
        public static final Long DEFAULT_WIFICACHEEXPIREDAYFORINDOOR = 0L;
        public static final String DEFAULT_ALLOWUSEWIFICACHEFORINDOOR = "";
        public static final String DEFAULT_ALLOWWRITEPOICACHE = "";
        public static final String DEFAULT_ALLOWUPLOADLOCATIONINFO = "";
        public static final Long DEFAULT_ALLOWUSEWIFICACHEPERCENT = 0L;
        private static final long serialVersionUID = 0L;
        @WireField(
                tag = 1,
                adapter = "com.squareup.wire.ProtoAdapter#INT64"
        )
        public final Long cachedWifiNum;
        @WireField(
                tag = 2,
                adapter = "com.squareup.wire.ProtoAdapter#INT64"
        )
        public final Long cachedCellNum;
        @WireField(
                tag = 3,
                adapter = "com.squareup.wire.ProtoAdapter#INT64"
        )
        public final Long cellCacheExpireDay;
        @WireField(
                tag = 4,
                adapter = "com.squareup.wire.ProtoAdapter#INT64"
        )
        public final Long wifiCacheExpireDay;
        @WireField(
                tag = 5,
                adapter = "com.squareup.wire.ProtoAdapter#INT64"
        )
        public final Long iosWifiCacheExpireMinute;
        @WireField(
                tag = 6,
                adapter = "com.squareup.wire.ProtoAdapter#DOUBLE"
        )
        public final Double wifiMatched;
        /**
         * A REPEATED field written through INT64.asRepeated() is not packed: each element is its
         * own tag 7 entry. An empty list writes nothing. Built messages hold the list through
         * Internal.immutableCopyOf, and equals, hashCode and toString use it without null checks.
         */
        @WireField(
                tag = 7,
                adapter = "com.squareup.wire.ProtoAdapter#INT64",
                label = WireField.Label.REPEATED
        )
        public final List<Long> gnssAccuracyMeter;
        @WireField(
                tag = 8,
                adapter = "com.squareup.wire.ProtoAdapter#INT64",
                label = WireField.Label.REPEATED
        )
        public final List<Long> wifiAccuracyMeter;
        @WireField(
                tag = 9,
                adapter = "com.squareup.wire.ProtoAdapter#INT64",
                label = WireField.Label.REPEATED
        )
        public final List<Long> cellAccuracyMeter;
        /**
         * A STRING field is encoded as UTF-8 bytes after a length varint. encode skips it only
         * when it is null, so a non-null value of any length is written.
         */
        @WireField(
                tag = 10,
                adapter = "com.squareup.wire.ProtoAdapter#STRING"
        )
        public final String allowUseWifiCache;
        @WireField(
                tag = 11,
                adapter = "com.squareup.wire.ProtoAdapter#STRING"
        )
        public final String allowUseCellCache;
        @WireField(
                tag = 12,
                adapter = "com.squareup.wire.ProtoAdapter#STRING"
        )
        public final String allowUseWifiCacheForIndoor;
        @WireField(
                tag = 13,
                adapter = "com.squareup.wire.ProtoAdapter#DOUBLE"
        )
        public final Double wifiMatchedForIndoor;
        @WireField(
                tag = 14,
                adapter = "com.squareup.wire.ProtoAdapter#INT64"
        )
        public final Long cachedWifiNumForIndoor;
        @WireField(
                tag = 15,
                adapter = "com.squareup.wire.ProtoAdapter#INT64"
        )
        public final Long wifiCacheExpireDayForIndoor;
        @WireField(
                tag = 16,
                adapter = "com.squareup.wire.ProtoAdapter#STRING"
        )
        public final String allowWritePoiCache;
        @WireField(
                tag = 17,
                adapter = "com.squareup.wire.ProtoAdapter#STRING"
        )
        public final String allowUploadLocationInfo;
        /**
         * Tag 100 needs a two-byte key, because its key value 100 * 8 = 800 is above 127. A
         * present allowUseWifiCachePercent of 50 therefore costs 2 + 1 = 3 bytes.
         */
        @WireField(
                tag = 100,
                adapter = "com.squareup.wire.ProtoAdapter#INT64"
        )
        public final Long allowUseWifiCachePercent;

        /**
         * Short constructor that supplies an empty unknown-field value. The three list arguments
         * go through the same copying as in the full constructor.
         */
        public LocateSetting(Long cachedWifiNum, Long cachedCellNum, Long cellCacheExpireDay, Long wifiCacheExpireDay, Long iosWifiCacheExpireMinute, Double wifiMatched, List<Long> gnssAccuracyMeter, List<Long> wifiAccuracyMeter, List<Long> cellAccuracyMeter, String allowUseWifiCache, String allowUseCellCache, String allowUseWifiCacheForIndoor, Double wifiMatchedForIndoor, Long cachedWifiNumForIndoor, Long wifiCacheExpireDayForIndoor, String allowWritePoiCache, String allowUploadLocationInfo, Long allowUseWifiCachePercent) {
            this(cachedWifiNum, cachedCellNum, cellCacheExpireDay, wifiCacheExpireDay, iosWifiCacheExpireMinute, wifiMatched, gnssAccuracyMeter, wifiAccuracyMeter, cellAccuracyMeter, allowUseWifiCache, allowUseCellCache, allowUseWifiCacheForIndoor, wifiMatchedForIndoor, cachedWifiNumForIndoor, wifiCacheExpireDayForIndoor, allowWritePoiCache, allowUploadLocationInfo, allowUseWifiCachePercent, ByteString.EMPTY);
        }

        public LocateSetting(Long cachedWifiNum, Long cachedCellNum, Long cellCacheExpireDay, Long wifiCacheExpireDay, Long iosWifiCacheExpireMinute, Double wifiMatched, List<Long> gnssAccuracyMeter, List<Long> wifiAccuracyMeter, List<Long> cellAccuracyMeter, String allowUseWifiCache, String allowUseCellCache, String allowUseWifiCacheForIndoor, Double wifiMatchedForIndoor, Long cachedWifiNumForIndoor, Long wifiCacheExpireDayForIndoor, String allowWritePoiCache, String allowUploadLocationInfo, Long allowUseWifiCachePercent, ByteString unknownFields) {
            // The full constructor stores the singular values unchecked. Only the three lists get
            // special handling.
            super(LocateSetting.ADAPTER, unknownFields);
            this.cachedWifiNum = cachedWifiNum;
            this.cachedCellNum = cachedCellNum;
            this.cellCacheExpireDay = cellCacheExpireDay;
            this.wifiCacheExpireDay = wifiCacheExpireDay;
            this.iosWifiCacheExpireMinute = iosWifiCacheExpireMinute;
            this.wifiMatched = wifiMatched;
            // Internal.immutableCopyOf gives the message its own unmodifiable list. Later changes
            // to the builder's list or the caller's list do not reach this message, and callers
            // cannot add to the list through the message.
            this.gnssAccuracyMeter = Internal.immutableCopyOf("gnssAccuracyMeter", gnssAccuracyMeter);
            this.wifiAccuracyMeter = Internal.immutableCopyOf("wifiAccuracyMeter", wifiAccuracyMeter);
            this.cellAccuracyMeter = Internal.immutableCopyOf("cellAccuracyMeter", cellAccuracyMeter);
            this.allowUseWifiCache = allowUseWifiCache;
            this.allowUseCellCache = allowUseCellCache;
            this.allowUseWifiCacheForIndoor = allowUseWifiCacheForIndoor;
            this.wifiMatchedForIndoor = wifiMatchedForIndoor;
            this.cachedWifiNumForIndoor = cachedWifiNumForIndoor;
            this.wifiCacheExpireDayForIndoor = wifiCacheExpireDayForIndoor;
            this.allowWritePoiCache = allowWritePoiCache;
            this.allowUploadLocationInfo = allowUploadLocationInfo;
            this.allowUseWifiCachePercent = allowUseWifiCachePercent;
        }

        /**
         * Seeds a Builder from this message. The three lists go through Internal.copyOf, so the
         * builder gets its own mutable lists and appending to them leaves this message's lists
         * untouched.
         */
        public LocateSetting.Builder newBuilder() {
            LocateSetting.Builder builder = new LocateSetting.Builder();
            builder.cachedWifiNum = this.cachedWifiNum;
            builder.cachedCellNum = this.cachedCellNum;
            builder.cellCacheExpireDay = this.cellCacheExpireDay;
            builder.wifiCacheExpireDay = this.wifiCacheExpireDay;
            builder.iosWifiCacheExpireMinute = this.iosWifiCacheExpireMinute;
            builder.wifiMatched = this.wifiMatched;
            builder.gnssAccuracyMeter = Internal.copyOf("gnssAccuracyMeter", this.gnssAccuracyMeter);
            builder.wifiAccuracyMeter = Internal.copyOf("wifiAccuracyMeter", this.wifiAccuracyMeter);
            builder.cellAccuracyMeter = Internal.copyOf("cellAccuracyMeter", this.cellAccuracyMeter);
            builder.allowUseWifiCache = this.allowUseWifiCache;
            builder.allowUseCellCache = this.allowUseCellCache;
            builder.allowUseWifiCacheForIndoor = this.allowUseWifiCacheForIndoor;
            builder.wifiMatchedForIndoor = this.wifiMatchedForIndoor;
            builder.cachedWifiNumForIndoor = this.cachedWifiNumForIndoor;
            builder.wifiCacheExpireDayForIndoor = this.wifiCacheExpireDayForIndoor;
            builder.allowWritePoiCache = this.allowWritePoiCache;
            builder.allowUploadLocationInfo = this.allowUploadLocationInfo;
            builder.allowUseWifiCachePercent = this.allowUseWifiCachePercent;
            builder.addUnknownFields(this.unknownFields());
            return builder;
        }

        /**
         * Compares unknown bytes, the singular fields through Internal.equals, and the lists
         * through List.equals. List.equals needs the same length and the same elements in the same
         * order, so [10, 20] does not equal [20, 10]. The checks run in declaration order and stop
         * at the first mismatch.
         */
        public boolean equals(Object other) {
            if (other == this) {
                return true;
            } else if (!(other instanceof LocateSetting)) {
                return false;
            } else {
                LocateSetting o = (LocateSetting) other;
                return !this.unknownFields().equals(o.unknownFields()) ? false : (!Internal.equals(this.cachedWifiNum, o.cachedWifiNum) ? false : (!Internal.equals(this.cachedCellNum, o.cachedCellNum) ? false : (!Internal.equals(this.cellCacheExpireDay, o.cellCacheExpireDay) ? false : (!Internal.equals(this.wifiCacheExpireDay, o.wifiCacheExpireDay) ? false : (!Internal.equals(this.iosWifiCacheExpireMinute, o.iosWifiCacheExpireMinute) ? false : (!Internal.equals(this.wifiMatched, o.wifiMatched) ? false : (!this.gnssAccuracyMeter.equals(o.gnssAccuracyMeter) ? false : (!this.wifiAccuracyMeter.equals(o.wifiAccuracyMeter) ? false : (!this.cellAccuracyMeter.equals(o.cellAccuracyMeter) ? false : (!Internal.equals(this.allowUseWifiCache, o.allowUseWifiCache) ? false : (!Internal.equals(this.allowUseCellCache, o.allowUseCellCache) ? false : (!Internal.equals(this.allowUseWifiCacheForIndoor, o.allowUseWifiCacheForIndoor) ? false : (!Internal.equals(this.wifiMatchedForIndoor, o.wifiMatchedForIndoor) ? false : (!Internal.equals(this.cachedWifiNumForIndoor, o.cachedWifiNumForIndoor) ? false : (!Internal.equals(this.wifiCacheExpireDayForIndoor, o.wifiCacheExpireDayForIndoor) ? false : (!Internal.equals(this.allowWritePoiCache, o.allowWritePoiCache) ? false : (!Internal.equals(this.allowUploadLocationInfo, o.allowUploadLocationInfo) ? false : Internal.equals(this.allowUseWifiCachePercent, o.allowUseWifiCachePercent))))))))))))))))));
            }
        }

        /**
         * Lists are folded in through List.hashCode with no null branch. An empty list contributes
         * 1 under the Java list hash contract, unlike a null scalar, which contributes 0. All
         * other steps use the multiply-by-37 folding, and the result is cached in the base class
         * field.
         */
        public int hashCode() {
            int result = this.hashCode;
            if (result == 0) {
                result = this.unknownFields().hashCode();
                result = result * 37 + (this.cachedWifiNum != null ? this.cachedWifiNum.hashCode() : 0);
                result = result * 37 + (this.cachedCellNum != null ? this.cachedCellNum.hashCode() : 0);
                result = result * 37 + (this.cellCacheExpireDay != null ? this.cellCacheExpireDay.hashCode() : 0);
                result = result * 37 + (this.wifiCacheExpireDay != null ? this.wifiCacheExpireDay.hashCode() : 0);
                result = result * 37 + (this.iosWifiCacheExpireMinute != null ? this.iosWifiCacheExpireMinute.hashCode() : 0);
                result = result * 37 + (this.wifiMatched != null ? this.wifiMatched.hashCode() : 0);
                result = result * 37 + this.gnssAccuracyMeter.hashCode();
                result = result * 37 + this.wifiAccuracyMeter.hashCode();
                result = result * 37 + this.cellAccuracyMeter.hashCode();
                result = result * 37 + (this.allowUseWifiCache != null ? this.allowUseWifiCache.hashCode() : 0);
                result = result * 37 + (this.allowUseCellCache != null ? this.allowUseCellCache.hashCode() : 0);
                result = result * 37 + (this.allowUseWifiCacheForIndoor != null ? this.allowUseWifiCacheForIndoor.hashCode() : 0);
                result = result * 37 + (this.wifiMatchedForIndoor != null ? this.wifiMatchedForIndoor.hashCode() : 0);
                result = result * 37 + (this.cachedWifiNumForIndoor != null ? this.cachedWifiNumForIndoor.hashCode() : 0);
                result = result * 37 + (this.wifiCacheExpireDayForIndoor != null ? this.wifiCacheExpireDayForIndoor.hashCode() : 0);
                result = result * 37 + (this.allowWritePoiCache != null ? this.allowWritePoiCache.hashCode() : 0);
                result = result * 37 + (this.allowUploadLocationInfo != null ? this.allowUploadLocationInfo.hashCode() : 0);
                result = result * 37 + (this.allowUseWifiCachePercent != null ? this.allowUseWifiCachePercent.hashCode() : 0);
                this.hashCode = result;
            }

            return result;
        }

        /**
         * Singular fields print when non-null and lists print when non-empty. For example,
         * cachedWifiNum 5 with gnssAccuracyMeter [10, 20] gives "LocateSetting{cachedWifiNum=5,
         * gnssAccuracyMeter=[10, 20]}".
         */
        public String toString() {
            StringBuilder builder = new StringBuilder();
            if (this.cachedWifiNum != null) {
                builder.append(", cachedWifiNum=").append(this.cachedWifiNum);
            }

            if (this.cachedCellNum != null) {
                builder.append(", cachedCellNum=").append(this.cachedCellNum);
            }

            if (this.cellCacheExpireDay != null) {
                builder.append(", cellCacheExpireDay=").append(this.cellCacheExpireDay);
            }

            if (this.wifiCacheExpireDay != null) {
                builder.append(", wifiCacheExpireDay=").append(this.wifiCacheExpireDay);
            }

            if (this.iosWifiCacheExpireMinute != null) {
                builder.append(", iosWifiCacheExpireMinute=").append(this.iosWifiCacheExpireMinute);
            }

            if (this.wifiMatched != null) {
                builder.append(", wifiMatched=").append(this.wifiMatched);
            }

            // Lists are tested with isEmpty rather than a null check, because built messages hold
            // non-null lists from immutableCopyOf.
            if (!this.gnssAccuracyMeter.isEmpty()) {
                builder.append(", gnssAccuracyMeter=").append(this.gnssAccuracyMeter);
            }

            if (!this.wifiAccuracyMeter.isEmpty()) {
                builder.append(", wifiAccuracyMeter=").append(this.wifiAccuracyMeter);
            }

            if (!this.cellAccuracyMeter.isEmpty()) {
                builder.append(", cellAccuracyMeter=").append(this.cellAccuracyMeter);
            }

            if (this.allowUseWifiCache != null) {
                builder.append(", allowUseWifiCache=").append(this.allowUseWifiCache);
            }

            if (this.allowUseCellCache != null) {
                builder.append(", allowUseCellCache=").append(this.allowUseCellCache);
            }

            if (this.allowUseWifiCacheForIndoor != null) {
                builder.append(", allowUseWifiCacheForIndoor=").append(this.allowUseWifiCacheForIndoor);
            }

            if (this.wifiMatchedForIndoor != null) {
                builder.append(", wifiMatchedForIndoor=").append(this.wifiMatchedForIndoor);
            }

            if (this.cachedWifiNumForIndoor != null) {
                builder.append(", cachedWifiNumForIndoor=").append(this.cachedWifiNumForIndoor);
            }

            if (this.wifiCacheExpireDayForIndoor != null) {
                builder.append(", wifiCacheExpireDayForIndoor=").append(this.wifiCacheExpireDayForIndoor);
            }

            if (this.allowWritePoiCache != null) {
                builder.append(", allowWritePoiCache=").append(this.allowWritePoiCache);
            }

            if (this.allowUploadLocationInfo != null) {
                builder.append(", allowUploadLocationInfo=").append(this.allowUploadLocationInfo);
            }

            if (this.allowUseWifiCachePercent != null) {
                builder.append(", allowUseWifiCachePercent=").append(this.allowUseWifiCachePercent);
            }

            return builder.replace(0, 2, "LocateSetting{").append('}').toString();
        }

        private static final class ProtoAdapter_LocateSetting extends ProtoAdapter<LocateSetting> {
            ProtoAdapter_LocateSetting() {
                super(FieldEncoding.LENGTH_DELIMITED, LocateSetting.class);
            }

            /**
             * Sums each present singular field, every element of the three lists, and the unknown
             * bytes. Example: gnssAccuracyMeter [10, 200] adds (1+1) + (1+2) = 5 bytes, an empty
             * list adds 0, and allowUseWifiCachePercent 50 adds 3 bytes because tag 100's key
             * takes two bytes.
             */
            public int encodedSize(LocateSetting value) {
                return (value.cachedWifiNum != null ? ProtoAdapter.INT64.encodedSizeWithTag(1, value.cachedWifiNum) : 0) + (value.cachedCellNum != null ? ProtoAdapter.INT64.encodedSizeWithTag(2, value.cachedCellNum) : 0) + (value.cellCacheExpireDay != null ? ProtoAdapter.INT64.encodedSizeWithTag(3, value.cellCacheExpireDay) : 0) + (value.wifiCacheExpireDay != null ? ProtoAdapter.INT64.encodedSizeWithTag(4, value.wifiCacheExpireDay) : 0) + (value.iosWifiCacheExpireMinute != null ? ProtoAdapter.INT64.encodedSizeWithTag(5, value.iosWifiCacheExpireMinute) : 0) + (value.wifiMatched != null ? ProtoAdapter.DOUBLE.encodedSizeWithTag(6, value.wifiMatched) : 0) + LocateSetting.ProtoAdapter_LocateSetting.INT64.asRepeated().encodedSizeWithTag(7, value.gnssAccuracyMeter) + LocateSetting.ProtoAdapter_LocateSetting.INT64.asRepeated().encodedSizeWithTag(8, value.wifiAccuracyMeter) + LocateSetting.ProtoAdapter_LocateSetting.INT64.asRepeated().encodedSizeWithTag(9, value.cellAccuracyMeter) + (value.allowUseWifiCache != null ? ProtoAdapter.STRING.encodedSizeWithTag(10, value.allowUseWifiCache) : 0) + (value.allowUseCellCache != null ? ProtoAdapter.STRING.encodedSizeWithTag(11, value.allowUseCellCache) : 0) + (value.allowUseWifiCacheForIndoor != null ? ProtoAdapter.STRING.encodedSizeWithTag(12, value.allowUseWifiCacheForIndoor) : 0) + (value.wifiMatchedForIndoor != null ? ProtoAdapter.DOUBLE.encodedSizeWithTag(13, value.wifiMatchedForIndoor) : 0) + (value.cachedWifiNumForIndoor != null ? LocateSetting.ProtoAdapter_LocateSetting.INT64.encodedSizeWithTag(14, value.cachedWifiNumForIndoor) : 0) + (value.wifiCacheExpireDayForIndoor != null ? LocateSetting.ProtoAdapter_LocateSetting.INT64.encodedSizeWithTag(15, value.wifiCacheExpireDayForIndoor) : 0) + (value.allowWritePoiCache != null ? ProtoAdapter.STRING.encodedSizeWithTag(16, value.allowWritePoiCache) : 0) + (value.allowUploadLocationInfo != null ? ProtoAdapter.STRING.encodedSizeWithTag(17, value.allowUploadLocationInfo) : 0) + (value.allowUseWifiCachePercent != null ? LocateSetting.ProtoAdapter_LocateSetting.INT64.encodedSizeWithTag(100, value.allowUseWifiCachePercent) : 0) + value.unknownFields().size();
            }

            /**
             * Writes singular fields only when non-null, and writes the lists without a check
             * because an empty list produces no bytes. Tags go out in ascending order, 1 to 17 and
             * then 100, followed by the unknown bytes.
             */
            public void encode(ProtoWriter writer, LocateSetting value) throws IOException {
                if (value.cachedWifiNum != null) {
                    ProtoAdapter.INT64.encodeWithTag(writer, 1, value.cachedWifiNum);
                }

                if (value.cachedCellNum != null) {
                    ProtoAdapter.INT64.encodeWithTag(writer, 2, value.cachedCellNum);
                }

                if (value.cellCacheExpireDay != null) {
                    ProtoAdapter.INT64.encodeWithTag(writer, 3, value.cellCacheExpireDay);
                }

                if (value.wifiCacheExpireDay != null) {
                    ProtoAdapter.INT64.encodeWithTag(writer, 4, value.wifiCacheExpireDay);
                }

                if (value.iosWifiCacheExpireMinute != null) {
                    ProtoAdapter.INT64.encodeWithTag(writer, 5, value.iosWifiCacheExpireMinute);
                }

                if (value.wifiMatched != null) {
                    ProtoAdapter.DOUBLE.encodeWithTag(writer, 6, value.wifiMatched);
                }

                // Each element of these three lists is written under its own key in list order.
                // Reading them back with decode's tag 7 to 9 cases rebuilds the lists in that same
                // order.
                LocateSetting.ProtoAdapter_LocateSetting.INT64.asRepeated().encodeWithTag(writer, 7, value.gnssAccuracyMeter);
                LocateSetting.ProtoAdapter_LocateSetting.INT64.asRepeated().encodeWithTag(writer, 8, value.wifiAccuracyMeter);
                LocateSetting.ProtoAdapter_LocateSetting.INT64.asRepeated().encodeWithTag(writer, 9, value.cellAccuracyMeter);
                if (value.allowUseWifiCache != null) {
                    ProtoAdapter.STRING.encodeWithTag(writer, 10, value.allowUseWifiCache);
                }

                if (value.allowUseCellCache != null) {
                    ProtoAdapter.STRING.encodeWithTag(writer, 11, value.allowUseCellCache);
                }

                if (value.allowUseWifiCacheForIndoor != null) {
                    ProtoAdapter.STRING.encodeWithTag(writer, 12, value.allowUseWifiCacheForIndoor);
                }

                if (value.wifiMatchedForIndoor != null) {
                    ProtoAdapter.DOUBLE.encodeWithTag(writer, 13, value.wifiMatchedForIndoor);
                }

                if (value.cachedWifiNumForIndoor != null) {
                    // LocateSetting.ProtoAdapter_LocateSetting.INT64 is the static
                    // ProtoAdapter.INT64 reached through the subclass name, the same adapter used
                    // for tags 1 to 5.
                    LocateSetting.ProtoAdapter_LocateSetting.INT64.encodeWithTag(writer, 14, value.cachedWifiNumForIndoor);
                }

                if (value.wifiCacheExpireDayForIndoor != null) {
                    LocateSetting.ProtoAdapter_LocateSetting.INT64.encodeWithTag(writer, 15, value.wifiCacheExpireDayForIndoor);
                }

                if (value.allowWritePoiCache != null) {
                    ProtoAdapter.STRING.encodeWithTag(writer, 16, value.allowWritePoiCache);
                }

                if (value.allowUploadLocationInfo != null) {
                    ProtoAdapter.STRING.encodeWithTag(writer, 17, value.allowUploadLocationInfo);
                }

                if (value.allowUseWifiCachePercent != null) {
                    LocateSetting.ProtoAdapter_LocateSetting.INT64.encodeWithTag(writer, 100, value.allowUseWifiCachePercent);
                }

                writer.writeBytes(value.unknownFields());
            }

            /**
             * Fills a fresh builder tag by tag. Singular tags overwrite earlier values, list tags
             * append, and unrecognized tags are kept. The message is built when nextTag returns
             * -1.
             */
            public LocateSetting decode(ProtoReader reader) throws IOException {
                LocateSetting.Builder builder = new LocateSetting.Builder();
                long token = reader.beginMessage();

                while (true) {
                    while (true) {
                        int tag = reader.nextTag();
                        if (tag == -1) {
                            reader.endMessage(token);
                            return builder.build();
                        }

                        switch (tag) {
                            case 1:
                                builder.setCachedWifiNum(LocateSetting.ProtoAdapter_LocateSetting.INT64.decode(reader));
                                break;
                            case 2:
                                builder.setCachedCellNum(LocateSetting.ProtoAdapter_LocateSetting.INT64.decode(reader));
                                break;
                            case 3:
                                builder.setCellCacheExpireDay(LocateSetting.ProtoAdapter_LocateSetting.INT64.decode(reader));
                                break;
                            case 4:
                                builder.setWifiCacheExpireDay(LocateSetting.ProtoAdapter_LocateSetting.INT64.decode(reader));
                                break;
                            case 5:
                                builder.setIosWifiCacheExpireMinute(LocateSetting.ProtoAdapter_LocateSetting.INT64.decode(reader));
                                break;
                            case 6:
                                builder.setWifiMatched(ProtoAdapter.DOUBLE.decode(reader));
                                break;
                            case 7:
                                // Each tag 7 entry appends one element, so list order follows
                                // arrival order even when other tags come in between. Input with
                                // tag 7 entries 10, then tag 1, then tag 7 entry 20 yields
                                // gnssAccuracyMeter [10, 20].
                                builder.gnssAccuracyMeter.add(LocateSetting.ProtoAdapter_LocateSetting.INT64.decode(reader));
                                break;
                            case 8:
                                builder.wifiAccuracyMeter.add(LocateSetting.ProtoAdapter_LocateSetting.INT64.decode(reader));
                                break;
                            case 9:
                                builder.cellAccuracyMeter.add(LocateSetting.ProtoAdapter_LocateSetting.INT64.decode(reader));
                                break;
                            case 10:
                                // STRING.decode reads a length varint and then that many bytes as
                                // UTF-8. If tag 10 repeats, the last string read is kept.
                                builder.setAllowUseWifiCache(ProtoAdapter.STRING.decode(reader));
                                break;
                            case 11:
                                builder.setAllowUseCellCache(ProtoAdapter.STRING.decode(reader));
                                break;
                            case 12:
                                builder.setAllowUseWifiCacheForIndoor(ProtoAdapter.STRING.decode(reader));
                                break;
                            case 13:
                                builder.setWifiMatchedForIndoor(ProtoAdapter.DOUBLE.decode(reader));
                                break;
                            case 14:
                                builder.setCachedWifiNumForIndoor(LocateSetting.ProtoAdapter_LocateSetting.INT64.decode(reader));
                                break;
                            case 15:
                                builder.setWifiCacheExpireDayForIndoor(LocateSetting.ProtoAdapter_LocateSetting.INT64.decode(reader));
                                break;
                            case 16:
                                builder.setAllowWritePoiCache(ProtoAdapter.STRING.decode(reader));
                                break;
                            case 17:
                                builder.setAllowUploadLocationInfo(ProtoAdapter.STRING.decode(reader));
                                break;
                            // Case 100 must stay in line with the tag 100 annotation and the tag
                            // 100 used in encode and encodedSize. Otherwise the field would fall
                            // through to the unknown-field branch and be kept only as raw bytes.
                            case 100:
                                builder.setAllowUseWifiCachePercent(LocateSetting.ProtoAdapter_LocateSetting.INT64.decode(reader));
                                break;
                            default:
                                FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                                Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                                builder.addUnknownField(tag, fieldEncoding, value);
                        }
                    }
                }
            }

            /**
             * Keeps all eighteen named fields, including the list contents, and drops only the
             * unknown fields.
             */
            public LocateSetting redact(LocateSetting value) {
                LocateSetting.Builder builder = value.newBuilder();
                builder.clearUnknownFields();
                return builder.build();
            }
        }

        /**
         * Mutable builder for the eighteen fields. The singular fields start null, while the three
         * lists are created in the constructor so decode can append to them straight away.
         */
        public static final class Builder extends com.squareup.wire.Message.Builder<LocateSetting, LocateSetting.Builder> {
            public Long cachedWifiNum;
            public Long cachedCellNum;
            public Long cellCacheExpireDay;
            public Long wifiCacheExpireDay;
            public Long iosWifiCacheExpireMinute;
            public Double wifiMatched;
            /**
             * These list fields are public, so a caller may replace them outright. build() copies
             * whatever list is assigned at that moment into the message.
             */
            public List<Long> gnssAccuracyMeter;
            public List<Long> wifiAccuracyMeter;
            public List<Long> cellAccuracyMeter;
            public String allowUseWifiCache;
            public String allowUseCellCache;
            public String allowUseWifiCacheForIndoor;
            public Double wifiMatchedForIndoor;
            public Long cachedWifiNumForIndoor;
            public Long wifiCacheExpireDayForIndoor;
            public String allowWritePoiCache;
            public String allowUploadLocationInfo;
            public Long allowUseWifiCachePercent;

            /**
             * The lists are created up front so decode's add calls never meet a null list, and so
             * a builder that never sees tags 7 to 9 still builds a message with empty lists.
             */
            public Builder() {
                this.gnssAccuracyMeter = Internal.newMutableList();
                this.wifiAccuracyMeter = Internal.newMutableList();
                this.cellAccuracyMeter = Internal.newMutableList();
            }

            public LocateSetting.Builder setCachedWifiNum(Long cachedWifiNum) {
                this.cachedWifiNum = cachedWifiNum;
                return this;
            }

            public LocateSetting.Builder setCachedCellNum(Long cachedCellNum) {
                this.cachedCellNum = cachedCellNum;
                return this;
            }

            public LocateSetting.Builder setCellCacheExpireDay(Long cellCacheExpireDay) {
                this.cellCacheExpireDay = cellCacheExpireDay;
                return this;
            }

            public LocateSetting.Builder setWifiCacheExpireDay(Long wifiCacheExpireDay) {
                this.wifiCacheExpireDay = wifiCacheExpireDay;
                return this;
            }

            public LocateSetting.Builder setIosWifiCacheExpireMinute(Long iosWifiCacheExpireMinute) {
                this.iosWifiCacheExpireMinute = iosWifiCacheExpireMinute;
                return this;
            }

            public LocateSetting.Builder setWifiMatched(Double wifiMatched) {
                this.wifiMatched = wifiMatched;
                return this;
            }

            public LocateSetting.Builder setAllowUseWifiCache(String allowUseWifiCache) {
                this.allowUseWifiCache = allowUseWifiCache;
                return this;
            }

            public LocateSetting.Builder setAllowUseCellCache(String allowUseCellCache) {
                this.allowUseCellCache = allowUseCellCache;
                return this;
            }

            public LocateSetting.Builder setAllowUseWifiCacheForIndoor(String allowUseWifiCacheForIndoor) {
                this.allowUseWifiCacheForIndoor = allowUseWifiCacheForIndoor;
                return this;
            }

            public LocateSetting.Builder setWifiMatchedForIndoor(Double wifiMatchedForIndoor) {
                this.wifiMatchedForIndoor = wifiMatchedForIndoor;
                return this;
            }

            public LocateSetting.Builder setCachedWifiNumForIndoor(Long cachedWifiNumForIndoor) {
                this.cachedWifiNumForIndoor = cachedWifiNumForIndoor;
                return this;
            }

            public LocateSetting.Builder setWifiCacheExpireDayForIndoor(Long wifiCacheExpireDayForIndoor) {
                this.wifiCacheExpireDayForIndoor = wifiCacheExpireDayForIndoor;
                return this;
            }

            public LocateSetting.Builder setAllowWritePoiCache(String allowWritePoiCache) {
                this.allowWritePoiCache = allowWritePoiCache;
                return this;
            }

            public LocateSetting.Builder setAllowUploadLocationInfo(String allowUploadLocationInfo) {
                this.allowUploadLocationInfo = allowUploadLocationInfo;
                return this;
            }

            public LocateSetting.Builder setAllowUseWifiCachePercent(Long allowUseWifiCachePercent) {
                this.allowUseWifiCachePercent = allowUseWifiCachePercent;
                return this;
            }

            /**
             * Passes every current value, the three lists and the collected unknown bytes to the
             * full constructor, which makes the immutable copies of the lists.
             */
            public LocateSetting build() {
                return new LocateSetting(this.cachedWifiNum, this.cachedCellNum, this.cellCacheExpireDay, this.wifiCacheExpireDay, this.iosWifiCacheExpireMinute, this.wifiMatched, this.gnssAccuracyMeter, this.wifiAccuracyMeter, this.cellAccuracyMeter, this.allowUseWifiCache, this.allowUseCellCache, this.allowUseWifiCacheForIndoor, this.wifiMatchedForIndoor, this.cachedWifiNumForIndoor, this.wifiCacheExpireDayForIndoor, this.allowWritePoiCache, this.allowUploadLocationInfo, this.allowUseWifiCachePercent, super.buildUnknownFields());
            }
        }
    }


    /**
     * Root builder with one public field per nested message. decode fills these fields through the
     * setters, and newBuilder copies them from an existing Settings.
     */
    public static final class Builder extends com.squareup.wire.Message.Builder<Settings, Settings.Builder> {
        public LocateSetting locate;
        public GeoCodeSetting geoCode;
        public TransCodeSetting transCode;
        public DataMiningSetting dataMining;
        public DeviceLocTrackSetting deviceLocTrack;
        public SDKStatusReportSetting SDKStatusReport;
        public ErrCacheReportSetting errCacheReport;

        public Builder() {
        }

        /**
         * Setters assign the nested message as given, with no copying, and return this so calls
         * can be chained. Passing null clears the field, so it is omitted on encode.
         */
        public Settings.Builder setLocate(LocateSetting locate) {
            this.locate = locate;
            return this;
        }

        public Settings.Builder setGeoCode(GeoCodeSetting geoCode) {
            this.geoCode = geoCode;
            return this;
        }

        public Settings.Builder setTransCode(TransCodeSetting transCode) {
            this.transCode = transCode;
            return this;
        }

        public Settings.Builder setDataMining(DataMiningSetting dataMining) {
            this.dataMining = dataMining;
            return this;
        }

        public Settings.Builder setDeviceLocTrack(DeviceLocTrackSetting deviceLocTrack) {
            this.deviceLocTrack = deviceLocTrack;
            return this;
        }

        public Settings.Builder setSDKStatusReport(SDKStatusReportSetting SDKStatusReport) {
            this.SDKStatusReport = SDKStatusReport;
            return this;
        }

        public Settings.Builder setErrCacheReport(ErrCacheReportSetting errCacheReport) {
            this.errCacheReport = errCacheReport;
            return this;
        }

        /**
         * Creates the immutable root from the seven nested references and the unknown bytes
         * collected by addUnknownField or copied in by newBuilder.
         */
        public Settings build() {
            return new Settings(locate, geoCode, transCode, dataMining, deviceLocTrack, SDKStatusReport, errCacheReport, super.buildUnknownFields());
        }
    }
}
