/*
 * Holds the reply payload of one protobuf message, with one nullable slot per kind of reply, each
 * bound to a fixed wire tag and a JSON key. Decoding runs through ADAPTER, which fills a Builder
 * field for each recognised tag, keeps the bytes of any other tag as unknown fields, and then
 * calls build(), which hands everything to the full constructor. Instances never change after
 * construction; to alter one, call newBuilder(), set or clear slots, and build a new instance. A
 * separate static concurrent map holds further adapters keyed by tag number.
 */
package com.bytedance.im.core.proto;

import com.google.gson.annotations.SerializedName;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import okio.ByteString;

/**
 * The body of an answer: one field is set, the one its command names. Its ADAPTER reads the field tags below by reflection.
 */
public final class ResponseBody extends Message<ResponseBody, ResponseBody.Builder> {
  /**
   * Built once when the class initialises, before any instance exists, and passed to super by both
   * constructors. The reflective adapter finds the nested class by the name Builder and matches
   * its public fields and setters to the message fields by name, so renaming Builder or any of its
   * members without renaming the matching message field breaks decoding at runtime.
   */
  public static final ProtoAdapter<ResponseBody> ADAPTER = ProtoAdapter.newMessageAdapter(ResponseBody.class);

  /**
   * Fixes the Java serialization version at a constant, so the serialized form does not depend on
   * a hash computed from the class shape.
   */
  private static final long serialVersionUID = 0L;

