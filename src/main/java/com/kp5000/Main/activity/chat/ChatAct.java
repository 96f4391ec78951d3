package com.kp5000.Main.activity.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMClientOpenOption;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.activity.photo.event.FamilySelectPhotoEvent;
import com.kp5000.Main.db.AddressListDB;
import com.kp5000.Main.db.MySQLiteHelper;
import com.kp5000.Main.db.model.ChatMsgEntity;
import com.kp5000.Main.db.model.Convers;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.db.model.MessageInfo;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.dmo.MessageDMO;
import com.kp5000.Main.event.BaseEvent;
import com.kp5000.Main.event.NewMsgEvent;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.ClickUtils;
import com.vvpen.ppf.utils.DateUtils;
import com.vvpen.ppf.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The one-to-one chat ("mbId" extra: the other member's id; "textShow": text put in the input;
 * "createTime": the message to open the chat at).
 * It shows the conversation's messages from the local database and sends text messages through
 * the IM client. ChatGroupAct reuses it for a group through initConversationType and initData.
 */
public class ChatAct extends SwipeBackBaseActivity {

	protected Convers.ConverTypeEnum converType = Convers.ConverTypeEnum.single;
	protected String conversationId;
	protected int mbId;
	protected int groupId;
	protected String chatTitle;

	protected TextView titleView;
	protected View groupInfoView;
	protected View singleChatActionView;
	protected View singleChatExtraView;
	protected View singleChatMoreView;

	private ListView msgListView;
	private EditText contentEdit;
	private final List<ChatMsgEntity> msgList = new ArrayList<ChatMsgEntity>();
	private ChatMsgAdapter adapter;
	private MessageDMO messageDMO;
	private BroadcastReceiver msgReceiver;

