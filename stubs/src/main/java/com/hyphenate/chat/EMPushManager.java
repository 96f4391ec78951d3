// Stand-in for Easemob's com.hyphenate.chat.EMPushManager: the groups whose messages the current
// user wants no push for, kept in ImStore.
// The served io.hyphenate 3.9.2 AARs are not used: they load an Android native library, which
// cannot load on the JVM that runs this app (Robolectric), and Easemob's servers cannot be reached.
package com.hyphenate.chat;

import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;

public class EMPushManager {
    private final EMClient client;

    EMPushManager(EMClient client) {
        this.client = client;
    }

    public List<String> getNoPushGroups() {
        String user = client.getCurrentUser();
        if (user == null) return null;
        synchronized (ImStore.class) {
            return new ArrayList<>(ImStore.noPush(user));
        }
    }

    public void updatePushServiceForGroup(List<String> groupIds, boolean noPush) throws HyphenateException {
        String user = client.getCurrentUser();
        if (user == null) throw new HyphenateException(EMError.USER_NOT_LOGIN, "not logged in");
        synchronized (ImStore.class) {
            List<String> list = ImStore.noPush(user);
            for (String id : groupIds) {
                list.remove(id);
                if (noPush) list.add(id);
            }
        }
    }
}
