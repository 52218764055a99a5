/*
 * Immutable Wire protobuf message whose 45 fields each hold a nested request body of its own type,
 * every one nullable and stored under its own protobuf tag and Gson key. A caller fills Builder
 * through chained setters, and build() passes all 45 references plus buildUnknownFields() to the
 * full constructor. newBuilder() copies an instance's references and unknown fields back into a
 * fresh Builder. Tags not declared here survive as unknown fields, and the nested
 * ProtoAdapter_RequestBody keeps a static map, shared across threads, of adapters keyed by tag.
 * Declaration order and tag order differ, so only the tags identify fields.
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
 * The body of a request: one field is set, the one its command names. Its ADAPTER reads the field tags below by reflection.
 */
public final class RequestBody extends Message<RequestBody, RequestBody.Builder> {
  /**
   * Initialised when the class loads, before any instance exists, so the constructors can pass it
   * to super. Each adapter string names a body class and its static ADAPTER field, resolved at run
   * time, so a typo compiles and fails later. While decoding, a tag in this list fills its field
   * and any other tag is kept in unknownFields.
   */
  public static final ProtoAdapter<RequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(RequestBody.class);

  /**
   * Fixes the Java serialization version, so changing it leaves instances serialized under the
   * current value unreadable.
   */
  private static final long serialVersionUID = 0L;

