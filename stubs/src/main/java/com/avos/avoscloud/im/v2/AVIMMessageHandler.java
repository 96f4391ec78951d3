// Stand-in for LeanCloud IM's com.avos.avoscloud.im.v2.AVIMMessageHandler: gets the messages that
// reach an open client.
package com.avos.avoscloud.im.v2;

public class AVIMMessageHandler {
    public void onMessage(AVIMMessage message, AVIMConversation conversation, AVIMClient client) {
    }
}