  @SerializedName("send_message_body")
  @WireField(tag = 100, adapter = "com.bytedance.im.core.proto.SendMessageResponseBody#ADAPTER")
  public final SendMessageResponseBody send_message_body;
  /**
   * Tag 200 and tag 210 below are separate optional slots, so a reply may decode with both, either
   * or neither filled. Null means absent, and a null slot is left out when the message is encoded.
   */
  @SerializedName("messages_per_user_body")
  @WireField(tag = 200, adapter = "com.bytedance.im.core.proto.MessagesPerUserResponseBody#ADAPTER")
  public final MessagesPerUserResponseBody messages_per_user_body;
  @SerializedName("check_messages_per_user_body")
  @WireField(tag = 210, adapter = "com.bytedance.im.core.proto.CheckMessagesPerUserResponseBody#ADAPTER")
  public final CheckMessagesPerUserResponseBody check_messages_per_user_body;
  /**
   * Tags 301 and 302 are neighbours on the wire but independent slots; tag numbers must stay
   * unique within this message, or two slots would claim the same bytes.
   */
  @SerializedName("messages_in_conversation_body")
  @WireField(tag = 301, adapter = "com.bytedance.im.core.proto.MessagesInConversationResponseBody#ADAPTER")
  public final MessagesInConversationResponseBody messages_in_conversation_body;
  @SerializedName("get_messages_by_id_list_body")
  @WireField(tag = 302, adapter = "com.bytedance.im.core.proto.GetMessagesByIdListResponseBody#ADAPTER")
  public final GetMessagesByIdListResponseBody get_messages_by_id_list_body;
  /**
   * Its type breaks the ResponseBody naming pattern of its neighbours, and the JSON key has no
   * _body suffix; the adapter string must still name exactly this class's ADAPTER.
   */
  @SerializedName("has_new_message_notify")
  @WireField(tag = 500, adapter = "com.bytedance.im.core.proto.NewMessageNotify#ADAPTER")
  public final NewMessageNotify has_new_message_notify;
  /**
   * Tags 610 to 612 form a run with tag 609, which is declared further down; position in the class
   * has no effect on which bytes fill which slot.
   */
  @SerializedName("get_conversation_info_v2_body")
  @WireField(tag = 610, adapter = "com.bytedance.im.core.proto.GetConversationInfoV2ResponseBody#ADAPTER")
  public final GetConversationInfoV2ResponseBody get_conversation_info_v2_body;
  @SerializedName("get_conversation_info_list_v2_body")
  @WireField(tag = 611, adapter = "com.bytedance.im.core.proto.GetConversationInfoListV2ResponseBody#ADAPTER")
  public final GetConversationInfoListV2ResponseBody get_conversation_info_list_v2_body;
  /**
   * The JSON key, the field name and the type name differ here: Gson uses only the key, the binary
   * form only tag 612, and Java callers only the field name.
   */
  @SerializedName("get_conversation_info_list_by_top_v2_body")
  @WireField(tag = 612, adapter = "com.bytedance.im.core.proto.ConversationsPerUserByTopV2ResponseBody#ADAPTER")
  public final ConversationsPerUserByTopV2ResponseBody get_conversation_info_list_by_top_v2_body;
  /**
   * Tags 650 to 652 and 655 to 656 leave 653 and 654 unused: a reply carrying tag 653 decodes with
   * every slot here null and its bytes kept in unknownFields().
   */
  @SerializedName("conversation_add_participants_body")
  @WireField(tag = 650, adapter = "com.bytedance.im.core.proto.ConversationAddParticipantsResponseBody#ADAPTER")
  public final ConversationAddParticipantsResponseBody conversation_add_participants_body;
  @SerializedName("conversation_remove_participants_body")
  @WireField(tag = 651, adapter = "com.bytedance.im.core.proto.ConversationRemoveParticipantsResponseBody#ADAPTER")
  public final ConversationRemoveParticipantsResponseBody conversation_remove_participants_body;
  @SerializedName("conversation_participants_body")
  @WireField(tag = 652, adapter = "com.bytedance.im.core.proto.ConversationParticipantsListResponseBody#ADAPTER")
  public final ConversationParticipantsListResponseBody conversation_participants_body;
  @SerializedName("update_conversation_participant_body")
  @WireField(tag = 655, adapter = "com.bytedance.im.core.proto.UpdateConversationParticipantResponseBody#ADAPTER")
  public final UpdateConversationParticipantResponseBody update_conversation_participant_body;
  @SerializedName("batch_update_conversation_participant_body")
  @WireField(tag = 656, adapter = "com.bytedance.im.core.proto.BatchUpdateConversationParticipantResponseBody#ADAPTER")
  public final BatchUpdateConversationParticipantResponseBody batch_update_conversation_participant_body;
  /**
   * Tag 922 is declared ahead of tag 905 below; decoding matches by tag number, so declaration
   * order never decides which slot a value lands in.
   */
  @SerializedName("upsert_conversation_setting_ext_info_body")
  @WireField(tag = 922, adapter = "com.bytedance.im.core.proto.UpsertConversationSettingExtInfoResponseBody#ADAPTER")
  public final UpsertConversationSettingExtInfoResponseBody upsert_conversation_setting_ext_info_body;
  @SerializedName("upsert_conversation_core_ext_info_body")
  @WireField(tag = 905, adapter = "com.bytedance.im.core.proto.UpsertConversationCoreExtInfoResponseBody#ADAPTER")
  public final UpsertConversationCoreExtInfoResponseBody upsert_conversation_core_ext_info_body;
  /**
   * Tags 1000 and 1001 are a pair; like every slot here each holds a whole nested message, decoded
   * by the named class's own adapter, not a scalar.
   */
  @SerializedName("get_stranger_conversation_body")
  @WireField(tag = 1000, adapter = "com.bytedance.im.core.proto.GetStrangerConversationListResponseBody#ADAPTER")
  public final GetStrangerConversationListResponseBody get_stranger_conversation_body;
  @SerializedName("get_stranger_messages_body")
  @WireField(tag = 1001, adapter = "com.bytedance.im.core.proto.GetStrangerMessagesResponseBody#ADAPTER")
  public final GetStrangerMessagesResponseBody get_stranger_messages_body;
  /**
   * Tag 1300 begins a block that continues with 1301 to 1305 further down, so anyone looking for
   * free numbers in that range must check the later declarations too.
   */
  @SerializedName("pull_mark_message_body")
  @WireField(tag = 1300, adapter = "com.bytedance.im.core.proto.PullMarkMessageResponseBody#ADAPTER")
  public final PullMarkMessageResponseBody pull_mark_message_body;
  @SerializedName("audio_recognition_body")
  @WireField(tag = 1400, adapter = "com.bytedance.im.core.proto.AudioRecognitionResponseBody#ADAPTER")
  public final AudioRecognitionResponseBody audio_recognition_body;
  @SerializedName("previewer_messages_in_conversation_body")
  @WireField(tag = 1500, adapter = "com.bytedance.im.core.proto.PreviewerMessagesInConversationResponseBody#ADAPTER")
  public final PreviewerMessagesInConversationResponseBody previewer_messages_in_conversation_body;
  /**
   * Tags 2000 and 2001 are the highest in the message; the JSON keys differ from the type names,
   * so JSON and binary callers name this slot differently.
   */
  @SerializedName("participants_read_index_body")
  @WireField(tag = 2000, adapter = "com.bytedance.im.core.proto.GetConversationParticipantsReadIndexV3ResponseBody#ADAPTER")
  public final GetConversationParticipantsReadIndexV3ResponseBody participants_read_index_body;
  @SerializedName("participants_min_index_body")
  @WireField(tag = 2001, adapter = "com.bytedance.im.core.proto.GetConversationParticipantsMinIndexV3ResponseBody#ADAPTER")
  public final GetConversationParticipantsMinIndexV3ResponseBody participants_min_index_body;
  /**
   * With no label or default in the annotation, this slot has no default value: an absent tag 1200
   * leaves it null rather than holding an empty body, so readers must null-check before use.
   */
  @SerializedName("report_client_metrics_body")
  @WireField(tag = 1200, adapter = "com.bytedance.im.core.proto.ReportClientMetricsResponseBody#ADAPTER")
  public final ReportClientMetricsResponseBody report_client_metrics_body;
  @SerializedName("create_conversation_v2_body")
  @WireField(tag = 609, adapter = "com.bytedance.im.core.proto.CreateConversationV2ResponseBody#ADAPTER")
  public final CreateConversationV2ResponseBody create_conversation_v2_body;
  @SerializedName("set_conversation_core_info_body")
  @WireField(tag = 904, adapter = "com.bytedance.im.core.proto.SetConversationCoreInfoResponseBody#ADAPTER")
  public final SetConversationCoreInfoResponseBody set_conversation_core_info_body;
  @SerializedName("set_conversation_setting_info_body")
  @WireField(tag = 921, adapter = "com.bytedance.im.core.proto.SetConversationSettingInfoResponseBody#ADAPTER")
  public final SetConversationSettingInfoResponseBody set_conversation_setting_info_body;
  @SerializedName("mark_conversation_read_body")
  @WireField(tag = 600, adapter = "com.bytedance.im.core.proto.MarkConversationReadResponseBody#ADAPTER")
  public final MarkConversationReadResponseBody mark_conversation_read_body;
  /**
   * Tags 1301 to 1305 complete the block started at 1300, so every number from 1300 to 1305 is
   * taken.
   */
  @SerializedName("mark_message_body")
  @WireField(tag = 1301, adapter = "com.bytedance.im.core.proto.MarkMessageResponseBody#ADAPTER")
  public final MarkMessageResponseBody mark_message_body;
  @SerializedName("mark_unread_count_body")
  @WireField(tag = 1302, adapter = "com.bytedance.im.core.proto.MarkUnreadCountResponseBody#ADAPTER")
  public final MarkUnreadCountResponseBody mark_unread_count_body;
  @SerializedName("get_conversation_ticket_body")
  @WireField(tag = 1303, adapter = "com.bytedance.im.core.proto.GetConversationTicketResponseBody#ADAPTER")
  public final GetConversationTicketResponseBody get_conversation_ticket_body;
  @SerializedName("get_conversation_list_body")
  @WireField(tag = 1304, adapter = "com.bytedance.im.core.proto.GetConversationListResponseBody#ADAPTER")
  public final GetConversationListResponseBody get_conversation_list_body;
  @SerializedName("silent_body")
  @WireField(tag = 1305, adapter = "com.bytedance.im.core.proto.SilentResponseBody#ADAPTER")
  public final SilentResponseBody silent_body;
  /**
   * Tag 1600 is the last declared slot; a new slot needs matching edits to the field, both
   * constructors, newBuilder, the Builder field, its setter and build(), each in the same argument
   * position.
   */
  @SerializedName("get_configs_body")
  @WireField(tag = 1600, adapter = "com.bytedance.im.core.proto.GetConfigsResponseBody#ADAPTER")
  public final GetConfigsResponseBody get_configs_body;