  /**
   * Every field below is a nested message, written length-delimited with wire type 2. The key is
   * the tag shifted left by 3, ORed with 2: for tag 100 that is 802, the two-byte varint 0xA2
   * 0x06, followed by the body's length and bytes. Every tag in this class lies between 16 and
   * 2047, so every key here takes two bytes.
   */
  @SerializedName("send_message_body")
  @WireField(tag = 100, adapter = "com.bytedance.im.core.proto.SendMessageRequestBody#ADAPTER")
  public final SendMessageRequestBody send_message_body;
  /**
   * Tags are unique but not contiguous: 100, 120, 200 and 210 sit apart. A new field can use a
   * number in a gap, provided it collides with none of the 45.
   */
  @SerializedName("messages_per_user_body")
  @WireField(tag = 200, adapter = "com.bytedance.im.core.proto.MessagesPerUserRequestBody#ADAPTER")
  public final MessagesPerUserRequestBody messages_per_user_body;
  /**
   * Tag 210. Numbers 211 to 299 are unused in this class.
   */
  @SerializedName("check_messages_per_user_body")
  @WireField(tag = 210, adapter = "com.bytedance.im.core.proto.CheckMessagePerUserRequestBody#ADAPTER")
  public final CheckMessagePerUserRequestBody check_messages_per_user_body;
  @SerializedName("messages_in_conversation_body")
  @WireField(tag = 301, adapter = "com.bytedance.im.core.proto.MessagesInConversationRequestBody#ADAPTER")
  public final MessagesInConversationRequestBody messages_in_conversation_body;
  @SerializedName("get_messages_by_server_id_list_body")
  @WireField(tag = 302, adapter = "com.bytedance.im.core.proto.GetMessagesByIdListRequestBody#ADAPTER")
  public final GetMessagesByIdListRequestBody get_messages_by_server_id_list_body;
  /**
   * Declared sixth but tagged 120, between send_message_body's 100 and messages_per_user_body's
   * 200. Decoding goes by tag, so where a field is declared does not change how peers read it.
   */
  @SerializedName("send_message_p2p_body")
  @WireField(tag = 120, adapter = "com.bytedance.im.core.proto.SendMessageP2PRequestBody#ADAPTER")
  public final SendMessageP2PRequestBody send_message_p2p_body;
  /**
   * Tags 610 to 612 form one cluster, and create_conversation_v2_body takes 609 although it is
   * declared near the end of the list.
   */
  @SerializedName("get_conversation_info_v2_body")
  @WireField(tag = 610, adapter = "com.bytedance.im.core.proto.GetConversationInfoV2RequestBody#ADAPTER")
  public final GetConversationInfoV2RequestBody get_conversation_info_v2_body;
  @SerializedName("get_conversation_info_list_v2_body")
  @WireField(tag = 611, adapter = "com.bytedance.im.core.proto.GetConversationInfoListV2RequestBody#ADAPTER")
  public final GetConversationInfoListV2RequestBody get_conversation_info_list_v2_body;
  @SerializedName("get_conversation_info_list_by_top_v2_body")
  @WireField(tag = 612, adapter = "com.bytedance.im.core.proto.ConversationsPerUserByTopV2RequestBody#ADAPTER")
  public final ConversationsPerUserByTopV2RequestBody get_conversation_info_list_by_top_v2_body;
  /**
   * Tag 618. leave_conversation_body at 619 and delete_conversation_body at 604 are declared much
   * later, so checking a new tag only against nearby declarations would miss them.
   */
  @SerializedName("dissolve_conversation_body")
  @WireField(tag = 618, adapter = "com.bytedance.im.core.proto.DissolveConversationRequestBody#ADAPTER")
  public final DissolveConversationRequestBody dissolve_conversation_body;
  /**
   * Participant bodies use tags 650, 651, 652 and 655 here, plus 656 for the batch update declared
   * last. Tags 653 and 654 are not declared, so a record decoded under either lands in
   * unknownFields.
   */
  @SerializedName("conversation_add_participants_body")
  @WireField(tag = 650, adapter = "com.bytedance.im.core.proto.ConversationAddParticipantsRequestBody#ADAPTER")
  public final ConversationAddParticipantsRequestBody conversation_add_participants_body;
  @SerializedName("conversation_remove_participants_body")
  @WireField(tag = 651, adapter = "com.bytedance.im.core.proto.ConversationRemoveParticipantsRequestBody#ADAPTER")
  public final ConversationRemoveParticipantsRequestBody conversation_remove_participants_body;
  @SerializedName("conversation_participants_body")
  @WireField(tag = 652, adapter = "com.bytedance.im.core.proto.ConversationParticipantsListRequestBody#ADAPTER")
  public final ConversationParticipantsListRequestBody conversation_participants_body;
  @SerializedName("update_conversation_participant_body")
  @WireField(tag = 655, adapter = "com.bytedance.im.core.proto.UpdateConversationParticipantRequestBody#ADAPTER")
  public final UpdateConversationParticipantRequestBody update_conversation_participant_body;
  @SerializedName("delete_message_body")
  @WireField(tag = 701, adapter = "com.bytedance.im.core.proto.DeleteMessageRequestBody#ADAPTER")
  public final DeleteMessageRequestBody delete_message_body;
  /**
   * Tag 702 carries a RecallMessageRequestBody with its own four optional fields under tags 1 to
   * 4. A recall is thus nested two levels deep: this record sits inside tag 8 of Request.
   */
  @SerializedName("recall_message_body")
  @WireField(tag = 702, adapter = "com.bytedance.im.core.proto.RecallMessageRequestBody#ADAPTER")
  public final RecallMessageRequestBody recall_message_body;
  /**
   * Declared before its core counterpart, yet tagged 922 against 905. The 900s in this class hold
   * 904, 905, 921 and 922 across four separate declarations.
   */
  @SerializedName("upsert_conversation_setting_ext_info_body")
  @WireField(tag = 922, adapter = "com.bytedance.im.core.proto.UpsertConversationSettingExtInfoRequestBody#ADAPTER")
  public final UpsertConversationSettingExtInfoRequestBody upsert_conversation_setting_ext_info_body;
  @SerializedName("upsert_conversation_core_ext_info_body")
  @WireField(tag = 905, adapter = "com.bytedance.im.core.proto.UpsertConversationCoreExtInfoRequestBody#ADAPTER")
  public final UpsertConversationCoreExtInfoRequestBody upsert_conversation_core_ext_info_body;
  /**
   * Tags 1000 to 1003 run consecutively across these four declarations, and 1004 to 1099 are free
   * in this class.
   */
  @SerializedName("get_stranger_conversation_body")
  @WireField(tag = 1000, adapter = "com.bytedance.im.core.proto.GetStrangerConversationListRequestBody#ADAPTER")
  public final GetStrangerConversationListRequestBody get_stranger_conversation_body;
  @SerializedName("get_stranger_messages_body")
  @WireField(tag = 1001, adapter = "com.bytedance.im.core.proto.GetStrangerMessagesRequestBody#ADAPTER")
  public final GetStrangerMessagesRequestBody get_stranger_messages_body;
  @SerializedName("delete_stranger_message_body")
  @WireField(tag = 1002, adapter = "com.bytedance.im.core.proto.DeleteStrangerMessageRequestBody#ADAPTER")
  public final DeleteStrangerMessageRequestBody delete_stranger_message_body;
  @SerializedName("delete_stranger_conversation_body")
  @WireField(tag = 1003, adapter = "com.bytedance.im.core.proto.DeleteStrangerConversationRequestBody#ADAPTER")
  public final DeleteStrangerConversationRequestBody delete_stranger_conversation_body;
  @SerializedName("client_ack_body")
  @WireField(tag = 1100, adapter = "com.bytedance.im.core.proto.ClientACKRequestBody#ADAPTER")
  public final ClientACKRequestBody client_ack_body;
  /**
   * The single and batch acknowledgement bodies take 1100 and 1101. Their keys are 8802 and 8810,
   * still two-byte varints.
   */
  @SerializedName("client_batch_ack_body")
  @WireField(tag = 1101, adapter = "com.bytedance.im.core.proto.ClientBatchACKRequestBody#ADAPTER")
  public final ClientBatchACKRequestBody client_batch_ack_body;
  /**
   * Holds a ReportClientMetricsRequestBody, whose Builder starts with an empty metrics list. A
   * report built with no metrics still sets this tag, encoded as the key followed by a length of
   * 0.
   */
  @SerializedName("report_client_metrics_body")
  @WireField(tag = 1200, adapter = "com.bytedance.im.core.proto.ReportClientMetricsRequestBody#ADAPTER")
  public final ReportClientMetricsRequestBody report_client_metrics_body;
  /**
   * Tag 1300 starts a run that mark_message_body continues at 1301 and silent_body ends at 1305,
   * both declared far below. 1306 is the next free number after that run.
   */
  @SerializedName("pull_mark_message_body")
  @WireField(tag = 1300, adapter = "com.bytedance.im.core.proto.PullMarkMessageRequestBody#ADAPTER")
  public final PullMarkMessageRequestBody pull_mark_message_body;
  @SerializedName("audio_recognition_body")
  @WireField(tag = 1400, adapter = "com.bytedance.im.core.proto.AudioRecognitionRequestBody#ADAPTER")
  public final AudioRecognitionRequestBody audio_recognition_body;
  /**
   * Tags 1400 and 1500 each stand alone, and nothing in this class uses 1401 to 1499 or 1501 to
   * 1699.
   */
  @SerializedName("previewer_messages_in_conversation_body")
  @WireField(tag = 1500, adapter = "com.bytedance.im.core.proto.PreviewerMessagesInConversationRequestBody#ADAPTER")
  public final PreviewerMessagesInConversationRequestBody previewer_messages_in_conversation_body;
  /**
   * Tags 2000 and 2001 are the largest here. Tag 2001 gives the key 16010, still two bytes, but
   * any tag from 2048 up needs a three-byte key, because 2048 shifted left by 3 is 16384, the
   * first value past the two-byte varint range.
   */
  @SerializedName("participants_read_index_body")
  @WireField(tag = 2000, adapter = "com.bytedance.im.core.proto.GetConversationParticipantsReadIndexV3RequestBody#ADAPTER")
  public final GetConversationParticipantsReadIndexV3RequestBody participants_read_index_body;
  @SerializedName("participants_min_index_body")
  @WireField(tag = 2001, adapter = "com.bytedance.im.core.proto.GetConversationParticipantsMinIndexV3RequestBody#ADAPTER")
  public final GetConversationParticipantsMinIndexV3RequestBody participants_min_index_body;
  /**
   * Tag 609 sits just below the 610 to 612 fields declared near the top. Numbers 605 to 608 and
   * 613 to 617 stay unused.
   */
  @SerializedName("create_conversation_v2_body")
  @WireField(tag = 609, adapter = "com.bytedance.im.core.proto.CreateConversationV2RequestBody#ADAPTER")
  public final CreateConversationV2RequestBody create_conversation_v2_body;
  @SerializedName("set_conversation_core_info_body")
  @WireField(tag = 904, adapter = "com.bytedance.im.core.proto.SetConversationCoreInfoRequestBody#ADAPTER")
  public final SetConversationCoreInfoRequestBody set_conversation_core_info_body;
  /**
   * Tag 921 is one below upsert_conversation_setting_ext_info_body's 922, just as
   * set_conversation_core_info_body's 904 is one below 905.
   */
  @SerializedName("set_conversation_setting_info_body")
  @WireField(tag = 921, adapter = "com.bytedance.im.core.proto.SetConversationSettingInfoRequestBody#ADAPTER")
  public final SetConversationSettingInfoRequestBody set_conversation_setting_info_body;
  /**
   * Tag 600 is the lowest of the 600 to 619 range, which this class fills with 600, 604, 609 to
   * 612, 618 and 619. Numbers 601 to 603 are unused.
   */
  @SerializedName("mark_conversation_read_body")
  @WireField(tag = 600, adapter = "com.bytedance.im.core.proto.MarkConversationReadRequestBody#ADAPTER")
  public final MarkConversationReadRequestBody mark_conversation_read_body;
  @SerializedName("leave_conversation_body")
  @WireField(tag = 619, adapter = "com.bytedance.im.core.proto.LeaveConversationRequestBody#ADAPTER")
  public final LeaveConversationRequestBody leave_conversation_body;
  /**
   * Tag 604 belongs among the 600s declared near the top, so declaration order is no guide to
   * which numbers are free.
   */
  @SerializedName("delete_conversation_body")
  @WireField(tag = 604, adapter = "com.bytedance.im.core.proto.DeleteConversationRequestBody#ADAPTER")
  public final DeleteConversationRequestBody delete_conversation_body;
  @SerializedName("unread_count_report_body")
  @WireField(tag = 1700, adapter = "com.bytedance.im.core.proto.UnreadCountReportRequestBody#ADAPTER")
  public final UnreadCountReportRequestBody unread_count_report_body;
  /**
   * Tag 410 is the only tag in the 400s and comes before 600 numerically, though it is declared
   * after most of the others.
   */
  @SerializedName("send_user_action_body")
  @WireField(tag = 410, adapter = "com.bytedance.im.core.proto.SendUserActionRequestBody#ADAPTER")
  public final SendUserActionRequestBody send_user_action_body;
  /**
   * Tag 705 joins 701 and 702 in the 700s, while 703 and 704 are unused here.
   */
  @SerializedName("modify_message_property_body")
  @WireField(tag = 705, adapter = "com.bytedance.im.core.proto.ModifyMessagePropertyRequestBody#ADAPTER")
  public final ModifyMessagePropertyRequestBody modify_message_property_body;
  @SerializedName("mark_message_body")
  @WireField(tag = 1301, adapter = "com.bytedance.im.core.proto.MarkMessageRequestBody#ADAPTER")
  public final MarkMessageRequestBody mark_message_body;
  @SerializedName("mark_unread_count_body")
  @WireField(tag = 1302, adapter = "com.bytedance.im.core.proto.MarkUnreadCountRequestBody#ADAPTER")
  public final MarkUnreadCountRequestBody mark_unread_count_body;
  @SerializedName("get_conversation_ticket_body")
  @WireField(tag = 1303, adapter = "com.bytedance.im.core.proto.GetConversationTicketRequestBody#ADAPTER")
  public final GetConversationTicketRequestBody get_conversation_ticket_body;
  @SerializedName("get_conversation_list_body")
  @WireField(tag = 1304, adapter = "com.bytedance.im.core.proto.GetConversationListRequestBody#ADAPTER")
  public final GetConversationListRequestBody get_conversation_list_body;
  /**
   * Tag 1305 closes the 1300 to 1305 run that pull_mark_message_body opens.
   */
  @SerializedName("silent_body")
  @WireField(tag = 1305, adapter = "com.bytedance.im.core.proto.SilentRequestBody#ADAPTER")
  public final SilentRequestBody silent_body;
  /**
   * Declared last with tag 656, one above update_conversation_participant_body's 655. Appending a
   * field at the end of the list does not require it to have the highest tag.
   */
  @SerializedName("batch_update_conversation_participant_body")
  @WireField(tag = 656, adapter = "com.bytedance.im.core.proto.BatchUpdateConversationParticipantRequestBody#ADAPTER")
  public final BatchUpdateConversationParticipantRequestBody batch_update_conversation_participant_body;

