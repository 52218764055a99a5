/*
 * Supplies the IM core client with its environment: token, device id, app id and user id from
 * ImLoginState, connection state from WsClientProxy, search-index entries built from messages,
 * conversations and members, pass-through message hooks, and log lines for init, inbox and pull
 * callbacks. Outgoing HTTP requests go to HttpSender and websocket requests to WsClientProxy, both
 * carrying headers from buildEnvHeaders, which reads the BOE/PPE settings from the constructor or
 * configureEnv. Most overrides first offer the call to PatchProxy with their own id and skip their
 * body when isSupported is set.
 */
package com.solrolor.im;

import android.text.TextUtils;

import com.bytedance.common.utility.k_2;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.im.core.c.IMConversationMember;
import com.bytedance.im.core.c.IMMessage;
import com.bytedance.im.core.c.IMConversation;
import com.bytedance.im.core.client.MessageHooks;
import com.bytedance.im.core.client.SearchIndexHooks;
import com.bytedance.im.core.client.AbstractIMClient;
import com.bytedance.im.core.internal.queue.http.HttpCallback;
import com.bytedance.im.core.internal.queue.http.HttpRequest;
import com.bytedance.im.core.proto.MessageBody;
import com.ss.android.agilelogger.ALog;
import com.solrolor.im.http.HttpSender;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

public class ImClientBridge extends com.bytedance.im.core.client.ClientBridge {
    /**
     * Passed with a distinct id to each PatchProxy.proxy call in this class's own methods; the
     * search hooks object carries a separate field.
     */
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Shared formatter for the from/to values logged by a(int, long, long); Locale.US keeps the
     * digits fixed whatever the device locale.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    /**
     * Set by each constructor call, so it refers to the most recently built bridge.
     */
    public static ImClientBridge instance;
    /**
     * Master switch for test-environment headers; only the constructor sets it, configureEnv
     * leaves it alone.
     */
    boolean envEnabled;
    /**
     * When both useBoe and usePpe are true, buildEnvHeaders sends only the BOE headers.
     */
    boolean useBoe;
    String boeEnv;
    boolean usePpe;
    String ppeEnv;

    public ImClientBridge(boolean envEnabled, boolean useBoe, String boeEnv, boolean usePpe, String ppeEnv) {
        instance = this;
        this.envEnabled = envEnabled;
        this.configureEnv(useBoe, boeEnv, usePpe, ppeEnv);
    }