  /**
   * For code with no unknown bytes to carry: it delegates with ByteString.EMPTY, so a message
   * built here re-encodes with only the declared slots. Arguments are positional, and since all 34
   * parameter types are distinct, passing one in the wrong place fails to compile rather than
   * filling the wrong slot.
   */
  public ResponseBody(SendMessageResponseBody send_message_body, MessagesPerUserResponseBody messages_per_user_body, CheckMessagesPerUserResponseBody check_messages_per_user_body, MessagesInConversationResponseBody messages_in_conversation_body, GetMessagesByIdListResponseBody get_messages_by_id_list_body, NewMessageNotify has_new_message_notify, GetConversationInfoV2ResponseBody get_conversation_info_v2_body, GetConversationInfoListV2ResponseBody get_conversation_info_list_v2_body, ConversationsPerUserByTopV2ResponseBody get_conversation_info_list_by_top_v2_body, ConversationAddParticipantsResponseBody conversation_add_participants_body, ConversationRemoveParticipantsResponseBody conversation_remove_participants_body, ConversationParticipantsListResponseBody conversation_participants_body, UpdateConversationParticipantResponseBody update_conversation_participant_body, BatchUpdateConversationParticipantResponseBody batch_update_conversation_participant_body, UpsertConversationSettingExtInfoResponseBody upsert_conversation_setting_ext_info_body, UpsertConversationCoreExtInfoResponseBody upsert_conversation_core_ext_info_body, GetStrangerConversationListResponseBody get_stranger_conversation_body, GetStrangerMessagesResponseBody get_stranger_messages_body, PullMarkMessageResponseBody pull_mark_message_body, AudioRecognitionResponseBody audio_recognition_body, PreviewerMessagesInConversationResponseBody previewer_messages_in_conversation_body, GetConversationParticipantsReadIndexV3ResponseBody participants_read_index_body, GetConversationParticipantsMinIndexV3ResponseBody participants_min_index_body, ReportClientMetricsResponseBody report_client_metrics_body, CreateConversationV2ResponseBody create_conversation_v2_body, SetConversationCoreInfoResponseBody set_conversation_core_info_body, SetConversationSettingInfoResponseBody set_conversation_setting_info_body, MarkConversationReadResponseBody mark_conversation_read_body, MarkMessageResponseBody mark_message_body, MarkUnreadCountResponseBody mark_unread_count_body, GetConversationTicketResponseBody get_conversation_ticket_body, GetConversationListResponseBody get_conversation_list_body, SilentResponseBody silent_body, GetConfigsResponseBody get_configs_body) {
    this(send_message_body, messages_per_user_body, check_messages_per_user_body, messages_in_conversation_body, get_messages_by_id_list_body, has_new_message_notify, get_conversation_info_v2_body, get_conversation_info_list_v2_body, get_conversation_info_list_by_top_v2_body, conversation_add_participants_body, conversation_remove_participants_body, conversation_participants_body, update_conversation_participant_body, batch_update_conversation_participant_body, upsert_conversation_setting_ext_info_body, upsert_conversation_core_ext_info_body, get_stranger_conversation_body, get_stranger_messages_body, pull_mark_message_body, audio_recognition_body, previewer_messages_in_conversation_body, participants_read_index_body, participants_min_index_body, report_client_metrics_body, create_conversation_v2_body, set_conversation_core_info_body, set_conversation_setting_info_body, mark_conversation_read_body, mark_message_body, mark_unread_count_body, get_conversation_ticket_body, get_conversation_list_body, silent_body, get_configs_body, ByteString.EMPTY);
  }