  /**
   * Convenience form for new messages. It forwards all 45 bodies unchanged and supplies
   * ByteString.EMPTY, so an instance made here encodes only the bodies passed in.
   */
  public RequestBody(SendMessageRequestBody send_message_body, MessagesPerUserRequestBody messages_per_user_body, CheckMessagePerUserRequestBody check_messages_per_user_body, MessagesInConversationRequestBody messages_in_conversation_body, GetMessagesByIdListRequestBody get_messages_by_server_id_list_body, SendMessageP2PRequestBody send_message_p2p_body, GetConversationInfoV2RequestBody get_conversation_info_v2_body, GetConversationInfoListV2RequestBody get_conversation_info_list_v2_body, ConversationsPerUserByTopV2RequestBody get_conversation_info_list_by_top_v2_body, DissolveConversationRequestBody dissolve_conversation_body, ConversationAddParticipantsRequestBody conversation_add_participants_body, ConversationRemoveParticipantsRequestBody conversation_remove_participants_body, ConversationParticipantsListRequestBody conversation_participants_body, UpdateConversationParticipantRequestBody update_conversation_participant_body, DeleteMessageRequestBody delete_message_body, RecallMessageRequestBody recall_message_body, UpsertConversationSettingExtInfoRequestBody upsert_conversation_setting_ext_info_body, UpsertConversationCoreExtInfoRequestBody upsert_conversation_core_ext_info_body, GetStrangerConversationListRequestBody get_stranger_conversation_body, GetStrangerMessagesRequestBody get_stranger_messages_body, DeleteStrangerMessageRequestBody delete_stranger_message_body, DeleteStrangerConversationRequestBody delete_stranger_conversation_body, ClientACKRequestBody client_ack_body, ClientBatchACKRequestBody client_batch_ack_body, ReportClientMetricsRequestBody report_client_metrics_body, PullMarkMessageRequestBody pull_mark_message_body, AudioRecognitionRequestBody audio_recognition_body, PreviewerMessagesInConversationRequestBody previewer_messages_in_conversation_body, GetConversationParticipantsReadIndexV3RequestBody participants_read_index_body, GetConversationParticipantsMinIndexV3RequestBody participants_min_index_body, CreateConversationV2RequestBody create_conversation_v2_body, SetConversationCoreInfoRequestBody set_conversation_core_info_body, SetConversationSettingInfoRequestBody set_conversation_setting_info_body, MarkConversationReadRequestBody mark_conversation_read_body, LeaveConversationRequestBody leave_conversation_body, DeleteConversationRequestBody delete_conversation_body, UnreadCountReportRequestBody unread_count_report_body, SendUserActionRequestBody send_user_action_body, ModifyMessagePropertyRequestBody modify_message_property_body, MarkMessageRequestBody mark_message_body, MarkUnreadCountRequestBody mark_unread_count_body, GetConversationTicketRequestBody get_conversation_ticket_body, GetConversationListRequestBody get_conversation_list_body, SilentRequestBody silent_body, BatchUpdateConversationParticipantRequestBody batch_update_conversation_participant_body) {
    this(send_message_body, messages_per_user_body, check_messages_per_user_body, messages_in_conversation_body, get_messages_by_server_id_list_body, send_message_p2p_body, get_conversation_info_v2_body, get_conversation_info_list_v2_body, get_conversation_info_list_by_top_v2_body, dissolve_conversation_body, conversation_add_participants_body, conversation_remove_participants_body, conversation_participants_body, update_conversation_participant_body, delete_message_body, recall_message_body, upsert_conversation_setting_ext_info_body, upsert_conversation_core_ext_info_body, get_stranger_conversation_body, get_stranger_messages_body, delete_stranger_message_body, delete_stranger_conversation_body, client_ack_body, client_batch_ack_body, report_client_metrics_body, pull_mark_message_body, audio_recognition_body, previewer_messages_in_conversation_body, participants_read_index_body, participants_min_index_body, create_conversation_v2_body, set_conversation_core_info_body, set_conversation_setting_info_body, mark_conversation_read_body, leave_conversation_body, delete_conversation_body, unread_count_report_body, send_user_action_body, modify_message_property_body, mark_message_body, mark_unread_count_body, get_conversation_ticket_body, get_conversation_list_body, silent_body, batch_update_conversation_participant_body, ByteString.EMPTY);
  }

