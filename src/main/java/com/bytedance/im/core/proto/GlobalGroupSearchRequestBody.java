/*
 * Carries a group-chat global search request as an immutable Wire protobuf message: the query
 * text, a page size and a scroll id for continuing a previous page. Messages are built through the
 * Builder, whose build() refuses to create one without search_query, and the nested adapter
 * encodes fields 1 to 3 in tag order and decodes them back through the same Builder, so a decoded
 * message is always checked the same way. Tags the decoder does not recognise are kept and written
 * back on re-encode.
 */
package com.bytedance.im.core.proto;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

import okio.ByteString;

/**
 * 群聊全局搜索
 */
public final class GlobalGroupSearchRequestBody extends Message<GlobalGroupSearchRequestBody, GlobalGroupSearchRequestBody.Builder> {
  public static final ProtoAdapter<GlobalGroupSearchRequestBody> ADAPTER = new ProtoAdapter_GlobalGroupSearchRequestBody();

  private static final long serialVersionUID = 0L;

  /**
   * Proto defaults; they are not applied automatically, so unset optional fields stay null.
   */
  public static final String DEFAULT_SEARCH_QUERY = "";

  public static final Integer DEFAULT_FRAG_SIZE = 0;

  public static final String DEFAULT_SCROLL_ID = "";

  /**
   * 搜索的词
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED,
      tag = 1
  )
  public final String search_query;

  /**
   * 每次拉取的个数
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#INT32",
      tag = 2
  )
  public final Integer frag_size;

  /**
   * 当前遍历指针的id
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 3
  )
  public final String scroll_id;

  public GlobalGroupSearchRequestBody(String search_query, Integer frag_size, String scroll_id) {
    this(search_query, frag_size, scroll_id, ByteString.EMPTY);
  }

  /**
   * Does not check search_query itself; only Builder.build() enforces the required field.
   */
  public GlobalGroupSearchRequestBody(String search_query, Integer frag_size, String scroll_id, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.search_query = search_query;
    this.frag_size = frag_size;
    this.scroll_id = scroll_id;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.search_query = search_query;
    builder.frag_size = frag_size;
    builder.scroll_id = scroll_id;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof GlobalGroupSearchRequestBody)) return false;
    GlobalGroupSearchRequestBody o = (GlobalGroupSearchRequestBody) other;
    // Calls search_query.equals directly, relying on the non-null value that build() guarantees;
    // the optional fields go through the null-tolerant Internal.equals.
    return unknownFields().equals(o.unknownFields())
        && search_query.equals(o.search_query)
        && Internal.equals(frag_size, o.frag_size)
        && Internal.equals(scroll_id, o.scroll_id);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // search_query adds its hash unconditionally, while null optional fields add 0 before the
      // next multiply by 37.
      result = result * 37 + search_query.hashCode();
      result = result * 37 + (frag_size != null ? frag_size.hashCode() : 0);
      result = result * 37 + (scroll_id != null ? scroll_id.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // Appended without a null check because it is required; the leading ", " is then replaced by
    // the class name prefix.
    builder.append(", search_query=").append(search_query);
    if (frag_size != null) builder.append(", frag_size=").append(frag_size);
    if (scroll_id != null) builder.append(", scroll_id=").append(scroll_id);
    return builder.replace(0, 2, "GlobalGroupSearchRequestBody{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<GlobalGroupSearchRequestBody, Builder> {
    public String search_query;

    public Integer frag_size;

    public String scroll_id;

    public Builder() {
    }

    /**
     * 搜索的词
     */
    public Builder search_query(String search_query) {
      this.search_query = search_query;
      return this;
    }

    /**
     * 每次拉取的个数
     */
    public Builder frag_size(Integer frag_size) {
      this.frag_size = frag_size;
      return this;
    }

    /**
     * 当前遍历指针的id
     */
    public Builder scroll_id(String scroll_id) {
      this.scroll_id = scroll_id;
      return this;
    }

    @Override
    public GlobalGroupSearchRequestBody build() {
      // Missing required field aborts the build; Internal.missingRequiredFields produces the
      // exception naming "search_query".
      if (search_query == null) {
        throw Internal.missingRequiredFields(search_query, "search_query");
      }
      return new GlobalGroupSearchRequestBody(search_query, frag_size, scroll_id, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_GlobalGroupSearchRequestBody extends ProtoAdapter<GlobalGroupSearchRequestBody> {
    public ProtoAdapter_GlobalGroupSearchRequestBody() {
      super(FieldEncoding.LENGTH_DELIMITED, GlobalGroupSearchRequestBody.class);
    }

    @Override
    public int encodedSize(GlobalGroupSearchRequestBody value) {
      // search_query is always present after build(), so its tag and length are always counted;
      // frag_size and scroll_id count only when set.
      return ProtoAdapter.STRING.encodedSizeWithTag(1, value.search_query)
          + ProtoAdapter.INT32.encodedSizeWithTag(2, value.frag_size)
          + ProtoAdapter.STRING.encodedSizeWithTag(3, value.scroll_id)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, GlobalGroupSearchRequestBody value) throws IOException {
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.search_query);
      ProtoAdapter.INT32.encodeWithTag(writer, 2, value.frag_size);
      ProtoAdapter.STRING.encodeWithTag(writer, 3, value.scroll_id);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public GlobalGroupSearchRequestBody decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // A repeated tag 1 overwrites the earlier value, so the last query in the stream wins.
          case 1: builder.search_query(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.frag_size(ProtoAdapter.INT32.decode(reader)); break;
          case 3: builder.scroll_id(ProtoAdapter.STRING.decode(reader)); break;
          // Unknown tags are preserved with their wire type so re-encoding reproduces them.
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      // Bytes lacking tag 1 fail here with the missing-field exception rather than yielding a
      // message with a null query.
      return builder.build();
    }

    @Override
    public GlobalGroupSearchRequestBody redact(GlobalGroupSearchRequestBody value) {
      Builder builder = value.newBuilder();
      // Only unknown fields are dropped; none of the three fields is marked for redaction.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
