/*
 * Shows the current member's contacts from the local database as a selectable list, and sends the
 * selection on when confirm is pressed. onCreate reads the intent extras, wires the
 * SyncSelectContactsLayout callbacks and then calls loadMembers to fill the list. Search text goes
 * to filterMembers, which re-queries and swaps the shown list. The layout reports the selection
 * back through onNotifyDataChange, which drives the confirm button. Confirm either returns the
 * chosen ids to the caller or runs createGroup, GroupAsyncTask and the IM createConversation call,
 * then opens ChatGroupAct.
 */
package com.kp5000.Main.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.chat.ChatGroupAct;
import com.kp5000.Main.db.AddressListDB;
import com.kp5000.Main.db.MySQLiteHelper;
import com.kp5000.Main.db.model.ChatMsgEntity;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.db.model.MessageInfo;
import com.kp5000.Main.db.model.ShareModule;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.view.SyncSelectContactsLayout;
import com.vvpen.ppf.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * memberList is what the layout currently shows, while allMembers keeps the unfiltered result of
 * loadMembers so a blank search can restore it without another query.
 */
public class ContactsFindAct extends SwipeBackBaseActivity {

	private TextView titleView;
	private TextView backView;
	private TextView saveView;
	private SyncSelectContactsLayout contactsLayout;
	private RelativeLayout emptyView;
	private TextView emptyHint;
	private LayoutInflater inflater;
	private MySQLiteHelper dbHelper;
	/**
	 * Replaced by filterMembers on each search and by the layout's onNotifyDataChange callback.
	 */
	private ArrayList<Member> memberList;
	/**
	 * Set once in loadMembers to the same list object as memberList at that moment.
	 */
	private ArrayList<Member> allMembers;
	private String relativeCode;
	private int type;
	/**
	 * Taken from the "contacts" extra, default 0. A nonzero value limits both queries to agreed
	 * links with a relative name, and orders the full list by relation degree.
	 */
	private int contactsMode;
	private int isMember;
	private int mbId;
	/**
	 * The default of -1 makes confirm return the selection to the caller. Any other value makes
	 * confirm create a group chat. The values 0 and 1 also pick the title.
	 */
	private int isFriendOrRelatives;
	/**
	 * Any non-null value from the "forward" extra turns on the layout's group entry, which leads
	 * to onSelectGroup.
	 */
	private String forwardTarget;
	private ArrayList<Integer> excludeIds; // 需要排除的id
	private String forwardText; // 转发的消息 文本
	private String forwardImage; // 转发的消息 图片
	private ChatMsgEntity forwardMsg; // 转发的位置、分享或表情消息
	/**
	 * 513 为转发聊天消息
	 * 514 为分享文本或图片
	 * 515 为分享模块
	 */
	private int intentType;
	/**
	 * shareText and shareImage are filled only for intent type 514, and shareModule only for 515.
	 */
	private String shareText;
	private String shareImage;
	private ShareModule shareModule;

	/**
	 * Holds the most recently created screen so other screens can reach it; it is set in onCreate
	 * and cleared in onDestroy.
	 */
	public static ContactsFindAct instance = null;


	private ArrayList<Member> selectedMembers = new ArrayList<Member>(); // 已选中的成员列表

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = getLayoutInflater();
		instance=this;
		dbHelper = new MySQLiteHelper(this);

		// 获取页面传递的参数
		relativeCode = this.getIntent().getStringExtra("relativeCode");
		mbId = this.getIntent().getIntExtra("mbId", 0);
		isFriendOrRelatives = this.getIntent().getIntExtra("isFriendOrRelatives", -1);

