package com.kp5000.Main.leancloud;

import android.content.Context;
import android.content.Intent;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMConversationEventHandler;
import com.kp5000.Main.App;

import java.util.List;

/**
 * Membership events of the logged-in member's conversations (App.imClient): a member removed from
 * a group is told through the "groupKicked" broadcast that the group chat and its info screen
 * listen for (with the group's conversationId). The other events need no action: the screens
 * read the members again from the conversation.
 */
public class ConversationEventHandler extends AVIMConversationEventHandler {

	private final Context context;

	public ConversationEventHandler(Context context) {
		this.context = context;
	}

	@Override
	public void onKicked(AVIMClient client, AVIMConversation conversation, String kickedBy) {
		if (client != App.imClient) {
			return;
		}
		Intent intent = new Intent("com.kp5000.Main.action.broadcast.groupKicked");
		intent.putExtra("conversationId", conversation.getConversationId());
		context.sendBroadcast(intent);
	}

	@Override
	public void onMemberLeft(AVIMClient client, AVIMConversation conversation, List<String> members, String kickedBy) {
	}

	@Override
	public void onMemberJoined(AVIMClient client, AVIMConversation conversation, List<String> members, String invitedBy) {
	}

	@Override
	public void onInvited(AVIMClient client, AVIMConversation conversation, String operator) {
	}
}
