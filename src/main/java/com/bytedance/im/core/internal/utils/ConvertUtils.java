/*
 * The single-letter helpers map missing proto fields to 0, 0L or false. Message, member, core and
 * conversation converters reuse an existing model when one is given, which lets repeated syncs
 * update objects already held elsewhere. Conversation conversion builds on the core, setting and
 * member converters, and the stranger list helpers build on message conversion.
 */
package com.bytedance.im.core.internal.utils;

import com.bytedance.im.core.c.IMMessage;
import com.bytedance.im.core.c.IMConversation;
import com.bytedance.im.core.client.IMClient;
import com.bytedance.im.core.model.Conversation;
import com.bytedance.im.core.model.ConversationCore;
import com.bytedance.im.core.model.ConversationMember;
import com.bytedance.im.core.model.ConversationSetting;
import com.bytedance.im.core.model.Message;
import com.bytedance.im.core.model.Message2;
import com.bytedance.im.core.proto.ConversationCoreInfo;
import com.bytedance.im.core.proto.ConversationInfoV2;
import com.bytedance.im.core.proto.ConversationSettingInfo;
import com.bytedance.im.core.proto.MessageBody;
import com.bytedance.im.core.proto.Participant;
import com.bytedance.im.core.proto.StrangerConversation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Turns the server's protos into the client's models. Null fields keep the model's defaults.
 */
public final class ConvertUtils {
    private ConvertUtils() {
    }

    /**
     * Null becomes 0L.
     */
    private static long l(Long v) { return v == null ? 0L : v; }

    private static int i(Integer v) { return v == null ? 0 : v; }

    /**
     * Null becomes false.
     */
    private static boolean b(Boolean v) { return v != null && v; }

    /**
     * A message from its body; the uuid is the client message id the body carries, else the one
     * given, else its server id. An existing message is updated in place.
     */
    public static Message2 convert(String clientMsgId, Message2 existing, MessageBody body) {
        // An existing message is overwritten field by field rather than copied.
        Message2 msg = existing != null ? existing : new IMMessage();
        // An empty client_message_id counts as missing, the same as null.
        String uuid = body.client_message_id != null && !body.client_message_id.isEmpty() ? body.client_message_id : clientMsgId;
        // The uuid is set only when the message has none, so an existing message keeps its uuid.
        // Example: an empty client id, a null clientMsgId and server id 42 give uuid "42".
        if (msg.getUuid() == null) {
            msg.setUuid(uuid != null ? uuid : String.valueOf(l(body.server_message_id)));
        }
        msg.setMsgId(l(body.server_message_id));
        msg.setConversationId(body.conversation_id);
        msg.setConversationShortId(l(body.conversation_short_id));
        msg.setConversationType(i(body.conversation_type));
        msg.setMsgType(i(body.message_type));
        msg.setContent(body.content);
        msg.setExt(body.ext);
        msg.setCreatedAt(l(body.create_time));
        msg.setIndex(l(body.index_in_conversation));
        // Order falls back to the index when the body carries no order. Example: index 7 with no
        // order gives order index 7.
        msg.setOrderIndex(body.order_in_conversation != null ? body.order_in_conversation : l(body.index_in_conversation));
        msg.setSender(l(body.sender));
        msg.setSvrStatus(i(body.status));
        // The status is reset to normal on every conversion, including for an existing message.
        msg.setMsgStatus(Message.MSG_STATUS_NORMAL);
        msg.setRefMsg(body.reference_info);
        return msg;
    }

    public static ConversationMember convert(String conversationId, Participant p) {
        ConversationMember m = new ConversationMember();
        m.setConversationId(conversationId);
        m.setUid(l(p.user_id));
        m.setRole(i(p.role));
        m.setAlias(p.alias);
        m.setSortOrder(l(p.sort_order));
        m.setSecUid(p.sec_uid);
        return m;
    }

    /**
     * A null participant list yields an empty list, never null.
     */
    public static List<ConversationMember> convert(String conversationId, List<Participant> participants) {
        List<ConversationMember> list = new ArrayList<>();
        if (participants != null) {
            for (Participant p : participants) {
                list.add(convert(conversationId, p));
            }
        }
        return list;
    }

    /**
     * New members added with the given role's sort order after largestOrder, their secure ids
     * from the map.
     */
    public static List<ConversationMember> convert(String conversationId, List<Long> uids, Map<Long, String> secUids, long largestOrder) {
        List<ConversationMember> list = new ArrayList<>();
        if (uids == null) {
            return list;
        }
        // Sort orders continue after largestOrder one per uid. Example: largestOrder 10 and uids
        // [5,6] give 11 and 12. The secure id is null when the map is null or lacks the uid.
        long order = largestOrder;
        for (Long uid : uids) {
            ConversationMember m = new ConversationMember();
            m.setConversationId(conversationId);
            m.setUid(uid);
            m.setSortOrder(++order);
            m.setSecUid(secUids == null ? null : secUids.get(uid));
            list.add(m);
        }
        return list;
    }