  /**
   * Arguments match the fields purely by position, in declaration order, and build() and the short
   * constructor follow the same order. Each reference is stored as given, so a nested body is
   * shared with whoever passed it.
   */
  public RequestBody(SendMessageRequestBody send_message_body, MessagesPerUserRequestBody messages_per_user_body, CheckMessagePerUserRequestBody check_messages_per_user_body, MessagesInConversationRequestBody messages_in_conversation_body, GetMessagesByIdListRequestBody get_messages_by_server_id_list_body, SendMessageP2PRequestBody send_message_p2p_body, GetConversationInfoV2RequestBody get_conversation_info_v2_body, GetConversationInfoListV2RequestBody get_conversation_info_list_v2_body, ConversationsPerUserByTopV2RequestBody get_conversation_info_list_by_top_v2_body, DissolveConversationRequestBody dissolve_conversation_body, ConversationAddParticipantsRequestBody conversation_add_participants_body, ConversationRemoveParticipantsRequestBody conversation_remove_participants_body, ConversationParticipantsListRequestBody conversation_participants_body, UpdateConversationParticipantRequestBody update_conversation_participant_body, DeleteMessageRequestBody delete_message_body, RecallMessageRequestBody recall_message_body, UpsertConversationSettingExtInfoRequestBody upsert_conversation_setting_ext_info_body, UpsertConversationCoreExtInfoRequestBody upsert_conversation_core_ext_info_body, GetStrangerConversationListRequestBody get_stranger_conversation_body, GetStrangerMessagesRequestBody get_stranger_messages_body, DeleteStrangerMessageRequestBody delete_stranger_message_body, DeleteStrangerConversationRequestBody delete_stranger_conversation_body, ClientACKRequestBody client_ack_body, ClientBatchACKRequestBody client_batch_ack_body, ReportClientMetricsRequestBody report_client_metrics_body, PullMarkMessageRequestBody pull_mark_message_body, AudioRecognitionRequestBody audio_recognition_body, PreviewerMessagesInConversationRequestBody previewer_messages_in_conversation_body, GetConversationParticipantsReadIndexV3RequestBody participants_read_index_body, GetConversationParticipantsMinIndexV3RequestBody participants_min_index_body, CreateConversationV2RequestBody create_conversation_v2_body, SetConversationCoreInfoRequestBody set_conversation_core_info_body, SetConversationSettingInfoRequestBody set_conversation_setting_info_body, MarkConversationReadRequestBody mark_conversation_read_body, LeaveConversationRequestBody leave_conversation_body, DeleteConversationRequestBody delete_conversation_body, UnreadCountReportRequestBody unread_count_report_body, SendUserActionRequestBody send_user_action_body, ModifyMessagePropertyRequestBody modify_message_property_body, MarkMessageRequestBody mark_message_body, MarkUnreadCountRequestBody mark_unread_count_body, GetConversationTicketRequestBody get_conversation_ticket_body, GetConversationListRequestBody get_conversation_list_body, SilentRequestBody silent_body, BatchUpdateConversationParticipantRequestBody batch_update_conversation_participant_body, ByteString unknownFields) {
    // Hands ADAPTER and the unknown bytes to Wire's Message base, which uses that adapter when
    // this instance is encoded.
    super(ADAPTER, unknownFields);
    this.send_message_body = send_message_body;
    this.messages_per_user_body = messages_per_user_body;
    this.check_messages_per_user_body = check_messages_per_user_body;
    this.messages_in_conversation_body = messages_in_conversation_body;
    this.get_messages_by_server_id_list_body = get_messages_by_server_id_list_body;
    this.send_message_p2p_body = send_message_p2p_body;
    this.get_conversation_info_v2_body = get_conversation_info_v2_body;
    this.get_conversation_info_list_v2_body = get_conversation_info_list_v2_body;
    this.get_conversation_info_list_by_top_v2_body = get_conversation_info_list_by_top_v2_body;
    this.dissolve_conversation_body = dissolve_conversation_body;
    this.conversation_add_participants_body = conversation_add_participants_body;
    this.conversation_remove_participants_body = conversation_remove_participants_body;
    this.conversation_participants_body = conversation_participants_body;
    this.update_conversation_participant_body = update_conversation_participant_body;
    this.delete_message_body = delete_message_body;
    this.recall_message_body = recall_message_body;
    this.upsert_conversation_setting_ext_info_body = upsert_conversation_setting_ext_info_body;
    this.upsert_conversation_core_ext_info_body = upsert_conversation_core_ext_info_body;
    this.get_stranger_conversation_body = get_stranger_conversation_body;
    this.get_stranger_messages_body = get_stranger_messages_body;
    this.delete_stranger_message_body = delete_stranger_message_body;
    this.delete_stranger_conversation_body = delete_stranger_conversation_body;
    this.client_ack_body = client_ack_body;
    this.client_batch_ack_body = client_batch_ack_body;
    this.report_client_metrics_body = report_client_metrics_body;
    this.pull_mark_message_body = pull_mark_message_body;
    this.audio_recognition_body = audio_recognition_body;
    this.previewer_messages_in_conversation_body = previewer_messages_in_conversation_body;
    this.participants_read_index_body = participants_read_index_body;
    this.participants_min_index_body = participants_min_index_body;
    this.create_conversation_v2_body = create_conversation_v2_body;
    this.set_conversation_core_info_body = set_conversation_core_info_body;
    this.set_conversation_setting_info_body = set_conversation_setting_info_body;
    this.mark_conversation_read_body = mark_conversation_read_body;
    this.leave_conversation_body = leave_conversation_body;
    this.delete_conversation_body = delete_conversation_body;
    this.unread_count_report_body = unread_count_report_body;
    this.send_user_action_body = send_user_action_body;
    this.modify_message_property_body = modify_message_property_body;
    this.mark_message_body = mark_message_body;
    this.mark_unread_count_body = mark_unread_count_body;
    this.get_conversation_ticket_body = get_conversation_ticket_body;
    this.get_conversation_list_body = get_conversation_list_body;
    this.silent_body = silent_body;
    this.batch_update_conversation_participant_body = batch_update_conversation_participant_body;
  }

