// Stand-in for LeanCloud IM's com.avos.avoscloud.im.v2.AVIMMessageManager: the handlers that
// messages are delivered to, by message class, with a default one for all other messages; and the
// handler of conversation membership events.
package com.avos.avoscloud.im.v2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AVIMMessageManager {
    private static final Map<Class<? extends AVIMMessage>, List<AVIMMessageHandler>> handlers =
            new HashMap<>();
    private static AVIMMessageHandler defaultHandler;
    private static AVIMConversationEventHandler conversationEventHandler;

    public static synchronized void setConversationEventHandler(AVIMConversationEventHandler handler) {
        conversationEventHandler = handler;
    }

    static synchronized AVIMConversationEventHandler getConversationEventHandler() {
        return conversationEventHandler;
    }

    public static synchronized void registerDefaultMessageHandler(AVIMMessageHandler handler) {
        defaultHandler = handler;
    }

    public static synchronized void registerMessageHandler(Class<? extends AVIMMessage> clazz,
                                                           AVIMMessageHandler handler) {
        List<AVIMMessageHandler> list = handlers.get(clazz);
        if (list == null) {
            list = new ArrayList<>();
            handlers.put(clazz, list);
        }
        if (!list.contains(handler)) list.add(handler);
    }

    public static synchronized void unregisterMessageHandler(Class<? extends AVIMMessage> clazz,
                                                             AVIMMessageHandler handler) {
        List<AVIMMessageHandler> list = handlers.get(clazz);
        if (list != null) list.remove(handler);
    }

    static void deliver(AVIMMessage message, AVIMConversation conversation, AVIMClient client) {
        List<AVIMMessageHandler> targets;
        synchronized (AVIMMessageManager.class) {
            List<AVIMMessageHandler> list = handlers.get(message.getClass());
            targets = list != null && !list.isEmpty() ? new ArrayList<>(list) : new ArrayList<AVIMMessageHandler>();
            if (targets.isEmpty() && defaultHandler != null) targets.add(defaultHandler);
        }
        for (AVIMMessageHandler h : targets) h.onMessage(message, conversation, client);
    }
}
