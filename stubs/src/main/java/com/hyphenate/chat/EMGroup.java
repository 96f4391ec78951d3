// Stand-in for Easemob's com.hyphenate.chat.EMGroup: a group with its owner and members.
// The served io.hyphenate 3.9.2 AARs are not used: they load an Android native library, which
// cannot load on the JVM that runs this app (Robolectric), and Easemob's servers cannot be reached.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {
    private final String groupId;
    private final String groupName;
    private final String description;
    private String owner;
    private final List<String> members = new ArrayList<>();

    EMGroup(String groupId, String groupName, String description, String owner) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.description = description;
        this.owner = owner;
        members.add(owner);
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getDescription() {
        return description;
    }

    public synchronized String getOwner() {
        return owner;
    }

    public synchronized List<String> getMembers() {
        return new ArrayList<>(members);
    }

    public synchronized int getMemberCount() {
        return members.size();
    }

    synchronized void addMember(String member) {
        if (!members.contains(member)) members.add(member);
    }

    synchronized void setOwner(String owner) {
        addMember(owner);
        this.owner = owner;
    }
}
