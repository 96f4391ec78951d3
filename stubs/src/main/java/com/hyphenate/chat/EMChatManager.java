// Stand-in for Easemob's com.hyphenate.chat.EMChatManager: the current user's conversations and
// sending. A sent message is stored with an id and time in the sender's conversation, and a copy
// in each recipient's; when a recipient is logged in on a client here, its message listeners get it.
// Status callbacks and listeners run on the main thread.
// The served io.hyphenate 3.9.2 AARs are not used: they load an Android native library, which
// cannot load on the JVM that runs this app (Robolectric), and Easemob's servers cannot be reached.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Unlike Easemob's SDK, which sends through its server, sendMessage here finishes inside this
 * process: it stamps the message, stores it and one copy per recipient in ImStore, and posts the
 * status callback and the listener calls to the main looper, so a test sees them only after that
 * looper runs; a chat-room send always fails with CHATROOM_INVALID_ID.
 */
public class EMChatManager {
    private final EMClient client;
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();

    EMChatManager(EMClient client) {
        this.client = client;
    }

    public EMConversation getConversation(String username) {
        return getConversation(username, null, false);
    }

    public EMConversation getConversation(String username, EMConversation.EMConversationType type,
                                          boolean createIfNotExists) {
        String user = client.getCurrentUser();
        if (user == null || username == null) return null;
        synchronized (ImStore.class) {
            EMConversation c = ImStore.of(user).get(username);
            if (c == null && createIfNotExists) {
                c = ImStore.conversation(user, username, type != null ? type : EMConversation.EMConversationType.Chat);
            }
            return c;
        }
    }

    public Map<String, EMConversation> getAllConversations() {
        String user = client.getCurrentUser();
        if (user == null) return new LinkedHashMap<>();
        synchronized (ImStore.class) {
            return new LinkedHashMap<>(ImStore.of(user));
        }
    }

    /** Conversations are kept in memory; there is nothing to load. */
    public void loadAllConversations() {
    }

    /**
     * deleteMessages is ignored in this stub: the conversation and its messages are always dropped
     * together, whereas in Easemob's SDK false keeps the stored messages.
     */
    public boolean deleteConversation(String username, boolean deleteMessages) {
        String user = client.getCurrentUser();
        if (user == null) return false;
        synchronized (ImStore.class) {
            return ImStore.of(user).remove(username) != null;
        }
    }

    public void markAllConversationsAsRead() {
        for (EMConversation c : getAllConversations().values()) c.markAllMessagesAsRead();
    }

    public int getUnreadMessageCount() {
        int n = 0;
        for (EMConversation c : getAllConversations().values()) n += c.getUnreadMsgCount();
        return n;
    }

    public void addMessageListener(EMMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    public void sendMessage(final EMMessage message) {
        final String from = client.getCurrentUser();
        List<String> recipients = null;
        int code = 0;
        String error = null;
        if (from == null) {
            code = EMError.USER_NOT_LOGIN;
            error = "not logged in";
        } else if (message.getChatType() == EMMessage.ChatType.Chat) {
            recipients = Collections.singletonList(message.getTo());
        } else if (message.getChatType() == EMMessage.ChatType.GroupChat) {
            EMGroup group;
            synchronized (ImStore.class) {
                group = ImStore.groups.get(message.getTo());
            }
            if (group == null || !group.getMembers().contains(from)) {
                code = EMError.GROUP_INVALID_ID;
                error = "no such group for this user: " + message.getTo();
            } else {
                recipients = new ArrayList<>(group.getMembers());
                recipients.remove(from);
            }
        } else {
            code = EMError.CHATROOM_INVALID_ID;
            error = "no such chat room: " + message.getTo();
        }
        final EMCallBack callback = message.statusCallback();
        if (error != null) {
            message.sent(message.getMsgId(), from, System.currentTimeMillis(), EMMessage.Status.FAIL);
            final int c = code;
            final String e = error;
            if (callback != null) ImStore.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(c, e);
                }
            });
            return;
        }
        message.sent(ImStore.newId(), from, System.currentTimeMillis(), EMMessage.Status.SUCCESS);
        EMConversation.EMConversationType type = EMConversation.typeOf(message.getChatType());
        final Map<EMChatManager, List<EMMessage>> toHere = new LinkedHashMap<>();
        synchronized (ImStore.class) {
            ImStore.conversation(from, message.conversationId(), type).add(message);
            for (String to : recipients) {
                EMMessage copy = message.received();
                ImStore.conversation(to, copy.conversationId(), type).add(copy);
                for (EMClient c : EMClient.clients) {
                    if (to.equals(c.getCurrentUser())) {
                        if (!toHere.containsKey(c.chatManager())) toHere.put(c.chatManager(), new ArrayList<EMMessage>());
                        toHere.get(c.chatManager()).add(copy);
                    }
                }
            }
        }
        ImStore.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onSuccess();
                for (Map.Entry<EMChatManager, List<EMMessage>> e : toHere.entrySet()) {
                    for (EMMessageListener l : e.getKey().listeners) l.onMessageReceived(new ArrayList<>(e.getValue()));
                }
            }
        });
    }
}