    @Override
    public SearchIndexHooks f() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 81545);
        // A fresh hooks object is built on each call unless a patch supplies one.
        return result.isSupported ? (SearchIndexHooks)result.result : new SearchIndexHooks() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public boolean a() {
                return false;
            }

            @Override
            public boolean b() {
                return true;
            }

            // Turns one source object into at most one entry: a message becomes type 2 with uuid,
            // conversation id and content; a conversation type 1 whose text is its id; a member
            // type 3 with the uid as both member id and text, so uid 42 gives "42" twice. Null
            // gives null and any other type an empty list.
            @Override
            public List<com.bytedance.im.core.c.b.SearchIndexEntry> a(Object source) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{source}, this, patchRedirect, false, 81538);
                if (proxyResult.isSupported) {
                    return (List)proxyResult.result;
                } else {
                    List<com.bytedance.im.core.c.b.SearchIndexEntry> items = new ArrayList<>();
                    if (source == null) {
                        return null;
                    } else {
                        com.bytedance.im.core.c.b.SearchIndexEntry item;
                        if (source instanceof IMMessage) {
                            IMMessage message = (IMMessage)source;
                            item = new com.bytedance.im.core.c.b.SearchIndexEntry();
                            item.setType(2);
                            item.setMessageUuid(message.getUuid());
                            item.setConversationId(message.getConversationId());
                            item.setText(message.getContent());
                            items.add(item);
                        } else if (source instanceof IMConversation) {
                            IMConversation conversation = (IMConversation)source;
                            item = new com.bytedance.im.core.c.b.SearchIndexEntry();
                            item.setConversationId(conversation.getConversationId());
                            item.setText(conversation.getConversationId());
                            item.setType(1);
                            items.add(item);
                        } else if (source instanceof IMConversationMember) {
                            IMConversationMember member = (IMConversationMember)source;
                            item = new com.bytedance.im.core.c.b.SearchIndexEntry();
                            item.setType(3);
                            item.setMemberId(String.valueOf(member.getUid()));
                            item.setConversationId(member.getConversationId());
                            item.setText(String.valueOf(member.getUid()));
                            items.add(item);
                        }

                        return items;
                    }
                }
            }
        };
    }

    @Override
    public MessageHooks i() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 81551);
        // Stub hooks: every message is accepted, b returns 0, and bodies pass through unchanged.
        return result.isSupported ? (MessageHooks)result.result : new MessageHooks() {
            @Override
            public boolean a(IMMessage message) {
                return true;
            }

            @Override
            public int b(IMMessage message) {
                return 0;
            }

            @Override
            public void a(MessageBody body) {
            }

            @Override
            public MessageBody a(MessageBody body, int value) {
                return body;
            }
        };
    }

    @Override
    public String m() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 81548);
        return result.isSupported ? (String)result.result : com.bytedance.ttim.ImLoginState.getToken();
    }

    @Override
    public String n() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 81541);
        // Dereferences the client info, so ImLoginState.getClientInfo() must return non-null
        // before this is called.
        return result.isSupported ? (String)result.result : com.bytedance.ttim.ImLoginState.getClientInfo().deviceId;
    }

    @Override
    public int s() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 81549);
        return result.isSupported ? (Integer)result.result : com.bytedance.ttim.ImLoginState.getClientInfo().appId;
    }

    @Override
    public long l() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 81553);
        if (result.isSupported) {
            return (Long)result.result;
        } else {
            // A null or empty user id maps to 0; otherwise the text must be a decimal long, so
            // "10086" gives 10086L and anything else throws NumberFormatException.
            String userId = com.bytedance.ttim.ImLoginState.getUserId();
            return TextUtils.isEmpty(userId) ? 0L : Long.parseLong(userId);
        }
    }

    @Override
    public boolean p() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 81552);
        // Reports the live state of the shared WsClientProxy rather than a stored flag.
        return result.isSupported ? (Boolean)result.result : com.bytedance.im.sugar.wsclient.WsClientProxy.getInstance().isConnected();
    }

    @Override
    public void a(List<IMMessage> messages) {
    }

    @Override
    public boolean a(IMConversation conversation) {
        return true;
    }

    @Override
    public boolean q() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 81544);
        return result.isSupported ? (Boolean)result.result : k_2.e(AbstractIMClient.a().b());
    }

    @Override
    public boolean o() {
        return true;
    }

    @Override
    public Map<String, String> j() {
        return null;
    }

    @Override
    public String r() {
        return "sec_uid";
    }

    @Override
    public void g() {
    }

    @Override
    public int t() {
        return 3831;
    }

    // Headers selecting the BOE or PPE test environment, empty when disabled.
    private Map<String, String> buildEnvHeaders() {
        // Builds a new HashMap on each call, so callers may add to it freely. Example: envEnabled
        // true, useBoe true, boeEnv "" gives x-use-boe=1 and X-Tt-Env=dev.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 81542);
        if (result.isSupported) {
            return (Map)result.result;
        } else {
            Map<String, String> headers = new HashMap<>();
            if (this.envEnabled) {
                if (this.useBoe) {
                    if (TextUtils.isEmpty(this.boeEnv)) {
                        // The default is written back into the field, so later calls skip this
                        // branch until configureEnv sets a blank value again.
                        this.boeEnv = "dev";
                    }
                    headers.put("x-use-boe", "1");
                    headers.put("X-Tt-Env", this.boeEnv);
                } else if (this.usePpe) {
                    if (TextUtils.isEmpty(this.ppeEnv)) {
                        // Same write-back as the BOE branch, with ppe_burgeon as the default name.
                        this.ppeEnv = "ppe_burgeon";
                    }
                    headers.put("x-use-ppe", "1");
                    headers.put("X-Tt-Env", this.ppeEnv);
                }
            }

            return headers;
        }
    }

    @Override
    public void a(int code) {
        if (!PatchProxy.proxy(new Object[]{code}, this, patchRedirect, false, 81550).isSupported) {
            // Forwards the invalid-token event to ImLoginState before logging the code.
            com.bytedance.ttim.ImLoginState.notifyTokenInvalid();
            ALog.i("ClientBridge", "onTokenInvalid: code: " + code);
        }
    }

    @Override
    public void a(int inboxType, int state) {
        if (!PatchProxy.proxy(new Object[]{inboxType, state}, this, patchRedirect, false, 81546).isSupported) {
            // State 0 is logged as the start of a global inbox pull; every other value is logged
            // as its end, with that value as the result.
            if (state == 0) {
                ALog.i("ClientBridge", "Start global pull inbox " + inboxType);
            } else {
                ALog.i("ClientBridge", "End global pull inbox " + inboxType + ", result " + state);
            }

        }
    }

    @Override
    public void b(int inboxType, int state) {
        if (!PatchProxy.proxy(new Object[]{inboxType, state}, this, patchRedirect, false, 81539).isSupported) {
            String stateText = "";
            // Unlisted states leave stateText empty, so the log reads just "Init IM "; case 3
            // needs no break as the last label.
            switch(state) {
                case 0:
                    stateText = "start";
                    break;
                case 1:
                    stateText = "success";
                    break;
                case 2:
                    stateText = "error";
                    break;
                case 3:
                    stateText = "already inited";
            }

            ALog.i("ClientBridge", "Init IM " + stateText);
        }
    }

    @Override
    public void c(int inboxType, int reason) {
        if (!PatchProxy.proxy(new Object[]{inboxType, reason}, this, patchRedirect, false, 81540).isSupported) {
            // Only reason 5 is logged as completion; any other reason is logged as still pulling.
            if (reason == 5) {
                ALog.i("ClientBridge", "Pull Msg Completed, Reason: " + reason);
            } else {
                ALog.i("ClientBridge", "Pulling Msg, Reason: " + reason);
            }

        }
    }

    @Override
    public void a(HttpRequest request, HttpCallback callback) {
        if (!PatchProxy.proxy(new Object[]{request, callback}, this, patchRedirect, false, 81543).isSupported) {
            // Headers are copied into an insertion-ordered LinkedHashMap, then handed to
            // HttpSender.INSTANCE with the request and callback.
            LinkedHashMap headers = new LinkedHashMap(this.buildEnvHeaders());
            HttpSender.INSTANCE.send(request, callback, headers);
        }
    }

    @Override
    public void a(int result, long from, long to) {
        if (!PatchProxy.proxy(new Object[]{result, from, to}, this, patchRedirect, false, 81554).isSupported) {
            // DateFormat.format(Object) takes the boxed long values as epoch milliseconds and
            // renders them in the device's default time zone.
            SimpleDateFormat format = dateFormat;
            ALog.i("ClientBridge", "onIMInitPageResult:(" + result + ") from " + format.format(from) + " to " + format.format(to));
        }
    }

    /**
     * Takes effect on the next outgoing request, because buildEnvHeaders reads these fields on
     * each call; envEnabled still gates whether any header is added.
     */
    public void configureEnv(boolean useBoe, String boeEnv, boolean usePpe, String ppeEnv) {
        this.useBoe = useBoe;
        this.boeEnv = boeEnv;
        this.usePpe = usePpe;
        this.ppeEnv = ppeEnv;
    }

    @Override
    public void a(int method, long sequenceId, String path, byte[] payload) {
        if (!PatchProxy.proxy(new Object[]{method, sequenceId, path, payload}, this, patchRedirect, false, 81547).isSupported) {
            // The path fills two constructor slots; the other fixed arguments go in as given.
            com.bytedance.im.sugar.wsclient.model.WsHeaderRequest request = new com.bytedance.im.sugar.wsclient.model.WsHeaderRequest(sequenceId, 0L, 2, 1, path, path, payload, method);
            Map<String, String> headers = this.buildEnvHeaders();
            // Headers are empty when the environment switch is off or neither BOE nor PPE is
            // selected, and then the request goes out as built.
            if (!headers.isEmpty()) {
                Iterator<Entry<String, String>> iterator = headers.entrySet().iterator();

                while(iterator.hasNext()) {
                    Entry<String, String> entry = iterator.next();
                    request.addHeader(entry.getKey(), entry.getValue());
                }
            }

            // Sent through the shared WsClientProxy, the same instance p() checks for
            // connectivity.
            com.bytedance.im.sugar.wsclient.WsClientProxy.getInstance().sendMessage(request);
        }
    }
}
