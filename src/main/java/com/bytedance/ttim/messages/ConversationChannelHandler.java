/*
 * Serves Flutter method calls on conversations. Each handler finds its conversation through
 * conversationOf, which itself answers an error when none is known. The handler then answers at
 * once, or runs database work through Task.execute and answers from that call's second lambda.
 * toMap turns conversations into plain maps the method codec can carry. The single instance is
 * also a global ConversationObserver: once setupChannel or registerObserver registers it,
 * conversation changes are posted to ImPlugin.eventSink on the main handler. unregisterListeners
 * stops those events by registering null.
 */
package com.bytedance.ttim.messages;

import com.bytedance.im.core.client.DefaultImClient;
import com.bytedance.im.core.client.IMClient;
import com.bytedance.im.core.client.callback.ResultCallback2;
import com.bytedance.im.core.internal.db.IMConversationDao;
import com.bytedance.im.core.internal.db.IMMentionDao;
import com.bytedance.im.core.internal.link.handler.IMHandlerCenter;
import com.bytedance.im.core.internal.task.Task;
import com.bytedance.im.core.internal.utils.ObserverUtils;
import com.bytedance.im.core.model.Conversation;
import com.bytedance.im.core.model.ConversationCore;
import com.bytedance.im.core.model.ConversationManager;
import com.bytedance.im.core.model.ConversationMember;
import com.bytedance.im.core.model.ConversationObserver;
import com.bytedance.im.core.model.IMException;
import com.bytedance.ttim.FlutterResultHelper;
import com.bytedance.ttim.ImPlugin;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The conversation calls of tt_im: lists, drafts, local ext, read marks, mute/pin, single chats.
 * Conversations go to Dart as maps (toMap). While registered it sends each conversation change
 * to the event stream as {"method": "conversation_updated" | "conversation_deleted",
 * "conversation": map}.
 */
public class ConversationChannelHandler implements ConversationObserver {
    /**
     * An eager singleton, so the observer registered globally and the handler the plugin calls are
     * the same object.
     */
    private static final ConversationChannelHandler INSTANCE = new ConversationChannelHandler();

    public static ConversationChannelHandler getInstance() {
        return INSTANCE;
    }

    public void setupChannel(PluginRegistry.Registrar registrar) {
        ObserverUtils.inst().registerGlobal(this);
    }

    /**
     * After login: the app's client callback (when one was set) goes to the client, and
     * conversation changes go to Dart again.
     */
    public void registerObserver(DefaultImClient clientCallback) {
        // A null callback leaves whatever client callback is already set in place.
        if (clientCallback != null) {
            IMClient.inst().setClientCallback(clientCallback);
        }
        ObserverUtils.inst().registerGlobal(this);
    }

    public void unregisterListeners() {
        // Registering null in place of this observer is what stops the change events. The cast
        // selects which registerGlobal overload takes the null.
        ObserverUtils.inst().registerGlobal((ConversationObserver) null);
    }

    /**
     * Keys are the names Dart reads. name, desc, icon, notice and ext appear only when core info
     * exists, settingExt only with setting info, and lastMessage only with a last message, so Dart
     * must treat these as optional. The ext maps are copied into new HashMaps. The last message is
     * sent as a Gson JSON string, not as a nested map.
     */
    public static Map<String, Object> toMap(Conversation c) {
        Map<String, Object> map = new HashMap<>();
        map.put("conversationId", c.getConversationId());
        map.put("shortId", c.getConversationShortId());
        map.put("type", c.getConversationType());
        map.put("inboxType", c.getInboxType());
        map.put("unreadCount", c.getUnreadCount());
        map.put("badgeCount", c.getBadgeCount());
        map.put("readIndex", c.getReadIndex());
        map.put("lastMessageIndex", c.getLastMessageIndex());
        map.put("updatedTime", c.getUpdatedTime());
        map.put("draft", c.getDraftContent());
        map.put("draftTime", c.getDraftTime());
        map.put("mute", c.isMute());
        map.put("top", c.isStickTop());
        map.put("isMember", c.isMember());
        map.put("memberCount", c.getMemberCount());
        map.put("isLocal", c.isLocal());
        map.put("localExt", new HashMap<>(c.getLocalExt()));
        ConversationCore core = c.getCoreInfo();
        if (core != null) {
            map.put("name", core.getName());
            map.put("desc", core.getDesc());
            map.put("icon", core.getIcon());
            map.put("notice", core.getNotice());
            map.put("ext", new HashMap<>(core.getExt()));
        }
        if (c.getSettingInfo() != null) {
            map.put("settingExt", new HashMap<>(c.getSettingInfo().getExt()));
        }
        if (c.getLastMessage() != null) {
            map.put("lastMessage", FlutterResultHelper.gson.toJson(c.getLastMessage()));
        }
        return map;
    }

