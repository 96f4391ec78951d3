/*
 * Shows a one-to-one chat between the signed-in member and another member, and sends new messages
 * over an IM conversation. onCreate wires the views, the clean broadcast and EventBus, then
 * initConversationType and initData read the member and start SingleConversationTask, which
 * resolves a conversation id from the member row, the server or a newly created IM conversation
 * before initChat loads stored messages and fetches the conversation once the shared App.imClient
 * is open. Every outgoing kind ends in send, which stores a waiting row, appends an entity to
 * msgList and updates both when the IM callback answers. msgList is shared by the adapter, the
 * click handlers, send and the new-message event, so list positions index it directly.
 */
package com.kp5000.Main.activity.chat;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVGeoPoint;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMClientOpenOption;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avos.avoscloud.im.v2.messages.AVIMAudioMessage;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMLocationMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.bumptech.glide.Glide;
import com.example.picture.model.PhotoModel;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.ContactsForwardAct;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.activity.chat.redpacket.RedPacketInfo;
import com.kp5000.Main.activity.chat.redpacket.RedPacketPutMoneyGroup;
import com.kp5000.Main.activity.photo.event.FamilySelectPhotoEvent;
import com.kp5000.Main.adapter.ChatGridViewMoreAdapter;
import com.kp5000.Main.api.face.InfoAPI;
import com.kp5000.Main.api.result.ReceiveRedPacketResult;
import com.kp5000.Main.db.AddressListDB;
import com.kp5000.Main.db.MySQLiteHelper;
import com.kp5000.Main.db.model.ChatMsgEntity;
import com.kp5000.Main.db.model.Convers;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.db.model.MessageInfo;
import com.kp5000.Main.db.model.RedPacket;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.dmo.MessageDMO;
import com.kp5000.Main.event.BaseEvent;
import com.kp5000.Main.event.NewMsgEvent;
import com.kp5000.Main.leancloud.AVIMImage;
import com.kp5000.Main.leancloud.AVIMNotice;
import com.kp5000.Main.leancloud.AVIMRedPacketNotice;
import com.kp5000.Main.leancloud.ChatMessageHandler;
import com.kp5000.Main.listview.SoundMeter;
import com.kp5000.Main.photoselector.ui.PhotoSelectorActivity;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.ClickUtils;
import com.vvpen.ppf.utils.DateUtils;
import com.vvpen.ppf.utils.StringUtils;

import java.io.File;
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
 * It shows the conversation's messages from the local database and sends text, pictures (picked
 * or taken), voice (held "按住说话"), locations (AmapMapAct) and red packets (RedPacketPutMoneyGroup)
 * through the IM client, each stored as ContactsDialogAct stores them. Tapping a voice plays it, a
 * location shows it on the map, a red packet opens it (RedPacketInfo); a long press forwards a
 * text, picture or location (ContactsForwardAct). ChatGroupAct reuses it for a group through
 * initConversationType and initData.
 */
public class ChatAct extends SwipeBackBaseActivity {

	/**
	 * send uses this to choose groupId or mbId as the stored peer, and onMoreItem adds groupId to
	 * the red packet request only for a group.
	 */
	protected Convers.ConverTypeEnum converType = Convers.ConverTypeEnum.single;
	/**
	 * Null until SingleConversationTask or createConversation sets it; send refuses while it is
	 * blank, and handNewMsgEvnet matches incoming events against it.
	 */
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
	/**
	 * The adapter shows this list in order and reports its size as the count, so positions from
	 * the list view are indexes into it.
	 */
	private final List<ChatMsgEntity> msgList = new ArrayList<ChatMsgEntity>();
	private ChatMsgAdapter adapter;
	private MessageDMO messageDMO;
	private BroadcastReceiver msgReceiver;

