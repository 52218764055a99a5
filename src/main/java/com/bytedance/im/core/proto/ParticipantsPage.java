/*
 * Holds a repeated list of Participant records plus a Boolean and a Long, each tied to a protobuf
 * tag and a JSON key. The list is the one field that needs care. The constructor stores an
 * unmodifiable copy, newBuilder() gives the Builder a copy it can change, and the Builder's setter
 * keeps the caller's own list until build() copies it.
 */
package com.bytedance.im.core.proto;

import com.google.gson.annotations.SerializedName;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;
import java.util.List;
import okio.ByteString;

/**
 * A page of members. Its ADAPTER reads the field tags below by reflection.
 */
public final class ParticipantsPage extends Message<ParticipantsPage, ParticipantsPage.Builder> {
  public static final ProtoAdapter<ParticipantsPage> ADAPTER = ProtoAdapter.newMessageAdapter(ParticipantsPage.class);

  private static final long serialVersionUID = 0L;

  /**
   * Marked REPEATED with Participant's ADAPTER, so each list element is written as its own tag-1
   * entry.
   */
  @SerializedName("participants")
  @WireField(tag = 1, adapter = "com.bytedance.im.core.proto.Participant#ADAPTER", label = WireField.Label.REPEATED)
  public final List<Participant> participants;
  @SerializedName("has_more")
  @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#BOOL")
  public final Boolean has_more;
  @SerializedName("cursor")
  @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long cursor;

  public ParticipantsPage(List<Participant> participants, Boolean has_more, Long cursor) {
    this(participants, has_more, cursor, ByteString.EMPTY);
  }

  public ParticipantsPage(List<Participant> participants, Boolean has_more, Long cursor, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    // Copying here means later edits to the builder's list or the caller's list cannot reach this
    // message.
    this.participants = Internal.immutableCopyOf("participants", participants);
    this.has_more = has_more;
    this.cursor = cursor;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.participants = Internal.copyOf("participants", participants);
    builder.has_more = this.has_more;
    builder.cursor = this.cursor;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  public static final class Builder extends Message.Builder<ParticipantsPage, Builder> {
    /**
     * Starts empty, so build() without a participants call gives an empty list, not null.
     */
    public List<Participant> participants = Internal.newMutableList();
    public Boolean has_more;
    public Long cursor;

    public Builder participants(List<Participant> participants) {
      // Throws on a null list or a null element. The list is then stored without a copy, so edits
      // made to it before build() still show up.
      Internal.checkElementsNotNull(participants);
      this.participants = participants;
      return this;
    }
    public Builder has_more(Boolean has_more) {
      this.has_more = has_more;
      return this;
    }
    public Builder cursor(Long cursor) {
      this.cursor = cursor;
      return this;
    }

    @Override
    public ParticipantsPage build() {
      return new ParticipantsPage(participants, has_more, cursor, buildUnknownFields());
    }
  }
}
