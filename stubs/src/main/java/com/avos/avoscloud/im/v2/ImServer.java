// Part of the stand-in for LeanCloud IM (com.avos.avoscloud.im.v2): what LeanCloud's servers keep,
// held in this process's memory. Conversations with their members, attributes and messages;
// callbacks run on the main thread, as the SDK's do. A conversation the kp5000 backend made for two
// members through LeanCloud's REST API (api/inf/conversation.htm) is held from the first ask: the
// backend's stand-in cannot reach this process, so the id it answers names them, "pair<id1>_<id2>".
package com.avos.avoscloud.im.v2;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class ImServer {
    static final class Record {
        final String id;
        final String creator;
        String name;
        final List<String> members = new ArrayList<>();
        final Map<String, Object> attributes = new HashMap<>();
        final List<AVIMMessage> messages = new ArrayList<>();

        Record(String id, String creator) {
            this.id = id;
            this.creator = creator;
        }
    }

    private static final Map<String, Record> records = new HashMap<>();
    private static Handler main;

    private ImServer() {
    }

    static synchronized Record create(String creator, List<String> members, String name,
                                      Map<String, Object> attributes) {
        Record r = new Record(newId(), creator);
        r.name = name;
        r.members.add(creator);
        if (members != null) {
            for (String m : members) if (!r.members.contains(m)) r.members.add(m);
        }
        if (attributes != null) r.attributes.putAll(attributes);
        records.put(r.id, r);
        return r;
    }

    static synchronized Record find(String id) {
        Record r = records.get(id);
        if (r == null && id.startsWith("pair")) {
            r = new Record(id, null);
            r.members.addAll(Arrays.asList(id.substring(4).split("_")));
            records.put(id, r);
        }
        return r;
    }

    static String newId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 24);
    }

    static synchronized void post(Runnable r) {
        if (main == null) main = new Handler(Looper.getMainLooper());
        main.post(r);
    }
}