    /**
     * Keeps the input order; an empty list gives an empty list.
     */
    private static List<Map<String, Object>> toMaps(List<? extends Conversation> list) {
        List<Map<String, Object>> maps = new ArrayList<>();
        for (Conversation c : list) {
            maps.add(toMap(c));
        }
        return maps;
    }

    /**
     * On a missing id or an unknown conversation this already answers result with an error.
     * Callers must simply return on null and never answer again. With no id, the message reads "no
     * conversation null".
     */
    private Conversation conversationOf(MethodCall call, MethodChannel.Result result) {
        String conversationId = FlutterResultHelper.getConversationId(call);
        Conversation c = conversationId == null ? null : ConversationManager.getInstance().getConversation(conversationId);
        if (c == null) {
            FlutterResultHelper.replyErrorMessage(result, "no conversation " + conversationId);
        }
        return c;
    }

    /**
     * Shared by mute, top and getConversationInfo. It answers the conversation's map, or null when
     * the callback gives none, and an IMException as an error.
     */
    private static ResultCallback2<Conversation> replyConversation(final MethodChannel.Result result) {
        return new ResultCallback2<Conversation>() {
            @Override
            public void onSuccess(Conversation c) {
                FlutterResultHelper.replySuccess(result, c == null ? null : toMap(c));
            }

            @Override
            public void onFailure(IMException e) {
                FlutterResultHelper.replyError(result, e);
            }
        };
    }

    /** "conversationIds": the known ones among them. */
    public void getConversationsByIds(MethodCall call, MethodChannel.Result result) {
        // Unknown ids are skipped, so the answer can be shorter than the input. With ids [a, b]
        // and only b known, one map is answered.
        List<String> ids = call.argument("conversationIds");
        if (ids == null) {
            FlutterResultHelper.replyBadArguments(call, result);
            return;
        }
        // The lookups and the maps are built inside the task; only the finished list is handed to
        // the reply.
        Task.execute(() -> {
            List<Conversation> list = new ArrayList<>();
            for (String id : ids) {
                Conversation c = ConversationManager.getInstance().getConversation(id);
                if (c != null) {
                    list.add(c);
                }
            }
            return toMaps(list);
        }, maps -> FlutterResultHelper.replySuccess(result, maps));
    }

    /**
     * Answers the draft held in the conversation object; nothing is read from the database.
     */
    public void getDraft(MethodCall call, MethodChannel.Result result) {
        Conversation c = conversationOf(call, result);
        if (c != null) {
            FlutterResultHelper.replySuccess(result, c.getDraftContent());
        }
    }

    /** "draft": the text kept for the conversation; null clears it. */
    public void saveDraft(MethodCall call, MethodChannel.Result result) {
        final Conversation c = conversationOf(call, result);
        if (c == null) {
            return;
        }
        // The conversation object changes in memory before the write, so other readers see the new
        // draft even before the database update finishes.
        c.setDraftContent(call.argument("draft"));
        c.setDraftTime(System.currentTimeMillis());
        Task.execute(() -> IMConversationDao.updateConversation(c), saved -> {
            // After the write, the manager is told of an update of type 9. That update also
            // reaches this observer and posts conversation_updated to Dart. The call then answers
            // with the update's result.
            ConversationManager.getInstance().onUpdateConversation(c, 9);
            FlutterResultHelper.replySuccess(result, saved);
        });
    }

    public void getConversationList(MethodCall call, MethodChannel.Result result) {
        getConversationList(result);
    }

    /**
     * refreshConversations and resetConversations also answer through this method, so all three
     * return the manager's whole list as maps built inside the task.
     */
    public void getConversationList(MethodChannel.Result result) {
        Task.execute(() -> toMaps(ConversationManager.getInstance().getConversations()),
                maps -> FlutterResultHelper.replySuccess(result, maps));
    }

    /** Pulls new messages of every inbox, then answers the list. */
    public void refreshConversations(MethodChannel.Result result) {
        IMClient.inst().a(3);
        getConversationList(result);
    }