  /**
   * Full constructor used by build() and by the delegating constructor. The super call must come
   * first by Java's rules and gives the base Message the adapter and the unknown bytes. Each
   * argument is stored as the given reference, with no copy and no null check, so nested bodies
   * are shared with the caller.
   */
  public ResponseBody(SendMessageResponseBody send_message_body, MessagesPerUserResponseBody messages_per_user_body, CheckMessagesPerUserResponseBody check_messages_per_user_body, MessagesInConversationResponseBody messages_in_conversation_body, GetMessagesByIdListResponseBody get_messages_by_id_list_body, NewMessageNotify has_new_message_notify, GetConversationInfoV2ResponseBody get_conversation_info_v2_body, GetConversationInfoListV2ResponseBody get_conversation_info_list_v2_body, ConversationsPerUserByTopV2ResponseBody get_conversation_info_list_by_top_v2_body, ConversationAddParticipantsResponseBody conversation_add_participants_body, ConversationRemoveParticipantsResponseBody conversation_remove_participants_body, ConversationParticipantsListResponseBody conversation_participants_body, UpdateConversationParticipantResponseBody update_conversation_participant_body, BatchUpdateConversationParticipantResponseBody batch_update_conversation_participant_body, UpsertConversationSettingExtInfoResponseBody upsert_conversation_setting_ext_info_body, UpsertConversationCoreExtInfoResponseBody upsert_conversation_core_ext_info_body, GetStrangerConversationListResponseBody get_stranger_conversation_body, GetStrangerMessagesResponseBody get_stranger_messages_body, PullMarkMessageResponseBody pull_mark_message_body, AudioRecognitionResponseBody audio_recognition_body, PreviewerMessagesInConversationResponseBody previewer_messages_in_conversation_body, GetConversationParticipantsReadIndexV3ResponseBody participants_read_index_body, GetConversationParticipantsMinIndexV3ResponseBody participants_min_index_body, ReportClientMetricsResponseBody report_client_metrics_body, CreateConversationV2ResponseBody create_conversation_v2_body, SetConversationCoreInfoResponseBody set_conversation_core_info_body, SetConversationSettingInfoResponseBody set_conversation_setting_info_body, MarkConversationReadResponseBody mark_conversation_read_body, MarkMessageResponseBody mark_message_body, MarkUnreadCountResponseBody mark_unread_count_body, GetConversationTicketResponseBody get_conversation_ticket_body, GetConversationListResponseBody get_conversation_list_body, SilentResponseBody silent_body, GetConfigsResponseBody get_configs_body, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.send_message_body = send_message_body;
    this.messages_per_user_body = messages_per_user_body;
    this.check_messages_per_user_body = check_messages_per_user_body;
    this.messages_in_conversation_body = messages_in_conversation_body;
    this.get_messages_by_id_list_body = get_messages_by_id_list_body;
    this.has_new_message_notify = has_new_message_notify;
    this.get_conversation_info_v2_body = get_conversation_info_v2_body;
    this.get_conversation_info_list_v2_body = get_conversation_info_list_v2_body;
    this.get_conversation_info_list_by_top_v2_body = get_conversation_info_list_by_top_v2_body;
    this.conversation_add_participants_body = conversation_add_participants_body;
    this.conversation_remove_participants_body = conversation_remove_participants_body;
    this.conversation_participants_body = conversation_participants_body;
    this.update_conversation_participant_body = update_conversation_participant_body;
    this.batch_update_conversation_participant_body = batch_update_conversation_participant_body;
    this.upsert_conversation_setting_ext_info_body = upsert_conversation_setting_ext_info_body;
    this.upsert_conversation_core_ext_info_body = upsert_conversation_core_ext_info_body;
    this.get_stranger_conversation_body = get_stranger_conversation_body;
    this.get_stranger_messages_body = get_stranger_messages_body;
    this.pull_mark_message_body = pull_mark_message_body;
    this.audio_recognition_body = audio_recognition_body;
    this.previewer_messages_in_conversation_body = previewer_messages_in_conversation_body;
    this.participants_read_index_body = participants_read_index_body;
    this.participants_min_index_body = participants_min_index_body;
    this.report_client_metrics_body = report_client_metrics_body;
    this.create_conversation_v2_body = create_conversation_v2_body;
    this.set_conversation_core_info_body = set_conversation_core_info_body;
    this.set_conversation_setting_info_body = set_conversation_setting_info_body;
    this.mark_conversation_read_body = mark_conversation_read_body;
    this.mark_message_body = mark_message_body;
    this.mark_unread_count_body = mark_unread_count_body;
    this.get_conversation_ticket_body = get_conversation_ticket_body;
    this.get_conversation_list_body = get_conversation_list_body;
    this.silent_body = silent_body;
    this.get_configs_body = get_configs_body;
  }

