/*
 * Carries one member record as six optional fields, each tied to a protobuf tag for Wire and a
 * JSON key for Gson. Values are fixed once built. newBuilder() copies every field and the
 * unknown-field bytes into a Builder, whose chained setters change values before build() makes a
 * new Participant.
 */
package com.bytedance.im.core.proto;

import com.google.gson.annotations.SerializedName;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import okio.ByteString;

/**
 * A member of a conversation. Its ADAPTER reads the field tags below by reflection.
 */
public final class Participant extends Message<Participant, Participant.Builder> {
  /**
   * The adapter string on each field picks its wire encoding: user_id and sort_order are INT64,
   * role and blocked are INT32, and alias and sec_uid are STRING.
   */
  public static final ProtoAdapter<Participant> ADAPTER = ProtoAdapter.newMessageAdapter(Participant.class);

  private static final long serialVersionUID = 0L;

  @SerializedName("user_id")
  @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long user_id;
  @SerializedName("sort_order")
  @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long sort_order;
  @SerializedName("role")
  @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer role;
  @SerializedName("alias")
  @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String alias;
  @SerializedName("sec_uid")
  @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String sec_uid;
  /**
   * blocked is an Integer, not a Boolean, so any int value passes through unchecked.
   */
  @SerializedName("blocked")
  @WireField(tag = 6, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer blocked;

  public Participant(Long user_id, Long sort_order, Integer role, String alias, String sec_uid, Integer blocked) {
    this(user_id, sort_order, role, alias, sec_uid, blocked, ByteString.EMPTY);
  }

  /**
   * unknownFields holds bytes for tags other than 1 to 6, and keeping them lets a decoded record
   * be encoded again without losing them.
   */
  public Participant(Long user_id, Long sort_order, Integer role, String alias, String sec_uid, Integer blocked, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.user_id = user_id;
    this.sort_order = sort_order;
    this.role = role;
    this.alias = alias;
    this.sec_uid = sec_uid;
    this.blocked = blocked;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.user_id = this.user_id;
    builder.sort_order = this.sort_order;
    builder.role = this.role;
    builder.alias = this.alias;
    builder.sec_uid = this.sec_uid;
    builder.blocked = this.blocked;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  /**
   * Fields are public and start as null, so a field that is never set is left out of the built
   * message's encoding.
   */
  public static final class Builder extends Message.Builder<Participant, Builder> {
    public Long user_id;
    public Long sort_order;
    public Integer role;
    public String alias;
    public String sec_uid;
    public Integer blocked;

    public Builder user_id(Long user_id) {
      this.user_id = user_id;
      return this;
    }
    public Builder sort_order(Long sort_order) {
      this.sort_order = sort_order;
      return this;
    }
    public Builder role(Integer role) {
      this.role = role;
      return this;
    }
    public Builder alias(String alias) {
      this.alias = alias;
      return this;
    }
    public Builder sec_uid(String sec_uid) {
      this.sec_uid = sec_uid;
      return this;
    }
    public Builder blocked(Integer blocked) {
      this.blocked = blocked;
      return this;
    }

    @Override
    public Participant build() {
      // Values are passed on as they are, with no check, so a Participant may be built with every
      // field null.
      return new Participant(user_id, sort_order, role, alias, sec_uid, blocked, buildUnknownFields());
    }
  }
}