    /**
     * An existing core is updated in place; the id comes from the info, else from the argument.
     */
    public static ConversationCore convert(String conversationId, ConversationCore existing, ConversationCoreInfo info) {
        ConversationCore core = existing != null ? existing : new ConversationCore();
        core.setConversationId(info.conversation_id != null ? info.conversation_id : conversationId);
        core.setVersion(l(info.info_version));
        core.setName(info.name);
        core.setDesc(info.desc);
        core.setIcon(info.icon);
        core.setNotice(info.notice);
        core.setOwner(l(info.owner));
        core.setSecOwner(info.sec_owner);
        core.setExt(info.ext);
        return core;
    }

    /**
     * Always builds a fresh setting. Each flag is true only when its field equals 1, so a value of
     * 2 or a null gives false.
     */
    public static ConversationSetting convert(String conversationId, ConversationSettingInfo info) {
        ConversationSetting setting = new ConversationSetting();
        setting.setConversationId(info.conversation_id != null ? info.conversation_id : conversationId);
        setting.setVersion(l(info.setting_version));
        setting.setStickTop(i(info.stick_on_top) == 1);
        setting.setMute(i(info.mute) == 1);
        setting.setFavorite(i(info.favorite) == 1);
        setting.setPushStatus(i(info.push_status));
        setting.setExt(info.ext);
        return setting;
    }

    /**
     * A conversation from the server's info; an existing one is updated in place.
     */
    public static Conversation convert(int inboxType, Conversation existing, ConversationInfoV2 info, long updateTime) {
        Conversation c = existing != null ? existing : new IMConversation();
        c.setConversationId(info.conversation_id);
        c.setConversationShortId(l(info.conversation_short_id));
        c.setConversationType(i(info.conversation_type));
        // The info's inbox type wins over the one passed in.
        c.setInboxType(info.inbox_type != null ? info.inbox_type : inboxType);
        c.setTicket(info.ticket);
        // A missing is_participant counts as a member.
        c.setIsMember(info.is_participant == null || info.is_participant);
        c.setMemberCount(i(info.participants_count));
        if (info.last_message_index != null) {
            // The last message index never goes down. Example: 50 locally and 40 in the info stays
            // 50.
            c.setLastMessageIndex(Math.max(c.getLastMessageIndex(), info.last_message_index));
        }
        // Read index, badge and unread counts are overwritten only when the info carries them.
        if (info.read_index != null) {
            c.setReadIndex(info.read_index);
        }
        if (info.badge_count != null) {
            c.setBadgeCount(info.badge_count);
        }
        if (info.unread_count != null) {
            c.setUnreadCount(info.unread_count);
        }
        // The update time also only moves forward.
        c.setUpdatedTime(Math.max(c.getUpdatedTime(), updateTime));
        // Converted conversations always count as server-backed and no longer waiting for info.
        c.setLocal(false);
        c.setWaitingInfo(false);
        if (info.conversation_core_info != null) {
            c.setCoreInfo(convert(info.conversation_id, c.getCoreInfo(), info.conversation_core_info));
        }
        if (info.conversation_setting_info != null) {
            // The setting is replaced by a new object, unlike the core, which is updated in place.
            c.setSettingInfo(convert(info.conversation_id, info.conversation_setting_info));
        }
        // user_info wins. Otherwise the first page of participants is scanned for the current uid,
        // and if none matches, the existing member is left unchanged.
        if (info.user_info != null) {
            c.setMember(convert(info.conversation_id, info.user_info));
        } else if (info.first_page_participants != null) {
            for (ConversationMember m : convert(info.conversation_id, info.first_page_participants.participants)) {
                if (m.getUid() == IMClient.inst().getUid()) {
                    c.setMember(m);
                }
            }
        }
        return c;
    }

    public static List<Conversation> convertStrangerConversationList(List<StrangerConversation> list) {
        List<Conversation> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        for (StrangerConversation sc : list) {
            IMConversation c = new IMConversation();
            c.setConversationShortId(l(sc.conversation_short_id));
            // Without a conversation id, the short id as text stands in, e.g. short id 123 gives
            // "123".
            c.setConversationId(sc.conversation_id != null ? sc.conversation_id : String.valueOf(l(sc.conversation_short_id)));
            c.setUnreadCount(i(sc.unread));
            c.setStranger(true);
            if (sc.last_message != null) {
                // The cast holds because convert with no existing message creates an IMMessage.
                IMMessage last = (IMMessage) convert(null, null, sc.last_message);
                c.setLastMessage(last);
                // Index and update time come from the last message; with no last message they keep
                // the new conversation's defaults.
                c.setLastMessageIndex(last.getIndex());
                c.setUpdatedTime(last.getCreatedAt());
            }
            result.add(c);
        }
        return result;
    }

    public static List<Message2> convertStrangerMessageList(List<MessageBody> bodies) {
        List<Message2> result = new ArrayList<>();
        if (bodies != null) {
            for (MessageBody body : bodies) {
                // No client id is given, so each uuid comes from the body's client message id,
                // else its server id.
                result.add(convert(null, null, body));
            }
        }
        return result;
    }
}
