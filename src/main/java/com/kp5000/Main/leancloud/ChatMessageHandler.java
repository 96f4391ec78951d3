package com.kp5000.Main.leancloud;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMMessageHandler;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.messages.AVIMAudioMessage;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMLocationMessage;
import com.kp5000.Main.App;
import com.kp5000.Main.db.model.MessageInfo;
import com.kp5000.Main.db.model.RedPacket;
import com.kp5000.Main.dmo.DMOFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Messages that reach the logged-in member's IM client (App.imClient) from other members: each is
 * stored through MessageDMO.newMessage2 in the form the sending screens store their own
 * (ContactsDialogAct), which updates the conversation list and posts the NewMsgEvent that the open
 * chat shows. Voice messages keep their length, red packets their notice (and the local red
 * packet); system messages go on to LeanCloudSysMessageReceiver.
 */
public class ChatMessageHandler extends AVIMMessageHandler {

	private final Context context;

	public ChatMessageHandler(Context context) {
		this.context = context;
	}

	@Override
	public void onMessage(AVIMMessage message, AVIMConversation conversation, AVIMClient client) {
		if (client != App.imClient) {
			return;
		}
		if (!(message instanceof AVIMTypedMessage)) {
			onSystemMessage(message);
			return;
		}
		AVIMTypedMessage typed = (AVIMTypedMessage) message;
		Map<String, Object> attrs = typed.getAttrs() != null ? typed.getAttrs() : new HashMap<String, Object>();
		String content = typed.getText();
		String filePath = null;
		int soundTime = 0;
		MessageInfo.ContentTypeEnum type = MessageInfo.ContentTypeEnum.text;
		if (typed instanceof AVIMImageMessage) {
			AVIMImage image = new AVIMImage();
			image.url = ((AVIMImageMessage) typed).getAVFile().getUrl();
			content = "[图片]";
			filePath = JSONObject.toJSONString(image);
			type = MessageInfo.ContentTypeEnum.image;
		} else if (typed instanceof AVIMLocationMessage && ((AVIMLocationMessage) typed).getLocation() != null) {
			AVIMLocationMessage location = (AVIMLocationMessage) typed;
			filePath = location.getLocation().getLatitude() + "," + location.getLocation().getLongitude() + ","
					+ location.getText() + (attrs.get("mapPath") != null ? "," + attrs.get("mapPath") : "");
			content = "[位置]";
			type = MessageInfo.ContentTypeEnum.location;
		} else if (typed instanceof AVIMAudioMessage) {
			AVIMAudioMessage audio = (AVIMAudioMessage) typed;
			content = "[语音]";
			filePath = audio.getFileUrl();
			soundTime = (int) Math.round(audio.getDuration());
			type = MessageInfo.ContentTypeEnum.voice;
		} else if (Integer.valueOf(AVIMNotice.RED_PACKE).equals(attrs.get("noticeType"))) {
			filePath = JSONObject.toJSONString(attrs);
			type = MessageInfo.ContentTypeEnum.redpacket;
			saveRedPacket(JSONObject.parseObject(filePath, AVIMRedPacketNotice.class), Integer.valueOf(message.getFrom()), content);
		} else if (typed instanceof AVIMShareMessage) {
			filePath = JSONObject.toJSONString(attrs);
			type = MessageInfo.ContentTypeEnum.share;
		} else if (typed instanceof AVIMEmojMessage) {
			content = "[" + typed.getText() + "]";
			filePath = (String) attrs.get("emoji");
			type = MessageInfo.ContentTypeEnum.emoji;
		}
		Integer ownerId = Integer.valueOf(message.getFrom());
		String sender = attrs.get("msgSender") != null ? attrs.get("msgSender").toString() : "";
		DMOFactory.getMessageDOM().newMessage2(DMOFactory.getMemberDMO().getLocalMember(ownerId), context,
				message.getConversationId(), null, null, ownerId, content, filePath, type,
				MessageInfo.InfoStateEnum.finish, soundTime, message.getTimestamp(), message.getMessageId(), sender);
	}

	/**
	 * Keeps a red packet of a chat as the local red packet that its details screen (RedPacketInfo)
	 * reads; ChatAct keeps the ones it sends the same way.
	 */
	public static void saveRedPacket(AVIMRedPacketNotice notice, Integer sendMbId, String content) {
		RedPacket redPacket = new RedPacket();
		redPacket.id = notice.packetId;
		redPacket.sendMbId = sendMbId;
		redPacket.content = content;
		redPacket.state = 0;
		redPacket.theme = notice.theme;
		redPacket.type = notice.packetType;
		redPacket.sendType = notice.sendType;
		redPacket.receives = notice.receives;
		redPacket.gmtCreate = System.currentTimeMillis();
		DMOFactory.getRedPacketDMO().update(redPacket);
	}

	/**
	 * A system message (a custom message of type 54 or 64, sent through the system conversation)
	 * goes to the app's receiver of system messages (LeanCloudSysMessageReceiver), which stores
	 * what it carries.
	 */
	private void onSystemMessage(AVIMMessage message) {
		LeanCloudMessage.Message system;
		try {
			system = JSONObject.parseObject(message.getContent(), LeanCloudMessage.Message.class);
		} catch (RuntimeException e) {
			return;
		}
		if (system == null || system._lctype == null || (system._lctype != 54 && system._lctype != 64)) {
			return;
		}
		Intent intent = new Intent("com.kp5000.LEANCLOUD_SYS_MESSAGE");
		intent.setPackage(context.getPackageName());
		intent.putExtra("systemMessage", system);
		context.sendBroadcast(intent);
	}
}
