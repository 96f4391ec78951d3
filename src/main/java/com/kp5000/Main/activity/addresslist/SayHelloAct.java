/*
 * Lets the user edit a greeting and deliver it two ways: through the instant-messaging service to
 * members in the "RegMemberList" extra, and through the device's SMS app to members in the
 * "MemberList" extra. For each registered member, an AsyncTask looks up a conversation id off the
 * UI thread. Then, on the UI thread, it stores the message locally in a wait state, sends it, and
 * from the send callback marks the stored row fail or finish. After a successful send, a push
 * notification is also sent if the recipient's local record says "ios" and has an installation id.
 * The "[0]" token in the text is filled with the recipient's nickname where one is known.
 */
package com.kp5000.Main.activity.addresslist;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.AVPush;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.SendCallback;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.db.model.Convers;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.db.model.MessageInfo;
import com.kp5000.Main.dmo.DMOFactory;
import com.vvpen.ppf.utils.StringUtils;

import java.util.List;

/**
 * 
 * 打招呼的编辑框
 * 
 */
public class SayHelloAct extends SwipeBackBaseActivity {

	private Button sendButton;
	private EditText messageEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();

		String titleStrings = intent.getStringExtra("title");
		String message = intent.getStringExtra("oldInfo");
		String type = intent.getStringExtra("type");

		TextView title = (TextView) findViewById(R.id.text_hello);
		title.setText(titleStrings);
		messageEdit = (EditText) findViewById(R.id.edit_hello);
		messageEdit.setSingleLine(false);
		// The "oldInfo" extra is prefilled unless it equals "无". Callers must always pass it,
		// because equals is called on it and a missing extra throws here.
		if (!message.equals("无")) {
			messageEdit.setText(message);
		}
		messageEdit.requestFocus();
		sendButton = (Button) findViewById(R.id.btn_hello);

		sendButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Both lists are read from the intent on every click. Neither may be absent, since
				// size() is called on each.
				List<Member> memberList = (List<Member>) getIntent()
						.getSerializableExtra("MemberList");
				List<Member> RegisteredMemberList = (List<Member>) getIntent()
						.getSerializableExtra("RegMemberList");
				String content = messageEdit.getText().toString();
				// tag counts how many of the two channels had recipients. The activity only closes
				// when at least one did, so with both lists empty a click does nothing visible.
				int tag = 0;
				if (RegisteredMemberList.size() > 0) {
					tag++;
					for (Member member : RegisteredMemberList) {

						if (member.nickName != null) {
							// Each registered member gets its own task and its own copy of the
							// text with "[0]" replaced by that member's nickname, e.g. "Hi [0]"
							// becomes "Hi Ann" for the nickname "Ann".
							new GetConversationIdAsyncTask(member.id,content.replace("[0]", member.nickName),type).execute();
						} else {
							new GetConversationIdAsyncTask(member.id,content,type).execute();
						}
					}
				}
				if (memberList.size() > 0) {
					tag++;
					StringBuffer phones = new StringBuffer();
					// Numbers are joined with ";" and no trailing separator, e.g. three members
					// give "a;b;c", which forms a single multi-recipient smsto URI.
					for (int i = 0; i < memberList.size(); i++) {
						phones.append(memberList.get(i).phoneNum);
						if ((i+1) < memberList.size()) {
							phones.append(";");
						}
					}
					String body = "";
					// One SMS body goes to every number, so with more than one recipient the
					// placeholder is removed instead of filled with any single name.
					if (memberList.size()>1) {
						body = content.replace("[0]", "");
					}else {
						if (memberList.get(0).nickName!=null) {
							body = content.replace("[0]", memberList.get(0).nickName);
						}else {
							body = content;
						}
					}
					Uri smsToUri = Uri.parse("smsto:"+phones.toString());
					Intent intent = new Intent(Intent.ACTION_VIEW, smsToUri);
					intent.putExtra("sms_body", body);
					startActivity(intent); 
				}
				
				
				// The toast and RESULT_OK come as soon as the sends are started. The IM tasks are
				// still running, and the SMS has only been handed to the SMS app.
				if (tag > 0) {
					Toast.makeText(SayHelloAct.this, "信息发送成功",
							Toast.LENGTH_SHORT).show();
					setResult(RESULT_OK);
					finish();
				}
			}
		});

		ImageButton backBtn = (ImageButton) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	protected int getContentView() {
		return R.layout.say_hello;
	}

	/**
	 * One instance handles one recipient: doInBackground looks up the conversation id, and
	 * onPostExecute passes it to sendMessage on the UI thread together with the text and type
	 * captured in the constructor.
	 */
	class GetConversationIdAsyncTask extends AsyncTask<String, String, String> {
		Integer memberId;
		String content;
		String type;

		@Override
		protected String doInBackground(String... params) {

			return fetchConversationId(params);
		}

		@Override
		protected void onPostExecute(String result) {
			sendMessage(result);
		}

		public GetConversationIdAsyncTask(Integer memberId, String content, String type) {
			super();
			this.memberId = memberId;
			this.content = content;
			this.type = type;
		}

		/**
		 * Synchronizes the member's info before reading the conversation id. execute() is called
		 * with no arguments, and params is not read.
		 */
		protected String fetchConversationId(String... params) {

			DMOFactory.getMemberDMO().synchroMemberInfo(SayHelloAct.this, memberId);

			String result = DMOFactory.getMemberDMO().getConversationId(
					SayHelloAct.this, memberId);

			return result;
		}

		protected void sendMessage(String result) {

			// A blank conversation id means nothing is stored or sent for this member.
			if (!StringUtils.isBlank(result)) {

				// 第一步: 本地保存数据
				final Long messageId = DMOFactory.getMessageDOM().newMessage(
						SayHelloAct.this, result, Convers.ConverTypeEnum.single,
						memberId, App.getMyMemberId(), content, null, MessageInfo.ContentTypeEnum.text,
						MessageInfo.InfoStateEnum.wait, 0,
						System.currentTimeMillis(), "");

				// The local row is created in the wait state before sending, so the callback can
				// later update that row through messageId.
				AVIMConversation conversation = App.imClient
						.getConversation(result);

				// 第二步: 发送消息
				final AVIMTextMessage textMessage = new AVIMTextMessage();
				textMessage.setText(content);
				conversation
						.sendMessage(textMessage, new AVIMConversationCallback() {
							@Override
							public void done(AVIMException e) {
								if (e != null) {
									e.printStackTrace();
									// On failure the stored row stays without a server message id
									// and is marked fail.
									DMOFactory.getMessageDOM().updMessageState(
											messageId.intValue(),
											MessageInfo.InfoStateEnum.fail);
								} else {
									Log.i("kaopu",
											"发送成功，msgId="
													+ textMessage.getMessageId());

									// 第三步: 发送成功更新数据
									DMOFactory.getMessageDOM()
											.updMessageState2(
													messageId.intValue(),
													MessageInfo.InfoStateEnum.finish,
													textMessage.getMessageId(),
													textMessage.getTimestamp());
									
									// The recipient is read from local data after a successful
									// send. A push is only built for an "ios" device type with a
									// non-blank installation id.
									Member member = DMOFactory.getMemberDMO().getLocalMember(memberId);
									if (member.deviceType!=null&&member.deviceType.equals("ios")
											&&!StringUtils.isBlank(member.installationId)) {
										AVPush push = new AVPush();
										JSONObject jsonObject = new JSONObject();
										jsonObject.put("expiration_interval", "604800");
										// The "same_city" type gets the same-city alert text, and
										// every other type gets the birthday-wish text. The type
										// itself is also sent in the payload.
										if (type.equals("same_city")) {
											jsonObject.put("alert", "同城打招呼");
										}else {
											jsonObject.put("alert", "收到一条生日祝福");
										}
										jsonObject.put("type",type);
										jsonObject.put("badge", "Increment");
								        jsonObject.put("sound", "default");
								        push.setProductionMode(App.pushProductionMode);
								     // 推送消息
								        push.setData(jsonObject);
								        AVQuery<AVInstallation> installationQuery = AVInstallation.getQuery();
								        // The query matches the installation's deviceToken against
								        // the member's installationId, so the push targets that
								        // one device.
								        installationQuery.whereEqualTo("deviceToken", member.installationId);
								        push.setQuery(installationQuery);
								        push.sendInBackground(new SendCallback() {
								            @Override
								            public void done(AVException e) {
								               
								            }
								        });
									}
								}
							}
						});

			}
		}
	}

}