  /**
   * Fills a fresh Builder with the same references and unknown fields, so newBuilder().build()
   * yields a separate RequestBody holding the same nested bodies. Later edits to the builder leave
   * this instance unchanged, because all its fields are final.
   */
  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.send_message_body = this.send_message_body;
    builder.messages_per_user_body = this.messages_per_user_body;
    builder.check_messages_per_user_body = this.check_messages_per_user_body;
    builder.messages_in_conversation_body = this.messages_in_conversation_body;
    builder.get_messages_by_server_id_list_body = this.get_messages_by_server_id_list_body;
    builder.send_message_p2p_body = this.send_message_p2p_body;
    builder.get_conversation_info_v2_body = this.get_conversation_info_v2_body;
    builder.get_conversation_info_list_v2_body = this.get_conversation_info_list_v2_body;
    builder.get_conversation_info_list_by_top_v2_body = this.get_conversation_info_list_by_top_v2_body;
    builder.dissolve_conversation_body = this.dissolve_conversation_body;
    builder.conversation_add_participants_body = this.conversation_add_participants_body;
    builder.conversation_remove_participants_body = this.conversation_remove_participants_body;
    builder.conversation_participants_body = this.conversation_participants_body;
    builder.update_conversation_participant_body = this.update_conversation_participant_body;
    builder.delete_message_body = this.delete_message_body;
    builder.recall_message_body = this.recall_message_body;
    builder.upsert_conversation_setting_ext_info_body = this.upsert_conversation_setting_ext_info_body;
    builder.upsert_conversation_core_ext_info_body = this.upsert_conversation_core_ext_info_body;
    builder.get_stranger_conversation_body = this.get_stranger_conversation_body;
    builder.get_stranger_messages_body = this.get_stranger_messages_body;
    builder.delete_stranger_message_body = this.delete_stranger_message_body;
    builder.delete_stranger_conversation_body = this.delete_stranger_conversation_body;
    builder.client_ack_body = this.client_ack_body;
    builder.client_batch_ack_body = this.client_batch_ack_body;
    builder.report_client_metrics_body = this.report_client_metrics_body;
    builder.pull_mark_message_body = this.pull_mark_message_body;
    builder.audio_recognition_body = this.audio_recognition_body;
    builder.previewer_messages_in_conversation_body = this.previewer_messages_in_conversation_body;
    builder.participants_read_index_body = this.participants_read_index_body;
    builder.participants_min_index_body = this.participants_min_index_body;
    builder.create_conversation_v2_body = this.create_conversation_v2_body;
    builder.set_conversation_core_info_body = this.set_conversation_core_info_body;
    builder.set_conversation_setting_info_body = this.set_conversation_setting_info_body;
    builder.mark_conversation_read_body = this.mark_conversation_read_body;
    builder.leave_conversation_body = this.leave_conversation_body;
    builder.delete_conversation_body = this.delete_conversation_body;
    builder.unread_count_report_body = this.unread_count_report_body;
    builder.send_user_action_body = this.send_user_action_body;
    builder.modify_message_property_body = this.modify_message_property_body;
    builder.mark_message_body = this.mark_message_body;
    builder.mark_unread_count_body = this.mark_unread_count_body;
    builder.get_conversation_ticket_body = this.get_conversation_ticket_body;
    builder.get_conversation_list_body = this.get_conversation_list_body;
    builder.silent_body = this.silent_body;
    builder.batch_update_conversation_participant_body = this.batch_update_conversation_participant_body;
    // Without this step, bodies kept as unknown fields would vanish from any copy made through the
    // builder. With it, a decoded body holding an undeclared tag such as 3000 re-encodes with that
    // tag intact.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  /**
   * A mutable builder with no synchronization, so it belongs on one thread. All 45 fields start
   * null and are public, and the setters perform no checks.
   */
  public static final class Builder extends Message.Builder<RequestBody, Builder> {
    /**
     * These fields mirror the message fields one for one by name and type. A field missing here
     * could not be set through the builder.
     */
    public SendMessageRequestBody send_message_body;
    public MessagesPerUserRequestBody messages_per_user_body;
    public CheckMessagePerUserRequestBody check_messages_per_user_body;
    public MessagesInConversationRequestBody messages_in_conversation_body;
    public GetMessagesByIdListRequestBody get_messages_by_server_id_list_body;
    public SendMessageP2PRequestBody send_message_p2p_body;
    public GetConversationInfoV2RequestBody get_conversation_info_v2_body;
    public GetConversationInfoListV2RequestBody get_conversation_info_list_v2_body;
    public ConversationsPerUserByTopV2RequestBody get_conversation_info_list_by_top_v2_body;
    public DissolveConversationRequestBody dissolve_conversation_body;
    public ConversationAddParticipantsRequestBody conversation_add_participants_body;
    public ConversationRemoveParticipantsRequestBody conversation_remove_participants_body;
    public ConversationParticipantsListRequestBody conversation_participants_body;
    public UpdateConversationParticipantRequestBody update_conversation_participant_body;
    public DeleteMessageRequestBody delete_message_body;
    public RecallMessageRequestBody recall_message_body;
    public UpsertConversationSettingExtInfoRequestBody upsert_conversation_setting_ext_info_body;
    public UpsertConversationCoreExtInfoRequestBody upsert_conversation_core_ext_info_body;
    public GetStrangerConversationListRequestBody get_stranger_conversation_body;
    public GetStrangerMessagesRequestBody get_stranger_messages_body;
    public DeleteStrangerMessageRequestBody delete_stranger_message_body;
    public DeleteStrangerConversationRequestBody delete_stranger_conversation_body;
    public ClientACKRequestBody client_ack_body;
    public ClientBatchACKRequestBody client_batch_ack_body;
    public ReportClientMetricsRequestBody report_client_metrics_body;
    public PullMarkMessageRequestBody pull_mark_message_body;
    public AudioRecognitionRequestBody audio_recognition_body;
    public PreviewerMessagesInConversationRequestBody previewer_messages_in_conversation_body;
    public GetConversationParticipantsReadIndexV3RequestBody participants_read_index_body;
    public GetConversationParticipantsMinIndexV3RequestBody participants_min_index_body;
    public CreateConversationV2RequestBody create_conversation_v2_body;
    public SetConversationCoreInfoRequestBody set_conversation_core_info_body;
    public SetConversationSettingInfoRequestBody set_conversation_setting_info_body;
    public MarkConversationReadRequestBody mark_conversation_read_body;
    public LeaveConversationRequestBody leave_conversation_body;
    public DeleteConversationRequestBody delete_conversation_body;
    public UnreadCountReportRequestBody unread_count_report_body;
    public SendUserActionRequestBody send_user_action_body;
    public ModifyMessagePropertyRequestBody modify_message_property_body;
    public MarkMessageRequestBody mark_message_body;
    public MarkUnreadCountRequestBody mark_unread_count_body;
    public GetConversationTicketRequestBody get_conversation_ticket_body;
    public GetConversationListRequestBody get_conversation_list_body;
    public SilentRequestBody silent_body;
    public BatchUpdateConversationParticipantRequestBody batch_update_conversation_participant_body;