    /** The number of unread messages that mention the user. */
    public void getUnreadMentionInfo(MethodCall call, MethodChannel.Result result) {
        final Conversation c = conversationOf(call, result);
        if (c != null) {
            // Answers the mention count for the conversation id. hasUnreadMention reads the same
            // count and answers whether it is above 0.
            Task.execute(() -> IMMentionDao.count(c.getConversationId()), count -> FlutterResultHelper.replySuccess(result, count));
        }
    }

    public void hasUnreadMention(MethodCall call, MethodChannel.Result result) {
        final Conversation c = conversationOf(call, result);
        if (c != null) {
            Task.execute(() -> IMMentionDao.count(c.getConversationId()) > 0, has -> FlutterResultHelper.replySuccess(result, has));
        }
    }

    public void markAllRead(MethodCall call, MethodChannel.Result result) {
        // Answers true as soon as the call returns; no outcome of the marking is reported.
        IMHandlerCenter.inst().markAllConversationRead();
        FlutterResultHelper.replySuccess(result, true);
    }

    /** Clears the conversation's unread messages: it is marked read up to its last message. */
    public void clearConversationMessages(MethodCall call, MethodChannel.Result result) {
        Conversation c = conversationOf(call, result);
        if (c != null) {
            IMHandlerCenter.inst().markConversationRead(c.getConversationId());
            FlutterResultHelper.replySuccess(result, true);
        }
    }

    /** Deletes the conversation and answers at once. */
    public void deleteConversation(MethodCall call, MethodChannel.Result result) {
        Conversation c = conversationOf(call, result);
        if (c != null) {
            // With a null callback the outcome is not reported. deleteConversationAsync passes a
            // callback instead.
            IMHandlerCenter.inst().deleteConversation(c.getConversationId(), null);
            FlutterResultHelper.replySuccess(result, true);
        }
    }

    /** Deletes the conversation and answers when the server did. */
    public void deleteConversationAsync(MethodCall call, final MethodChannel.Result result) {
        Conversation c = conversationOf(call, result);
        if (c != null) {
            // Answers true only on the callback's success; a failure answers the IMException.
            IMHandlerCenter.inst().deleteConversation(c.getConversationId(), new ResultCallback2<String>() {
                @Override
                public void onSuccess(String id) {
                    FlutterResultHelper.replySuccess(result, true);
                }

                @Override
                public void onFailure(IMException e) {
                    FlutterResultHelper.replyError(result, e);
                }
            });
        }
    }

    /** "userId": the other user; answers the single chat's conversation id. */
    public void getConversationIdBySingleId(MethodCall call, final MethodChannel.Result result) {
        // The user id may arrive as a number or a string. Going through String.valueOf lets
        // Long.parseLong read either, so Integer 42 and "42" both become 42L, and a non-numeric
        // string throws NumberFormatException. inboxType defaults to 0 when absent.
        Object userId = call.argument("userId");
        Integer inboxType = call.argument("inboxType");
        if (userId == null) {
            FlutterResultHelper.replyBadArguments(call, result);
            return;
        }
        IMHandlerCenter.inst().createSingleConversation(inboxType == null ? 0 : inboxType, Long.parseLong(String.valueOf(userId)),
                new ResultCallback2<Conversation>() {
                    @Override
                    public void onSuccess(Conversation c) {
                        // The answer is the conversation id, not the conversation's map.
                        FlutterResultHelper.replySuccess(result, c.getConversationId());
                    }

                    @Override
                    public void onFailure(IMException e) {
                        FlutterResultHelper.replyError(result, e);
                    }
                });
    }

    /** "mute": true or false. */
    public void setConversationMute(MethodCall call, MethodChannel.Result result) {
        Conversation c = conversationOf(call, result);
        if (c != null) {
            // Only a Boolean true sets mute; a missing or non-boolean value counts as false.
            IMHandlerCenter.inst().changeMute(c.getConversationId(), Boolean.TRUE.equals(call.argument("mute")), replyConversation(result));
        }
    }

    /** "top": true or false. */
    public void setConversationTop(MethodCall call, MethodChannel.Result result) {
        Conversation c = conversationOf(call, result);
        if (c != null) {
            // Same rule as mute: only a Boolean true pins the conversation.
            IMHandlerCenter.inst().changeStickTop(c.getConversationId(), Boolean.TRUE.equals(call.argument("top")), replyConversation(result));
        }
    }

