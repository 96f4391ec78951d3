/*
 * Shows and edits the settings of one group chat: its member grid, name, notice, mute toggle, QR
 * code, history clearing and leaving. onCreate wires the click handlers, reads groupId, loads the
 * stored group through refreshGroup, then asks the server for one notice and starts
 * GroupInfoAsyncTask. That task fetches the IM conversation, writes its members back to local
 * storage and starts GetGroupMemberTask, which builds the grid off the main thread and copies the
 * result into the shared lists on it. Adding, renaming and removing members change the IM
 * conversation first, then send an update push message and reload local data. The fields group,
 * items, memberIds, allMemberIds and memberCount are shared by the tasks, the adapter and the
 * click handlers, and EventBus events reload the notice.
 */
package com.kp5000.Main.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.me.InfoEditAct;
import com.kp5000.Main.activity.me.MyInfoEditActNew;
import com.kp5000.Main.activity.relative.MyInfoDetail;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.db.AddressListDB;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.MySQLiteHelper;
import com.kp5000.Main.db.model.Group;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.event.ConversEvent;
import com.kp5000.Main.event.NoticeEvent;
import com.kp5000.Main.leancloud.LeanCloudMessage;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.result.GroupNotiveInfo;
import com.kp5000.Main.retrofit.result.GroupNotiveResult;
import com.kp5000.Main.retrofit.service.GroupNotiveService;
import com.kp5000.Main.service.LeanCloudPushService;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.ClickUtils;
import com.kp5000.Main.utils.GroupLeanUtils;
import com.kp5000.Main.view.PubilcDelWindow;
import com.kp5000.Main.view.PublicPopupDialog;
import com.kp5000.Main.view.listener.OnSumbitAnCancleListener;
import com.kp5000.Main.view.toggle.ToggleButton;
import com.vvpen.ppf.utils.StringUtils;
import com.vvpen.ppf.view.StaticGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class GroupInfoAct extends SwipeBackBaseActivity {
	private ImageButton backButton;
	private StaticGridView gridView;
	private TextView groupNameView;
	private TextView exitView;
	private LayoutInflater inflater;
	private ToggleButton msgToggle;
	private GridViewAdapter adapter;
	/**
	 * Grid entries in display order: the owner first, then the other resolved members, then one
	 * add tile.
	 */
	private List<GroupObject> items = new ArrayList<GroupObject>();
	private RelativeLayout nameItem;
	private Integer groupId;
	private ProgressDialog progressDialog;
	private MySQLiteHelper dbHelper;
	protected AVIMConversation conversation;
	private Group group;
	private BroadcastReceiver receiver;
	private TextView memberCountView;
	private LinearLayout groupLayout;
	private LinearLayout groupNumLayout;
	private View qrCodeView;
	private View infoView;
	private RelativeLayout noticeLayout;
	private TextView noticeEmptyView;
	private TextView noticeContentView;
	/**
	 * Count of entries split from group.mbIds, including non-numeric or unresolved ones, so it can
	 * be larger than the number of tiles shown.
	 */
	private int memberCount;
	private ArrayList<GroupNotiveInfo> notices;
	int pageIndex = 1;
	/**
	 * Ids of resolved members other than the owner; it drives the 500-member limit, the
	 * member-management screen and whether that entry is shown.
	 */
	private ArrayList<Integer> memberIds = new ArrayList<Integer>();
	/**
	 * Ids of every resolved member including the owner, passed to pickers as the exclude list and
	 * to GroupNumAct.
	 */
	private ArrayList<Integer> allMemberIds = new ArrayList<Integer>();
	private Member localMember;
	/**
	 * Mute state, 1 for on and 0 for off, mirrored from the stored group and written back when the
	 * toggle changes.
	 */
	private int msgState = 0;
	/**
	 * Notice flag from the server, where 0 means the group has no notice; it stays 0 until a
	 * notice request succeeds.
	 */
	private int noticeFlag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// EventBus throws if the same subscriber registers twice, so registration is skipped when
		// this instance is already registered.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		inflater = getLayoutInflater();
		System.out.println("当前线程" + Thread.currentThread());
		dbHelper = new MySQLiteHelper(this);
		localMember = DMOFactory.getMemberDMO().getLocalMember(App.getMemberId());
		progressDialog = App.createProgressDialog(this, null);
		backButton = (ImageButton) findViewById(R.id.back_btn);
		gridView = (StaticGridView) findViewById(R.id.gridView);
		nameItem = (RelativeLayout) findViewById(R.id.info_item1);
		groupNameView = (TextView) findViewById(R.id.textItem1);
		exitView = (TextView) findViewById(R.id.exitTextView);
		groupLayout = (LinearLayout) findViewById(R.id.ll_group);
		groupNumLayout = (LinearLayout) findViewById(R.id.ll_group_num);
		memberCountView = (TextView) findViewById(R.id.textnum);
		qrCodeView = findViewById(R.id.ll_qrcode);
		infoView = findViewById(R.id.ll_info);
		noticeLayout = (RelativeLayout) findViewById(R.id.ll_notice);
		noticeEmptyView = (TextView) findViewById(R.id.tv_notice_empty);
		noticeContentView = (TextView) findViewById(R.id.tv_notice_content);
		noticeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks are ignored while group is still null, since the handler reads its owner.
				if (ClickUtils.isClickAllowed() && group != null) {
					// A non-owner may open the notice screen only when a notice exists; the owner
					// may always open it, including to create one.
					if (noticeFlag == 0 && group.ownerId.intValue() != App.getMemberId().intValue()) {
						new PublicPopupDialog.Builder(GroupInfoAct.this).
								setMessage("只有群主才能修改群公告")
								.setSingleButton("我知道了", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();

									}
								}).create().show();
					} else {
						Bundle extras = new Bundle();
						extras.putSerializable("Group", group);
						startActivityByClass(GroupNotiveActivity.class, extras);
					}
				}
			}
		});

		qrCodeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ClickUtils.isClickAllowed()) {
					if (group == null) {
						group = DMOFactory.getGroupDMO().getLocalGroup(groupId);
					}
					Intent intent = new Intent(GroupInfoAct.this, QrCodeAct.class);
					intent.putExtra("QRCODE_TYPE", 258);
					intent.putExtra("GROUP_ID", groupId);
					startActivity(intent);
				}
			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		adapter = new GridViewAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (ClickUtils.isClickAllowed()) {
					GroupObject item = items.get(position);
					// The adapter shows at most 40 cells and always draws the last one (index 39)
					// as the add tile. For example, with 45 items, items[39] is a member, but
					// tapping that cell still takes this add path.
					if (position == 39) {
						// 点击加号 表示需要添加人
						if (memberIds != null && memberIds.size() >= 500) {
							AppToast.showShort("群成员人数已达上线");
						} else {
							Intent intent = new Intent(GroupInfoAct.this,
									ContactsFindAct.class);
							intent.putExtra("type", 1);
							if (group.type == Group.GroupTypeEnum.relatives) {
								intent.putExtra("contacts", 1);
							}
							intent.putExtra("isMember", 1);
							// Current members are excluded from the picker, and the chosen ids
							// return through request code 101.
							intent.putIntegerArrayListExtra("exclude", allMemberIds);
							startActivityForResult(intent, 101);
						}
					} else {
						// When there are fewer than 40 items, the add tile is the real last item
						// and is recognised by its checked flag.
						if (item.checked) {
							Intent intent = new Intent(GroupInfoAct.this,
									ContactsFindAct.class);
							intent.putExtra("type", 1);
							if (group.type == Group.GroupTypeEnum.relatives) {
								intent.putExtra("contacts", 1);
							}
							intent.putExtra("isMember", 1);
							intent.putIntegerArrayListExtra("exclude", allMemberIds);
							startActivityForResult(intent, 101);
						} else {
							Intent intent;
							// Integer values are compared as ints so that boxed ids are not
							// compared by reference.
							if (App.getMemberId().intValue() == item.member.id.intValue()) {
								//是本人，去本人信息界面
								intent = new Intent(GroupInfoAct.this, MyInfoEditActNew.class);
							} else {
								//不是本人，去同事详细信息界面
								intent = new Intent(GroupInfoAct.this, MyInfoDetail.class);
								intent.putExtra("id", item.member.id);
							}
							startActivity(intent);
						}
					}
				}
			}
		});
		nameItem.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (ClickUtils.isClickAllowed()) {
					Intent intent = new Intent(GroupInfoAct.this, InfoEditAct.class);
					intent.putExtra("title", "修改群名称");
					intent.putExtra("singleLine", true);
					intent.putExtra("oldInfo", group.name);
					startActivityForResult(intent, 201);
				}
			}
		});
		exitView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (ClickUtils.isClickAllowed()) {
					new PublicPopupDialog.Builder(GroupInfoAct.this).
							setTitle("提示").
							setMessage("确定要退出本群吗？")
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).
							setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									// Local data is changed only after the IM server accepts the
									// quit. The update message is sent while group still holds the
									// conversation id, and the close broadcast tells the chat
									// screen to finish. A failure leaves everything as it was.
									AVIMConversation conversation = App.imClient.getConversation(group.conversationId);
									conversation.quit(new AVIMConversationCallback() {
										@Override
										public void done(AVIMException e) {
											if (e == null) {
												sendGroupUpdateMessage();
												DMOFactory.getGroupDMO().groupDelMb(GroupInfoAct.this, App.getMemberId(), groupId, group.conversationId);
												//页面关闭广播
												Intent intent = new Intent("com.kp5000.Main.action.broadcast.Close_ChatGroupAct");
												sendBroadcast(intent);
												finish();
											} else {
												AppToast.showShort("退出群失败，请稍后重试");
											}
										}
									});
								}
							}).create().show();
				}
			}
		});
		// 消息屏蔽功能
		msgToggle = (ToggleButton) findViewById(R.id.tb_msg_toggle);
		msgToggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				// The toggle is only stored through the group DMO; it does not change the IM
				// conversation.
				msgState = on ? 1 : 0;
				DMOFactory.getGroupDMO().updateState(groupId, msgState);
			}
		});
		// 聊天清除功能
		LinearLayout ll_clean = (LinearLayout) this.findViewById(R.id.ll_clean);
		ll_clean.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (ClickUtils.isClickAllowed()) {
					showCleanDialog();
				}
			}

		});
		// groupId is read after the click listeners are set but they only read it on click; setup
		// stops here when it is missing.
		groupId = getIntent().getIntExtra("groupId", 0);
		// getIntExtra returns 0 when the extra is missing, so 0 is treated as no group.
		if (groupId == 0) {
			Toast.makeText(this, "数据错误", Toast.LENGTH_SHORT).show();
			this.finish();
			return;
		}
		// refreshGroup finishes the activity when the group is not stored. The return below then
		// skips the network work and the receiver, which leaves receiver null so onDestroy does
		// not unregister it.
		refreshGroup();
		if (group == null) {
			return;
		}
		loadNotices();
		// This runs after refreshGroup so that fetchConversation finds group already set.
		new GroupInfoAsyncTask().execute(new String[0]);
		//注册被踢的广播事件
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.kp5000.Main.action.broadcast.groupKicked");
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String conId = intent.getStringExtra("conversationId");
				// Only a kick broadcast for this group's own conversation closes the screen.
				if (!StringUtils.isBlank(conId) && group != null && group.conversationId.equals(conId)) {
					GroupInfoAct.this.finish();
				}
			}
		};
		registerReceiver(receiver, intentFilter);

	}
	/**
	 * Requests page pageIndex with a page size of 1, so at most the latest notice is shown;
	 * notices is reset first so stale entries never remain.
	 */
	private void loadNotices() {
		notices = new ArrayList<GroupNotiveInfo>();
		Map<String, Object> largs = CommonParamsUtils.getCommonParams();
		largs.put("conversationId", group.conversationId);
		largs.put("page", pageIndex);
		//默认取一条数据
		largs.put("pageSize", 1);
		largs.put("lastId", "");

		Call result = RetrofitFactory.create(GroupNotiveService.class).listGroupNotices(CommonParamsUtils.buildParams(largs));
		new ApiRequest<>(result).request(this, new ApiRequest.ResponseListener() {
			@Override
			public void onSuccess(BaseResult result) {
				showNotice((GroupNotiveResult) result);
			}

			public void showNotice(GroupNotiveResult notiveResult) {
				if (notiveResult instanceof GroupNotiveResult) {
					//0表示无公告
					noticeFlag = notiveResult.getHasNoticeFlag();
					notices = notiveResult.getList();
					if (notiveResult.getHasNoticeFlag() == 0) {
						noticeEmptyView.setVisibility(View.VISIBLE);
						noticeContentView.setVisibility(View.GONE);
					} else {
						noticeEmptyView.setVisibility(View.GONE);
						noticeContentView.setVisibility(View.VISIBLE);
						// Only the first returned entry is displayed, matching the page size of 1
						// requested above.
						noticeContentView.setText(notiveResult.getList().get(0).getContent());
					}
				}
			}
			@Override
			public void onFail(String msg) {
				// On failure the empty state is shown while noticeFlag keeps its previous value.
				noticeEmptyView.setVisibility(View.VISIBLE);
				noticeContentView.setVisibility(View.GONE);
				AppToast.showShort(msg);
			}

		});
	}

	private void showCleanDialog() {
		PubilcDelWindow del = new PubilcDelWindow(this, new OnSumbitAnCancleListener() {
			public void onSumbitClick(PubilcDelWindow myDialog) {
				// With a blank conversation id the submit does nothing and the window stays open.
				if (!StringUtils.isBlank(group.conversationId)) {
					myDialog.dismiss();
					new CleanMessageAsyncTask().execute(new String[0]);
				}
			}
			public void onCancleClick(PubilcDelWindow myDialog) {
				myDialog.dismiss();
			}
		});
		del.setTitle("清除聊天记录后，将无法恢复到本地").setSumbitStr("清空").setCancleStr("取消").show();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// receiver is null when onCreate returned before registering it.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		if (dbHelper != null) {
			dbHelper.close();
		}
		// Registration happens at the very start of onCreate, before any early return, so this
		// matches it.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 群成员数量变化通知会话成员变化，更新数据库
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Request codes: 101 is the contact picker for adding members, 201 is the name editor and
		// 301 is the member manager for removal.
		if (resultCode == RESULT_OK) {
			if (requestCode == 101) {
				// Picked ids come back as Integers, while the IM conversation takes member ids as
				// strings.
				List<Integer> newMembers = (List<Integer>) intent
						.getIntegerArrayListExtra("idList");
				List<String> newMemberStrList = new ArrayList<String>();
				for (Integer id : newMembers) {
					newMemberStrList.add(String.valueOf(id));
				}
				AVIMConversation conversation = App.imClient.getConversation(group.conversationId);
				conversation.addMembers(newMemberStrList, new AVIMConversationCallback() {
					@Override
					public void done(AVIMException e) {
						if (e == null) {
							sendGroupUpdateMessage();
							// Once the IM add succeeds, syncGroup pulls the conversation into
							// local storage. Its callback rereads the group and rebuilds the grid
							// without hiding the info view.
							GroupLeanUtils.syncGroup(GroupInfoAct.this, group.conversationId, new GroupLeanUtils.IGroupSynCallback() {
								@Override
								public void getGroup(Group updateGroup) {
									//更新完群组后刷新界面数据
									refreshGroup();
									new GetGroupMemberTask().execute(new String[0]);
								}
							});
						}
					}
				});
			} else if (requestCode == 201) {
				final String newName = intent.getStringExtra("info");
				AVIMConversation conversation = App.imClient.getConversation(group.conversationId);
				// The new name is set on the conversation object locally and only written to the
				// database after updateInfoInBackground reports success.
				conversation.setName(newName);
				conversation.updateInfoInBackground(new AVIMConversationCallback() {
					@Override
					public void done(AVIMException e) {
						if (e == null) {
							//发推送消息通知群信息变更
							sendGroupUpdateMessage();
							// A new Group holding only the id and new name goes to the DAO. The
							// in-memory group, the title view and the conversation list name are
							// then updated to match.
							Group group1 = new Group();
							group1.id = group.id;
							group1.name = newName;
							DAOFactory.getGroupDAO().update(group1);
							group.name = newName;
							groupNameView.setText(group.name);
							DAOFactory.getConversDAO().updateNameById(group.conversationId, group.name);
						}
					}
				});
			} else if (requestCode == 301) {
				// Unlike request 101, this result carries Member objects under "idList", and only
				// their ids are used.
				ArrayList<Member> rmMembers = (ArrayList<Member>) intent.getSerializableExtra("idList");
				AVIMConversation conversation = App.imClient.getConversation(group.conversationId);
				List<String> rmIds = new ArrayList<String>();
				for (Member member : rmMembers) {
					rmIds.add(String.valueOf(member.id));
				}
				conversation.kickMembers(rmIds, new AVIMConversationCallback() {
					@Override
					public void done(AVIMException e) {
						// The update message and resync follow the same order as for adding
						// members.
						if (e == null) {
							sendGroupUpdateMessage();
							GroupLeanUtils.syncGroup(GroupInfoAct.this, group.conversationId, new GroupLeanUtils.IGroupSynCallback() {
								@Override
								public void getGroup(Group updateGroup) {
									refreshGroup();
									new GetGroupMemberTask().execute(new String[0]);
								}
							});

						}
					}
				});

			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * 发送更新群信息通知
	 */
	private void sendGroupUpdateMessage() {
		// Builds a system message that carries the conversation id and group id and hands it to
		// LeanCloudPushService. It is called only after a successful quit, add, rename or kick.
		LeanCloudMessage.Message msg = new LeanCloudMessage.Message();
		msg._lctext = "更新群组信息";
		msg._lctype = 54;
		Map<String, Object> attrs = new HashMap<String, Object>();
		attrs.put("sys_type", 7);
		attrs.put("conversationId", group.conversationId);
		attrs.put("groupId", groupId);
		msg._lcattrs = attrs;
		//发送消息
		Intent it = new Intent(this, LeanCloudPushService.class);
		it.putExtra("message", msg);
		//系统消息
		it.putExtra("sys_type", 7);
		it.putExtra("groupId", groupId);
		startService(it);
	}

	/**
	 * 更新UI
	 */
	private void refreshGroup() {
		// 重新读取一下群数据
		group = DMOFactory.getGroupDMO().getLocalGroup(groupId);
		// A missing group closes the screen and stops here.
		if (group == null) {
			AppToast.showShort("数据错误");
			finish();
			return;
		}
		// The mute toggle is set from the stored group, so it shows the saved state after every
		// reload.
		msgState = group.msgState;
		//设置消息屏蔽toggle显示
		if (msgState == 1) {
			msgToggle.setToggleOn();
		} else {
			msgToggle.setToggleOff();
		}
		groupNameView.setText(group.name);
		// This listener is attached again on each refresh. It reads allMemberIds and memberCount
		// when clicked, so it sees the latest member load.
		groupNumLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ClickUtils.isClickAllowed()) {
					Intent intent = new Intent(GroupInfoAct.this, GroupNumAct.class);
					intent.putExtra("mbIdList", allMemberIds);
					intent.putExtra("groupId", groupId);
					intent.putExtra("num", memberCount);
					startActivity(intent);
				}
			}
		});
		// This first pass shows member management to the owner; onMembersLoaded hides it again
		// when there are no other members.
		if (group.ownerId.equals(App.memberId)) {
			groupLayout.setVisibility(View.VISIBLE);
		} else {
			groupLayout.setVisibility(View.GONE);
		}
		groupLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ClickUtils.isClickAllowed()) {
					// Ownership is checked again on click, because group can be replaced between
					// refreshes.
					if (group.ownerId.equals(App.memberId)) {
						Intent intent = new Intent(GroupInfoAct.this, GroupMembersAct.class);
						intent.putExtra("mbIdList", memberIds);
						intent.putExtra("ownerId", group.ownerId);
						startActivityForResult(intent, 301);
					} else {
						AppToast.showShort("您还不是群主，只有群主能管理群成员！");
					}
				}
			}
		});
	}

	@Override
	protected int getContentView() {
		return R.layout.group_info;
	}
	/**
	 * Loads the IM conversation for the group. fetchConversation returns "error" when the group or
	 * conversation is missing, and otherwise returns null at once while the fetch callback
	 * finishes later.
	 */
	class GroupInfoAsyncTask extends AsyncTask {
		@Override
		protected Object doInBackground(Object[] paramArrayOfParams) {
			return fetchConversation((String[]) paramArrayOfParams);
		}
		@Override
		protected void onPostExecute(Object result) {
			onConversationLoaded((String) result);
		};
		protected String fetchConversation(String... strings) {
			if (group == null) {
				group = DMOFactory.getGroupDMO().getLocalGroup(groupId);
			}
			if (group == null) {
				return "error";
			}
			conversation = App.imClient.getConversation(group.conversationId);
			if (conversation == null) {
				return "error";
			}
			// This callback runs independently of onPostExecute. refreshGroup there therefore sees
			// data from before the fetch, and the grid is rebuilt here once the member list has
			// been stored.
			conversation.fetchInfoInBackground(new AVIMConversationCallback() {
				@Override
				public void done(AVIMException e) {
					// A failed fetch or an empty member list skips every update and loads the
					// members from local data.
					List<String> members = conversation.getMembers();
					Integer creatorId = null;
					String creator = conversation.getCreator();
					if (e == null && members != null && members.size() > 0) {
						if (!TextUtils.isEmpty(creator)) {
							// The creator id is parsed as an integer, falling back to the first
							// member's id when the creator is empty; Integer.valueOf throws on a
							// non-numeric string.
							creatorId = Integer.valueOf(creator);
						} else if (!TextUtils.isEmpty(members.get(0))) {
							creatorId = Integer.valueOf(members.get(0));
						}
						// Ids are joined with a trailing separator, so ["12","34"] becomes
						// "12|34|". String.split drops the trailing empty string, so loadMembers
						// reads back two ids.
						StringBuffer sb = new StringBuffer();
						for (String id : members) {
							sb.append(id).append("|");
						}
						DMOFactory.getGroupDMO().updateMembers(conversation.getName(), group.id, sb.toString(), creatorId);
						DMOFactory.getGroupDMO().synGroupMemInfo(GroupInfoAct.this, members);
						DAOFactory.getConversDAO().updateNameById(group.conversationId, conversation.getName());
						//更新一下群数据
						group = DMOFactory.getGroupDMO().getLocalGroup(groupId);
						// A member reload starts with the updated local group.
						new GetGroupMemberTask(true).execute(new String[0]);
					} else {
						new GetGroupMemberTask(true).execute(new String[0]);
					}
				}
			});
			return null;
		}
		/**
		 * A null result means the fetch started, so only the visible group fields refresh. "error"
		 * reloads the group and members from local data alone.
		 */
		protected void onConversationLoaded(String errMessage) {
			if (errMessage == null) {
				refreshGroup();
			} else {
				// 重新读取一下群数据
				group = DMOFactory.getGroupDMO().getLocalGroup(groupId);
				new GetGroupMemberTask(true).execute(new String[0]);
			}
		}
	}
	/**
	 * Deletes the conversation's stored messages in the background behind the progress dialog. It
	 * then broadcasts a "cleanMsg" new-message event so other screens can refresh, and closes this
	 * screen.
	 */
	class CleanMessageAsyncTask extends AsyncTask {
		@Override
		protected Object doInBackground(Object[] paramArrayOfParams) {
			return cleanMessages((String[]) paramArrayOfParams);
		}
		@Override
		protected void onPostExecute(Object result) {
			onCleanFinished((String) result);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
		}
		protected String cleanMessages(String... strings) {
			// Messages are removed from both the address-list database and the message DMO for
			// this conversation id.
			new AddressListDB(dbHelper).deleteMsg(group.conversationId);
			DMOFactory.getMessageDOM().CleanConvers(group.conversationId);
			return null;
		}
		protected void onCleanFinished(String errMessage) {
			progressDialog.dismiss();
			AppToast.showShort("消息已成功清空");
			Intent intent = new Intent();
			intent.setAction("com.kp5000.Main.action.broadcast.new.message");
			intent.putExtra("type", "cleanMsg");
			sendBroadcast(intent);
			finish();
		}

	}
	/**
	 * Builds the grid entries off the main thread into its own lists. With hideInfoWhileLoading
	 * set, the info area stays hidden until the members arrive.
	 */
	class GetGroupMemberTask extends AsyncTask {
		private boolean hideInfoWhileLoading = false;
		private List<GroupObject> loadedItems = new ArrayList<GroupObject>();
		private ArrayList<Integer> loadedMemberIds = new ArrayList<Integer>();
		private ArrayList<Integer> loadedAllMemberIds = new ArrayList<Integer>();
		public GetGroupMemberTask(boolean hideInfoWhileLoading) {
			this.hideInfoWhileLoading = hideInfoWhileLoading;
		}
		public GetGroupMemberTask() { }
		@Override
		protected Object doInBackground(Object[] paramArrayOfParams) {
			return loadMembers((String[]) paramArrayOfParams);
		}
		@Override
		protected void onPostExecute(Object result) {
			onMembersLoaded((String) result);
		}
		@Override
		protected void onPreExecute() {
			if (hideInfoWhileLoading) {
				infoView.setVisibility(View.GONE);
			}
			showLoadingDialog("加载中...");
		}
		/**
		 * Runs on a background thread and fills the task's own lists; onMembersLoaded copies them
		 * into the lists the adapter and click handlers read.
		 */
		protected String loadMembers(String... strings) {
			loadedItems.clear();
			loadedMemberIds.clear();
			int ownerId = group.ownerId;
			// For example, "5|7|x|" splits into ["5","7","x"]. memberCount becomes 3, but "x" is
			// skipped below, so only two members are added.
			String[] mbIdList = group.mbIds.split("\\|");
			memberCount = mbIdList.length;
			loadedAllMemberIds.clear();
			Member ownerMember = null;
			for (String id : mbIdList) {
				// 需要判断一下数据是否为合法数值
				if (!StringUtils.isNumeric(id)) {
					continue;
				}
				Integer memberId = Integer.parseInt(id);
				Member member = DMOFactory.getMemberDMO().getMember(GroupInfoAct.this, memberId);
				// 正常数据这里不应该为null的
				if (member != null) {
					GroupObject item = new GroupObject();
					item.member = member;
					loadedAllMemberIds.add(member.id);
					// For example, with owner 5 and ids 5, 7 and 9, the items become [5, 7, 9,
					// add], memberIds [7, 9] and allMemberIds [5, 7, 9].
					if (member.id.intValue() != ownerId) {
						loadedItems.add(item);
						loadedMemberIds.add(member.id);
					} else {
						ownerMember = member;
					}
				}
			}
			// 添加按钮
			GroupObject item = new GroupObject();
			// The add tile has no member; checked=true is what marks it for the adapter and the
			// click handler.
			item.checked = true;
			loadedItems.add(item);
			// The owner is inserted at index 0 after the loop, so the owner comes first wherever
			// it appears in mbIds.
			if (ownerMember != null) {
				item = new GroupObject();
				item.member = ownerMember;
				loadedItems.add(0, item);
			}
			return null;
		}
		protected void onMembersLoaded(String errMessage) {
			dismissLoadingDialog();
			infoView.setVisibility(View.VISIBLE);
			// The lists are swapped here on the main thread, so the adapter and click handlers
			// never see a list that is half built.
			items.clear();
			items.addAll(loadedItems);
			memberIds.clear();
			memberIds.addAll(loadedMemberIds);
			allMemberIds.clear();
			allMemberIds.addAll(loadedAllMemberIds);
			memberCountView.setText("(" + memberCount + ")");
			// The adapter copies the list and notifies the grid, so later changes to items do not
			// reach it until the next setItems.
			adapter.setItems(items);
			//本人是群主且有其他成员时才显示成员管理
			if (group.ownerId.equals(App.memberId) && memberIds.size() > 0) {
				groupLayout.setVisibility(View.VISIBLE);
			} else {
				groupLayout.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * 通知事件
	 * @param event
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void noticeRefresh(NoticeEvent event) {
		// A NoticeEvent that asks for a refresh reloads the single-notice preview.
		if (event.isRefresh()) {
			loadNotices();
		}
	}

	/**
	 * 接受消息通知
	 * @param event
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void receiverRefresh(ConversEvent event) {
		// A checked conversation event reloads the notice only when its title equals this group's
		// conversation id.
		if (event.isChecked() && event.getTitle().equals(group.conversationId)) {
			loadNotices();
		}
	}
	/**
	 * Renders up to 40 grid cells from its own copy of the items, showing a circular avatar and
	 * name for members and an add cell for the add tile.
	 */
	class GridViewAdapter extends BaseAdapter {
		private List<GroupObject> items = new ArrayList<GroupObject>();

		class ViewHolder {
			ImageView avatarView;
			TextView nameView;
		}

		public void setItems(List<GroupObject> items) {
			this.items.clear();
			this.items.addAll(items);
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// The count is capped at 40; for example, 50 items show only the first 40 cells.
			return items.size() <= 40 ? items.size() : 40;
		}

		@Override
		public Object getItem(int position) {
			// The position is returned instead of the entry; the click handler reads the
			// activity's items list directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder;
			if (view == null) {
				view = inflater.inflate(R.layout.group_item, null);
				holder = new ViewHolder();
				holder.avatarView = (ImageView) view
						.findViewById(R.id.headImageView);
				holder.nameView = (TextView) view.findViewById(R.id.nameTextView);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			GroupObject item = items.get(position);
			// The last visible cell is always drawn as the add tile, even when the count cap has
			// cut the real add tile off.
			if (position == getCount() - 1) {// 最后一个
				holder.avatarView.setImageResource(R.drawable.app_bt_state);
				holder.nameView.setText("添加");
				holder.nameView.setTextColor(ContextCompat.getColor(GroupInfoAct.this, R.color.font_color_acacac));
			} else if (!item.checked) {
				Member member = item.member;
				Glide.with(GroupInfoAct.this)
						.load(member.headImgUrl)
						.placeholder(R.drawable.relative_map_new)
						.error(R.drawable.relative_map_new)
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.transform(new Transformation[]{new CropCircleTransformation()})
						.into(holder.avatarView);

				// A blank nickname, or the literal text "null", falls back to the first name
				// followed by the last name.
				if (StringUtils.isBlank(member.nickName)
						|| member.nickName.equals("null")) {
					holder.nameView.setText(member.firstName
							+ member.lastName);
				} else {
					holder.nameView.setText(member.nickName);
				}
				holder.nameView.setTextColor(ContextCompat.getColor(GroupInfoAct.this, R.color.font_color_808080));
			} else {
				holder.avatarView.setImageResource(R.drawable.app_bt_state);
				holder.nameView.setText("添加");
				holder.nameView.setTextColor(ContextCompat.getColor(GroupInfoAct.this, R.color.font_color_acacac));
			}
			return view;
		}
	}
}