    /**
     * Each setter stores its argument, which may be null to clear the field, and returns this for
     * chaining. Setting one body leaves any body set earlier in place.
     */
    public Builder send_message_body(SendMessageRequestBody send_message_body) {
      this.send_message_body = send_message_body;
      return this;
    }
    public Builder messages_per_user_body(MessagesPerUserRequestBody messages_per_user_body) {
      this.messages_per_user_body = messages_per_user_body;
      return this;
    }
    public Builder check_messages_per_user_body(CheckMessagePerUserRequestBody check_messages_per_user_body) {
      this.check_messages_per_user_body = check_messages_per_user_body;
      return this;
    }
    public Builder messages_in_conversation_body(MessagesInConversationRequestBody messages_in_conversation_body) {
      this.messages_in_conversation_body = messages_in_conversation_body;
      return this;
    }
    public Builder get_messages_by_server_id_list_body(GetMessagesByIdListRequestBody get_messages_by_server_id_list_body) {
      this.get_messages_by_server_id_list_body = get_messages_by_server_id_list_body;
      return this;
    }
    /**
     * Chaining works in any order. send_message_p2p_body(p).send_message_body(s) builds a body
     * with both tag 120 and tag 100 set, since no setter clears another.
     */
    public Builder send_message_p2p_body(SendMessageP2PRequestBody send_message_p2p_body) {
      this.send_message_p2p_body = send_message_p2p_body;
      return this;
    }
    public Builder get_conversation_info_v2_body(GetConversationInfoV2RequestBody get_conversation_info_v2_body) {
      this.get_conversation_info_v2_body = get_conversation_info_v2_body;
      return this;
    }
    public Builder get_conversation_info_list_v2_body(GetConversationInfoListV2RequestBody get_conversation_info_list_v2_body) {
      this.get_conversation_info_list_v2_body = get_conversation_info_list_v2_body;
      return this;
    }
    public Builder get_conversation_info_list_by_top_v2_body(ConversationsPerUserByTopV2RequestBody get_conversation_info_list_by_top_v2_body) {
      this.get_conversation_info_list_by_top_v2_body = get_conversation_info_list_by_top_v2_body;
      return this;
    }
    public Builder dissolve_conversation_body(DissolveConversationRequestBody dissolve_conversation_body) {
      this.dissolve_conversation_body = dissolve_conversation_body;
      return this;
    }
    public Builder conversation_add_participants_body(ConversationAddParticipantsRequestBody conversation_add_participants_body) {
      this.conversation_add_participants_body = conversation_add_participants_body;
      return this;
    }
    public Builder conversation_remove_participants_body(ConversationRemoveParticipantsRequestBody conversation_remove_participants_body) {
      this.conversation_remove_participants_body = conversation_remove_participants_body;
      return this;
    }
    public Builder conversation_participants_body(ConversationParticipantsListRequestBody conversation_participants_body) {
      this.conversation_participants_body = conversation_participants_body;
      return this;
    }
    public Builder update_conversation_participant_body(UpdateConversationParticipantRequestBody update_conversation_participant_body) {
      this.update_conversation_participant_body = update_conversation_participant_body;
      return this;
    }
    public Builder delete_message_body(DeleteMessageRequestBody delete_message_body) {
      this.delete_message_body = delete_message_body;
      return this;
    }
    /**
     * If no other setter has run, build() then encodes only tag 702, under the key 5618, which is
     * 702 shifted left by 3, ORed with 2.
     */
    public Builder recall_message_body(RecallMessageRequestBody recall_message_body) {
      this.recall_message_body = recall_message_body;
      return this;
    }
    public Builder upsert_conversation_setting_ext_info_body(UpsertConversationSettingExtInfoRequestBody upsert_conversation_setting_ext_info_body) {
      this.upsert_conversation_setting_ext_info_body = upsert_conversation_setting_ext_info_body;
      return this;
    }
    public Builder upsert_conversation_core_ext_info_body(UpsertConversationCoreExtInfoRequestBody upsert_conversation_core_ext_info_body) {
      this.upsert_conversation_core_ext_info_body = upsert_conversation_core_ext_info_body;
      return this;
    }
    public Builder get_stranger_conversation_body(GetStrangerConversationListRequestBody get_stranger_conversation_body) {
      this.get_stranger_conversation_body = get_stranger_conversation_body;
      return this;
    }
    public Builder get_stranger_messages_body(GetStrangerMessagesRequestBody get_stranger_messages_body) {
      this.get_stranger_messages_body = get_stranger_messages_body;
      return this;
    }
    public Builder delete_stranger_message_body(DeleteStrangerMessageRequestBody delete_stranger_message_body) {
      this.delete_stranger_message_body = delete_stranger_message_body;
      return this;
    }
    public Builder delete_stranger_conversation_body(DeleteStrangerConversationRequestBody delete_stranger_conversation_body) {
      this.delete_stranger_conversation_body = delete_stranger_conversation_body;
      return this;
    }
    public Builder client_ack_body(ClientACKRequestBody client_ack_body) {
      this.client_ack_body = client_ack_body;
      return this;
    }
    public Builder client_batch_ack_body(ClientBatchACKRequestBody client_batch_ack_body) {
      this.client_batch_ack_body = client_batch_ack_body;
      return this;
    }
    /**
     * Calling this twice keeps only the second body; the first is dropped.
     */
    public Builder report_client_metrics_body(ReportClientMetricsRequestBody report_client_metrics_body) {
      this.report_client_metrics_body = report_client_metrics_body;
      return this;
    }
    public Builder pull_mark_message_body(PullMarkMessageRequestBody pull_mark_message_body) {
      this.pull_mark_message_body = pull_mark_message_body;
      return this;
    }
    public Builder audio_recognition_body(AudioRecognitionRequestBody audio_recognition_body) {
      this.audio_recognition_body = audio_recognition_body;
      return this;
    }
    public Builder previewer_messages_in_conversation_body(PreviewerMessagesInConversationRequestBody previewer_messages_in_conversation_body) {
      this.previewer_messages_in_conversation_body = previewer_messages_in_conversation_body;
      return this;
    }
    /**
     * Stores the tag-2000 body and leaves participants_min_index_body, tag 2001, untouched.
     */
    public Builder participants_read_index_body(GetConversationParticipantsReadIndexV3RequestBody participants_read_index_body) {
      this.participants_read_index_body = participants_read_index_body;
      return this;
    }
    public Builder participants_min_index_body(GetConversationParticipantsMinIndexV3RequestBody participants_min_index_body) {
      this.participants_min_index_body = participants_min_index_body;
      return this;
    }
    public Builder create_conversation_v2_body(CreateConversationV2RequestBody create_conversation_v2_body) {
      this.create_conversation_v2_body = create_conversation_v2_body;
      return this;
    }
    public Builder set_conversation_core_info_body(SetConversationCoreInfoRequestBody set_conversation_core_info_body) {
      this.set_conversation_core_info_body = set_conversation_core_info_body;
      return this;
    }
    public Builder set_conversation_setting_info_body(SetConversationSettingInfoRequestBody set_conversation_setting_info_body) {
      this.set_conversation_setting_info_body = set_conversation_setting_info_body;
      return this;
    }
    public Builder mark_conversation_read_body(MarkConversationReadRequestBody mark_conversation_read_body) {
      this.mark_conversation_read_body = mark_conversation_read_body;
      return this;
    }
    public Builder leave_conversation_body(LeaveConversationRequestBody leave_conversation_body) {
      this.leave_conversation_body = leave_conversation_body;
      return this;
    }
    public Builder delete_conversation_body(DeleteConversationRequestBody delete_conversation_body) {
      this.delete_conversation_body = delete_conversation_body;
      return this;
    }
    public Builder unread_count_report_body(UnreadCountReportRequestBody unread_count_report_body) {
      this.unread_count_report_body = unread_count_report_body;
      return this;
    }
    public Builder send_user_action_body(SendUserActionRequestBody send_user_action_body) {
      this.send_user_action_body = send_user_action_body;
      return this;
    }
    public Builder modify_message_property_body(ModifyMessagePropertyRequestBody modify_message_property_body) {
      this.modify_message_property_body = modify_message_property_body;
      return this;
    }
    /**
     * Null is accepted and clears a previously set body, which leaves tag 1301 out of the
     * encoding.
     */
    public Builder mark_message_body(MarkMessageRequestBody mark_message_body) {
      this.mark_message_body = mark_message_body;
      return this;
    }
    public Builder mark_unread_count_body(MarkUnreadCountRequestBody mark_unread_count_body) {
      this.mark_unread_count_body = mark_unread_count_body;
      return this;
    }
    public Builder get_conversation_ticket_body(GetConversationTicketRequestBody get_conversation_ticket_body) {
      this.get_conversation_ticket_body = get_conversation_ticket_body;
      return this;
    }
    public Builder get_conversation_list_body(GetConversationListRequestBody get_conversation_list_body) {
      this.get_conversation_list_body = get_conversation_list_body;
      return this;
    }
    public Builder silent_body(SilentRequestBody silent_body) {
      this.silent_body = silent_body;
      return this;
    }
    /**
     * Last setter in declaration order. A field appended after it also needs matching lines in
     * newBuilder(), build() and both constructors, or its value is lost when a message is copied.
     */
    public Builder batch_update_conversation_participant_body(BatchUpdateConversationParticipantRequestBody batch_update_conversation_participant_body) {
      this.batch_update_conversation_participant_body = batch_update_conversation_participant_body;
      return this;
    }