	@Override
	protected int getContentView() {
		return R.layout.act_chat;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleLayoutHide();
		titleView = (TextView) findViewById(R.id.tv_chat_title);
		groupInfoView = findViewById(R.id.iv_group_info);
		singleChatActionView = findViewById(R.id.iv_single_chat_action);
		singleChatExtraView = findViewById(R.id.iv_single_chat_extra);
		singleChatMoreView = findViewById(R.id.iv_single_chat_more);
		msgListView = (ListView) findViewById(R.id.lv_chat_msg);
		contentEdit = (EditText) findViewById(R.id.et_chat_content);
		adapter = new ChatMsgAdapter();
		msgListView.setAdapter(adapter);
		messageDMO = DMOFactory.getMessageDOM();

		findViewById(R.id.iv_chat_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_chat_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendText(contentEdit.getText().toString().trim());
			}
		});
		singleChatMoreView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ClickUtils.isClickAllowed()) {
					Intent intent = new Intent(ChatAct.this, ChatSettingAct.class);
					intent.putExtra("mbId", mbId);
					startActivity(intent);
				}
			}
		});

		// ChatSettingAct and GroupInfoAct send "cleanMsg" once they have emptied a conversation.
		msgReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if ("cleanMsg".equals(intent.getStringExtra("type"))) {
					msgList.clear();
					adapter.notifyDataSetChanged();
				}
			}
		};
		registerReceiver(msgReceiver, new IntentFilter("com.kp5000.Main.action.broadcast.new.message"));

		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		initConversationType();
		if (!isFinishing()) {
			refreshInfo();
		}
	}

	/**
	 * Sets the conversation type and reads the chat's data; a group chat overrides it.
	 */
	protected void initConversationType() {
		converType = Convers.ConverTypeEnum.single;
		initData();
	}

	/**
	 * Reads the other member, shows the name, then finds the conversation in the background.
	 */
	protected void initData() {
		mbId = getIntent().getIntExtra("mbId", 0);
		if (mbId == 0) {
			Log.d("kaopu", "数据为为空");
			finish();
			return;
		}
		Member member = DMOFactory.getMemberDMO().getLocalMember(mbId);
		groupInfoView.setVisibility(View.GONE);
		chatTitle = member != null ? member.getName() : "";
		titleView.setText(chatTitle);
		String textShow = getIntent().getStringExtra("textShow");
		if (!StringUtils.isBlank(textShow)) {
			contentEdit.setText(textShow);
			contentEdit.setSelection(textShow.length());
		}
		new SingleConversationTask(member).execute();
	}

	/**
	 * Brings the chat's details up to date; a one-to-one chat keeps nothing beyond the member row,
	 * so only the group chat has work here.
	 */
	protected void refreshInfo() {
	}

	/**
	 * Shows the stored messages of conversationId and gets the IM conversation to send on.
	 */
	protected void initChat(boolean isGroup) {
		loadMessages();
		openClient(new Runnable() {
			@Override
			public void run() {
				conversation = App.imClient.getConversation(conversationId);
			}
		});
	}

	/**
	 * Runs then once the IM client is there, opening it first where no screen has yet.
	 */
	private void openClient(final Runnable then) {
		if (App.imClient != null) {
			then.run();
			return;
		}
		App.imClient = AVIMClient.getInstance(String.valueOf(App.getMemberId()), "Mobile");
		AVIMClientOpenOption openOption = new AVIMClientOpenOption();
		openOption.setForceSingleLogin(true);
		App.imClient.open(openOption, new AVIMClientCallback() {
			@Override
			public void done(AVIMClient avimClient, AVIMException e) {
				if (e != null) {
					Log.e("kaopu", "leanCloud出错了", e);
				} else {
					then.run();
				}
			}
		});
	}

	private void loadMessages() {
		msgList.clear();
		if (!StringUtils.isBlank(conversationId)) {
			AddressListDB addressListDB = new AddressListDB(new MySQLiteHelper(this));
			int count = addressListDB.getMessageCount(conversationId);
			List<ChatMsgEntity> list = addressListDB.getChatMsgByPages(this, conversationId, 0, count);
			if (list != null) {
				msgList.addAll(list);
			}
		}
		adapter.notifyDataSetChanged();
		// A search result opens the chat at the found message ("createTime"), else at the end.
		long createTime = getIntent().getLongExtra("createTime", 0);
		for (int i = 0; createTime > 0 && i < msgList.size(); i++) {
			if (msgList.get(i).sendTime != null && msgList.get(i).sendTime.getTime() >= createTime) {
				msgListView.setSelection(i);
				return;
			}
		}
		scrollToEnd();
	}

	private void scrollToEnd() {
		if (msgList.size() > 0) {
			msgListView.setSelection(msgList.size() - 1);
		}
	}

	private void sendText(final String s) {
		if (s.length() == 0) {
			return;
		}
		if (conversation == null || StringUtils.isBlank(conversationId)) {
			AppToast.showShort("发送失败，请检查当前是否有网络连接");
			return;
		}
		Member mem = DMOFactory.getMemberDMO().getLocalMember(App.getMemberId());
		long time = System.currentTimeMillis();
		final Long messageId = messageDMO.newMessage2(mem, this, conversationId, converType,
				converType == Convers.ConverTypeEnum.group ? groupId : mbId, App.getMemberId(), s, null,
				MessageInfo.ContentTypeEnum.text, MessageInfo.InfoStateEnum.wait, 0, time, "", "");

		final ChatMsgEntity entity = new ChatMsgEntity();
		entity.id = messageId.intValue();
		entity.comMeg = false;
		entity.memberId = App.getMemberId();
		entity.text = s;
		entity.type = MessageInfo.ContentTypeEnum.text;
		entity.state = MessageInfo.InfoStateEnum.wait.toString();
		entity.date = DateUtils.getHHmm(time);
		entity.messageTime = time;
		if (mem != null) {
			entity.headImgURL = mem.headImgUrl;
			entity.name = mem.getName();
		}
		msgList.add(entity);
		adapter.notifyDataSetChanged();
		scrollToEnd();
		contentEdit.setText("");

		final AVIMTextMessage message = new AVIMTextMessage();
		message.setText(s);
		Map<String, Object> map = new HashMap<String, Object>();
		if (mem != null) {
			map.put("msgSender", mem.firstName + mem.lastName);
		}
		message.setAttrs(map);
		conversation.sendMessage(message, new AVIMConversationCallback() {
			@Override
			public void done(AVIMException e) {
				if (e != null) {
					e.printStackTrace();
					messageDMO.updMessageState(messageId.intValue(), MessageInfo.InfoStateEnum.fail);
					entity.state = MessageInfo.InfoStateEnum.fail.toString();
				} else {
					messageDMO.updMessageState2(messageId.intValue(), MessageInfo.InfoStateEnum.finish,
							message.getMessageId(), message.getTimestamp());
					entity.state = MessageInfo.InfoStateEnum.finish.toString();
					entity.messageId = message.getMessageId();
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						adapter.notifyDataSetChanged();
					}
				});
			}
		});
	}

	/**
	 * A message of this conversation stored by MessageDMO (from another member) is shown at once.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void handNewMsgEvnet(NewMsgEvent event) {
		if (event.message != null && event.chatId != null && event.chatId.equals(conversationId)) {
			msgList.add(event.message);
			adapter.notifyDataSetChanged();
			scrollToEnd();
		}
	}

	/**
	 * 257: a contact was changed or removed; the title is read again from the member row.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void handEvnet(BaseEvent event) {
		if (event.code == 257 && converType == Convers.ConverTypeEnum.single) {
			Member member = DMOFactory.getMemberDMO().getLocalMember(mbId);
			if (member != null) {
				chatTitle = member.getName();
				titleView.setText(chatTitle);
			}
		}
	}

	/**
	 * This screen opens no family photo picker, so photos picked for another screen are not sent
	 * here.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void handFamilyPhotoEvent(FamilySelectPhotoEvent event) {
	}

	@Override
	protected void onDestroy() {
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		if (msgReceiver != null) {
			unregisterReceiver(msgReceiver);
		}
		super.onDestroy();
	}

	/**
	 * Finds the one-to-one conversation: the id stored on the member, else the server's, else a
	 * new IM conversation of the two members (attribute type 0 marks a single chat).
	 */
	private class SingleConversationTask extends AsyncTask<Void, Void, String> {
		private final Member member;

		SingleConversationTask(Member member) {
			this.member = member;
		}

		@Override
		protected String doInBackground(Void... params) {
			if (member == null) {
				return null;
			}
			if (!StringUtils.isBlank(member.conversationId)) {
				return member.conversationId;
			}
			return DMOFactory.getMemberDMO().getConversationId(ChatAct.this, mbId);
		}

		@Override
		protected void onPostExecute(String cid) {
			if (isFinishing()) {
				return;
			}
			if (!StringUtils.isBlank(cid)) {
				conversationId = cid;
				initChat(false);
				return;
			}
			openClient(new Runnable() {
				@Override
				public void run() {
					createConversation();
				}
			});
		}
	}

	private void createConversation() {
		Map<String, Object> attributes = new HashMap<String, Object>();
		attributes.put("type", 0);
		App.imClient.createConversation(
				Arrays.asList(String.valueOf(App.getMemberId()), String.valueOf(mbId)), chatTitle,
				attributes, new AVIMConversationCreatedCallback() {
					@Override
					public void done(AVIMConversation avimConversation, AVIMException e) {
						if (e != null || avimConversation == null || isFinishing()) {
							Log.e("kaopu", "会话创建失败", e);
							return;
						}
						conversationId = avimConversation.getConversationId();
						DMOFactory.getMemberDMO().updConversationId(mbId, conversationId);
						initChat(false);
					}
				});
	}

	/**
	 * The message rows: the sender's name and time above the text; own messages on the right.
	 */
	private class ChatMsgAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return msgList.size();
		}

		@Override
		public Object getItem(int position) {
			return msgList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ChatAct.this).inflate(R.layout.item_chat_msg, parent, false);
			}
			ChatMsgEntity e = msgList.get(position);
			TextView nameView = (TextView) convertView.findViewById(R.id.tv_chat_name);
			TextView textView = (TextView) convertView.findViewById(R.id.tv_chat_text);
			String state = MessageInfo.InfoStateEnum.fail.toString().equals(e.state) ? " 发送失败" : "";
			nameView.setText((e.comMeg ? (e.name == null ? "" : e.name) + " " : "") + e.date + state);
			textView.setText(e.type == MessageInfo.ContentTypeEnum.text ? e.text : "[" + e.type + "] " + e.text);
			((LinearLayout) convertView).setGravity(e.comMeg ? Gravity.START : Gravity.END);
			return convertView;
		}
	}
}
