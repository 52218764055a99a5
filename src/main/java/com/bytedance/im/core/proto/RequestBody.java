package com.bytedance.im.core.proto;

import com.google.gson.annotations.SerializedName;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import okio.ByteString;

/**
 * The body of a request: one field is set, the one its command names. Its ADAPTER reads the field tags below by reflection.
 */
public final class RequestBody extends Message<RequestBody, RequestBody.Builder> {
  public static final ProtoAdapter<RequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(RequestBody.class);

  private static final long serialVersionUID = 0L;


  public RequestBody(ByteString unknownFields) {
    super(ADAPTER, unknownFields);

  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();

    builder.addUnknownFields(unknownFields());
    return builder;
  }

  public static final class Builder extends Message.Builder<RequestBody, Builder> {



    @Override
    public RequestBody build() {
      return new RequestBody(buildUnknownFields());
    }
  }

  /**
   * Adapters of extension bodies, keyed by tag; each body class puts its own here when it loads.
   * ADAPTER keeps such tags as unknown fields, which decode with the adapter found here.
   */
  public static final class ProtoAdapter_RequestBody {
    public static final Map<Integer, ProtoAdapter<?>> adapterMap = new ConcurrentHashMap<>();
  }
}