		// 获取控件
		titleView = (TextView) findViewById(R.id.tv_title);
		// Must come after titleView is looked up, or updateTitle would write to a null view.
		updateTitle(isFriendOrRelatives);
		backView = (TextView) findViewById(R.id.tv_back);
		saveView = (TextView) findViewById(R.id.saveTextView);
		emptyView = (RelativeLayout) findViewById(R.id.relativeLayout_empty);
		emptyHint = (TextView) findViewById(R.id.textView1);
		contactsLayout = (SyncSelectContactsLayout) findViewById(R.id.sl_constact_find);
		// These callbacks read fields such as intentType and the forward or share content when
		// they fire, not when they are set. So the extras read further down in onCreate are
		// already in place by then.
		contactsLayout.setOnTextChanged(ContactsFindAct.this, new SyncSelectContactsLayout.searchTextOnChange() {
			@Override
			public void onTextChanged(String newText) {
				filterMembers(newText.toString());
			}

			@Override
			public void onSelectGroup() {
				// The confirm button is disabled only when the group screen is opened below.
				Intent intent = new Intent(ContactsFindAct.this, ContactsGroupAct.class);
				intent.putExtra("type", 1);
				intent.putExtra("intent_type", intentType);
				// For 513 only the first non-empty item is passed on, in the order text, image,
				// then the message by type. For example, if forwardText is "hi", any image is
				// ignored. When nothing is found, a toast is shown and the group screen is not
				// opened.
				if (ContactsFindAct.this.intentType == 513) {
					if (forwardText != null && !forwardText.equals("")) {
						intent.putExtra("forwardtxt", forwardText);
					} else if (forwardImage != null && !forwardImage.equals("")) {
						intent.putExtra("forwardimg", forwardImage);
					} else if (forwardMsg != null) {
						if (forwardMsg.type == MessageInfo.ContentTypeEnum.location) {
							intent.putExtra("forwardloc", forwardMsg);
						} else if (forwardMsg.type == MessageInfo.ContentTypeEnum.share) {
							intent.putExtra("forwardshare", forwardMsg);
						} else if (forwardMsg.type == MessageInfo.ContentTypeEnum.emoji) {
							intent.putExtra("forwardemoj", forwardMsg);
						} else {
							AppToast.showText("转发内容不能为空");
							return;
						}
					} else {
						AppToast.showText("转发内容不能为空");
						return;
					}
				} else if (ContactsFindAct.this.intentType == 514) {
					// A blank text falls through to the image, and if both are blank the group
					// screen is not opened.
					if (ContactsFindAct.this.shareText != null && !StringUtils.isBlank(ContactsFindAct.this.shareText)) {
						intent.putExtra("share_text", ContactsFindAct.this.shareText);
					} else if ((ContactsFindAct.this.shareImage != null && !StringUtils.isBlank(ContactsFindAct.this.shareImage))) {
						intent.putExtra("share_img", ContactsFindAct.this.shareImage);
					} else {
						Toast.makeText(ContactsFindAct.this, "分享内容不能为空", Toast.LENGTH_LONG).show();
						return;
					}
				} else if (ContactsFindAct.this.intentType == 515) {
					if (ContactsFindAct.this.shareModule != null && !StringUtils.isBlank(ContactsFindAct.this.shareModule.content)) {
						intent.putExtra("share_module", ContactsFindAct.this.shareModule);
					} else {
						Toast.makeText(ContactsFindAct.this, "分享内容不能为空", Toast.LENGTH_LONG).show();
						return;
					}
				}
				// Turned off before leaving so the confirm button cannot also fire while the group
				// screen is in use.
				saveView.setEnabled(false);
				startActivity(intent);
			}

			@Override
			public void onListItemClick(final Member member) {
				// The confirm listener is replaced on every item click; "idmb" below carries the
				// id of the single member still selected.
				saveView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// isFriendOrRelatives 为 -1 时把选中的成员返回给调用方 否则创建群聊
						if (isFriendOrRelatives != -1) {
							createGroup();
						} else if (selectedMembers.size() > 1) {
							Intent intents = new Intent();
							intents.putIntegerArrayListExtra("idList", getSelectedIds());
							ContactsFindAct.this.setResult(RESULT_OK, intents);
							ContactsFindAct.this.finish();
						} else if (selectedMembers.size() == 1) {
							Intent intents = new Intent();
							intents.putIntegerArrayListExtra("idList", getSelectedIds());
							intents.putExtra("idmb", selectedMembers.get(0).id);

							ContactsFindAct.this.setResult(RESULT_OK, intents);
							ContactsFindAct.this.finish();
						}

					}
				});
			}

			@Override
			public void onNotifyDataChange(ArrayList<Member> memberList, ArrayList<Member> selectedMembers) {
				// Adopting the layout's lists means getSelectedIds and createGroup always work
				// from the selection the layout last reported.
				ContactsFindAct.this.memberList = memberList;
				ContactsFindAct.this.selectedMembers = selectedMembers;
				// With for example three members selected, the label becomes the confirm text
				// followed by "(3)" in white. With none selected, it goes back to the plain label
				// in the muted color and is disabled.
				if (selectedMembers.size() > 0 && !selectedMembers.isEmpty()) {
					saveView.setEnabled(true);
					saveView.setText("确定(" + selectedMembers.size() + ")");
					saveView.setTextColor(getResources().getColor(R.color.white));
				}else{
					saveView.setEnabled(false);
					saveView.setTextColor(getResources().getColor(R.color.font_color_e88b86));
					saveView.setText("确定");
				}
			}
		});
		// Keeps the soft keyboard closed when the screen opens, even though the layout has a
		// search field.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		backView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 根据跳转 过来时的类型进行各种区分

		Intent intent = getIntent();
		type = intent.getIntExtra("type", 0);
		contactsMode = intent.getIntExtra("contacts", 0);
		isMember = intent.getIntExtra("isMember", 0);
		forwardTarget = intent.getStringExtra("forward");
		// When no "intent_type" extra is sent, the screen acts as a chat-message forward (513).
		intentType = intent.getIntExtra("intent_type", 513);
		// Only one forward extra is read, taken in the order of the checks below. A location,
		// share or emoji message all end up in forwardMsg, and its type is looked at later in
		// onSelectGroup.
		if (intentType == 513) {
			if (intent.hasExtra("forwardtxt")) {
				forwardText = intent.getStringExtra("forwardtxt");
			} else if (intent.hasExtra("forwardtxt")) {
				forwardImage = intent.getStringExtra("forwardimg");
			} else if (intent.hasExtra("forwardloc")) {
				forwardMsg = (ChatMsgEntity) intent.getSerializableExtra("forwardloc");
			} else if (intent.hasExtra("forwardshare")) {
				forwardMsg = (ChatMsgEntity) intent.getSerializableExtra("forwardshare");
			} else if (intent.hasExtra("forwardemoj")) {
				forwardMsg = (ChatMsgEntity) intent.getSerializableExtra("forwardemoj");
			} else if (intent.hasExtra("forwardimg")) {
				forwardImage = intent.getStringExtra("forwardimg");
			}
		} else if (intentType == 514) {
			if (intent.hasExtra("share_text")) {
				shareText = intent.getStringExtra("share_text");
			} else if (intent.hasExtra("share_img")) {
				shareImage = intent.getStringExtra("share_img");
			}
		} else if (intentType == 515) {
			if (intent.hasExtra("share_module")) {
				shareModule = (ShareModule) intent.getSerializableExtra("share_module");
			}
		}
		// May be null when the caller sends no "exclude" extra. Both queries check for null before
		// using it.
		excludeIds = intent.getIntegerArrayListExtra("exclude");

		if (forwardTarget != null) {
			contactsLayout.setGropuEnabled(true);
		}
		// Runs last because the query depends on contactsMode and excludeIds, which are read just
		// above.
		loadMembers();
	}

	/**
	 * Values other than 0 and 1, including the default -1, leave whatever title the layout set.
	 */
	private void updateTitle(int isFriendOrRelatives) {

		switch (isFriendOrRelatives) {
		case 0:
			titleView.setText("正在创建群聊");
			break;
		case 1:
			titleView.setText("创建亲人群");
			break;

		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared only when it still points to this screen, so a newer screen that has replaced it
		// keeps its reference.
		if (instance == this)
			instance = null;
		if (dbHelper != null)
			dbHelper.close();
	}

	@Override
	protected int getContentView() {
		return R.layout.contacts_more_selected;
	}

	/**
	 * Builds a WHERE clause joining link rows (a) to member rows (b) and passes it with bound
	 * parameters to AddressListDB.allFgm. It then hands the result, the exclusions and the current
	 * selection to the layout, and resets the confirm button.
	 */
	void loadMembers() {
		// 根据联系人类型选择查询条件
		String sql = "";
		if (contactsMode != 0)
			sql = "a.bandMemberId=b.id and a.ownerMemberId=? and a.relativeName<>'null' and a.state='agree' and b.member='yes' and b.death<>'yes' ";
		else
			sql = "a.bandMemberId=b.id and a.ownerMemberId=? and a.state in ('agree', 'normal') and b.member='yes' and b.death<>'yes' ";

		// 排除列表处理
		StringBuffer sb = new StringBuffer();
		sb.append(sql);
		String[] params = null;
		// The first parameter is always the owner id, and one "?" is added per excluded id. For
		// example, excludeIds [7, 9] gives "and b.id not in(?,?)" with params [ownerId, "7", "9"].
		if (excludeIds != null && excludeIds.size() > 0) {
			sb.append("and b.id not in(");
			params = new String[excludeIds.size() + 1];
			params[0] = App.getMemberId().toString();
			for (int i = 1; i <= excludeIds.size(); i++) {
				params[i] = excludeIds.get(i - 1) + "";
				sb.append("?");
				if (i < excludeIds.size())
					sb.append(",");
			}
			sb.append(")");
		} else {
			params = new String[] { App.getMemberId().toString() };
		}
		// 根据联系人类型设置不同的排序和空布局的提示语
		if (contactsMode != 0) {
			sb.append(" order by b.member desc,a.relationDegree asc ");
			emptyHint.setText("你还没有在五缘谱中添加过亲人");
		} else {
			sb.append(" order by b.member desc");
			emptyHint.setText("邀请你的朋友一起来玩吧");
		}
		AddressListDB m = new AddressListDB(this.dbHelper);
		// allMembers is aimed at this same list so that filterMembers can restore it on blank
		// input.
		memberList = (ArrayList<Member>) m.allFgm(sb.toString(), params);
		allMembers = memberList;
		contactsLayout.setDatas(memberList, excludeIds, selectedMembers);
		contactsLayout.setEmptyView(emptyView);
		// Stays disabled until the layout reports at least one selected member through
		// onNotifyDataChange.
		saveView.setEnabled(false);
		saveView.setTextColor(this.getResources().getColor(R.color.font_color_e88b86));
	}

	// 创建群组
	private List<Integer> selectedIds;

	/**
	 * The background step only turns selectedIds into strings. The conversation request is made
	 * from onPostExecute on the UI thread, and the loading dialog opened in onPreExecute stays up
	 * until its callback.
	 */
	class GroupAsyncTask extends AsyncTask<String, String, String> {
		private List<String> memberIds;
		private String groupName;

		/**
		 * Always returns null, and createConversation treats null as the signal to go ahead.
		 */
		protected String prepareGroupData(String... params) {
			// 准备群名称
			groupName = "群聊";
			memberIds = new ArrayList<String>();
			for (int mId : selectedIds) {
				memberIds.add(Integer.toString(mId));
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			ContactsFindAct.this.showLoadingDialog("请稍候...");
		}

		@Override
		protected String doInBackground(String... params) {
			return prepareGroupData(params);
		}

		@Override
		protected void onPostExecute(String result) {
			createConversation(result);
		}

		/**
		 * A non-null argument skips the request entirely.
		 */
		protected void createConversation(String data) {
			if (data == null) {
				Map<String, Object> attr = new HashMap<String, Object>();
				// A "type" attribute of 1 is stored on the IM conversation along with its member
				// ids and name.
				attr.put("type", 1);

				App.imClient.createConversation(memberIds, groupName, attr, new AVIMConversationCreatedCallback() {
					@Override
					public void done(AVIMConversation conversation, AVIMException e) {
						// When the conversation is null, no local group is saved, the wait ends with
						// a message and the screen stays open.
						if (conversation != null) {
							// The current member is passed as both of the first two member ids,
							// and the conversation id ties the local group to the IM conversation.
							// A result of -1 is treated as failure.
							long groupId = DMOFactory.getGroupDMO().newGroup(dbHelper, App.getMemberId(), App.getMemberId(), "群聊",
									conversation.getConversationId(), selectedIds);
							if (groupId != -1) {
								Intent intent = new Intent(ContactsFindAct.this, ChatGroupAct.class);
								intent.putExtra("groupId", (int) groupId);
								ContactsFindAct.this.startActivity(intent);
								ContactsFindAct.this.finish();
							} else {
								AppToast.showMessage("创建群聊失败");
							}
						} else {
							ContactsFindAct.this.dismissLoadingDialog();
							AppToast.showMessage("创建群聊失败");
						}
					}
				});
			}

		}
	}

	/**
	 * The current member is added after the chosen ones so the group includes the creator. For
	 * example, a selection of 4 and 5 by member 1 gives [4, 5, 1].
	 */
	private void createGroup() {
		selectedIds = new ArrayList<Integer>();
		selectedIds.addAll(getSelectedIds());
		selectedIds.add(App.getMemberId());
		new GroupAsyncTask().execute();
	}

	/**
	 * Ids come back in the order of selectedMembers, and an empty selection gives an empty list.
	 */
	private ArrayList<Integer> getSelectedIds() {
		ArrayList<Integer> members = new ArrayList<Integer>();
		for (Member member : selectedMembers) {
			members.add(member.id);
		}
		return members;
	}

	/**
	 * Picks a query from the shape of the input, and each later match overwrites the SQL set by an
	 * earlier one. Letters only search pinyin by prefix, digits only search phone numbers by
	 * substring, and Chinese characters search nickname by substring. Mixed input such as "li3"
	 * matches none of them and shows an empty list.
	 */
	private void filterMembers(String filterStr) {
		if (!StringUtils.isBlank(filterStr)) {
			// 匹配汉字 拼音 手机号码
			String sql = "";
			// 首先匹配都是英文字母的情况
			Pattern p = Pattern.compile("[a-zA-Z]+");
			Matcher m = p.matcher(filterStr);
			boolean isPinyin = m.matches();
			if (isPinyin) {
				if (contactsMode != 0)
					sql = "a.bandMemberId=b.id and a.ownerMemberId=? and a.state='agree' and a.pinyin like ? ";
				else
					sql = "a.bandMemberId=b.id and a.ownerMemberId=? and a.state in ('agree', 'normal') and a.pinyin like ? ";
			}
			// 其次匹配数字
			p = Pattern.compile("[0-9]*");
			m = p.matcher(filterStr);
			if (m.matches()) {
				if (contactsMode != 0)
					sql = "a.bandMemberId=b.id and a.ownerMemberId=? and a.state='agree' and b.phoneNum like ? ";
				else
					sql = "a.bandMemberId=b.id and a.ownerMemberId=? and a.state in ('agree', 'normal') and b.phoneNum like ? ";
			}
			// 再次匹配单个汉字
			p = Pattern.compile("[\u4e00-\u9fa5]");
			m = p.matcher(filterStr);
			// The single-character and multi-character checks set the same clause, so any run of
			// Chinese characters ends in a nickname search.
			if (m.matches()) {
				if (contactsMode != 0)
					sql = "a.bandMemberId=b.id and a.ownerMemberId=? and a.state='agree' and a.nickName like ? ";
				else
					sql = "a.bandMemberId=b.id and a.ownerMemberId=? and a.state in ('agree', 'normal') and a.nickName like ? ";
			}
			// 最后匹配多个汉字的情况
			p = Pattern.compile("[\u4e00-\u9fa5]+");
			m = p.matcher(filterStr);
			if (m.matches()) {
				if (contactsMode != 0)
					sql = "a.bandMemberId=b.id and a.ownerMemberId=? and a.state='agree' and a.nickName like ? ";
				else
					sql = "a.bandMemberId=b.id and a.ownerMemberId=? and a.state in ('agree', 'normal') and a.nickName like ? ";
			}
			// 执行查询
			if (!sql.equals("")) {
				// Adds the same member conditions as loadMembers, plus the relative-name rule when
				// contactsMode is nonzero.
				sql += " and b.member='yes' and b.death<>'yes' " + (contactsMode != 0 ? "and a.relativeName<>'null' " : "");
				StringBuffer sb = new StringBuffer();
				sb.append(sql);
				// 排除列表处理
				if (excludeIds != null && excludeIds.size() > 0) {
					sb.append("and b.id not in(");
					for (int i = 1; i <= excludeIds.size(); i++) {
						sb.append(excludeIds.get(i - 1) + "");
						if (i < excludeIds.size())
							sb.append(",");
					}
					sb.append(")");
				}
				String[] params = null;
				// 拼音按前缀匹配 其他按包含匹配
				if (isPinyin) {
					params = new String[] { App.getMemberId().toString(), filterStr.toLowerCase() + "%" };
				} else {
					params = new String[] { App.getMemberId().toString(), "%" + filterStr + "%" };
				}
				AddressListDB db = new AddressListDB(dbHelper);
				memberList = (ArrayList<Member>) db.allFgm(sb.toString(), params);
			} else {
				memberList = new ArrayList<Member>();
			}
		} else {
			// Blank input restores the full list from loadMembers without querying again.
			memberList = allMembers;
		}
		// The layout is given whichever list was produced, including an empty one when no pattern
		// matched.
		contactsLayout.setMemberList(memberList);
	}
}
