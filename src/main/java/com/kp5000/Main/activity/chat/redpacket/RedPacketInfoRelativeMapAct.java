/*
 * Shows one locally stored red packet, picked by the "sendId" extra, along with the list of people
 * who claimed it. onCreate wires the views and the list header, then starts MemberAsyncTask to
 * load the sender's member record in the background. When that succeeds, bindInfo fills the header
 * and starts RecordAsyncTask, which fetches the claim records from the server and fills the shared
 * recordInfos list. It then calls updateView, which rearranges the header for the packet type and
 * the viewer's role. One progress dialog is shown by the first task and dismissed by whichever
 * stage ends the chain, and tapping the failure view repeats only the records fetch.
 */
package com.kp5000.Main.activity.chat.redpacket;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.activity.addresslist.BirthdayLunar;
import com.kp5000.Main.adapter.RedPacketRecordAdapter;
import com.kp5000.Main.api.face.InfoAPI;
import com.kp5000.Main.api.result.RedPacketRecordResult;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.model.ContactInfo;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.db.model.RedPacketDetailInfo;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.SysUtil;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.utils.TimeUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * 查看红包详情，祝福红包，生日红包
 */

public class RedPacketInfoRelativeMapAct extends SwipeBackBaseActivity {
	private TextView titleText;
	
	private View headerView;
	
	private ProgressDialog progressDialog;

	private ImageView headImg;
	private TextView nameText;
	private TextView infoText;
	private TextView moneyText;
	private RelativeLayout amountBgLayout;
	private RelativeLayout infoBgLayout;
	
	private TextView numberText;
	private RelativeLayout numberLayout;
	
	private ListView recordListView;
	private RedPacketRecordAdapter recordAdapter;

	/**
	 * Backs the record adapter; it is cleared and refilled only on the UI thread, in
	 * RecordAsyncTask.onPostExecute and updateView.
	 */
	private List<RedPacketRecordResult.RecordInfo> recordInfos = new ArrayList<RedPacketRecordResult.RecordInfo>();

	private View failView;

	/**
	 * Taken from the "type" extra: "birth" selects the birthday background and title, and any
	 * other value, including null, gets the greeting title.
	 */
	private String packetType;
    private Integer sendId;
    private RedPacketDetailInfo redPacketDetail;
    /**
     * Written on the background thread by RecordAsyncTask and read in its onPostExecute, after the
     * background work has finished.
     */
    private RedPacketRecordResult recordResult;

	/**
	 * Stays -1 when no "sendId" extra is given, in which case MemberAsyncTask reports failure
	 * without querying anything.
	 */
	private int sendMemberId = -1;
	/**
	 * Assigned on MemberAsyncTask's background thread and read by bindInfo once onPostExecute runs
	 * on the UI thread.
	 */
	private Member member;




    private TextView sendButton;
	private TextView redPacketNameText; // 生日红包
	private TextView birthdayText; // 生日
	private ImageView birthTypeImg; // 阴阳历标志
	private View birthInfoLayout;
	private TextView redPacketInfoText;
	private TextView redPacketSendText;
	private TextView relativeNameText;
	private  TextView sendDescText;
	private TextView sendRedPacketText;
	
