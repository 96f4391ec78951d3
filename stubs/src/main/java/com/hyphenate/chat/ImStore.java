// Part of the stand-in for Easemob chat (com.hyphenate.chat): what Easemob's servers keep, held
// in this process's memory: each user's conversations, the groups, the no-push settings.
// The served io.hyphenate 3.9.2 AARs are not used: they load an Android native library, which
// cannot load on the JVM that runs this app (Robolectric), and Easemob's servers cannot be reached.
package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class ImStore {
    private static final Map<String, Map<String, EMConversation>> conversations = new HashMap<>();
    static final Map<String, EMGroup> groups = new LinkedHashMap<>();
    static final Map<String, List<String>> noPushGroups = new HashMap<>();
    private static Handler main;

    private ImStore() {
    }

    /** The conversations of one user, by id, in the order they began. */
    static synchronized Map<String, EMConversation> of(String user) {
        Map<String, EMConversation> map = conversations.get(user);
        if (map == null) {
            map = new LinkedHashMap<>();
            conversations.put(user, map);
        }
        return map;
    }

    static synchronized EMConversation conversation(String user, String id, EMConversation.EMConversationType type) {
        Map<String, EMConversation> map = of(user);
        EMConversation c = map.get(id);
        if (c == null) {
            c = new EMConversation(id, type);
            map.put(id, c);
        }
        return c;
    }

    static synchronized List<String> noPush(String user) {
        List<String> list = noPushGroups.get(user);
        if (list == null) {
            list = new ArrayList<>();
            noPushGroups.put(user, list);
        }
        return list;
    }

    static String newId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 18);
    }

    static synchronized void post(Runnable r) {
        if (main == null) main = new Handler(Looper.getMainLooper());
        main.post(r);
    }
}
