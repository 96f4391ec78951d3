package com.kp5000.Main.activity.chat;

import backend.Store;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMMessagesQueryCallback;
import com.kp5000.Main.KpSession;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.model.ContactInfo;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.db.model.RelativeCall;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The other side of a chat: a member registered on the backends' stand-in (known to the logged-in
 * member's device, as its contacts sync leaves it) with their own client open in the LeanCloud
 * stand-in.
 */
public final class ChatPeer {

    public final int id;
    public final String token;
    public final AVIMClient client;

    private ChatPeer(int id, String token, AVIMClient client) {
        this.id = id;
        this.token = token;
        this.client = client;
    }

    /** Registers the phone, keeps the member on this device under the name, opens its client. */
    public static ChatPeer register(String phone, String firstName, String lastName) throws Exception {
        KpSession.post("api/mb/register_randcode.htm", "phoneNum=" + phone);
        org.json.JSONObject login = KpSession.post("api/mb/login_register.htm",
                "phoneNum=" + phone + "&smsValidateCode=" + Store.lastCode(phone));
        ChatPeer peer = new ChatPeer(login.getInt("mbId"), login.getString("token"),
                AVIMClient.getInstance(String.valueOf(login.getInt("mbId")), "Mobile"));
        named(peer.id, firstName, lastName);
        keep(peer.id, firstName, lastName);
        final boolean[] open = new boolean[1];
        peer.client.open(new AVIMClientCallback() {
            @Override
            public void done(AVIMClient c, AVIMException e) {
                open[0] = e == null;
            }
        });
        ChatScreens.waitFor(() -> open[0]);
        return peer;
    }

    /**
     * Logs the phone in on this device under the name: the login keeps the member's own row and the
     * relative-call data (as LoadingAct does), without which the main screen logs out.
     */
    public static int logIn(String phone, String firstName, String lastName) throws Exception {
        int me = KpSession.login(phone);
        named(me, firstName, lastName);
        // The login's member sync kept the member's row before it was named; with names, sex and
        // birthday known, the main screen asks for no "perfect info".
        Member mine = DAOFactory.getMemberDAO().get(me);
        mine.firstName = firstName;
        mine.lastName = lastName;
        mine.sex = "1";
        mine.birthdayType = "1";
        DAOFactory.getMemberDAO().update(mine);
        RelativeCall call = new RelativeCall();
        call.id = 1;
        DAOFactory.getRelativeCallDAO().add(call);
        return me;
    }

    /** Names the member on the server too: the login's member sync keeps the server's names on this device. */
    private static void named(int id, String firstName, String lastName) {
        Map<String, Object> member = Store.find("kp_members", "id", id);
        member.put("name", firstName + lastName);
        member.put("firstName", firstName);
        member.put("lastName", lastName);
    }

    /** Keeps a member row on this device, as the contacts sync does. */
    public static void keep(int id, String firstName, String lastName) {
        Member member = new Member();
        member.id = id;
        member.firstName = firstName;
        member.lastName = lastName;
        member.member = "yes";
        member.nickName = firstName + lastName;
        member.death = "no";
        DAOFactory.getMemberDAO().add(member);
    }

    /** Keeps this member as a friend (a contact) of the logged-in member, as the contacts sync does. */
    public ChatPeer friendOf(int owner) {
        ContactInfo contact = new ContactInfo();
        contact.ownerMemberId = owner;
        contact.bandMemberId = id;
        contact.state = "normal";
        contact.relativeName = "null";
        DAOFactory.getContactDAO().add(contact);
        return this;
    }

    /** The messages of the conversation as this member's client sees them, oldest first. */
    public List<AVIMMessage> messages(String conversationId) throws Exception {
        final List<AVIMMessage> found = new ArrayList<>();
        final boolean[] done = new boolean[1];
        client.getConversation(conversationId).queryMessages(100, new AVIMMessagesQueryCallback() {
            @Override
            public void done(List<AVIMMessage> list, AVIMException e) {
                if (list != null) {
                    found.addAll(list);
                }
                done[0] = true;
            }
        });
        ChatScreens.waitFor(() -> done[0]);
        return found;
    }

    /** A new conversation of this member's client with the others (attribute type 0: one-to-one). */
    public String conversationWith(List<String> others, int type) throws Exception {
        final String[] id = new String[1];
        client.createConversation(others, "", java.util.Collections.<String, Object>singletonMap("type", type),
                new com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback() {
                    @Override
                    public void done(AVIMConversation conversation, AVIMException e) {
                        id[0] = conversation.getConversationId();
                    }
                });
        ChatScreens.waitFor(() -> id[0] != null);
        return id[0];
    }

    /** Sends the message on the conversation from this member's client. */
    public void send(String conversationId, AVIMMessage message) throws Exception {
        AVIMConversation conversation = client.getConversation(conversationId);
        final boolean[] done = new boolean[1];
        conversation.sendMessage(message, new AVIMConversationCallback() {
            @Override
            public void done(AVIMException e) {
                done[0] = true;
            }
        });
        ChatScreens.waitFor(() -> done[0]);
    }
}