	@Override
	protected int getContentView() {
		return R.layout.red_packet_group_info;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
        isHideStatusBar = true;
		super.onCreate(savedInstanceState);
		
		// Created once here; MemberAsyncTask.onPreExecute shows it, and either a failed member
		// load or RecordAsyncTask.onPostExecute closes it.
		progressDialog = App.createLoadingDialog(this,null);

		// Without a "sendId" extra, packetType stays null and the switch below uses the default
		// background; with one, a record missing from the local database ends the screen at once.
		if(getIntent().getStringExtra("sendId") != null){
			packetType = getIntent().getStringExtra("type");
    		// The extra must be a decimal integer string, or Integer.valueOf throws
    		// NumberFormatException.
    		sendId = Integer.valueOf(getIntent().getStringExtra("sendId"));
    		redPacketDetail = DAOFactory.getRedPacketInfoDAO().getRedPacketRecodeById(sendId);
    		if(redPacketDetail == null) {
    		    finish();
    		    return;
            }
    		sendMemberId = redPacketDetail.sendMbId;
    	}
		titleText = (TextView) findViewById(R.id.tv_title);
		View topView = findViewById(R.id.relativeLayout);

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)topView.getLayoutParams();
		// From KitKat on, the top bar is pushed down by the status bar height so it sits below the
		// status bar; older versions get no margin.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			lp.topMargin =  0 + getStatusBarHeight();
		} else {
			lp.topMargin = 0;
		}
		
		failView = findViewById(R.id.v_fail);
		failView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Retrying repeats only the records request, reusing the member data and the
				// sendId already loaded.
				new RecordAsyncTask().execute();
			}
		});
		
		// Inflated without a parent because it is attached to the list as its header further down.
		headerView = LayoutInflater.from(this).inflate(R.layout.red_packet_group_info_head_new, null);
		headImg = (ImageView) headerView.findViewById(R.id.info_headImg);
		nameText = (TextView) headerView.findViewById(R.id.info_name);
		infoText = (TextView) headerView.findViewById(R.id.tv_redpacket_info_text);
		moneyText = (TextView) headerView.findViewById(R.id.tv_redpacket_money);
		amountBgLayout = (RelativeLayout) headerView.findViewById(R.id.rl_redpacketinfo_bg);
		infoBgLayout = (RelativeLayout) headerView.findViewById(R.id.rl_redpacket_info_bg);
		numberLayout = (RelativeLayout) headerView.findViewById(R.id.layout_number);
		numberText = (TextView) headerView.findViewById(R.id.textView_number);
		recordListView = (ListView) findViewById(R.id.group_red_packet_list);
		
		recordListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
	        public void onScroll(AbsListView view, int firstVisibleItem,
	                int visibleItemCount, int totalItemCount) {
	            // Resets the title to opaque white on every scroll callback, before the branches
	            // below decide its alpha and visibility.
	            RedPacketInfoRelativeMapAct.this.titleText.setTextColor(Color.argb((int) 255, 255, 255, 255));
	            int[] location = new int[2] ;
	            headerView.getLocationOnScreen(location);
	            int headerHeight = SysUtil.dip2px(RedPacketInfoRelativeMapAct.this, 90);
	            int height  = -headerHeight;
	            // 标题随头部滚出而逐渐透明
	            if(firstVisibleItem == 0){
	            	// Alpha falls linearly with the header's distance from the top of the screen.
	            	// With a 90dp header at density 3 (270 px), a header top at y = -135 gives 255
	            	// - 255*135/270 = 127, so the title is half transparent. At y = -270 or above
	            	// the screen it is hidden.
	            	int alph = (int) (255-255*1.0*Math.abs(location[1])/Math.abs(height));
	            	if(location[1] > height){
	            		RedPacketInfoRelativeMapAct.this.titleText.setTextColor(Color.argb(alph, 255, 255, 255));
	            		RedPacketInfoRelativeMapAct.this.titleText.setVisibility(View.VISIBLE);
					} else {
						RedPacketInfoRelativeMapAct.this.titleText.setVisibility(View.INVISIBLE);
					}
				} else {
					// Once position 0, the header, is no longer the first visible row, the title
					// stays hidden.
					RedPacketInfoRelativeMapAct.this.titleText.setVisibility(View.INVISIBLE);
				}
	          
	        }
		});

		sendButton = (TextView) findViewById(R.id.tv_send_red_packet);
		redPacketNameText = (TextView) headerView.findViewById(R.id.tv_redPacket_name);
		birthdayText = (TextView) headerView.findViewById(R.id.tv_redpacket_birthday);
		birthTypeImg = (ImageView) headerView.findViewById(R.id.iv_redpacket_birthtype);
		birthInfoLayout = headerView.findViewById(R.id.ll_redpacket_birth_info);
		redPacketInfoText = (TextView) headerView.findViewById(R.id.tv_red_packet_info);
		redPacketSendText = (TextView) headerView.findViewById(R.id.tv_red_packet_send);
		relativeNameText = (TextView)headerView.findViewById(R.id.tv_relative_name);


		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//发红包
				Bundle bb = new Bundle();
                // Opens the send screen for a birthday packet to this packet's receiver, passing
                // the stored record along.
                String type = "birth";
                bb.putString("type",type);
                bb.putInt("mbId",redPacketDetail.receiveMbId);
                bb.putSerializable("packet",redPacketDetail);
                startActivityByClass(RedPacketPutAct.class,bb);

			}
		});
		sendDescText = (TextView)headerView.findViewById(R.id.tv_send_redpacket_desc);
		sendRedPacketText = (TextView)headerView.findViewById(R.id.tv_send_redpacket);

		recordListView.addHeaderView(headerView);
		
		// A null type is mapped to "" because a switch on a null String throws
		// NullPointerException.
		switch (packetType == null ? "" : packetType) {
		case "birth":
			infoBgLayout.setBackgroundResource(R.drawable.redpacket_birthday_info_bg);
			break;
		default:
			infoBgLayout.setBackgroundResource(R.drawable.redpacket_default_info_bg);
			break;
		}
		
		ImageButton backButton = (ImageButton) findViewById(R.id.info_btn_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Starts the load chain: member first, then bindInfo, then the records.
		new MemberAsyncTask().execute();
		
 	
	}

	/**
	 * Runs after the records arrive, so it overrides what bindInfo and the new adapter just
	 * showed. For a "birth" packet, its sender sees the claim count instead of the amount; its
	 * receiver sees neither and gets an empty list; anyone else gets the send button, the
	 * receiver's birthday and avatar, a generated sentence and an empty list. For "greeting" the
	 * count is shown and the amount only when positive.
	 */
	private void updateView() {
		if(redPacketDetail == null)
			return;



		if("birth".equals(redPacketDetail.type)) {
			if (App.getMemberId().intValue() == redPacketDetail.sendMbId) {
                amountBgLayout.setVisibility(View.GONE);
                numberLayout.setVisibility(View.VISIBLE);
            } else if(App.getMemberId().intValue() == redPacketDetail.sendMbId || App.getMemberId().intValue() == redPacketDetail.receiveMbId) {
				numberLayout.setVisibility(View.GONE);
				// Empties the records that were just loaded, so the receiver of a birthday packet
				// sees no claim list.
				recordInfos.clear();
				if(recordAdapter != null)
					recordAdapter.notifyDataSetChanged();
            } else {
			    //非自己的生日专用红包
				sendButton.setVisibility(View.VISIBLE);
                birthInfoLayout.setVisibility(View.VISIBLE);
                redPacketNameText.setVisibility(View.VISIBLE);
                redPacketInfoText.setVisibility(View.VISIBLE);
                redPacketSendText.setVisibility(View.VISIBLE);
                numberLayout.setVisibility(View.GONE);
                infoText.setVisibility(View.GONE);
                nameText.setVisibility(View.GONE);
                relativeNameText.setVisibility(View.GONE);
                amountBgLayout.setVisibility(View.GONE);

                // Replaces the avatar set in bindInfo with the receiver's avatar.
                Glide.with(this).load(redPacketDetail.rheadImgUrl)
                        .placeholder(R.drawable.app_user)
                        .error(R.drawable.app_user)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .transform(new Transformation[]{new CropCircleTransformation()})
                        .into(headImg);

                //昵称重新赋值
                Member sendMember = DAOFactory.getMemberDAO().get(redPacketDetail.sendMbId);
                Member rmember = DAOFactory.getMemberDAO().get(redPacketDetail.receiveMbId);

                // Each name prefers the local member's nickname, then firstName + lastName only
                // when both are non-empty, then the name stored on the record; for example, an
                // empty nickname with "A" and "B" gives "AB".
                String sendName = redPacketDetail.sendName;
                 String rName = redPacketDetail.receiveName;
                if (sendMember != null) {
                    if (!TextUtils.isEmpty(sendMember.nickName)) {
                        sendName = sendMember.nickName;
                    } else if(!TextUtils.isEmpty(sendMember.firstName) && !TextUtils.isEmpty(sendMember.lastName))
                        sendName = sendMember.firstName + sendMember.lastName;
                }
                if (rmember != null) {
                    if (!TextUtils.isEmpty(rmember.nickName)) {
                        rName = rmember.nickName;
                    } else if(!TextUtils.isEmpty(rmember.firstName) && !TextUtils.isEmpty(rmember.lastName))
                        rName = rmember.firstName + rmember.lastName;
                }
                redPacketNameText.setText(rName);

                // Null names become "" so that the sentence does not contain "null" and the span
                // offsets below match the text.
                if(StringUtils.isEmpty(sendName))
                    sendName = "";
                if(StringUtils.isEmpty(rName))
                    rName = "";

                String content = sendName + "给" + rName + "发了一个生日红包。";
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
                // Colours the sender name at [0, sendName.length) and the receiver name after the
                // one-character "给"; with names of length 2 and 3 the spans are [0,2) and [3,6).
                spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.font_color_537fb0)), 0,sendName.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.font_color_537fb0)),sendName.length()+1,sendName.length()+1 + rName.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                redPacketInfoText.setText(spannableStringBuilder);


                //重新计算时间
                if ("lunar_cld".equals(redPacketDetail.birthdayType)) { // 农历
                    try {
                        // The birthday is stored as "year-month-day". Lunar dates are converted to
                        // solar with the leap-month flag false, and the month is 1-based, hence
                        // the -1 for Calendar.
                        String[] birthdays = redPacketDetail.birthday.split("-"); // 生日字符串
                        int[] nlDate = BirthdayLunar.lunarToSolar(Integer.parseInt(birthdays[0]),
                                Integer.parseInt(birthdays[1]), Integer.parseInt(birthdays[2]),false);

                        Calendar today = Calendar.getInstance();
                        long time = System.currentTimeMillis();
                        // The server clock offset is applied only when it exceeds two minutes
                        // (120000 ms); smaller differences are ignored.
                        if(Math.abs(CommonParamsUtils.timeOffset) > 1000*60*2)//时间获得的差异误差大于两分钟时
                            time = time + CommonParamsUtils.timeOffset;

                        today.setTimeInMillis(time);
                        Calendar nlCalendar = Calendar.getInstance();
                        nlCalendar.set(nlDate[0], nlDate[1] - 1, nlDate[2]);

                        // When TimeUtils.compareDate reports a positive result, "临近生日了" replaces
                        // the date and the calendar-type icon is hidden.
                        if (TimeUtils.compareDate(today, nlCalendar) > 0)  {
                            // 临近生日
                            birthTypeImg.setVisibility(View.GONE);
                            birthdayText.setText("临近生日了");
                        } else {
                            // 农历日期
                            birthTypeImg.setImageResource(R.drawable.birthday_lunar_calendar_bg);
                            birthdayText.setText(BirthdayLunar.formatLunarDate(Integer.parseInt(birthdays[0]),
                                    Integer.parseInt(birthdays[1]), Integer.parseInt(birthdays[2])));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        birthTypeImg.setVisibility(View.GONE);
                    }
                } else {
                    // 公历
                    try {
                        String[] birthdays = redPacketDetail.birthday.split("-"); // 生日字符串
                        // The full string is parsed for the comparison, but the displayed date is
                        // built from the split parts, so parseInt drops leading zeros:
                        // "1990-03-07" shows as "1990年3月7日".
                        Date birthdayDate = new SimpleDateFormat("yyyy-MM-dd").parse(redPacketDetail.birthday);
                        Calendar nlCalendar = Calendar.getInstance();
                        nlCalendar.setTime(birthdayDate);

                        Calendar today = Calendar.getInstance();
                        long time = System.currentTimeMillis();
                        if(Math.abs(CommonParamsUtils.timeOffset) > 1000*60*2)//时间获得的差异误差大于两分钟时
                            time = time + CommonParamsUtils.timeOffset;
                        today.setTimeInMillis(time);

                        if (TimeUtils.compareDate(today, nlCalendar) > 0) {
                            // 临近生日
                            birthTypeImg.setVisibility(View.GONE);
                            birthdayText.setText("临近生日了");
                        } else {
                            // 公历
                            birthTypeImg.setImageResource(R.drawable.birthday_the_gregorian_calendar);
                            birthdayText.setText(Integer.parseInt(birthdays[0]) + "年"
                                    + Integer.parseInt(birthdays[1]) + "月" + Integer.parseInt(birthdays[2]) + "日");
                        }
                    } catch (Exception e) {
                        birthTypeImg.setVisibility(View.GONE);
                    }
                }
                recordInfos.clear();
                if(recordAdapter != null)
                    recordAdapter.notifyDataSetChanged();

            }

		} else if("greeting".equals(redPacketDetail.type)) {
			numberLayout.setVisibility(View.VISIBLE);
			// The amount row is shown only for a parseable amount above zero; a null amount hides
			// it.
			if (redPacketDetail.amount != null && Double.parseDouble(redPacketDetail.amount) > 0) {
				amountBgLayout.setVisibility(View.VISIBLE);
			} else {
				amountBgLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Always gives two decimals and at least one integer digit, for example 0.5 gives "0.50" and 0
	 * gives "0.00".
	 */
	private String formatAmount(double amount) {
		DecimalFormat decimalFormat = new DecimalFormat("######0.00");
		return decimalFormat.format(amount);
	}
	

	/**
	 * Runs on the UI thread once the sender was loaded. It sets the title, message, amount,
	 * avatar, name and relative label, then chains into the records request, which later dismisses
	 * the dialog.
	 */
	private void bindInfo() {
		
		if("birth".equals(packetType)) {
			titleText.setText("生日红包");
		} else {
			titleText.setText("问候红包");
		}
		
		infoText.setText(redPacketDetail.content);
		// An empty or zero amount is rewritten as "0.00" on the record object itself, so that
		// later readers such as updateView see "0.00" as well; for example, "0" becomes "0.00".
		if(StringUtils.isEmpty(redPacketDetail.amount) || Double.parseDouble(redPacketDetail.amount) == 0) {
			redPacketDetail.amount = "0.00";
		}
		moneyText.setText(redPacketDetail.amount);
		
		if(member != null) {
			// The sender's avatar is loaded only when the viewer is the sender or the receiver, or
			// when the packet is a greeting.
			if(App.getMemberId().intValue() == redPacketDetail.sendMbId || App.getMemberId().intValue() == redPacketDetail.receiveMbId
					|| "greeting".equals(redPacketDetail.type)) {
				Glide.with(this).load(member.headImgUrl)
				.placeholder(R.drawable.app_user)
				.error(R.drawable.app_user)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.transform(new Transformation[]{new CropCircleTransformation()})
				.into(headImg);
			}
			if (!StringUtils.isEmpty(member.nickName)) {
				nameText.setText(member.nickName+ "的红包");
			} else {
				nameText.setText(member.firstName+member.lastName+"的红包");
			}
		}
		//根据自己对发送者的亲属备注赋值
		String relativeName = "";
		// Looks up the contact in which the viewer is the owner and the sender is the bound
		// member; its relative name is used only when the contact's state is "agree".
		ContactInfo contactInfo =new ContactInfo();
		contactInfo.ownerMemberId = App.getMemberId();
		contactInfo.bandMemberId = redPacketDetail.sendMbId;
		ContactInfo contactInfo1 = DAOFactory.getContactDAO().get(contactInfo);
		if(contactInfo1!= null && "agree".equals(contactInfo1.state))
			relativeName = contactInfo1.relativeName;
		// The literal text "null" is treated the same as having no relative name.
		if (!TextUtils.isEmpty(relativeName) && !relativeName.equals("null")){
			relativeNameText.setVisibility(View.VISIBLE);
			relativeNameText.setText(relativeName);
			// "female" gets the rect1 background and font_f39e9e colour, and any other non-null
			// sex gets rect3 and font_93bbe7; a null sex keeps the default style.
			if(member!= null && member.sex!= null)
			{
				 if(member.sex.equals("female"))
					 {
					 relativeNameText.setBackgroundResource(R.drawable.rect1);
					 relativeNameText.setTextColor(ContextCompat.getColor(this,R.color.font_f39e9e));
				 }else{
					 relativeNameText.setBackgroundResource(R.drawable.rect3);
					 relativeNameText.setTextColor(ContextCompat.getColor(this,R.color.font_93bbe7));
				 }
			}
		}else
			relativeNameText.setVisibility(View.GONE);


		new RecordAsyncTask().execute();
	}
	

 
	
	/**
	 * The first stage of the load chain: it shows the dialog and fetches the sender with
	 * getSynchroMember off the UI thread.
	 */
	class MemberAsyncTask extends AsyncTask<String,String,String> {
		
		@Override
		protected String doInBackground(String... params) {
			String resultMsg = loadMember(params);
			return resultMsg;
		}
		
		protected String loadMember(String... params) {
			String resultMsg = null;
			if(sendMemberId != -1) {
				member = DMOFactory.getMemberDMO().getSynchroMember(RedPacketInfoRelativeMapAct.this, sendMemberId);
				// "Success" is returned only when a member came back; a null result makes
				// onPostExecute close the dialog and show a failure toast instead of calling
				// bindInfo.
				if(member != null)
					resultMsg = "Success";
			}
			return resultMsg;
		}
		
		
        @Override
        protected void onPreExecute() {
        	progressDialog.show();
        }

		@Override
		protected void onPostExecute(String resultMsg) {
			if(resultMsg != null) {
				// The dialog stays open here because bindInfo goes on to start RecordAsyncTask,
				// which dismisses it.
				bindInfo();
			}else {
				progressDialog.dismiss();
				AppToast.showShort("获取红包详情失败");
			}
		}
		
	}
	
	/**
	 * Fetches the claim records for sendId with the current session; a null result means success,
	 * and otherwise the server's message is returned.
	 */
	class RecordAsyncTask extends AsyncTask<String,String,String> {
		
		@Override
		protected String doInBackground(String... params) {
			String resultMsg = loadRecords(params);
			return resultMsg;
		}
		
		protected String loadRecords(String... params) {
			String resultMsg = null;
			recordResult = InfoAPI.getRedPacketRecord(RedPacketInfoRelativeMapAct.this, App.getSessionId(),sendId.toString());
			if(!recordResult.isSuccess()) {
				resultMsg = recordResult.getRstMsg();
			}
			return resultMsg;
		}

		@Override
		protected void onPostExecute(String resultMsg) {
			// Dismissed whatever the outcome, since this is the last stage of the chain.
			progressDialog.dismiss();
			if(resultMsg == null) {//success
				// The shared list is changed on the UI thread, where any earlier adapter reads it.
				recordInfos.clear();
				recordInfos.addAll(recordResult.recordList);
				failView.setVisibility(View.GONE);
				// With 3 of 5 claimed this shows "已经领取 3/5 个"; when the total amount is positive,
				// for example 6 of 10, it appends "  共 6.00/10.00 元".
				numberText.setText("已经领取 "+recordResult.receivedNum+"/"+recordResult.totalNum+" 个");
				if(recordResult.totalAmout > 0) {
					String t1 = formatAmount(recordResult.receivedAmount);
					String t2 = formatAmount(recordResult.totalAmout);	
					numberText.append("  "+"共 "+t1+"/"+t2+" 元");
				}
				//判断谁是手气好的用户
				boolean showBestLabel= false;
				// The best-luck label is enabled only for greeting packets, and only once every
				// packet has been claimed.
				if("greeting".equals(packetType)) {
					if(recordResult.receivedNum == recordResult.totalNum) {
						showBestLabel = true;
					}
				}
				// A new adapter is built on each successful load; updateView runs right after and
				// may empty the list again.
				recordAdapter = new RedPacketRecordAdapter(recordInfos,getLayoutInflater(),showBestLabel,true,RedPacketInfoRelativeMapAct.this);
				recordListView.setAdapter(recordAdapter);
				updateView();
			}else {
				failView.setVisibility(View.VISIBLE);
				AppToast.showShort("获取红包详情失败");
			}
		}
		
	}


}
