/*
 * Holds one cell record of nineteen optional fields as an immutable Wire protobuf message, and
 * turns it into protobuf bytes and back. Values go into a CellBuilder, whose build passes them
 * with any collected unknown fields to the full constructor, and newBuilder copies a message back
 * into a builder so a changed copy can be made without mutation. ProtoAdapter_Cell, shared through
 * ADAPTER, writes each non-null field under its tag number and reads tags back into a builder.
 * Tags it does not recognise are kept as unknown-field bytes, so they survive a decode followed by
 * a re-encode. equals and hashCode count those unknown fields, while toString shows only the known
 * fields that are set.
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

public final class Cell extends Message<Cell, Cell.CellBuilder> {
  /**
   * Every constructor hands this adapter to the Message superclass, so it is the one codec used
   * whenever any Cell is encoded, sized or redacted.
   */
  public static final ProtoAdapter<Cell> ADAPTER = new ProtoAdapter_Cell();

  private static final long serialVersionUID = 0L;

  /**
   * These DEFAULT_ values are the zero values of each field, but decode never fills them in: a tag
   * missing from the input leaves the field null, so callers that need a number must fall back to
   * these constants themselves.
   */
  public static final RadioType DEFAULT_RADIOTYPE = RadioType.UNKNOWN;

  public static final Boolean DEFAULT_ISCURRENT = Boolean.FALSE;

  public static final Long DEFAULT_MCC = 0L;

  public static final Long DEFAULT_MNC = 0L;

  public static final Long DEFAULT_LAC = 0L;

  public static final Long DEFAULT_CID = 0L;

  public static final Long DEFAULT_TAC = 0L;

  public static final Long DEFAULT_CI = 0L;

  public static final Long DEFAULT_BID = 0L;

  public static final Long DEFAULT_NID = 0L;

  public static final Long DEFAULT_SID = 0L;

  public static final Double DEFAULT_LAT = 0.0D;

  public static final Double DEFAULT_LNG = 0.0D;

  public static final Double DEFAULT_RSSI = 0.0D;

  public static final Double DEFAULT_RSS = 0.0D;

  public static final Long DEFAULT_BW = 0L;

  public static final Long DEFAULT_PCI = 0L;

  public static final Long DEFAULT_PSC = 0L;

  public static final Long DEFAULT_EARFCN = 0L;

  /**
   * Tag 1 holds an enum; a number on the wire that RadioType.ADAPTER cannot map leaves this null,
   * and the raw number is kept among the unknown fields (see decode).
   */
  @WireField(
      tag = 1,
      adapter = "com.bytedance.location.sdk.data.net.entity.pb.RadioType#ADAPTER"
  )
  public final RadioType radioType;

  /**
   * Each tag number here is the field's identity on the wire; renumbering a field makes bytes
   * written earlier decode into the wrong field.
   */
  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL"
  )
  public final Boolean isCurrent;

  /**
   * MCC to SID, and BW to EARFCN, are INT64 varints: a small value such as 5 costs one byte after
   * the tag, but any negative value always takes ten bytes.
   */
  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long MCC;

  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long MNC;

  @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long LAC;

  @WireField(
      tag = 6,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long CID;

  @WireField(
      tag = 7,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long TAC;

  @WireField(
      tag = 8,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long CI;

  @WireField(
      tag = 9,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long BID;

  @WireField(
      tag = 10,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long NID;

  @WireField(
      tag = 11,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long SID;

  /**
   * LAT, LNG, RSSI and RSS are DOUBLE, which is always a fixed eight bytes, so with a one-byte tag
   * each set field adds nine bytes to the message.
   */
  @WireField(
      tag = 12,
      adapter = "com.squareup.wire.ProtoAdapter#DOUBLE"
  )
  public final Double LAT;

  @WireField(
      tag = 13,
      adapter = "com.squareup.wire.ProtoAdapter#DOUBLE"
  )
  public final Double LNG;

  @WireField(
      tag = 14,
      adapter = "com.squareup.wire.ProtoAdapter#DOUBLE"
  )
  public final Double RSSI;

  @WireField(
      tag = 15,
      adapter = "com.squareup.wire.ProtoAdapter#DOUBLE"
  )
  public final Double RSS;

  /**
   * Tags 16 to 19 need a two-byte key, because 16 shifted left by three wire-type bits is 128,
   * which no longer fits in a single varint byte.
   */
  @WireField(
      tag = 16,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long BW;

  @WireField(
      tag = 17,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long PCI;

  @WireField(
      tag = 18,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long PSC;

  @WireField(
      tag = 19,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long EARFCN;

  /**
   * Shortcut for building a Cell with no unknown fields, by passing the empty ByteString to the
   * full constructor.
   */
  public Cell(RadioType radioType, Boolean isCurrent, Long MCC, Long MNC, Long LAC, Long CID,
      Long TAC, Long CI, Long BID, Long NID, Long SID, Double LAT, Double LNG, Double RSSI,
      Double RSS, Long BW, Long PCI, Long PSC, Long EARFCN) {
    this(radioType, isCurrent, MCC, MNC, LAC, CID, TAC, CI, BID, NID, SID, LAT, LNG, RSSI, RSS, BW, PCI, PSC, EARFCN, ByteString.EMPTY);
  }

  /**
   * Stores every argument as given, with no checks; a null argument means the field is absent and
   * will be skipped by encode, equals, hashCode and toString.
   */
  public Cell(RadioType radioType, Boolean isCurrent, Long MCC, Long MNC, Long LAC, Long CID,
      Long TAC, Long CI, Long BID, Long NID, Long SID, Double LAT, Double LNG, Double RSSI,
      Double RSS, Long BW, Long PCI, Long PSC, Long EARFCN, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.radioType = radioType;
    this.isCurrent = isCurrent;
    this.MCC = MCC;
    this.MNC = MNC;
    this.LAC = LAC;
    this.CID = CID;
    this.TAC = TAC;
    this.CI = CI;
    this.BID = BID;
    this.NID = NID;
    this.SID = SID;
    this.LAT = LAT;
    this.LNG = LNG;
    this.RSSI = RSSI;
    this.RSS = RSS;
    this.BW = BW;
    this.PCI = PCI;
    this.PSC = PSC;
    this.EARFCN = EARFCN;
  }

  /**
   * Copies each field into the builder's lower-case counterpart, together with the unknown fields,
   * so a round trip through the builder keeps bytes this class could not parse.
   */
  @Override
  public CellBuilder newBuilder() {
    CellBuilder builder = new CellBuilder();
    builder.radioType = radioType;
    builder.isCurrent = isCurrent;
    builder.mcc = MCC;
    builder.mnc = MNC;
    builder.lac = LAC;
    builder.cid = CID;
    builder.tac = TAC;
    builder.ci = CI;
    builder.bid = BID;
    builder.nid = NID;
    builder.sid = SID;
    builder.lat = LAT;
    builder.lng = LNG;
    builder.rssi = RSSI;
    builder.rss = RSS;
    builder.bw = BW;
    builder.pci = PCI;
    builder.psc = PSC;
    builder.earfcn = EARFCN;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  /**
   * Compares the unknown-field bytes first, then each field null-safely through Internal.equals;
   * Double fields follow Double.equals, so NaN matches NaN but 0.0 and -0.0 do not match.
   */
  @Override
  public boolean equals(Object other) {
    if (other == this) {
      return true;
    }
    if (!(other instanceof Cell)) {
      return false;
    }
    Cell o = (Cell) other;
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(radioType, o.radioType)
        && Internal.equals(isCurrent, o.isCurrent)
        && Internal.equals(MCC, o.MCC)
        && Internal.equals(MNC, o.MNC)
        && Internal.equals(LAC, o.LAC)
        && Internal.equals(CID, o.CID)
        && Internal.equals(TAC, o.TAC)
        && Internal.equals(CI, o.CI)
        && Internal.equals(BID, o.BID)
        && Internal.equals(NID, o.NID)
        && Internal.equals(SID, o.SID)
        && Internal.equals(LAT, o.LAT)
        && Internal.equals(LNG, o.LNG)
        && Internal.equals(RSSI, o.RSSI)
        && Internal.equals(RSS, o.RSS)
        && Internal.equals(BW, o.BW)
        && Internal.equals(PCI, o.PCI)
        && Internal.equals(PSC, o.PSC)
        && Internal.equals(EARFCN, o.EARFCN);
  }

  /**
   * The result is cached in the inherited hashCode field, with 0 meaning "not yet computed". Each
   * step multiplies by 37 before adding the next field, so the same value in a different field
   * gives a different hash, and a null field adds 0 but still shifts the later ones. A result that
   * really is 0 is simply recomputed on each call.
   */
  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (radioType != null ? radioType.hashCode() : 0);
      result = result * 37 + (isCurrent != null ? isCurrent.hashCode() : 0);
      result = result * 37 + (MCC != null ? MCC.hashCode() : 0);
      result = result * 37 + (MNC != null ? MNC.hashCode() : 0);
      result = result * 37 + (LAC != null ? LAC.hashCode() : 0);
      result = result * 37 + (CID != null ? CID.hashCode() : 0);
      result = result * 37 + (TAC != null ? TAC.hashCode() : 0);
      result = result * 37 + (CI != null ? CI.hashCode() : 0);
      result = result * 37 + (BID != null ? BID.hashCode() : 0);
      result = result * 37 + (NID != null ? NID.hashCode() : 0);
      result = result * 37 + (SID != null ? SID.hashCode() : 0);
      result = result * 37 + (LAT != null ? LAT.hashCode() : 0);
      result = result * 37 + (LNG != null ? LNG.hashCode() : 0);
      result = result * 37 + (RSSI != null ? RSSI.hashCode() : 0);
      result = result * 37 + (RSS != null ? RSS.hashCode() : 0);
      result = result * 37 + (BW != null ? BW.hashCode() : 0);
      result = result * 37 + (PCI != null ? PCI.hashCode() : 0);
      result = result * 37 + (PSC != null ? PSC.hashCode() : 0);
      result = result * 37 + (EARFCN != null ? EARFCN.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  /**
   * Every set field is written with a leading ", ", and the replace call then overwrites the first
   * two characters with "Cell{". With only MCC=5 set, ", MCC=5" becomes "Cell{MCC=5}". With
   * nothing set, the builder is empty, and replace clamps its end to length 0, giving "Cell{}".
   * Unknown fields are never shown.
   */
  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (radioType != null) builder.append(", radioType=").append(radioType);
    if (isCurrent != null) builder.append(", isCurrent=").append(isCurrent);
    if (MCC != null) builder.append(", MCC=").append(MCC);
    if (MNC != null) builder.append(", MNC=").append(MNC);
    if (LAC != null) builder.append(", LAC=").append(LAC);
    if (CID != null) builder.append(", CID=").append(CID);
    if (TAC != null) builder.append(", TAC=").append(TAC);
    if (CI != null) builder.append(", CI=").append(CI);
    if (BID != null) builder.append(", BID=").append(BID);
    if (NID != null) builder.append(", NID=").append(NID);
    if (SID != null) builder.append(", SID=").append(SID);
    if (LAT != null) builder.append(", LAT=").append(LAT);
    if (LNG != null) builder.append(", LNG=").append(LNG);
    if (RSSI != null) builder.append(", RSSI=").append(RSSI);
    if (RSS != null) builder.append(", RSS=").append(RSS);
    if (BW != null) builder.append(", BW=").append(BW);
    if (PCI != null) builder.append(", PCI=").append(PCI);
    if (PSC != null) builder.append(", PSC=").append(PSC);
    if (EARFCN != null) builder.append(", EARFCN=").append(EARFCN);
    return builder.replace(0, 2, "Cell{").append('}').toString();
  }

  /**
   * Uses LENGTH_DELIMITED because a Cell nested in another message is written as a length-prefixed
   * block of bytes.
   */
  private static final class ProtoAdapter_Cell extends ProtoAdapter<Cell> {
    ProtoAdapter_Cell() {
      super(FieldEncoding.LENGTH_DELIMITED, Cell.class);
    }

    /**
     * Must add up to exactly the bytes encode writes, since the writer uses this figure as the
     * length prefix when a Cell is nested. For example, MCC=5 alone gives one tag byte plus one
     * value byte, so 2, plus the size of any unknown fields.
     */
    @Override
    public int encodedSize(Cell value) {
      return (value.radioType != null ? RadioType.ADAPTER.encodedSizeWithTag(1, value.radioType) : 0)
          + (value.isCurrent != null ? ProtoAdapter.BOOL.encodedSizeWithTag(2, value.isCurrent) : 0)
          + (value.MCC != null ? ProtoAdapter.INT64.encodedSizeWithTag(3, value.MCC) : 0)
          + (value.MNC != null ? ProtoAdapter.INT64.encodedSizeWithTag(4, value.MNC) : 0)
          + (value.LAC != null ? ProtoAdapter.INT64.encodedSizeWithTag(5, value.LAC) : 0)
          + (value.CID != null ? ProtoAdapter.INT64.encodedSizeWithTag(6, value.CID) : 0)
          + (value.TAC != null ? ProtoAdapter.INT64.encodedSizeWithTag(7, value.TAC) : 0)
          + (value.CI != null ? ProtoAdapter.INT64.encodedSizeWithTag(8, value.CI) : 0)
          + (value.BID != null ? ProtoAdapter.INT64.encodedSizeWithTag(9, value.BID) : 0)
          + (value.NID != null ? ProtoAdapter.INT64.encodedSizeWithTag(10, value.NID) : 0)
          + (value.SID != null ? ProtoAdapter.INT64.encodedSizeWithTag(11, value.SID) : 0)
          + (value.LAT != null ? ProtoAdapter.DOUBLE.encodedSizeWithTag(12, value.LAT) : 0)
          + (value.LNG != null ? ProtoAdapter.DOUBLE.encodedSizeWithTag(13, value.LNG) : 0)
          + (value.RSSI != null ? ProtoAdapter.DOUBLE.encodedSizeWithTag(14, value.RSSI) : 0)
          + (value.RSS != null ? ProtoAdapter.DOUBLE.encodedSizeWithTag(15, value.RSS) : 0)
          + (value.BW != null ? ProtoAdapter.INT64.encodedSizeWithTag(16, value.BW) : 0)
          + (value.PCI != null ? ProtoAdapter.INT64.encodedSizeWithTag(17, value.PCI) : 0)
          + (value.PSC != null ? ProtoAdapter.INT64.encodedSizeWithTag(18, value.PSC) : 0)
          + (value.EARFCN != null ? ProtoAdapter.INT64.encodedSizeWithTag(19, value.EARFCN) : 0)
          + value.unknownFields().size();
    }

    /**
     * Writes the set fields in ascending tag order and skips null fields. After them come the
     * unknown-field bytes, copied verbatim, so data from tags this class does not know is passed
     * along unchanged.
     */
    @Override
    public void encode(ProtoWriter writer, Cell value) throws IOException {
      if (value.radioType != null) {
        RadioType.ADAPTER.encodeWithTag(writer, 1, value.radioType);
      }
      if (value.isCurrent != null) {
        ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.isCurrent);
      }
      if (value.MCC != null) {
        ProtoAdapter.INT64.encodeWithTag(writer, 3, value.MCC);
      }
      if (value.MNC != null) {
        ProtoAdapter.INT64.encodeWithTag(writer, 4, value.MNC);
      }
      if (value.LAC != null) {
        ProtoAdapter.INT64.encodeWithTag(writer, 5, value.LAC);
      }
      if (value.CID != null) {
        ProtoAdapter.INT64.encodeWithTag(writer, 6, value.CID);
      }
      if (value.TAC != null) {
        ProtoAdapter.INT64.encodeWithTag(writer, 7, value.TAC);
      }
      if (value.CI != null) {
        ProtoAdapter.INT64.encodeWithTag(writer, 8, value.CI);
      }
      if (value.BID != null) {
        ProtoAdapter.INT64.encodeWithTag(writer, 9, value.BID);
      }
      if (value.NID != null) {
        ProtoAdapter.INT64.encodeWithTag(writer, 10, value.NID);
      }
      if (value.SID != null) {
        ProtoAdapter.INT64.encodeWithTag(writer, 11, value.SID);
      }
      if (value.LAT != null) {
        ProtoAdapter.DOUBLE.encodeWithTag(writer, 12, value.LAT);
      }
      if (value.LNG != null) {
        ProtoAdapter.DOUBLE.encodeWithTag(writer, 13, value.LNG);
      }
      if (value.RSSI != null) {
        ProtoAdapter.DOUBLE.encodeWithTag(writer, 14, value.RSSI);
      }
      if (value.RSS != null) {
        ProtoAdapter.DOUBLE.encodeWithTag(writer, 15, value.RSS);
      }
      if (value.BW != null) {
        ProtoAdapter.INT64.encodeWithTag(writer, 16, value.BW);
      }
      if (value.PCI != null) {
        ProtoAdapter.INT64.encodeWithTag(writer, 17, value.PCI);
      }
      if (value.PSC != null) {
        ProtoAdapter.INT64.encodeWithTag(writer, 18, value.PSC);
      }
      if (value.EARFCN != null) {
        ProtoAdapter.INT64.encodeWithTag(writer, 19, value.EARFCN);
      }
      writer.writeBytes(value.unknownFields());
    }

    /**
     * beginMessage and endMessage must be paired with the same token so the reader stops at this
     * message's length limit; nextTag returns -1 at that limit. When a tag appears more than once,
     * its setter runs again and the last value wins.
     */
    @Override
    public Cell decode(ProtoReader reader) throws IOException {
      CellBuilder builder = new CellBuilder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // A RadioType number with no matching constant would otherwise be lost; recording it as
          // a VARINT unknown field under tag 1 keeps it for re-encoding, while radioType itself
          // stays null.
          case 1: {
            try {
              builder.setRadioType(RadioType.ADAPTER.decode(reader));
            } catch (ProtoAdapter.EnumConstantNotFoundException e) {
              builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
            }
            break;
          }
          case 2: builder.setIsCurrent(ProtoAdapter.BOOL.decode(reader)); break;
          case 3: builder.setMcc(ProtoAdapter.INT64.decode(reader)); break;
          case 4: builder.setMnc(ProtoAdapter.INT64.decode(reader)); break;
          case 5: builder.setLac(ProtoAdapter.INT64.decode(reader)); break;
          case 6: builder.setCid(ProtoAdapter.INT64.decode(reader)); break;
          case 7: builder.setTac(ProtoAdapter.INT64.decode(reader)); break;
          case 8: builder.setCi(ProtoAdapter.INT64.decode(reader)); break;
          case 9: builder.setBid(ProtoAdapter.INT64.decode(reader)); break;
          case 10: builder.setNid(ProtoAdapter.INT64.decode(reader)); break;
          case 11: builder.setSid(ProtoAdapter.INT64.decode(reader)); break;
          case 12: builder.setLat(ProtoAdapter.DOUBLE.decode(reader)); break;
          case 13: builder.setLng(ProtoAdapter.DOUBLE.decode(reader)); break;
          case 14: builder.setRssi(ProtoAdapter.DOUBLE.decode(reader)); break;
          case 15: builder.setRss(ProtoAdapter.DOUBLE.decode(reader)); break;
          case 16: builder.setBw(ProtoAdapter.INT64.decode(reader)); break;
          case 17: builder.setPci(ProtoAdapter.INT64.decode(reader)); break;
          case 18: builder.setPsc(ProtoAdapter.INT64.decode(reader)); break;
          case 19: builder.setEarfcn(ProtoAdapter.INT64.decode(reader)); break;
          // For any unrecognised tag, the wire type is peeked first so the raw adapter reads
          // exactly that field's bytes, which keeps the reader aligned on the next tag.
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      return builder.build();
    }

    /**
     * Returns a copy without unknown fields; no known field is marked as redacted, so all nineteen
     * values are carried over unchanged.
     */
    @Override
    public Cell redact(Cell value) {
      CellBuilder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  /**
   * A mutable collector for one Cell: its public fields can be set directly or through the chained
   * setters, and each build call makes a new immutable Cell from whatever is set at that moment.
   */
  public static final class CellBuilder extends Message.Builder<Cell, CellBuilder> {
    /**
     * Builder fields start as null, and any field still null at build time is absent in the
     * resulting Cell.
     */
    public RadioType radioType;

    public Boolean isCurrent;

    public Long mcc;

    public Long mnc;

    public Long lac;

    public Long cid;

    public Long tac;

    public Long ci;

    public Long bid;

    public Long nid;

    public Long sid;

    public Double lat;

    public Double lng;

    public Double rssi;

    public Double rss;

    public Long bw;

    public Long pci;

    public Long psc;

    public Long earfcn;

    public CellBuilder() {
    }

    /**
     * Like every setter below, this one only assigns and returns the builder for chaining; passing
     * null clears the field, and no value is checked.
     */
    public CellBuilder setRadioType(RadioType radioType) {
      this.radioType = radioType;
      return this;
    }

    public CellBuilder setIsCurrent(Boolean isCurrent) {
      this.isCurrent = isCurrent;
      return this;
    }

    public CellBuilder setMcc(Long mcc) {
      this.mcc = mcc;
      return this;
    }

    public CellBuilder setMnc(Long mnc) {
      this.mnc = mnc;
      return this;
    }

    public CellBuilder setLac(Long lac) {
      this.lac = lac;
      return this;
    }

    public CellBuilder setCid(Long cid) {
      this.cid = cid;
      return this;
    }

    public CellBuilder setTac(Long tac) {
      this.tac = tac;
      return this;
    }

    public CellBuilder setCi(Long ci) {
      this.ci = ci;
      return this;
    }

    public CellBuilder setBid(Long bid) {
      this.bid = bid;
      return this;
    }

    public CellBuilder setNid(Long nid) {
      this.nid = nid;
      return this;
    }

    public CellBuilder setSid(Long sid) {
      this.sid = sid;
      return this;
    }

    public CellBuilder setLat(Double lat) {
      this.lat = lat;
      return this;
    }

    public CellBuilder setLng(Double lng) {
      this.lng = lng;
      return this;
    }

    public CellBuilder setRssi(Double rssi) {
      this.rssi = rssi;
      return this;
    }

    public CellBuilder setRss(Double rss) {
      this.rss = rss;
      return this;
    }

    public CellBuilder setBw(Long bw) {
      this.bw = bw;
      return this;
    }

    public CellBuilder setPci(Long pci) {
      this.pci = pci;
      return this;
    }

    public CellBuilder setPsc(Long psc) {
      this.psc = psc;
      return this;
    }

    public CellBuilder setEarfcn(Long earfcn) {
      this.earfcn = earfcn;
      return this;
    }

    /**
     * Arguments must follow the constructor's parameter order exactly. Most of them are Long, so
     * swapping two (for example mcc and mnc) would still compile and silently put values in the
     * wrong fields.
     */
    @Override
    public Cell build() {
      return new Cell(radioType, isCurrent, mcc, mnc, lac, cid, tac, ci, bid, nid, sid, lat, lng, rssi, rss, bw, pci, psc, earfcn, super.buildUnknownFields());
    }
  }
}
