/*
 * Shows the details of one red packet, named by the "sendId" intent extra and read from local
 * storage. onCreate builds the header and list, then starts a chain on the main thread:
 * MemberAsyncTask loads the sender, bindRedPacket fills the header and starts RecordAsyncTask, and
 * showRecords fills the list and runs updateVisibility. The background steps write the fields
 * member, recordResult and records, which the main-thread steps then read. When showRecords
 * changes the stored packet state, finish reports "isRefresh" back to the caller.
 */
package com.kp5000.Main.activity.chat.redpacket;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.adapter.ExclusiveRedPacketRecordAdapter;
import com.kp5000.Main.adapter.RedPacketRecordAdapter;
import com.kp5000.Main.api.face.InfoAPI;
import com.kp5000.Main.retrofit.result.MemberResult;
import com.kp5000.Main.api.result.RedPacketRecordResult;
import com.kp5000.Main.api.result.RedPacketRecordResult.RecordInfo;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.MySQLiteHelper;
import com.kp5000.Main.db.model.ContactInfo;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.db.model.RedPacket;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.SysUtil;
import com.kp5000.Main.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class RedPacketInfo extends SwipeBackBaseActivity {
	
	// 重要参数
	private ProgressDialog progressDialog;
	/**
	 * Parsed from the string extra "sendId"; it stays null when that extra is absent, and the
	 * record request reads it.
	 */
	private Integer sendId; 		// 发送ID
	/**
	 * -1 means no sender is known, so loadMember skips the lookup and the screen shows the failure
	 * toast.
	 */
	private int sendMemberId = -1; 	// 发送会员ID
	/**
	 * Read from the "type" extra and used only to decide isUsedBestMoney in showRecords.
	 */
	private int type; 		// 类型
	private int themeType;// 主题类型
	private RedPacketRecordResult recordResult; // 查询结果实体
	private Member member; 			// 发送会员信息
	/**
	 * The same list instance is given to RedPacketRecordAdapter, so refilling it in requestRecords
	 * or clearing it in updateVisibility changes what that adapter shows.
	 */
	private List<RecordInfo> records = new ArrayList<RecordInfo>();
	private RedPacketRecordAdapter recordAdapter;
	/**
	 * Set when showRecords writes a new state to the stored packet; finish only returns a result
	 * when this is true.
	 */
	private boolean needRefresh;
	private ListView listView;
	private View failView;
	private TextView titleView;
	private View headView;
	private RedPacket redPacket;

	private TextView moneyView;
	private RelativeLayout amountLayout, bgLayout;
	private TextView contentView;
	private TextView relativeNameView;

	private RelativeLayout numberLayout;
	private TextView numberView;
	private TextView nameView;// 名字
	private ImageView headImg;// 头像
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		isHideStatusBar = true;
		super.onCreate(savedInstanceState);
		progressDialog=App.createProgressDialog(this, null);

		// 读取参数：类型、主题类型、红包ID
		if (getIntent().getStringExtra("sendId") != null) {
			type = getIntent().getIntExtra("type", -1);
			themeType = getIntent().getIntExtra("themeType", 0);
			// Integer.valueOf throws NumberFormatException if the extra is not a decimal number.
			sendId = Integer.valueOf(getIntent().getStringExtra("sendId"));
			redPacket = DMOFactory.getRedPacketDMO().getRedPacket(sendId);
			// With no local packet the activity closes before any view is set up, so no later step
			// ever sees a null redPacket on this path.
			if(redPacket==null){
				finish();
				return;
			}
			sendMemberId = redPacket.sendMbId;
		}
		final RelativeLayout rlParent = (RelativeLayout) findViewById(R.id.relativeLayout);
		RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) rlParent
				.getLayoutParams();
        // From API 19 the layout is moved down by the status bar height so it does not sit under
        // the bar.
        if (Build.VERSION.SDK_INT >= 19) {
            params.topMargin = getStatusBarHeight() + 0;
        } else {
            params.topMargin = 0 ;
        }
		failView = findViewById(R.id.v_fail);
		// Retry only repeats the record request; the member lookup is not run again, and no
		// progress dialog is shown because RecordAsyncTask's onPreExecute is empty.
		failView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new RecordAsyncTask().execute(new String[0]);
			}
		});

		// Every branch inflates the same header layout, so themeType only matters for the
		// background chosen below.
		switch (themeType) {
		case 0:// 默认
		case 1:
		case 2:
		case 3:
		case 8:// 劳动节
		case 9:// 母亲节
		case 10:
		case 11:// 端午节
		case 12:
		case 13:// 情人节
		case 14:// 中秋节
		case 15:// 国庆节
			headView = LayoutInflater.from(this).inflate(
					R.layout.red_packet_group_info_head_new, null);
			break;
		
		default:
			headView = LayoutInflater.from(this).inflate(
					R.layout.red_packet_group_info_head_new, null);
			break;
		}
		headImg = (ImageView) headView.findViewById(R.id.info_headImg);
		nameView = (TextView) headView.findViewById(R.id.info_name);
		contentView = (TextView) headView.findViewById(R.id.tv_redpacket_info_text);// 红包内容
		relativeNameView = (TextView) headView
				.findViewById(R.id.tv_relative_name);
		moneyView = (TextView) headView.findViewById(R.id.tv_redpacket_money);
		amountLayout = (RelativeLayout) headView.findViewById(R.id.rl_redpacketinfo_bg);
		bgLayout = (RelativeLayout) headView.findViewById(R.id.rl_redpacket_info_bg);
		numberLayout = (RelativeLayout) headView.findViewById(R.id.layout_number);
		numberView = (TextView) headView.findViewById(R.id.textView_number);

		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText("靠谱红包");

		listView = (ListView) findViewById(R.id.group_red_packet_list);
		// The header is added here, before showRecords later calls setAdapter.
		listView.addHeaderView(headView);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Fades the title as the header scrolls off. Example at 2x density: height is -180
				// px, and a header top at -90 gives alpha = 255 - 90*255/180 = 127. At -180 or
				// above it, the title is hidden.
				titleView.setTextColor(Color.argb(255, 255, 255, 255));
				int location[] = new int[2];
				headView.getLocationOnScreen(location);
				int alpha = 0;
				int height = -SysUtil.dip2px(RedPacketInfo.this, 90.0F);
				if (firstVisibleItem == 0) {
					alpha = (int) (255.0F - (Math.abs(location[1]) * 255 * 1.0F / Math
							.abs(height)));
					if (location[1] > height) {
						titleView.setTextColor(Color.argb(alpha, 255, 255, 255));
						titleView.setVisibility(View.VISIBLE);
					} else
						titleView.setVisibility(View.INVISIBLE);
				} else {
					titleView.setVisibility(View.INVISIBLE);
				}
			}
		});

		boolean isMe = false;
		if (redPacket != null && redPacket.sendMbId == App.getMemberId()) {
			isMe = true;
		}

		// Theme 2 and any value not listed keep the background that the inflated layout defines.
		switch (themeType) {
		case 0:
			bgLayout.setBackgroundResource(R.drawable.redpacket_default_info_bg);
			break;
		case 1:
			bgLayout.setBackgroundResource(R.drawable.redpacket_romantic_info_bg);
			break;
		case 3:
			bgLayout.setBackgroundResource(R.drawable.redpacket_birthday_info_bg);
			break;
		case 8:
			bgLayout.setBackgroundResource(R.drawable.redpacket_labour_info_bg);
			break;
		case 9:
			bgLayout.setBackgroundResource(R.drawable.redpacket_mather_info_bg);
			break;
		case 10:
			bgLayout.setBackgroundResource(R.drawable.redpacket_family_info_bg);
			break;
		case 11:
			bgLayout.setBackgroundResource(R.drawable.redpacket_bragon_info_bg);
			break;
		case 12:
			bgLayout.setBackgroundResource(R.drawable.redpacket_family_info_bg);
			break;
		case 13:
			bgLayout.setBackgroundResource(R.drawable.redpacket_valentine_info_bg);
			break;
		case 14:
			bgLayout.setBackgroundResource(R.drawable.redpacket_mid_autumn_info_bg);
			break;
		case 15:
			bgLayout.setBackgroundResource(R.drawable.redpacket_national_info_bg);
			break;
		

		default:
			break;
		}
		
		ImageButton back = (ImageButton) this.findViewById(R.id.info_btn_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// Starts the load chain; the record request runs only after the member lookup succeeds.
		new MemberAsyncTask().execute(new String[0]);
	}

	@Override
	public void finish() {
		if (needRefresh) {
			Intent intent = new Intent();
			intent.putExtra("isRefresh", true);
			setResult(RESULT_OK, intent);
		}
		super.finish();
	}

	/**
	 * Builds the receiver list for a packet sent to chosen people, in member order. Each member
	 * with a matching record keeps that record; the rest get a zero-amount placeholder added after
	 * all matched records. Example: members [A,B,C] and records [B,X] give [B's record, A
	 * placeholder, C placeholder]. X is dropped, and only the first record per receiveId is used.
	 */
	private List<RecordInfo> mergeRecords(ArrayList<MemberResult> members,
			List<RecordInfo> records) {
		boolean remove = false;
		List<RecordInfo> removeRecords = new ArrayList<RecordInfo>();
		List<RecordInfo> addRecords = new ArrayList<RecordInfo>();
		List<RecordInfo> infos = new ArrayList<RecordInfo>();
		int index = -1;
		for (int j = 0; j < members.size(); j++) {
			String id2 = members.get(j).mbID;
			for (int i = 0; i < records.size(); i++) {
				String id1 = records.get(i).receiveId;
				if (id2.equals(id1)) {
					remove = true;
					index = i;
					break;
				}
			}
			if (remove) {
				removeRecords.add(records.get(index));
				remove = false;
			} else {
				RecordInfo r = new RecordInfo();
				r.receiveId = members.get(j).mbID;
				r.headImgUrl = members.get(j).headImgUrl;
				r.receiverName = members.get(j).name;
				r.unitAmount = 0.00;
				r.receiveTime = "";
				r.best = 0;
				addRecords.add(r);
			}
		}
		infos.addAll(removeRecords);
		infos.addAll(addRecords);
		return infos;
	}


	/**
	 * Turns a comma-separated id string into a bound IN query; parts are trimmed and blanks
	 * skipped. For example "5, 7,,9" gives placeholders "?,?,?" with args [5,7,9]. When a row has
	 * an empty nickname, the name is built from firstName and lastName.
	 */
	private ArrayList<MemberResult> queryReceivers(String ids) {
		ArrayList<MemberResult> members = new ArrayList<MemberResult>();
		MySQLiteHelper myHelper = new MySQLiteHelper(this);
		SQLiteDatabase db = myHelper.getWritableDatabase();
		List<String> args = new ArrayList<String>();
		StringBuilder placeholders = new StringBuilder();
		for (String part : ids.split(",")) {
			String id = part.trim();
			if (id.length() == 0) {
				continue;
			}
			if (placeholders.length() > 0) {
				placeholders.append(',');
			}
			placeholders.append('?');
			args.add(id);
		}
		Cursor cursor = db.rawQuery(
				"select id,headImgUrl,nickName,firstName,lastName from Kp_member where id in ("
						+ placeholders + ")", args.toArray(new String[args.size()]));
		if (cursor != null) {
			while (cursor.moveToNext()) {
				MemberResult r = new MemberResult();
				r.headImgUrl = cursor.getString(cursor
						.getColumnIndex("headImgUrl"));
				String nick = cursor.getString(cursor
						.getColumnIndex("nickName"));
				String firstName = cursor.getString(cursor
						.getColumnIndex("firstName"));
				String lastName = cursor.getString(cursor
						.getColumnIndex("lastName"));
				if (TextUtils.isEmpty(nick)) {
					nick = firstName + lastName;
				}
				r.name = nick;
				String id = cursor.getString(cursor.getColumnIndex("id"));
				r.mbID = id;
				members.add(r);
			}
			cursor.close();
		}
		// Closing the helper also closes the database that was opened through it.
		myHelper.close();
		return members;
	}

	// 刷新界面状态
	private void updateVisibility() {
		// Decides which header sections show. The sender sees the count and never the amount. A
		// non-sender of a member packet, or of a type-1 group packet, loses the count and the
		// records list. Type-2 group packets show the amount only when it parses above zero.
		if (redPacket != null) {
			if ("member".equals(redPacket.sendType)) {// 个人红包
				if (redPacket.sendMbId.equals(App.getMemberId())) { // 是自己，只显示领取情况
					amountLayout.setVisibility(View.GONE);
					numberLayout.setVisibility(View.VISIBLE);
				} else {
					numberLayout.setVisibility(View.GONE);// 藏数量
					// Clearing records only empties RedPacketRecordAdapter; the exclusive adapter
					// holds its own merged list.
					records.clear();
					if (recordAdapter != null) {
						recordAdapter.notifyDataSetChanged();
					}
				}
			} else if ("group".equals(redPacket.sendType)) {
				String ids = redPacket.receives;
				if (!StringUtils.isBlank(ids)) {
					if (redPacket.type == 1) {
						numberLayout.setVisibility(View.GONE);
						records.clear();
						if (recordAdapter != null) {
							recordAdapter.notifyDataSetChanged();
						}
					} else if (redPacket.type == 2) {
						numberLayout.setVisibility(View.VISIBLE);
						// Double.parseDouble throws on a non-numeric amount string.
						if (redPacket.amount != null
								&& Double.parseDouble(redPacket.amount) > 0) {
							amountLayout.setVisibility(View.VISIBLE);
						} else {
							amountLayout.setVisibility(View.GONE);
						}
					}
					// The sender overrides whatever the type branch chose above.
					if (redPacket.sendMbId.equals(App.getMemberId())) { 
						amountLayout.setVisibility(View.GONE);
						numberLayout.setVisibility(View.VISIBLE);
					}
				} else {
					if (redPacket.type == 1) {
						if (redPacket.sendMbId.equals(App.getMemberId())) {
							amountLayout.setVisibility(View.GONE);
							numberLayout.setVisibility(View.VISIBLE);
						} else {
							numberLayout.setVisibility(View.GONE);
							records.clear();
							if (recordAdapter != null) {
								recordAdapter.notifyDataSetChanged();
							}
						}
					} else if (redPacket.type == 2) {
						numberLayout.setVisibility(View.VISIBLE);
						if (redPacket.amount != null
								&& Double.parseDouble(redPacket.amount) > 0) {
							amountLayout.setVisibility(View.VISIBLE);
						} else {
							amountLayout.setVisibility(View.GONE);
						}
					} 
				}
			}
		}
	}

	private String formatAmount(double amount) {
		// Always gives two decimals and at least one integer digit, for example 3.5 becomes "3.50"
		// and 0.456 becomes "0.46".
		DecimalFormat decimalFormat = new DecimalFormat("######0.00");
		String money = decimalFormat.format(amount);// format 返回的是字符串
		return money;
	}

	// 绑定主界面
	private void bindRedPacket() {
		contentView.setText(redPacket.content);
		// Blank or zero amounts are stored back on redPacket as "0.00", so a later update in
		// showRecords saves that text.
		if (StringUtils.isBlank(redPacket.amount)
				|| Double.parseDouble(redPacket.amount) == 0) {
			redPacket.amount="0.00";
		}
		moneyView.setText(redPacket.amount);

		if (member != null) {
			ImageLoader.getInstance()
					.displayImage(member.headImgUrl, headImg, App.headImageOptions);
			// When the nickname is blank, the name shown is firstName and lastName joined
			// directly.
			if (!StringUtils.isBlank(member.nickName)) {
				nameView.setText(member.nickName);
			} else {
				nameView.setText(member.firstName + member.lastName);
			}
		}
		String relativeName = "";
		ContactInfo contact = new ContactInfo();
		contact.ownerMemberId = App.getMemberId();
		contact.bandMemberId = redPacket.sendMbId;
		// The relative name is used only when the current user's contact entry for the sender is
		// in state "agree".
		ContactInfo info = DAOFactory.getContactDAO().get(contact);
		if(info!=null && "agree".equals(info.state))
			relativeName = info.relativeName;
		// The literal text "null" is treated the same as an empty name.
		if (!TextUtils.isEmpty(relativeName)&&!relativeName.equals("null")) {
			relativeNameView.setVisibility(View.VISIBLE);
			relativeNameView.setBackgroundResource(R.drawable.redpacket_sex_bg);
			relativeNameView.setText(relativeName);
			if(member!=null&&member.sex != null){
				// Only "female" gets the pink style; any other non-null sex gets the blue one.
				if(member.sex.equals("female")){
					relativeNameView.setBackgroundResource(R.drawable.rect1);
					relativeNameView.setTextColor(ContextCompat.getColor(this,R.color.font_f39e9e));
				}else{
					relativeNameView.setBackgroundResource(R.drawable.rect3);
					relativeNameView.setTextColor(ContextCompat.getColor(this,R.color.font_93bbe7));
				}
			}
		}else
			relativeNameView.setVisibility(View.GONE);
		

		// 红包信息加载完成后，加载红包记录
		new RecordAsyncTask().execute(new String[0]);
	}

	@Override
	protected int getContentView() {
		return R.layout.red_packet_group_info;
	}

	/**
	 * Runs the server request for the packet's receive records and shows them; it is used both at
	 * the end of bindRedPacket and from the retry view.
	 */
	class RecordAsyncTask extends AsyncTask<Object, String, String> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(Object... params) { // 开始执行异步线程，不在主线程，不能更新ui
			// The cast works because execute is called with a String[], which becomes the varargs
			// array itself.
			return requestRecords((String[]) params);
		}

		@Override
		protected void onPostExecute(String result) { // 异步线程执行结束，在主线程，能够更新ui
			showRecords(result);
		}

		/**
		 * Runs off the main thread. It returns null on success after replacing the contents of
		 * records, or the server's message on failure; recordResult is kept for showRecords.
		 */
		protected String requestRecords(String... strings) {

			// 请求数据
			String resultMsg = null;
			recordResult = InfoAPI.getRedPacketRecord(RedPacketInfo.this,
					App.getToken(), sendId.toString());

			if (recordResult.isSuccess()) {// 成功，记录加入列表
				records.clear();
				records.addAll(recordResult.recordList);
			} else {
				// 失败，返回错误信息
				resultMsg = recordResult.getRstMsg();
			}
			return resultMsg;
		}

		/**
		 * A null result means success. This step also dismisses the dialog that MemberAsyncTask
		 * showed.
		 */
		protected void showRecords(String result) {
			progressDialog.dismiss();
			if (result == null) {
				// When the current user sent the packet, it is still in state 0 and every share is
				// taken (for example 5/5), the local state becomes 2 and is saved.
				if (sendMemberId==App.getMemberId()&& redPacket.state==0 && recordResult.receivedNum == recordResult.totalNum) {
					redPacket.state = 2;//领取完毕
					needRefresh = true;
					DMOFactory.getRedPacketDMO().update(redPacket);
				}
				// A timeout flag from the server saves state 3, even if the check above has just
				// set state 2.
				if (recordResult.isTimeOut == 1) {
					redPacket.state = 3;//已过期
					needRefresh = true;
					DMOFactory.getRedPacketDMO().update(redPacket);
				}
				
				failView.setVisibility(View.GONE);
				numberView.setText("已经领取 " + recordResult.receivedNum + "/"
						+ recordResult.totalNum + " 个");
				// Example: received 12.5 of 20 gives "已经领取 3/5 个  共 12.50/20.00 元".
				if (recordResult.totalAmout > 0) { // 大于0的时候，才显示红包的金额
					String received = formatAmount(recordResult.receivedAmount);
					String total = formatAmount(recordResult.totalAmout);
					numberView.append("  共 " + received + "/" + total + " 元");
				}
				// True only when the "type" extra is 2 and every share has been claimed.
				boolean isUsedBestMoney = type == 2
						&& recordResult.receivedNum == recordResult.totalNum; 
				// The merged list of chosen receivers is used only for the sender, and only when
				// the receives text is non-empty and not the literal "null".
				if ( redPacket.sendMbId.equals(App.getMemberId()) && !TextUtils.isEmpty(redPacket.receives) && !redPacket.receives.equals("null")) {
					// 定向
					ArrayList<MemberResult> list = queryReceivers(redPacket.receives);
					List<RecordInfo> rInfos = mergeRecords(list, records);
					ExclusiveRedPacketRecordAdapter eRecordAdapter = new ExclusiveRedPacketRecordAdapter(
							RedPacketInfo.this, rInfos, isUsedBestMoney);
					listView.setAdapter(eRecordAdapter);
				} else { 
					// 普通，拼手气
					recordAdapter = new RedPacketRecordAdapter(records, getLayoutInflater(), isUsedBestMoney,false,RedPacketInfo.this);
					listView.setAdapter(recordAdapter);
				}
				// Runs after the adapter is set, so when it clears records, recordAdapter can be
				// notified.
				updateVisibility();
			} else {
				failView.setVisibility(View.VISIBLE);
				AppToast.showShort("获取红包详情失败");
			}
		}
	}

	/**
	 * Loads the sender member first; the header cannot be bound without it.
	 */
	class MemberAsyncTask extends AsyncTask<Object, String, String> {
		@Override
		protected void onPreExecute() {
			// The dialog stays open after a successful lookup and is closed in showRecords or in
			// the failure branch below.
			progressDialog.show();
		}

		@Override
		protected String doInBackground(Object... params) { // 开始执行异步线程，不在主线程，不能更新ui
			return loadMember((String[]) params);
		}

		@Override
		protected void onPostExecute(String result) { // 异步线程执行结束，在主线程，能够更新ui
			handleMemberResult(result);
		}

		/**
		 * Returns "Success" only when a sender id is known and the member lookup returns a value;
		 * in every other case it returns null.
		 */
		protected String loadMember(String... strings) {
			String resultMsg = null;
			// 加载发送会员，用于头像和昵称
			if (sendMemberId != -1) {
				member = DMOFactory.getMemberDMO().getSynchroMember(
						RedPacketInfo.this, sendMemberId);
				if (member != null) {
					resultMsg = "Success";
				}
			}
			return resultMsg;
		}

		protected void handleMemberResult(String result) {
			if (result != null) {
				bindRedPacket();

			} else {
				progressDialog.dismiss();
				AppToast.showShort("获取红包详情失败");
			}
		}
	}
}
