/*
 * Bundles a list of InboxMessagesPerUser entries into one request, each entry a nested message
 * encoded under tag 1. The list is frozen in the message and kept mutable in Builder.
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
 * Ask whether the pulls named are up to date. Its ADAPTER reads the field tags below by reflection.
 */
public final class CheckMessagePerUserRequestBody extends Message<CheckMessagePerUserRequestBody, CheckMessagePerUserRequestBody.Builder> {
  public static final ProtoAdapter<CheckMessagePerUserRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(CheckMessagePerUserRequestBody.class);

  private static final long serialVersionUID = 0L;

  /**
   * An empty list writes no tag-1 entries at all, so the encoded body is empty.
   */
  @SerializedName("checks")
  @WireField(tag = 1, adapter = "com.bytedance.im.core.proto.InboxMessagesPerUser#ADAPTER", label = WireField.Label.REPEATED)
  public final List<InboxMessagesPerUser> checks;

  public CheckMessagePerUserRequestBody(List<InboxMessagesPerUser> checks) {
    this(checks, ByteString.EMPTY);
  }

  public CheckMessagePerUserRequestBody(List<InboxMessagesPerUser> checks, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    // An unmodifiable copy is taken here, so the caller's list can be reused after construction.
    this.checks = Internal.immutableCopyOf("checks", checks);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    // Mutable copy for the builder.
    builder.checks = Internal.copyOf("checks", checks);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  public static final class Builder extends Message.Builder<CheckMessagePerUserRequestBody, Builder> {
    /**
     * Begins empty; entries added straight to this public list are copied only at build().
     */
    public List<InboxMessagesPerUser> checks = Internal.newMutableList();

    public Builder checks(List<InboxMessagesPerUser> checks) {
      // Rejects null entries before storing the list reference.
      Internal.checkElementsNotNull(checks);
      this.checks = checks;
      return this;
    }

    @Override
    public CheckMessagePerUserRequestBody build() {
      return new CheckMessagePerUserRequestBody(checks, buildUnknownFields());
    }
  }
}
