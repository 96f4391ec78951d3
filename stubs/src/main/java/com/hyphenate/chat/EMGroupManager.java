// Stand-in for Easemob's com.hyphenate.chat.EMGroupManager: groups kept in ImStore; the current
// user's groups are those that list the user as a member.
// The served io.hyphenate 3.9.2 AARs are not used: they load an Android native library, which
// cannot load on the JVM that runs this app (Robolectric), and Easemob's servers cannot be reached.
package com.hyphenate.chat;

import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;

public class EMGroupManager {
    public enum EMGroupStyle {
        EMGroupStylePrivateOnlyOwnerInvite, EMGroupStylePrivateMemberCanInvite,
        EMGroupStylePublicJoinNeedApproval, EMGroupStylePublicOpenJoin
    }

    private final EMClient client;

    EMGroupManager(EMClient client) {
        this.client = client;
    }

    public EMGroup getGroup(String groupId) {
        synchronized (ImStore.class) {
            return ImStore.groups.get(groupId);
        }
    }

    public List<EMGroup> getAllGroups() {
        String user = client.getCurrentUser();
        List<EMGroup> list = new ArrayList<>();
        if (user == null) return list;
        synchronized (ImStore.class) {
            for (EMGroup g : ImStore.groups.values()) if (g.getMembers().contains(user)) list.add(g);
        }
        return list;
    }

    /** Groups are kept in memory; there is nothing to load. */
    public void loadAllGroups() {
    }

    public EMGroup createGroup(String groupName, String desc, String[] allMembers, String reason,
                               EMGroupOptions option) throws HyphenateException {
        String user = client.getCurrentUser();
        if (user == null) throw new HyphenateException(EMError.USER_NOT_LOGIN, "not logged in");
        EMGroup group;
        synchronized (ImStore.class) {
            // Easemob's group ids are digits.
            group = new EMGroup(String.valueOf(100001 + ImStore.groups.size()), groupName, desc, user);
            if (allMembers != null) for (String m : allMembers) group.addMember(m);
            ImStore.groups.put(group.getGroupId(), group);
        }
        return group;
    }

    public EMGroup changeOwner(String groupId, String newOwner) throws HyphenateException {
        EMGroup group = getGroup(groupId);
        if (group == null) throw new HyphenateException(EMError.GROUP_INVALID_ID, "no such group: " + groupId);
        if (!group.getOwner().equals(client.getCurrentUser())) {
            throw new HyphenateException(EMError.GROUP_PERMISSION_DENIED, "only the owner can hand the group on");
        }
        group.setOwner(newOwner);
        return group;
    }
}