    /**
     * buildUnknownFields() turns the unknown tags collected through addUnknownFields into bytes
     * for the new message. The 45 arguments follow declaration order exactly, matching the full
     * constructor.
     */
    @Override
    public RequestBody build() {
      return new RequestBody(send_message_body, messages_per_user_body, check_messages_per_user_body, messages_in_conversation_body, get_messages_by_server_id_list_body, send_message_p2p_body, get_conversation_info_v2_body, get_conversation_info_list_v2_body, get_conversation_info_list_by_top_v2_body, dissolve_conversation_body, conversation_add_participants_body, conversation_remove_participants_body, conversation_participants_body, update_conversation_participant_body, delete_message_body, recall_message_body, upsert_conversation_setting_ext_info_body, upsert_conversation_core_ext_info_body, get_stranger_conversation_body, get_stranger_messages_body, delete_stranger_message_body, delete_stranger_conversation_body, client_ack_body, client_batch_ack_body, report_client_metrics_body, pull_mark_message_body, audio_recognition_body, previewer_messages_in_conversation_body, participants_read_index_body, participants_min_index_body, create_conversation_v2_body, set_conversation_core_info_body, set_conversation_setting_info_body, mark_conversation_read_body, leave_conversation_body, delete_conversation_body, unread_count_report_body, send_user_action_body, modify_message_property_body, mark_message_body, mark_unread_count_body, get_conversation_ticket_body, get_conversation_list_body, silent_body, batch_update_conversation_participant_body, buildUnknownFields());
    }
  }

  /**
   * Adapters of extension bodies, keyed by tag; each body class puts its own here when it loads.
   * ADAPTER keeps such tags as unknown fields, which decode with the adapter found here.
   */
  public static final class ProtoAdapter_RequestBody {
    /**
     * Static and shared by every thread. ConcurrentHashMap keeps concurrent puts from separate
     * class initialisations consistent and throws NullPointerException on a null key or value.
     * get() returns null for a tag whose body class has not loaded yet. Values are
     * ProtoAdapter<?>, so a reader must cast to the body type it expects. A tag already declared
     * as a field above never appears among unknown fields, so an entry under it is not used on
     * that path.
     */
    public static final Map<Integer, ProtoAdapter<?>> adapterMap = new ConcurrentHashMap<>();
  }
}