  /**
   * Copies every slot reference into a fresh Builder, so build() on it unchanged yields a message
   * with the same contents. The copy is shallow, so nested bodies are shared; editing the builder
   * never affects this instance, because its fields are final.
   */
  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.send_message_body = this.send_message_body;
    builder.messages_per_user_body = this.messages_per_user_body;
    builder.check_messages_per_user_body = this.check_messages_per_user_body;
    builder.messages_in_conversation_body = this.messages_in_conversation_body;
    builder.get_messages_by_id_list_body = this.get_messages_by_id_list_body;
    builder.has_new_message_notify = this.has_new_message_notify;
    builder.get_conversation_info_v2_body = this.get_conversation_info_v2_body;
    builder.get_conversation_info_list_v2_body = this.get_conversation_info_list_v2_body;
    builder.get_conversation_info_list_by_top_v2_body = this.get_conversation_info_list_by_top_v2_body;
    builder.conversation_add_participants_body = this.conversation_add_participants_body;
    builder.conversation_remove_participants_body = this.conversation_remove_participants_body;
    builder.conversation_participants_body = this.conversation_participants_body;
    builder.update_conversation_participant_body = this.update_conversation_participant_body;
    builder.batch_update_conversation_participant_body = this.batch_update_conversation_participant_body;
    builder.upsert_conversation_setting_ext_info_body = this.upsert_conversation_setting_ext_info_body;
    builder.upsert_conversation_core_ext_info_body = this.upsert_conversation_core_ext_info_body;
    builder.get_stranger_conversation_body = this.get_stranger_conversation_body;
    builder.get_stranger_messages_body = this.get_stranger_messages_body;
    builder.pull_mark_message_body = this.pull_mark_message_body;
    builder.audio_recognition_body = this.audio_recognition_body;
    builder.previewer_messages_in_conversation_body = this.previewer_messages_in_conversation_body;
    builder.participants_read_index_body = this.participants_read_index_body;
    builder.participants_min_index_body = this.participants_min_index_body;
    builder.report_client_metrics_body = this.report_client_metrics_body;
    builder.create_conversation_v2_body = this.create_conversation_v2_body;
    builder.set_conversation_core_info_body = this.set_conversation_core_info_body;
    builder.set_conversation_setting_info_body = this.set_conversation_setting_info_body;
    builder.mark_conversation_read_body = this.mark_conversation_read_body;
    builder.mark_message_body = this.mark_message_body;
    builder.mark_unread_count_body = this.mark_unread_count_body;
    builder.get_conversation_ticket_body = this.get_conversation_ticket_body;
    builder.get_conversation_list_body = this.get_conversation_list_body;
    builder.silent_body = this.silent_body;
    builder.get_configs_body = this.get_configs_body;
    // Without this, the bytes of unrecognised tags, for example a body under tag 700, would be
    // dropped whenever a message is round-tripped through a builder.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  /**
   * Mutable staging area for one message. The reflective ADAPTER writes its public fields directly
   * while decoding, and hand-written code uses the chaining setters. It has no synchronisation,
   * and build() does not reset it, so each call makes a new message from the current values.
   */
  public static final class Builder extends Message.Builder<ResponseBody, Builder> {
    /**
     * Every field starts null, meaning unset; the names must stay equal to the message field names
     * for the reflective adapter to find them.
     */
    public SendMessageResponseBody send_message_body;
    public MessagesPerUserResponseBody messages_per_user_body;
    public CheckMessagesPerUserResponseBody check_messages_per_user_body;
    public MessagesInConversationResponseBody messages_in_conversation_body;
    public GetMessagesByIdListResponseBody get_messages_by_id_list_body;
    public NewMessageNotify has_new_message_notify;
    public GetConversationInfoV2ResponseBody get_conversation_info_v2_body;
    public GetConversationInfoListV2ResponseBody get_conversation_info_list_v2_body;
    public ConversationsPerUserByTopV2ResponseBody get_conversation_info_list_by_top_v2_body;
    public ConversationAddParticipantsResponseBody conversation_add_participants_body;
    public ConversationRemoveParticipantsResponseBody conversation_remove_participants_body;
    public ConversationParticipantsListResponseBody conversation_participants_body;
    public UpdateConversationParticipantResponseBody update_conversation_participant_body;
    public BatchUpdateConversationParticipantResponseBody batch_update_conversation_participant_body;
    public UpsertConversationSettingExtInfoResponseBody upsert_conversation_setting_ext_info_body;
    public UpsertConversationCoreExtInfoResponseBody upsert_conversation_core_ext_info_body;
    public GetStrangerConversationListResponseBody get_stranger_conversation_body;
    public GetStrangerMessagesResponseBody get_stranger_messages_body;
    public PullMarkMessageResponseBody pull_mark_message_body;
    public AudioRecognitionResponseBody audio_recognition_body;
    public PreviewerMessagesInConversationResponseBody previewer_messages_in_conversation_body;
    public GetConversationParticipantsReadIndexV3ResponseBody participants_read_index_body;
    public GetConversationParticipantsMinIndexV3ResponseBody participants_min_index_body;
    public ReportClientMetricsResponseBody report_client_metrics_body;
    public CreateConversationV2ResponseBody create_conversation_v2_body;
    public SetConversationCoreInfoResponseBody set_conversation_core_info_body;
    public SetConversationSettingInfoResponseBody set_conversation_setting_info_body;
    public MarkConversationReadResponseBody mark_conversation_read_body;
    public MarkMessageResponseBody mark_message_body;
    public MarkUnreadCountResponseBody mark_unread_count_body;
    public GetConversationTicketResponseBody get_conversation_ticket_body;
    public GetConversationListResponseBody get_conversation_list_body;
    public SilentResponseBody silent_body;
    public GetConfigsResponseBody get_configs_body;

