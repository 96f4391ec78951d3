// Stand-in for LeanCloud IM's com.avos.avoscloud.im.v2.AVIMConversation: one client's view of a
// conversation kept in ImServer. Sending stores the message with an id and timestamp in the
// conversation and hands it to the other open member clients' handlers (AVIMMessageManager);
// kicking tells the kicked members' open clients (the conversation event handler).
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMMessagesQueryCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AVIMConversation {
    private final AVIMClient client;
    private final String conversationId;
    private String name;
    private String creator;
    private final List<String> members = new ArrayList<>();
    private final Map<String, Object> attributes = new HashMap<>();

    AVIMConversation(AVIMClient client, String conversationId) {
        this.client = client;
        this.conversationId = conversationId;
    }

    public String getConversationId() {
        return conversationId;
    }

    public synchronized String getName() {
        return name;
    }

    public synchronized void setName(String name) {
        this.name = name;
    }

    public synchronized String getCreator() {
        return creator;
    }

    public synchronized List<String> getMembers() {
        return new ArrayList<>(members);
    }

    public synchronized Object getAttribute(String key) {
        return attributes.get(key);
    }

    public synchronized void setAttribute(String key, Object value) {
        attributes.put(key, value);
    }

    public void sendMessage(final AVIMMessage message, final AVIMConversationCallback callback) {
        run(callback, new Op() {
            @Override
            public AVIMException apply(ImServer.Record r) {
                if (!r.members.contains(client.getClientId())) {
                    return new AVIMException(AVException.OBJECT_NOT_FOUND, "not a member of " + r.id);
                }
                message.sent(r.id, client.getClientId(), ImServer.newId(), System.currentTimeMillis());
                r.messages.add(message);
                final List<String> to = new ArrayList<>(r.members);
                ImServer.post(new Runnable() {
                    @Override
                    public void run() {
                        for (AVIMClient other : AVIMClient.openClients()) {
                            if (other != client && to.contains(other.getClientId())) {
                                AVIMConversation view = other.getConversation(conversationId);
                                view.load(ImServer.find(conversationId));
                                AVIMMessageManager.deliver(message, view, other);
                            }
                        }
                    }
                });
                return null;
            }
        });
    }

    /** The last messages of this conversation, oldest first, at most limit of them. */
    public void queryMessages(final int limit, final AVIMMessagesQueryCallback callback) {
        ImServer.post(new Runnable() {
            @Override
            public void run() {
                ImServer.Record r = ImServer.find(conversationId);
                if (!client.isOpen() || r == null) {
                    callback.done(null, !client.isOpen() ? notOpen() : notFound());
                    return;
                }
                List<AVIMMessage> list;
                synchronized (ImServer.class) {
                    int from = Math.max(0, r.messages.size() - limit);
                    list = new ArrayList<>(r.messages.subList(from, r.messages.size()));
                }
                callback.done(list, null);
            }
        });
    }

    public void fetchInfoInBackground(AVIMConversationCallback callback) {
        run(callback, null);
    }

    /**
     * Joining only adds the caller's id to the record here; LeanCloud would also tell the
     * conversation's members through onMemberJoined, which this stub never raises.
     */
    public void join(AVIMConversationCallback callback) {
        run(callback, new Op() {
            @Override
            public AVIMException apply(ImServer.Record r) {
                if (!r.members.contains(client.getClientId())) r.members.add(client.getClientId());
                return null;
            }
        });
    }

    /**
     * Quitting only removes the id here, while LeanCloud would tell the remaining members through
     * onMemberLeft, which this stub never raises.
     */
    public void quit(AVIMConversationCallback callback) {
        run(callback, new Op() {
            @Override
            public AVIMException apply(ImServer.Record r) {
                r.members.remove(client.getClientId());
                return null;
            }
        });
    }

    /**
     * The ids are added to the record and duplicates are skipped, but no event follows: LeanCloud
     * would send onInvited to the added clients and onMemberJoined to the members.
     */
    public void addMembers(final List<String> memberIds, AVIMConversationCallback callback) {
        run(callback, new Op() {
            @Override
            public AVIMException apply(ImServer.Record r) {
                for (String id : memberIds) if (!r.members.contains(id)) r.members.add(id);
                return null;
            }
        });
    }

    /** Removes the members; each removed member's open client is told it was kicked. */
    public void kickMembers(final List<String> memberIds, AVIMConversationCallback callback) {
        // Only the kicked clients hear of the kick; LeanCloud would also send onMemberLeft to the
        // members who remain, which this stub never does.
        run(callback, new Op() {
            @Override
            public AVIMException apply(ImServer.Record r) {
                r.members.removeAll(memberIds);
                ImServer.post(new Runnable() {
                    @Override
                    public void run() {
                        AVIMConversationEventHandler handler = AVIMMessageManager.getConversationEventHandler();
                        for (AVIMClient other : AVIMClient.openClients()) {
                            if (handler != null && memberIds.contains(other.getClientId())) {
                                AVIMConversation view = other.getConversation(conversationId);
                                view.load(ImServer.find(conversationId));
                                handler.onKicked(other, view, client.getClientId());
                            }
                        }
                    }
                });
                return null;
            }
        });
    }

    /** Writes this view's name and attributes to the conversation. */
    public void updateInfoInBackground(AVIMConversationCallback callback) {
        run(callback, new Op() {
            @Override
            public AVIMException apply(ImServer.Record r) {
                synchronized (AVIMConversation.this) {
                    r.name = name;
                    r.attributes.putAll(attributes);
                }
                return null;
            }
        });
    }

    synchronized void load(ImServer.Record r) {
        synchronized (ImServer.class) {
            name = r.name;
            creator = r.creator;
            members.clear();
            members.addAll(r.members);
            attributes.clear();
            attributes.putAll(r.attributes);
        }
    }

    private interface Op {
        AVIMException apply(ImServer.Record r);
    }

    /** On the main thread: checks the client and the conversation, applies op, reloads the info. */
    private void run(final AVIMConversationCallback callback, final Op op) {
        ImServer.post(new Runnable() {
            @Override
            public void run() {
                AVIMException e;
                ImServer.Record r = ImServer.find(conversationId);
                if (!client.isOpen()) {
                    e = notOpen();
                } else if (r == null) {
                    e = notFound();
                } else {
                    synchronized (ImServer.class) {
                        e = op == null ? null : op.apply(r);
                    }
                    load(r);
                }
                if (callback != null) callback.done(e);
            }
        });
    }

    static AVIMException notOpen() {
        return new AVIMException(AVException.CONNECTION_FAILED, "client is not open");
    }

    private AVIMException notFound() {
        return new AVIMException(AVException.OBJECT_NOT_FOUND, "conversation not found: " + conversationId);
    }
}