	/**
	 * The four request codes only need to be distinct; onActivityResult tells the results apart by
	 * them.
	 */
	private static final int REQUEST_PICTURE = 1;
	private static final int REQUEST_CAMERA = 2;
	private static final int REQUEST_LOCATION = 3;
	private static final int REQUEST_RED_PACKET = 4;
	private GridView moreGridView;
	private TextView voiceButton;
	private final SoundMeter soundMeter = new SoundMeter();
	/**
	 * Non-null only while a recording started successfully, so a release with no matching
	 * successful press is ignored.
	 */
	private File voiceFile;
	/**
	 * Uptime millis, which wall-clock changes do not move, so the measured length stays right.
	 */
	private long voiceStart;
	/**
	 * Kept in a field because the camera result is read back from here, not from the returned
	 * Intent.
	 */
	private File cameraFile;
	/**
	 * At most one player exists; it is released before a new one is made and again in onDestroy.
	 */
	private MediaPlayer player;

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
		msgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter maps positions straight onto msgList, so the tapped row's entity is
				// read by the same index.
				openMessage(msgList.get(position));
			}
		});
		msgListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// forwardMessage's answer tells the list whether the long press was consumed; it
				// is false for kinds that cannot be forwarded.
				return forwardMessage(msgList.get(position));
			}
		});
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
				// Trimmed, so input of only spaces arrives empty and sendText drops it.
				sendText(contentEdit.getText().toString().trim());
			}
		});
		initInputBar();
		singleChatMoreView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Settings open only when ClickUtils.isClickAllowed answers true for this tap.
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
				// Other types sent on the same action are ignored; only the in-memory list is
				// emptied here.
				if ("cleanMsg".equals(intent.getStringExtra("type"))) {
					msgList.clear();
					adapter.notifyDataSetChanged();
				}
			}
		};
		// Registered here and unregistered in onDestroy, which checks the field for null first.
		registerReceiver(msgReceiver, new IntentFilter("com.kp5000.Main.action.broadcast.new.message"));

		// EventBus throws when a subscriber registers twice, hence the check.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		initConversationType();
		// initData calls finish when no member id came, so refreshInfo is skipped for a screen
		// that is closing.
		if (!isFinishing()) {
			refreshInfo();
		}
	}

	/**
	 * Sets the conversation type and reads the chat's data; a group chat overrides it.
	 */
	protected void initConversationType() {
		// The type is set before initData runs, so an override has to set its own type the same
		// way.
		converType = Convers.ConverTypeEnum.single;
		initData();
	}

	/**
	 * Reads the other member, shows the name, then finds the conversation in the background.
	 */
	protected void initData() {
		// 0 is the default for a missing extra and is treated as no member.
		mbId = getIntent().getIntExtra("mbId", 0);
		if (mbId == 0) {
			Log.d("kaopu", "数据为为空");
			finish();
			return;
		}
		Member member = DMOFactory.getMemberDMO().getLocalMember(mbId);
		groupInfoView.setVisibility(View.GONE);
		// With no local member the title stays empty, and SingleConversationTask then answers no
		// id, which leads to creating a new conversation.
		chatTitle = member != null ? member.getName() : "";
		titleView.setText(chatTitle);
		String textShow = getIntent().getStringExtra("textShow");
		if (!StringUtils.isBlank(textShow)) {
			contentEdit.setText(textShow);
			// The cursor goes after the put text, e.g. after "abc" at position 3.
			contentEdit.setSelection(textShow.length());
		}
		// The lookup may ask the server, so it runs off the UI thread.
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
		// Stored messages show first, so history is visible even before the IM client connects.
		loadMessages();
		openClient(new Runnable() {
			@Override
			public void run() {
				// If opening the client fails this never runs and conversation stays null, so send
				// keeps refusing.
				conversation = App.imClient.getConversation(conversationId);
			}
		});
	}

	/**
	 * Runs then once the IM client is there, opening it first where no screen has yet.
	 */
	private void openClient(final Runnable then) {
		// App.imClient is shared across screens; an existing client is reused as it is.
		if (App.imClient != null) {
			then.run();
			return;
		}
		// The client id is the member id as a string, and single login is forced on open.
		App.imClient = AVIMClient.getInstance(String.valueOf(App.getMemberId()), "Mobile");
		AVIMClientOpenOption openOption = new AVIMClientOpenOption();
		openOption.setForceSingleLogin(true);
		App.imClient.open(openOption, new AVIMClientCallback() {
			@Override
			public void done(AVIMClient avimClient, AVIMException e) {
				if (e != null) {
					Log.e("kaopu", "leanCloud出错了", e);
					// Reset to null on failure so that the next call tries to open again; then is
					// not run.
					App.imClient = null;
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
			// Reading page 0 with the full count as page size loads the whole conversation in one
			// query.
			List<ChatMsgEntity> list = addressListDB.getChatMsgByPages(this, conversationId, 0, count);
			if (list != null) {
				msgList.addAll(list);
			}
		}
		adapter.notifyDataSetChanged();
		// A search result opens the chat at the found message ("createTime"), else at the end.
		long createTime = getIntent().getLongExtra("createTime", 0);
		// The createTime > 0 test skips the search when the extra is missing. E.g. createTime 1000
		// with send times 900, 1000, 1200 selects index 1; entries without a send time are passed
		// over.
		for (int i = 0; createTime > 0 && i < msgList.size(); i++) {
			if (msgList.get(i).sendTime != null && msgList.get(i).sendTime.getTime() >= createTime) {
				msgListView.setSelection(i);
				return;
			}
		}
		// No search time or no later message: the list ends at the newest message.
		scrollToEnd();
	}

	private void scrollToEnd() {
		if (msgList.size() > 0) {
			msgListView.setSelection(msgList.size() - 1);
		}
	}

	private void sendText(final String s) {
		// Empty text returns without a toast and leaves the input as it is.
		if (s.length() == 0) {
			return;
		}
		AVIMTextMessage message = new AVIMTextMessage();
		message.setText(s);
		// The input is cleared only when send accepted the message, so the text is kept when there
		// is no conversation.
		if (send(message, s, null, MessageInfo.ContentTypeEnum.text, 0)) {
			contentEdit.setText("");
		}
	}

	/**
	 * The voice, the "+" panel (picture, take a photo, location, red packet) and the
	 * press-to-talk button of the input bar.
	 */
	private void initInputBar() {
		moreGridView = (GridView) findViewById(R.id.gv_chat_more);
		moreGridView.setAdapter(new ChatGridViewMoreAdapter(getLayoutInflater()));
		moreGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The panel hides before the chosen action starts.
				moreGridView.setVisibility(View.GONE);
				onMoreItem(position);
			}
		});
		findViewById(R.id.iv_chat_more).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moreGridView.setVisibility(moreGridView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});
		voiceButton = (TextView) findViewById(R.id.btn_chat_voice);
		final TextView voiceToggle = (TextView) findViewById(R.id.iv_chat_voice);
		voiceToggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// voice is true when the press-to-talk button is hidden, so each tap swaps the
				// button and the text input and relabels the toggle.
				boolean voice = voiceButton.getVisibility() != View.VISIBLE;
				voiceButton.setVisibility(voice ? View.VISIBLE : View.GONE);
				contentEdit.setVisibility(voice ? View.GONE : View.VISIBLE);
				voiceToggle.setText(voice ? "键盘" : "语音");
			}
		});
		voiceButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// Each press records to a new cache file named by the current time.
					voiceFile = new File(getCacheDir(), "voice_" + System.currentTimeMillis() + ".amr");
					if (soundMeter.startRecord(voiceFile)) {
						voiceStart = SystemClock.uptimeMillis();
						voiceButton.setText("松开 发送");
					} else {
						// A failed start leaves voiceFile null, so the release that follows does
						// nothing.
						voiceFile = null;
					}
				} else if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
						&& voiceFile != null) {
					soundMeter.stopRecord();
					voiceButton.setText("按住 说话");
					// Integer division truncates: a 1999 ms hold gives 1 second and is sent, a 999
					// ms hold gives 0 and only shows a toast.
					int seconds = (int) ((SystemClock.uptimeMillis() - voiceStart) / 1000);
					if (seconds < 1) {
						AppToast.showShort("说话时间太短");
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						sendVoice(voiceFile, seconds);
					}
					// Cleared on every ending path, so the next press starts fresh.
					voiceFile = null;
				}
				// Consuming every event, the down included, keeps the button receiving the rest of
				// the gesture.
				return true;
			}
		});
	}

	/**
	 * The "+" panel's items, in ChatGridViewMoreAdapter's order.
	 */
	private void onMoreItem(int position) {
		switch (position) {
			case 0:
				startActivityForResult(new Intent(this, PhotoSelectorActivity.class), REQUEST_PICTURE);
				break;
			case 1:
				// The file is made before the camera starts and is remembered in cameraFile for
				// the result.
				cameraFile = new File(getCacheDir(), "chat_" + System.currentTimeMillis() + ".jpg");
				Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				camera.putExtra(MediaStore.EXTRA_OUTPUT,
						FileProvider.getUriForFile(this, "com.kp5000.Main.fileprovider", cameraFile));
				startActivityForResult(camera, REQUEST_CAMERA);
				break;
			case 2:
				// Picking sends map_type 257, while showing a stored location in openMessage sends
				// 258.
				startActivityForResult(new Intent(this, AmapMapAct.class).putExtra("map_type", 257), REQUEST_LOCATION);
				break;
			case 3:
				Intent redPacket = new Intent(this, RedPacketPutMoneyGroup.class);
				// groupId is added only in a group chat.
				if (converType == Convers.ConverTypeEnum.group) {
					redPacket.putExtra("groupId", groupId);
				}
				startActivityForResult(redPacket, REQUEST_RED_PACKET);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results send nothing.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == REQUEST_PICTURE && data != null) {
			if ("camera".equals(data.getStringExtra("type"))) {
				sendImage(Uri.parse(data.getStringExtra("photo")).getPath());
			} else {
				@SuppressWarnings("unchecked")
				ArrayList<PhotoModel> photos = (ArrayList<PhotoModel>) data.getSerializableExtra("photos");
				// Each picked photo goes out as its own message in the picked order; a missing
				// list sends nothing.
				for (int i = 0; photos != null && i < photos.size(); i++) {
					sendImage(photos.get(i).getOriginalPath());
				}
			}
		} else if (requestCode == REQUEST_CAMERA && cameraFile != null) {
			// The returned Intent is not consulted; the picture is read from cameraFile.
			sendImage(cameraFile.getAbsolutePath());
		} else if (requestCode == REQUEST_LOCATION && data != null) {
			// Missing coordinates fall back to 0.
			sendLocation(data.getDoubleExtra("latitude", 0), data.getDoubleExtra("longitude", 0),
					data.getStringExtra("address"), data.getStringExtra("imgPath"));
		} else if (requestCode == REQUEST_RED_PACKET && data != null) {
			// A missing id falls back to 0 and a missing type to 2.
			sendRedPacket(data.getIntExtra("id", 0), data.getIntExtra("type", 2), data.getStringExtra("msg"),
					data.getStringExtra("sendType"));
		}
	}

	private void sendImage(String path) {
		AVIMImage image = new AVIMImage();
		// Stored as JSON with the path in url; the adapter and forwardMessage parse it back.
		image.url = path;
		try {
			// The message constructor reads the local file and can throw; the catch shows a toast,
			// and send is never reached, so nothing is stored.
			send(new AVIMImageMessage(path), "[图片]", JSONObject.toJSONString(image), MessageInfo.ContentTypeEnum.image, 0);
		} catch (Exception e) {
			Log.e("kaopu", "图片发送失败", e);
			AppToast.showShort("图片不存在");
		}
	}

	private void sendVoice(File file, int seconds) {
		Map<String, Object> meta = new HashMap<String, Object>();
		// The duration in seconds goes into the file's metadata; the map only holds the value.
		meta.put("duration", seconds);
		try {
			// withAbsoluteLocalPath throws when the file is missing, which the catch turns into a
			// toast.
			AVFile avFile = AVFile.withAbsoluteLocalPath(file.getName(), file.getAbsolutePath());
			avFile.addMetaData("duration", meta.get("duration"));
			AVIMAudioMessage message = new AVIMAudioMessage(avFile);
			// The stored path is the local file openMessage plays, and seconds becomes the shown
			// sound time.
			send(message, "[语音]", file.getAbsolutePath(), MessageInfo.ContentTypeEnum.voice, seconds);
		} catch (Exception e) {
			Log.e("kaopu", "语音发送失败", e);
			AppToast.showShort("语音发送失败");
		}
	}

	/**
	 * Stored as "lat,lng,description[,mapPath]" and sent with the map picture in "mapPath", as
	 * ContactsDialogAct forwards a location.
	 */
	private void sendLocation(double latitude, double longitude, String address, String mapPath) {
		AVIMLocationMessage message = new AVIMLocationMessage();
		message.setLocation(new AVGeoPoint(latitude, longitude));
		message.setText(address);
		Map<String, Object> attrs = new HashMap<String, Object>();
		// A null map path is sent as an empty attribute.
		attrs.put("mapPath", mapPath == null ? "" : mapPath);
		message.setAttrs(attrs);
		// E.g. 30.5, 120.1, "Park" with no map path stores "30.5,120.1,Park"; openMessage and the
		// adapter read the address as the third part.
		String filePath = latitude + "," + longitude + "," + address + (StringUtils.isBlank(mapPath) ? "" : "," + mapPath);
		send(message, "[位置]", filePath, MessageInfo.ContentTypeEnum.location, 0);
	}

	/**
	 * The red packet the server made (RedPacketPutMoneyGroup's result) goes out as a text with its
	 * notice (AVIMRedPacketNotice) in the attributes, and is kept as the local red packet.
	 */
	private void sendRedPacket(int packetId, int packetType, String msg, String sendType) {
		Map<String, Object> attrs = new HashMap<String, Object>();
		attrs.put("noticeType", AVIMNotice.RED_PACKE);
		attrs.put("packetId", packetId);
		attrs.put("sendMbId", App.getMemberId());
		attrs.put("packetType", packetType);
		attrs.put("sendType", sendType);
		// theme is always 0 for packets sent here.
		attrs.put("theme", 0);
		AVIMTextMessage message = new AVIMTextMessage();
		message.setText(msg);
		message.setAttrs(attrs);
		// The same JSON serves as the stored filePath and is parsed back to AVIMRedPacketNotice
		// both here and when the packet is opened.
		String filePath = JSONObject.toJSONString(attrs);
		// The local red packet is saved before send is tried, whatever send answers.
		ChatMessageHandler.saveRedPacket(JSONObject.parseObject(filePath, AVIMRedPacketNotice.class), App.getMemberId(), msg);
		send(message, msg, filePath, MessageInfo.ContentTypeEnum.redpacket, 0);
	}

	/**
	 * Stores the message as waiting, shows it, and sends it on the conversation; the stored state
	 * follows the answer. Answers false when there is no conversation to send on.
	 */
	private boolean send(final AVIMTypedMessage message, String content, String filePath,
						 MessageInfo.ContentTypeEnum type, int soundTime) {
		// Both the conversation and its id must be present; otherwise a toast shows and nothing is
		// stored.
		if (conversation == null || StringUtils.isBlank(conversationId)) {
			AppToast.showShort("发送失败，请检查当前是否有网络连接");
			return false;
		}
		// mem may be null; the entity's head image and name then stay unset and no sender
		// attribute is added.
		Member mem = DMOFactory.getMemberDMO().getLocalMember(App.getMemberId());
		long time = System.currentTimeMillis();
		// The row is stored as waiting with the group or member as peer; its id is used below to
		// update the state.
		final Long messageId = messageDMO.newMessage2(mem, this, conversationId, converType,
				converType == Convers.ConverTypeEnum.group ? groupId : mbId, App.getMemberId(), content, filePath,
				type, MessageInfo.InfoStateEnum.wait, soundTime, time, "", "");

		final ChatMsgEntity entity = new ChatMsgEntity();
		entity.id = messageId.intValue();
		// comMeg false marks an own message, which the adapter puts on the right.
		entity.comMeg = false;
		entity.memberId = App.getMemberId();
		entity.text = content;
		entity.filePath = filePath;
		entity.soundTime = Integer.toString(soundTime);
		entity.type = type;
		entity.state = MessageInfo.InfoStateEnum.wait.toString();
		// The shown hour and minute come from the same time that was stored.
		entity.date = DateUtils.getHHmm(time);
		entity.messageTime = time;
		if (mem != null) {
			entity.headImgURL = mem.headImgUrl;
			entity.name = mem.getName();
		}
		// The entity shows at once, before the network answers.
		msgList.add(entity);
		adapter.notifyDataSetChanged();
		scrollToEnd();

		// Attributes already set, such as the location's mapPath or the red packet notice, are
		// kept and the sender name is added.
		Map<String, Object> map = message.getAttrs() != null ? message.getAttrs() : new HashMap<String, Object>();
		if (mem != null) {
			// First and last name are joined with no separator.
			map.put("msgSender", mem.firstName + mem.lastName);
		}
		message.setAttrs(map);
		conversation.sendMessage(message, new AVIMConversationCallback() {
			@Override
			public void done(AVIMException e) {
				if (e != null) {
					e.printStackTrace();
					// The failed state is stored and set on the shown entity, so the row shows the
					// failure marker.
					messageDMO.updMessageState(messageId.intValue(), MessageInfo.InfoStateEnum.fail);
					entity.state = MessageInfo.InfoStateEnum.fail.toString();
				} else {
					// On success the server's message id and timestamp are stored with the
					// finished state.
					messageDMO.updMessageState2(messageId.intValue(), MessageInfo.InfoStateEnum.finish,
							message.getMessageId(), message.getTimestamp());
					entity.state = MessageInfo.InfoStateEnum.finish.toString();
					entity.messageId = message.getMessageId();
				}
				// The callback need not run on the UI thread, so the list refresh is posted there.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						adapter.notifyDataSetChanged();
					}
				});
			}
		});
		return true;
	}

	/**
	 * A tap: a voice plays, a location shows on the map, a red packet opens.
	 */
	private void openMessage(ChatMsgEntity e) {
		if (e.type == MessageInfo.ContentTypeEnum.voice && e.filePath != null) {
			try {
				// The previous player is released first, so only one voice plays at a time.
				if (player != null) {
					player.release();
				}
				player = new MediaPlayer();
				player.setDataSource(e.filePath);
				player.prepare();
				player.start();
			} catch (Exception ex) {
				Log.e("kaopu", "语音播放失败", ex);
				AppToast.showShort("语音播放失败");
			}
		} else if (e.type == MessageInfo.ContentTypeEnum.location && e.filePath != null) {
			// E.g. "30.5,120.1,Park,/p.png" splits into four parts; more than two are needed to
			// reach the address at index 2.
			String[] values = e.filePath.split(",");
			if (values.length > 2) {
				Intent intent = new Intent(this, AmapMapAct.class);
				intent.putExtra("map_type", 258);
				intent.putExtra("latitude", Double.valueOf(values[0]));
				intent.putExtra("longitude", Double.valueOf(values[1]));
				intent.putExtra("address", values[2]);
				startActivity(intent);
			}
		} else if (e.type == MessageInfo.ContentTypeEnum.redpacket && e.filePath != null && ClickUtils.isClickAllowed()) {
			// comMeg true means another member sent it, so it is received on the server; an own
			// packet just opens its details.
			new OpenRedPacketTask(JSONObject.parseObject(e.filePath, AVIMRedPacketNotice.class), e.comMeg).execute();
		}
	}

	/**
	 * A long press on a text, picture or location offers to forward it to another conversation.
	 */
	private boolean forwardMessage(final ChatMsgEntity e) {
		if (e.type != MessageInfo.ContentTypeEnum.text && e.type != MessageInfo.ContentTypeEnum.image
				&& e.type != MessageInfo.ContentTypeEnum.location) {
			// Other kinds are not consumed, and no menu shows.
			return false;
		}
		new AlertDialog.Builder(this).setItems(new String[]{"转发"}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(ChatAct.this, ContactsForwardAct.class);
				if (e.type == MessageInfo.ContentTypeEnum.text) {
					intent.putExtra("forwardtxt", e.text);
				} else if (e.type == MessageInfo.ContentTypeEnum.image) {
					// The picture's url is read back from the stored JSON; a location is passed as
					// the whole entity.
					intent.putExtra("forwardimg", JSONObject.parseObject(e.filePath, AVIMImage.class).url);
				} else {
					intent.putExtra("forwardloc", e);
				}
				startActivity(intent);
			}
		}).show();
		return true;
	}

	/**
	 * Opens a red packet: another member's is received on the server first (a packet already
	 * taken or emptied answers why), then its details show.
	 */
	private class OpenRedPacketTask extends AsyncTask<Void, Void, ReceiveRedPacketResult> {
		private final AVIMRedPacketNotice notice;
		private final boolean receive;

		OpenRedPacketTask(AVIMRedPacketNotice notice, boolean receive) {
			this.notice = notice;
			this.receive = receive;
		}

		@Override
		protected ReceiveRedPacketResult doInBackground(Void... params) {
			// Only another member's packet is received; an own packet gives a null result.
			return receive ? InfoAPI.receiveRedPacket(ChatAct.this, App.getToken(), String.valueOf(notice.packetId)) : null;
		}

		@Override
		protected void onPostExecute(ReceiveRedPacketResult result) {
			// A refused receive shows the server's message, yet the details still open below in
			// every case.
			if (result != null && !result.isSuccess()) {
				AppToast.showShort(result.getRstMsg());
			} else if (result != null) {
				// The share taken shows on the details (RedPacketInfo reads the local packet's amount).
				RedPacket packet = DMOFactory.getRedPacketDMO().getRedPacket(notice.packetId);
				// The received share is written into the local packet before the details open.
				packet.amount = result.amount + "";
				DMOFactory.getRedPacketDMO().update(packet);
			}
			Intent intent = new Intent(ChatAct.this, RedPacketInfo.class);
			intent.putExtra("sendId", String.valueOf(notice.packetId));
			// A missing packet type is passed as -1 and a missing theme as 0.
			intent.putExtra("type", notice.packetType == null ? -1 : notice.packetType);
			intent.putExtra("themeType", notice.theme == null ? 0 : notice.theme);
			startActivity(intent);
		}
	}

	/**
	 * A message of this conversation stored by MessageDMO (from another member) is shown at once.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void handNewMsgEvnet(NewMsgEvent event) {
		// Events for other conversations are ignored; while conversationId is null nothing
		// matches.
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
		// Only a one-to-one chat reacts; the title is left alone when the member row is gone.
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
		// Undoes onCreate's registrations in the same checked way.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		if (msgReceiver != null) {
			unregisterReceiver(msgReceiver);
		}
		// Stops a recording still running when the screen closes during a hold.
		soundMeter.stopRecord();
		if (player != null) {
			player.release();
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
			// No member: no id is looked up, and onPostExecute goes on to create a conversation.
			if (member == null) {
				return null;
			}
			if (!StringUtils.isBlank(member.conversationId)) {
				return member.conversationId;
			}
			// Asks for the server's conversation id on this background thread.
			return DMOFactory.getMemberDMO().getConversationId(ChatAct.this, mbId);
		}

		@Override
		protected void onPostExecute(String cid) {
			// Nothing starts for a screen that is closing.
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
		// The two members are this member and mbId as strings, with the chat title as the
		// conversation name.
		App.imClient.createConversation(
				Arrays.asList(String.valueOf(App.getMemberId()), String.valueOf(mbId)), chatTitle,
				attributes, new AVIMConversationCreatedCallback() {
					@Override
					public void done(AVIMConversation avimConversation, AVIMException e) {
						// On failure only a log is written; conversationId stays unset, so send
						// keeps refusing.
						if (e != null || avimConversation == null || isFinishing()) {
							Log.e("kaopu", "会话创建失败", e);
							return;
						}
						conversationId = avimConversation.getConversationId();
						// The new id is saved on the member, so the next open finds it without
						// asking the server.
						DMOFactory.getMemberDMO().updConversationId(mbId, conversationId);
						initChat(false);
					}
				});
	}

	/**
	 * The message rows: the sender's name and time above the text (or the picture); own messages on
	 * the right.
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
			// The id is the position, matching how the click listeners index msgList.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so every view is reset below rather than only changed.
			if (convertView == null) {
				convertView = LayoutInflater.from(ChatAct.this).inflate(R.layout.item_chat_msg, parent, false);
			}
			ChatMsgEntity e = msgList.get(position);
			TextView nameView = (TextView) convertView.findViewById(R.id.tv_chat_name);
			TextView textView = (TextView) convertView.findViewById(R.id.tv_chat_text);
			ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_chat_image);
			// Only the failed state adds a marker; waiting and finished rows look the same.
			String state = MessageInfo.InfoStateEnum.fail.toString().equals(e.state) ? " 发送失败" : "";
			// Only incoming messages show a name before the time; an own message at 09:05 that
			// failed shows the time followed by the failure marker.
			nameView.setText((e.comMeg ? (e.name == null ? "" : e.name) + " " : "") + e.date + state);
			imageView.setVisibility(View.GONE);
			textView.setVisibility(View.VISIBLE);
			if (e.type == MessageInfo.ContentTypeEnum.image && e.filePath != null) {
				imageView.setVisibility(View.VISIBLE);
				textView.setVisibility(View.GONE);
				// The url parsed from the stored JSON may be a local path or a remote address;
				// Glide loads either.
				Glide.with(ChatAct.this).load(JSONObject.parseObject(e.filePath, AVIMImage.class).url)
						.placeholder(R.drawable.defaut_img_bg).error(R.drawable.defaut_img_bg).into(imageView);
			} else if (e.type == MessageInfo.ContentTypeEnum.voice) {
				textView.setText("[语音] " + e.soundTime + "\"");
			} else if (e.type == MessageInfo.ContentTypeEnum.location && e.filePath != null && e.filePath.split(",").length > 2) {
				textView.setText("[位置] " + e.filePath.split(",")[2]);
			} else if (e.type == MessageInfo.ContentTypeEnum.redpacket) {
				textView.setText("[红包] " + e.text);
			} else {
				// Kinds not matched above show their type name in brackets before the text.
				textView.setText(e.type == MessageInfo.ContentTypeEnum.text ? e.text : "[" + e.type + "] " + e.text);
			}
			((LinearLayout) convertView).setGravity(e.comMeg ? Gravity.START : Gravity.END);
			return convertView;
		}
	}
}