    /**
     * Each setter stores the value, null included, and returns this for chaining; passing null
     * clears a slot that newBuilder copied over.
     */
    public Builder send_message_body(SendMessageResponseBody send_message_body) {
      this.send_message_body = send_message_body;
      return this;
    }
    public Builder messages_per_user_body(MessagesPerUserResponseBody messages_per_user_body) {
      this.messages_per_user_body = messages_per_user_body;
      return this;
    }
    public Builder check_messages_per_user_body(CheckMessagesPerUserResponseBody check_messages_per_user_body) {
      this.check_messages_per_user_body = check_messages_per_user_body;
      return this;
    }
    public Builder messages_in_conversation_body(MessagesInConversationResponseBody messages_in_conversation_body) {
      this.messages_in_conversation_body = messages_in_conversation_body;
      return this;
    }
    public Builder get_messages_by_id_list_body(GetMessagesByIdListResponseBody get_messages_by_id_list_body) {
      this.get_messages_by_id_list_body = get_messages_by_id_list_body;
      return this;
    }
    public Builder has_new_message_notify(NewMessageNotify has_new_message_notify) {
      this.has_new_message_notify = has_new_message_notify;
      return this;
    }
    public Builder get_conversation_info_v2_body(GetConversationInfoV2ResponseBody get_conversation_info_v2_body) {
      this.get_conversation_info_v2_body = get_conversation_info_v2_body;
      return this;
    }
    public Builder get_conversation_info_list_v2_body(GetConversationInfoListV2ResponseBody get_conversation_info_list_v2_body) {
      this.get_conversation_info_list_v2_body = get_conversation_info_list_v2_body;
      return this;
    }
    public Builder get_conversation_info_list_by_top_v2_body(ConversationsPerUserByTopV2ResponseBody get_conversation_info_list_by_top_v2_body) {
      this.get_conversation_info_list_by_top_v2_body = get_conversation_info_list_by_top_v2_body;
      return this;
    }
    public Builder conversation_add_participants_body(ConversationAddParticipantsResponseBody conversation_add_participants_body) {
      this.conversation_add_participants_body = conversation_add_participants_body;
      return this;
    }
    public Builder conversation_remove_participants_body(ConversationRemoveParticipantsResponseBody conversation_remove_participants_body) {
      this.conversation_remove_participants_body = conversation_remove_participants_body;
      return this;
    }
    public Builder conversation_participants_body(ConversationParticipantsListResponseBody conversation_participants_body) {
      this.conversation_participants_body = conversation_participants_body;
      return this;
    }
    public Builder update_conversation_participant_body(UpdateConversationParticipantResponseBody update_conversation_participant_body) {
      this.update_conversation_participant_body = update_conversation_participant_body;
      return this;
    }
    public Builder batch_update_conversation_participant_body(BatchUpdateConversationParticipantResponseBody batch_update_conversation_participant_body) {
      this.batch_update_conversation_participant_body = batch_update_conversation_participant_body;
      return this;
    }
    public Builder upsert_conversation_setting_ext_info_body(UpsertConversationSettingExtInfoResponseBody upsert_conversation_setting_ext_info_body) {
      this.upsert_conversation_setting_ext_info_body = upsert_conversation_setting_ext_info_body;
      return this;
    }
    public Builder upsert_conversation_core_ext_info_body(UpsertConversationCoreExtInfoResponseBody upsert_conversation_core_ext_info_body) {
      this.upsert_conversation_core_ext_info_body = upsert_conversation_core_ext_info_body;
      return this;
    }
    public Builder get_stranger_conversation_body(GetStrangerConversationListResponseBody get_stranger_conversation_body) {
      this.get_stranger_conversation_body = get_stranger_conversation_body;
      return this;
    }
    public Builder get_stranger_messages_body(GetStrangerMessagesResponseBody get_stranger_messages_body) {
      this.get_stranger_messages_body = get_stranger_messages_body;
      return this;
    }
    public Builder pull_mark_message_body(PullMarkMessageResponseBody pull_mark_message_body) {
      this.pull_mark_message_body = pull_mark_message_body;
      return this;
    }
    public Builder audio_recognition_body(AudioRecognitionResponseBody audio_recognition_body) {
      this.audio_recognition_body = audio_recognition_body;
      return this;
    }
    public Builder previewer_messages_in_conversation_body(PreviewerMessagesInConversationResponseBody previewer_messages_in_conversation_body) {
      this.previewer_messages_in_conversation_body = previewer_messages_in_conversation_body;
      return this;
    }
    public Builder participants_read_index_body(GetConversationParticipantsReadIndexV3ResponseBody participants_read_index_body) {
      this.participants_read_index_body = participants_read_index_body;
      return this;
    }
    public Builder participants_min_index_body(GetConversationParticipantsMinIndexV3ResponseBody participants_min_index_body) {
      this.participants_min_index_body = participants_min_index_body;
      return this;
    }
    public Builder report_client_metrics_body(ReportClientMetricsResponseBody report_client_metrics_body) {
      this.report_client_metrics_body = report_client_metrics_body;
      return this;
    }
    public Builder create_conversation_v2_body(CreateConversationV2ResponseBody create_conversation_v2_body) {
      this.create_conversation_v2_body = create_conversation_v2_body;
      return this;
    }
    public Builder set_conversation_core_info_body(SetConversationCoreInfoResponseBody set_conversation_core_info_body) {
      this.set_conversation_core_info_body = set_conversation_core_info_body;
      return this;
    }
    public Builder set_conversation_setting_info_body(SetConversationSettingInfoResponseBody set_conversation_setting_info_body) {
      this.set_conversation_setting_info_body = set_conversation_setting_info_body;
      return this;
    }
    public Builder mark_conversation_read_body(MarkConversationReadResponseBody mark_conversation_read_body) {
      this.mark_conversation_read_body = mark_conversation_read_body;
      return this;
    }
    public Builder mark_message_body(MarkMessageResponseBody mark_message_body) {
      this.mark_message_body = mark_message_body;
      return this;
    }
    public Builder mark_unread_count_body(MarkUnreadCountResponseBody mark_unread_count_body) {
      this.mark_unread_count_body = mark_unread_count_body;
      return this;
    }
    public Builder get_conversation_ticket_body(GetConversationTicketResponseBody get_conversation_ticket_body) {
      this.get_conversation_ticket_body = get_conversation_ticket_body;
      return this;
    }
    public Builder get_conversation_list_body(GetConversationListResponseBody get_conversation_list_body) {
      this.get_conversation_list_body = get_conversation_list_body;
      return this;
    }
    public Builder silent_body(SilentResponseBody silent_body) {
      this.silent_body = silent_body;
      return this;
    }
    public Builder get_configs_body(GetConfigsResponseBody get_configs_body) {
      this.get_configs_body = get_configs_body;
      return this;
    }

