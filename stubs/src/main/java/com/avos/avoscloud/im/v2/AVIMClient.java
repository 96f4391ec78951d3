// Stand-in for LeanCloud IM's com.avos.avoscloud.im.v2.AVIMClient (the SDK is not served and its
// servers cannot be reached): one client per client id, opened and closed in memory; it creates
// conversations in ImServer and finds them again by id.
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AVIMClient {
    private static final Map<String, AVIMClient> clients = new HashMap<>();

    private final String clientId;
    private final Map<String, AVIMConversation> conversations = new HashMap<>();
    private volatile boolean open;

    private AVIMClient(String clientId) {
        this.clientId = clientId;
    }

    /**
     * The tag is not used here, so a client is kept per client id alone, whatever the tag.
     * LeanCloud's SDK uses the tag for single-device sign-in.
     */
    public static synchronized AVIMClient getInstance(String clientId, String tag) {
        AVIMClient client = clients.get(clientId);
        if (client == null) {
            client = new AVIMClient(clientId);
            clients.put(clientId, client);
        }
        return client;
    }

    public String getClientId() {
        return clientId;
    }

    public void open(AVIMClientCallback callback) {
        open(null, callback);
    }

    public void open(AVIMClientOpenOption option, final AVIMClientCallback callback) {
        ImServer.post(new Runnable() {
            @Override
            public void run() {
                // Here opening always succeeds, and the option is never read. LeanCloud's open
                // connects to its servers and can hand the callback an error.
                open = true;
                if (callback != null) callback.done(AVIMClient.this, null);
            }
        });
    }

    public void close(final AVIMClientCallback callback) {
        ImServer.post(new Runnable() {
            @Override
            public void run() {
                open = false;
                if (callback != null) callback.done(AVIMClient.this, null);
            }
        });
    }

    /** The conversation with this id; its info is what this client last knew of it. */
    public synchronized AVIMConversation getConversation(String conversationId) {
        if (conversationId == null || conversationId.length() == 0) return null;
        AVIMConversation conversation = conversations.get(conversationId);
        if (conversation == null) {
            conversation = new AVIMConversation(this, conversationId);
            ImServer.Record record = ImServer.find(conversationId);
            if (record != null) conversation.load(record);
            conversations.put(conversationId, conversation);
        }
        return conversation;
    }

    public void createConversation(final List<String> members, final String name,
                                   final Map<String, Object> attributes,
                                   final AVIMConversationCreatedCallback callback) {
        ImServer.post(new Runnable() {
            @Override
            public void run() {
                if (!open) {
                    callback.done(null, AVIMConversation.notOpen());
                    return;
                }
                ImServer.Record record = ImServer.create(clientId, members, name, attributes);
                callback.done(getConversation(record.id), null);
            }
        });
    }

    boolean isOpen() {
        return open;
    }

    static synchronized List<AVIMClient> openClients() {
        List<AVIMClient> list = new ArrayList<>();
        for (AVIMClient c : clients.values()) if (c.open) list.add(c);
        return list;
    }
}
