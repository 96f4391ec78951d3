/*
 * Group chat screen built on ChatAct. initConversationType marks the chat as a group and runs
 * initData, which loads the local Group for the intent's groupId, finishes when it is missing, and
 * otherwise fills the title and member count, hides single-chat controls and starts the chat with
 * the group's conversationId. onCreate may fetch a group notice named in the intent and show it in
 * a dialog, and registers a receiver that closes the screen on close or kick broadcasts; onDestroy
 * unregisters it. refreshInfo syncs members from the conversation in a background task once the
 * stored data is over 30 minutes old. EventBus events can open a new notice or replace the shown
 * one with a deletion dialog.
 */
package com.kp5000.Main.activity.chat;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.example.picture.model.PhotoModel;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.GroupInfoAct;
import com.kp5000.Main.activity.GroupNotiveActivity;
import com.kp5000.Main.activity.GroupNotiveItemInfoActivity;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.model.Convers;
import com.kp5000.Main.db.model.Group;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.event.ConversEvent;
import com.kp5000.Main.photoselector.ui.PhotoPreviewActivity;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.result.GroupNotiveInfo;
import com.kp5000.Main.retrofit.result.ImagInfo;
import com.kp5000.Main.retrofit.service.GroupNotiveService;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.ClickUtils;
import com.kp5000.Main.utils.DateUtils;
import com.kp5000.Main.utils.GroupHeadUtils;
import com.kp5000.Main.utils.Screens;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.utils.cache.ImageCache;
import com.kp5000.Main.view.GroupNotiveDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class ChatGroupAct extends ChatAct {

	/**
	 * 群组信息
	 */
	private Group group;

	private ChatGroupCloseReceiver receiver;

	private TextView memberCountView;

	private ArrayList<String> headUrls;

	/**
	 * Notice id passed in the intent; 0 means there is no notice to open on entry.
	 */
	private int groupNotiveId;
	private GroupNotiveDialog notiveDialog;

	/**
	 * Id of the notice last passed to showNotiveDialog, compared in dialogIsCancel to decide
	 * whether a removed notice is the one on screen.
	 */
	private int groupNoticeId=0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}
		groupNotiveId = getIntent().getIntExtra("groupNotiveId",0);
		if(groupNotiveId != 0 && group != null){
			// group is read here after super.onCreate, which has already run
			// initConversationType and initData to set it; it stays null when the group is missing.
			loadGroupNotive(group.conversationId,groupNotiveId);
			// After requesting the notice, clears its title and id from the local conversation
			// record so the record no longer holds it as pending.
			Convers conver = DAOFactory.getConversDAO().getConversByConId2(conversationId);
			if(conver != null){
				conver.groupNotiveTitle = "";
				conver.groupNotiveId = 0;
				DAOFactory.getConversDAO().update(conver);
			}
		}
		
		groupInfoView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(ClickUtils.isClickAllowed()){
					Intent intent = new Intent(ChatGroupAct.this,GroupInfoAct.class);
					intent.putExtra("groupId", groupId);
					startActivityForResult(intent, 513);
				}
			}
		});
		receiver = new ChatGroupCloseReceiver();
		IntentFilter filter = new IntentFilter();
		// The close action always finishes this screen; the kick action finishes it only when the
		// broadcast names this group's conversation.
		filter.addAction("com.kp5000.Main.action.broadcast.Close_ChatGroupAct");
		//踢出群
		filter.addAction("com.kp5000.Main.action.broadcast.groupKicked");
		this.registerReceiver(receiver, filter);
	}

	/**
	 * Sends the common request params plus conversationId and groupNoticeId to the notice detail
	 * service through ApiRequest; success goes to handleNotice, failure shows the error text as a
	 * toast.
	 */
	private void loadGroupNotive(final String conversationId,int groupNoticeId) {
		Map<String, Object> params = CommonParamsUtils.getCommonParams();
		params.put("conversationId",conversationId);
		params.put("groupNoticeId", groupNoticeId);
		Call<GroupNotiveInfo> call = RetrofitFactory
				.create(GroupNotiveService.class).getGroupNoticeDetail(
						CommonParamsUtils.buildRequestParams(params));
		final ApiRequest<GroupNotiveInfo> request = new ApiRequest<GroupNotiveInfo>(
				call);
		request.request(this,
				new ApiRequest.ResponseListener() {
					@Override
					public void onSuccess(BaseResult result) {
						handleNotice((GroupNotiveInfo) result);
					}

					@Override
					public void onFail(String ex) {
						AppToast.showShort(ex);
					}
				});

	}

	private void handleNotice(GroupNotiveInfo res) {
		if(res instanceof GroupNotiveInfo){
			final String title = res.getTitle();
			// The byline is nickname, the spacing string, then the formatted create time; a read
			// count of 5 gives "5人已读".
			final String nameTime = res.getNickName()+getResources().getString(R.string.spacing)+ DateUtils.formatStringDate(res.getCreateTime());
			final String memberNumber = res.getReadNum()+"人已读";
			final String content = res.getContent();
			// Uses the first resource's image URL, or an empty string when the resource list is
			// null or empty.
			final String iconUrl = (res.getResourceList()!=null&&res.getResourceList().size()>0)?((ImagInfo) res.getResourceList().get(0)).getImgUrl():"";
			final GroupNotiveInfo notiveInfo = (GroupNotiveInfo) res;
			showNotiveDialog(title,nameTime,memberNumber,content,iconUrl,notiveInfo);
		}
	}

	/**
	 * Dismisses any dialog already showing so only one notice dialog is on screen.
	 */
	private void showNotiveDialog(final String title,final String nameTime,final String memberNumber,final String content,final String iconUrl,final GroupNotiveInfo notice) {
		if(notiveDialog!=null && notiveDialog.isShowing()){
			notiveDialog.dismiss();
		}
		// Recorded before the isFinishing check, so the id is updated even when no dialog is
		// built.
		groupNoticeId = notice.getGroupNoticeId();
		// Skips building and showing a dialog on an activity that is closing.
		if(isFinishing())  return;
		notiveDialog = new GroupNotiveDialog.Builder(this)
				.setTitle(title)
				.setNameTime(nameTime)
				.setMemberNumber(memberNumber)
				.setContent(content)
				.setIcon(iconUrl)
				.setMoreListener(new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Each dialog button acts only when ClickUtils.isClickAllowed returns
						// true.
						if(ClickUtils.isClickAllowed()){
							dialog.dismiss();
							Bundle b = new Bundle();
							b.putSerializable("Group",group);
							startActivityByClass(GroupNotiveActivity.class, b);
						}
					}
				})
				.setOkListener(new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(ClickUtils.isClickAllowed()){
							dialog.dismiss();
						}
					}
				})
				.setInfoListener(new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(ClickUtils.isClickAllowed()){
							dialog.dismiss();
							Bundle b = new Bundle();
							b.putInt("noticeId", notice.getGroupNoticeId());
							b.putString("conversationId", group.conversationId);
							b.putInt("ownerId", group.ownerId);
							b.putSerializable("notiveInfo",notice);
							startActivityByClass(GroupNotiveItemInfoActivity.class, b);
						}
					}
				})
				.setImagListener(new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(ClickUtils.isClickAllowed()){
							ArrayList<String> imgList = new ArrayList<>();
							// The preview gets a one-item list holding the notice icon URL, opened
							// at position 0.
							imgList.add(iconUrl);
							ArrayList<PhotoModel> photos = StringUtils
									.toLifeDripPhotos(imgList);
							Bundle b = new Bundle();
							b.putSerializable("photos", photos);
							b.putInt("position", 0);
							startActivityByClass(PhotoPreviewActivity.class, b);
						}
					}
				})
				.create();
		notiveDialog.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the group on every resume so the title and member count reflect changes made
		// elsewhere, such as in GroupInfoAct.
		group = DMOFactory.getGroupDMO().getLocalGroup(groupId);
		chatTitle = this.group.name;
		// mbIds is pipe-separated with a trailing "|": "7|9|" splits to two ids, since Java's
		// split drops trailing empty strings, and shows "(2)".
		String[] mIds = this.group.mbIds.split("\\|");
		memberCountView = (TextView) this.findViewById(R.id.tv_num);
		memberCountView.setVisibility(View.VISIBLE);
		titleView.setText(group.name);
		memberCountView.setText("(" + mIds.length + ")");
		
	}




	@Override
	protected void initData() {
		// 0 is the default when the extra is absent, which ends the screen.
		groupId = getIntent().getIntExtra("groupId", 0);
		if (groupId == 0) {
			Log.d("kaopu", "数据为为空");
			finish();
		} else {
			group = DMOFactory.getGroupDMO().getLocalGroup(groupId);
			if (group == null) {
				Log.d("kaopu", "数据为为空");
				finish();
			} else {
				// May be null; GroupInfoAsyncTask rebuilds the group head image only when it is
				// present.
				headUrls = (ArrayList<String>) getIntent().getSerializableExtra("headUrls");
				chatTitle = this.group.name;
				String[] mIds = this.group.mbIds.split("\\|");
				memberCountView = (TextView) this.findViewById(R.id.tv_num);
				memberCountView.setVisibility(View.VISIBLE);
				titleView.setText(group.name);
				memberCountView.setText("(" + mIds.length + ")");
				// 群聊界面隐藏这些按钮
				singleChatActionView.setVisibility(View.GONE);
				singleChatExtraView.setVisibility(View.GONE);
				singleChatMoreView.setVisibility(View.GONE);
				// conversationId is set before initChat so the chat opens on this group's
				// conversation.
				conversationId= group.conversationId;
				initChat(true);
			}

		}
	}

	@Override
	protected void refreshInfo() {
		// 超过30分钟则请求更新群成员信息，并更新mbIds
		long lastTime = group.lastUpdateTime;
		// 30 * 60 * 1000 is 1,800,000 ms; a lastUpdateTime of 0 therefore always triggers a
		// refresh.
		if(System.currentTimeMillis() - lastTime > 30 * 60 * 1000){
			new GroupInfoAsyncTask().execute();	
		}
	}

	@Override
	protected void initConversationType() {
		converType = Convers.ConverTypeEnum.group;//修改为群组chat
		initData();
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	class GroupInfoAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			try {
				if (headUrls != null) {
					// The cache key is conversationId + "-1" when conversationId is not blank,
					// otherwise the first three URLs joined by "-". Four URLs are read, and any
					// exception here is printed and the task goes on to the member sync.
					String cacheKey = !StringUtils.isBlank(conversationId)?conversationId+"-1":headUrls.get(0) + "-" + headUrls.get(1) + "-" + headUrls.get(2);
					Bitmap b = new GroupHeadUtils(ChatGroupAct.this).buildGroupHead(headUrls.get(0), headUrls.get(1), headUrls.get(2),headUrls.get(3));
					if (b != null) {
						ImageCache.getInstance(ChatGroupAct.this).putBitmap(cacheKey, b);
					}
				}				
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The fetch completes in its own callback, so doInBackground returns null as soon as
			// it is started and onPostExecute records the update time without waiting. With no
			// conversation it returns "error", the time stays old, and the next refreshInfo tries
			// again.
			if (conversation != null) {
				conversation.fetchInfoInBackground(new AVIMConversationCallback() {

					@Override
					public void done(AVIMException arg0) {
						List<String> members = conversation.getMembers();
						String creatId = conversation.getCreator();
						Integer ownerId = null;
						// Members, owner and name are updated only when the fetched member list is
						// non-empty.
						if (members != null && members.size() > 0) {
							// 优先使用创建者作为群主，否则取第一个成员
							if(!TextUtils.isEmpty(creatId)) {
								ownerId = Integer.valueOf(creatId);
							}else{
								if(!TextUtils.isEmpty(members.get(0))) {
									ownerId = Integer.valueOf(members.get(0));	
								}
							}	
							// Joins ids with a trailing "|", e.g. [7, 9] gives "7|9|", the form
							// onResume and initData split.
							StringBuffer sBuffer = new StringBuffer();
							for (String id : members) {
								sBuffer.append(id).append("|");
							}
							DMOFactory.getGroupDMO().updateMembers(conversation.getName(),
									group.id, sBuffer.toString(), ownerId);
							DMOFactory.getGroupDMO().synGroupMemInfo(ChatGroupAct.this, members);
							// 群名字有可能改变
							DAOFactory.getConversDAO().updateNameById(group.conversationId, conversation.getName());
						}
					}

				});
				return null;
			}
			return "error";
		}

		@Override
		protected void onPostExecute(String result) {
			// null means the member fetch was started, so the last update time moves to now.
			if (result == null)
				DMOFactory.getGroupDMO().updateTime(groupId,
						System.currentTimeMillis());
		}

	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void dialogIsCancel(ConversEvent event) {
		// Acts only on checked events whose title equals this conversationId; getUserId selects
		// the action and getCount carries a notice id.
		if (event.isChecked()&&event.getTitle().equals(conversationId)) {
			switch (event.getUserId()) {
			// Case 0: a notice was removed; if it is the one showing, its dialog is replaced by
			// the deletion dialog.
			case 0:
				// getCount is an Integer, so it is null-checked before being unboxed for the
				// comparison with groupNoticeId.
				if(event.getCount() != null 
				&& event.getCount() == groupNoticeId
				 && notiveDialog != null
				&& notiveDialog.isShowing()){
					notiveDialog.dismiss();
					showDeleteDialog();
				}
				break;
			// Case 1: opens the notice with the given id and clears the pending notice from the
			// local conversation record.
			case 1:{
				loadGroupNotive(group.conversationId,event.getCount());
				Convers conver = DAOFactory.getConversDAO().getConversByConId2(conversationId);
				if(conver != null){
					conver.groupNotiveTitle = "";
					conver.groupNotiveId = 0;
					DAOFactory.getConversDAO().update(conver);
				}
			}
				break;

			default:
				break;
			}
		}
	}

	private void showDeleteDialog() {
		final Dialog dialog = new Dialog(ChatGroupAct.this,
				R.style.ImageloadingDialogStyle);
		View view = LayoutInflater.from(ChatGroupAct.this).inflate(
				R.layout.layout_delete_dialog, null);
		RelativeLayout llInfo = (RelativeLayout) view
				.findViewById(R.id.rl_more);
		TextView tvOk = (TextView) view.findViewById(R.id.tv_ok);
		dialog.setContentView(view);

		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Places the dialog the status bar height plus 60 px below the top, centred horizontally
		// by the gravity set below.
		lp.y = Screens.getStatusBarHeight(this) + 50
				+ 10;
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(lp);
		dialogWindow.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

		// The rl_more area opens the group's notice list; tv_ok only dismisses.
		llInfo.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Bundle b = new Bundle();
				b.putSerializable("Group",group);
				startActivityByClass(GroupNotiveActivity.class, b);
			}
		});
		tvOk.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}
	
	
	class  ChatGroupCloseReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			switch(intent.getAction()){
			case "com.kp5000.Main.action.broadcast.Close_ChatGroupAct":{
				finish();
				break;
			}
			case "com.kp5000.Main.action.broadcast.groupKicked":{
				String id = intent.getStringExtra("conversationId");
				// The break sits inside the if, so when the id is blank or does not match, control
				// falls through to default and nothing happens.
				if(!StringUtils.isBlank(id) && group!=null && group.conversationId.equals(id)){
					AppToast.showShort("您已被踢出该群！");
					finish();
					break;
				}
			}
			default:
				break;

			}
		}
		
	}

}