    /**
     * Checks no slot, so a body with none set or several set is passed through as is.
     * buildUnknownFields returns the bytes gathered by addUnknownFields or during decoding, or an
     * empty ByteString when there are none.
     */
    @Override
    public ResponseBody build() {
      return new ResponseBody(send_message_body, messages_per_user_body, check_messages_per_user_body, messages_in_conversation_body, get_messages_by_id_list_body, has_new_message_notify, get_conversation_info_v2_body, get_conversation_info_list_v2_body, get_conversation_info_list_by_top_v2_body, conversation_add_participants_body, conversation_remove_participants_body, conversation_participants_body, update_conversation_participant_body, batch_update_conversation_participant_body, upsert_conversation_setting_ext_info_body, upsert_conversation_core_ext_info_body, get_stranger_conversation_body, get_stranger_messages_body, pull_mark_message_body, audio_recognition_body, previewer_messages_in_conversation_body, participants_read_index_body, participants_min_index_body, report_client_metrics_body, create_conversation_v2_body, set_conversation_core_info_body, set_conversation_setting_info_body, mark_conversation_read_body, mark_message_body, mark_unread_count_body, get_conversation_ticket_body, get_conversation_list_body, silent_body, get_configs_body, buildUnknownFields());
    }
  }

  /**
   * Adapters of extension bodies, keyed by tag; each body class puts its own here when it loads.
   * ADAPTER keeps such tags as unknown fields, which decode with the adapter found here.
   */
  public static final class ProtoAdapter_ResponseBody {
    /**
     * ConcurrentHashMap allows puts and lookups from several threads without outside locking. It
     * rejects null keys and values, so registering a null adapter throws NullPointerException, and
     * a second put for the same tag replaces the first adapter. Being static and public, the map
     * lasts for the whole process and is shared by every caller.
     */
    public static final Map<Integer, ProtoAdapter<?>> adapterMap = new ConcurrentHashMap<>();
  }
}