    /** "localExt": merged into the conversation's local ext. */
    public void updateLocalExt(MethodCall call, MethodChannel.Result result) {
        final Conversation c = conversationOf(call, result);
        Map<String, String> ext = call.argument("localExt");
        if (c == null) {
            return;
        }
        // Merging replaces the given keys and keeps the others: {a:1} merged with {b:2} gives
        // {a:1, b:2}. A missing localExt still saves the conversation and notifies with the ext
        // unchanged.
        if (ext != null) {
            c.getLocalExt().putAll(ext);
        }
        Task.execute(() -> IMConversationDao.updateConversation(c), saved -> {
            ConversationManager.getInstance().onUpdateConversation(c, 9);
            FlutterResultHelper.replySuccess(result, saved);
        });
    }

    /** "localExts": conversation id to the ext merged into its local ext. */
    public void updateLocalExts(MethodCall call, MethodChannel.Result result) {
        final Map<String, Map<String, String>> exts = call.argument("localExts");
        if (exts == null) {
            FlutterResultHelper.replyBadArguments(call, result);
            return;
        }
        // Each known conversation is merged and written one at a time inside the task. Unknown ids
        // and null ext values are skipped without notice, and the call still answers true.
        Task.execute(() -> {
            List<Conversation> changed = new ArrayList<>();
            for (Map.Entry<String, Map<String, String>> e : exts.entrySet()) {
                Conversation c = ConversationManager.getInstance().getConversation(e.getKey());
                if (c != null && e.getValue() != null) {
                    c.getLocalExt().putAll(e.getValue());
                    IMConversationDao.updateConversation(c);
                    changed.add(c);
                }
            }
            return changed;
        }, changed -> {
            // One batched update notification of type 9 covers every changed conversation and is
            // sent after all the writes. When none changed, an empty array is passed.
            ConversationManager.getInstance().updateConversations(9, changed.toArray(new Conversation[0]));
            FlutterResultHelper.replySuccess(result, true);
        });
    }

    /** Reads the conversations again from the database and answers them. */
    public void resetConversations(MethodCall call, MethodChannel.Result result) {
        // The clear must come before the list is read; otherwise the answer would be the cached
        // list.
        ConversationManager.getInstance().clear();
        getConversationList(result);
    }

    /** The conversation as stored, else as the server has it. */
    public void getConversationInfo(MethodCall call, MethodChannel.Result result) {
        final String conversationId = FlutterResultHelper.getConversationId(call);
        if (conversationId == null) {
            FlutterResultHelper.replyBadArguments(call, result);
            return;
        }
        // The stored lookup runs in the task. Only when it finds nothing is the server asked, and
        // that answer comes back through replyConversation.
        Task.execute(() -> ConversationManager.getInstance().getConversation(conversationId), c -> {
            if (c != null) {
                FlutterResultHelper.replySuccess(result, toMap(c));
            } else {
                IMHandlerCenter.inst().getConversationInfo(conversationId, replyConversation(result));
            }
        });
    }

    /**
     * The map is built on the calling thread, and only the sink call is posted to the main
     * handler, where Flutter's event sink is used. A null sink drops the event.
     */
    private static void sendEvent(String method, Conversation c) {
        if (c == null) {
            return;
        }
        final Map<String, Object> event = new HashMap<>();
        event.put("method", method);
        event.put("conversation", toMap(c));
        FlutterResultHelper.mainHandler.post(() -> {
            if (ImPlugin.eventSink != null) {
                ImPlugin.eventSink.success(event);
            }
        });
    }

    @Override public int getSortSeq() { return 0; }
    /**
     * Create, update and dissolve are all sent as conversation_updated, and delete and leave as
     * conversation_deleted, so Dart can tell only these two kinds apart.
     */
    @Override public void onCreateConversation(Conversation conversation) { sendEvent("conversation_updated", conversation); }
    @Override public void onUpdateConversation(Conversation conversation, int type) { sendEvent("conversation_updated", conversation); }
    @Override public void onDeleteConversation(Conversation conversation) { sendEvent("conversation_deleted", conversation); }
    @Override public void onDissolveConversation(Conversation conversation) { sendEvent("conversation_updated", conversation); }
    @Override public void onLeaveConversation(Conversation conversation) { sendEvent("conversation_deleted", conversation); }
    /**
     * Member and silence changes send nothing to Dart.
     */
    @Override public void onAddMembers(List<ConversationMember> list) { }
    @Override public void onLoadMember(String conversationId, List<ConversationMember> list) { }
    @Override public void onRemoveMembers(List<ConversationMember> list) { }
    @Override public void onSilentConversation(String conversationId, int silentCode) { }
    @Override public void onSilentMembers(String conversationId, int silentCode, List<Long> members) { }
    @Override public void onUpdateMembers(List<ConversationMember> list) { }
}
