/*
 * Seven optional fields describe one acknowledgement: a command number, a network type, a start
 * timestamp, a log id string, a server message id, a client timestamp and a MsgReportType. The two
 * enums are encoded through their own adapters and the rest are scalars. Any field may be null,
 * which leaves its tag out of the encoding. Instances are immutable; Builder collects values field
 * by field, and build() hands them to the full constructor.
 */
package com.bytedance.im.core.proto;

import com.google.gson.annotations.SerializedName;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import okio.ByteString;

/**
 * Tells the server a message arrived or was shown. Its ADAPTER reads the field tags below by reflection.
 */
public final class ClientACKRequestBody extends Message<ClientACKRequestBody, ClientACKRequestBody.Builder> {
  public static final ProtoAdapter<ClientACKRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(ClientACKRequestBody.class);

  private static final long serialVersionUID = 0L;

  @SerializedName("cmd")
  @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer cmd;
  /**
   * Enum field, encoded as the constant's int value through NetworkType's adapter.
   */
  @SerializedName("network_type")
  @WireField(tag = 2, adapter = "com.bytedance.im.core.proto.NetworkType#ADAPTER")
  public final NetworkType network_type;
  /**
   * Neither this timestamp nor client_time_stamp is filled in here; callers supply both, and the
   * class fixes no unit.
   */
  @SerializedName("start_time_stamp")
  @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long start_time_stamp;
  @SerializedName("logid")
  @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String logid;
  @SerializedName("server_message_id")
  @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long server_message_id;
  @SerializedName("client_time_stamp")
  @WireField(tag = 6, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long client_time_stamp;
  /**
   * Like network_type, written as the constant's int value by its own adapter.
   */
  @SerializedName("type")
  @WireField(tag = 7, adapter = "com.bytedance.im.core.proto.MsgReportType#ADAPTER")
  public final MsgReportType type;

  /**
   * For a fresh acknowledgement: passes an empty set of unknown fields.
   */
  public ClientACKRequestBody(Integer cmd, NetworkType network_type, Long start_time_stamp, String logid, Long server_message_id, Long client_time_stamp, MsgReportType type) {
    this(cmd, network_type, start_time_stamp, logid, server_message_id, client_time_stamp, type, ByteString.EMPTY);
  }

  /**
   * All seven values are stored as given; no field is checked or defaulted here.
   */
  public ClientACKRequestBody(Integer cmd, NetworkType network_type, Long start_time_stamp, String logid, Long server_message_id, Long client_time_stamp, MsgReportType type, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.cmd = cmd;
    this.network_type = network_type;
    this.start_time_stamp = start_time_stamp;
    this.logid = logid;
    this.server_message_id = server_message_id;
    this.client_time_stamp = client_time_stamp;
    this.type = type;
  }

  @Override
  public Builder newBuilder() {
    // Copies all seven fields plus the unknown tags, so building an unchanged builder reproduces
    // this acknowledgement.
    Builder builder = new Builder();
    builder.cmd = this.cmd;
    builder.network_type = this.network_type;
    builder.start_time_stamp = this.start_time_stamp;
    builder.logid = this.logid;
    builder.server_message_id = this.server_message_id;
    builder.client_time_stamp = this.client_time_stamp;
    builder.type = this.type;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  /**
   * Every field starts null, so an acknowledgement built without any setter encodes to an empty
   * body.
   */
  public static final class Builder extends Message.Builder<ClientACKRequestBody, Builder> {
    public Integer cmd;
    public NetworkType network_type;
    public Long start_time_stamp;
    public String logid;
    public Long server_message_id;
    public Long client_time_stamp;
    public MsgReportType type;

    public Builder cmd(Integer cmd) {
      this.cmd = cmd;
      return this;
    }
    /**
     * Setters return this for chaining; the order of calls does not matter, since build() reads
     * all fields at once.
     */
    public Builder network_type(NetworkType network_type) {
      this.network_type = network_type;
      return this;
    }
    public Builder start_time_stamp(Long start_time_stamp) {
      this.start_time_stamp = start_time_stamp;
      return this;
    }
    public Builder logid(String logid) {
      this.logid = logid;
      return this;
    }
    public Builder server_message_id(Long server_message_id) {
      this.server_message_id = server_message_id;
      return this;
    }
    public Builder client_time_stamp(Long client_time_stamp) {
      this.client_time_stamp = client_time_stamp;
      return this;
    }
    public Builder type(MsgReportType type) {
      this.type = type;
      return this;
    }

    @Override
    public ClientACKRequestBody build() {
      // The argument order must match the constructor: cmd, network_type, start_time_stamp, logid,
      // server_message_id, client_time_stamp, type. The two Long timestamps and server_message_id
      // share a type, so swapping them would still compile.
      return new ClientACKRequestBody(cmd, network_type, start_time_stamp, logid, server_message_id, client_time_stamp, type, buildUnknownFields());
    }
  }
}
