/*
 * Shows a member profile screen in one of two modes, chosen by whether the "type" intent extra is
 * blank. With a non-blank type it views another member passed in the intent and applies per-field
 * visibility from the passed power result. With a blank type it shows the current user's own
 * record: the local copy is drawn first, then SyncMemberAsyncTask refreshes it and redraws through
 * refreshMemberViews. The edit button opens the editor with request code 101, and onActivityResult
 * redraws when that editor returns RESULT_OK. The sex toggle runs from a confirm dialog to
 * updateSex, which clears relatives on the server and locally, then calls
 * sendDeleteRelativeMessage once for each member the server says to notify.
 */
package com.kp5000.Main.activity.me;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.activity.addresslist.BirthdayLunar;
import com.kp5000.Main.activity.relative.HeadImgMagnifyAct;
import com.kp5000.Main.api.result.MyInfoShowResult;
import com.kp5000.Main.db.AddressListDB;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.MySQLiteHelper;
import com.kp5000.Main.db.model.ContactInfo;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.dialog.BlackDialog;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.leancloud.LeanCloudMessage;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.result.ClearRelativesResult;
import com.kp5000.Main.retrofit.service.MemberService;
import com.kp5000.Main.service.LeanCloudPushService;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;

public class MyInfoAct extends SwipeBackBaseActivity {
	
	/**
	 * Visibility codes for phone, hometown and address; set only in view mode, and may be null
	 * there, which hides all three rows.
	 */
	private MyInfoShowResult powerResult;
	/**
	 * Read only for its relativeName, which decides the code 2 cases; it must be non-null whenever
	 * a power code is 2.
	 */
	private ContactInfo contactInfo;
	private LinearLayout addressContainer;
	private LinearLayout deathLayout;
	private TextView deathdayText;
	private TextView hometownText;
	private TextView addressText;
	private TextView addressLabel;
	private LinearLayout infoShowLayout;
	private ImageView headImg;
	private TextView nameText;
	private TextView sexText;
	private TextView ageText;
	private TextView noteText;
	private TextView hobbyText;
	private TextView birthdayText;
	private TextView seniorityText;
	private TextView rankingText;
	private TextView phoneText;
	/**
	 * Owned by this activity: opened in onCreate, used by AddressListDB in updateSex, and closed
	 * in onDestroy.
	 */
	private MySQLiteHelper dbHelper;
	
	private	TextView editText;
	private RelativeLayout phoneItem;
	private TextView phoneLabel;
	private RelativeLayout hometownLayout;
	private RelativeLayout addressLayout;
	private RelativeLayout sexLayout;
	/**
	 * A non-blank value selects view mode; a blank or null value selects own-profile mode. The
	 * edit and head-image listeners check it again.
	 */
	private String type;
	/**
	 * Shared by the UI thread and SyncMemberAsyncTask, which replaces it in the background. In own
	 * mode it can be null until the sync finishes, so the sex toggle checks for null first.
	 */
	private Member member;
	/**
	 * Kept so onActivityResult can reload the viewed member from the local store after an edit.
	 */
	private int memberId;
	private TextView sexEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent myInfoIntent = getIntent();
		type = myInfoIntent.getStringExtra("type");

		dbHelper = new MySQLiteHelper(this);

		ImageButton backBtn = (ImageButton) findViewById(R.id.back_btn);

		deathLayout = (LinearLayout)findViewById(R.id.death_linearLayout);
		deathdayText = (TextView)findViewById(R.id.text_item15);
		phoneItem = (RelativeLayout)findViewById(R.id.phone_item);
		phoneLabel = (TextView)findViewById(R.id.view_phone);
		phoneText = (TextView)findViewById(R.id.phone_text);
		
		editText=(TextView) findViewById(R.id.tv_edit);
		sexLayout=(RelativeLayout) findViewById(R.id.rl_sex);
		headImg = (ImageView) findViewById(R.id.iv_head_img);
		nameText = (TextView) findViewById(R.id.tv_name);
		sexText=(TextView)findViewById(R.id.tv_sex);
		ageText = (TextView) findViewById(R.id.tv_age);
		birthdayText = (TextView) findViewById(R.id.tv_date_birth);
		hobbyText = (TextView) findViewById(R.id.tv_hobby);
		noteText = (TextView) findViewById(R.id.tv_note);
		seniorityText = (TextView) findViewById(R.id.tv_seniority);
		rankingText = (TextView) findViewById(R.id.tv_ranking);
		hometownLayout = (RelativeLayout)findViewById(R.id.rl_hometown);
		hometownText = (TextView) findViewById(R.id.tv_hometown);
		addressLayout = (RelativeLayout)findViewById(R.id.rl_address);
		addressContainer = (LinearLayout)findViewById(R.id.ll_address);
		addressLabel = (TextView)findViewById(R.id.view_address);
		addressText = (TextView) findViewById(R.id.tv_address);
		infoShowLayout = (LinearLayout)findViewById(R.id.ll_info_show);
		
		// View mode. The member extra is required, because member.id is read at once and
		// member.member is used later without a null check.
		if(!StringUtils.isBlank(type)){
			// 被查看状态
			member = (Member) myInfoIntent.getSerializableExtra("member");
			powerResult = (MyInfoShowResult) myInfoIntent.getSerializableExtra("power");
			contactInfo = (ContactInfo) myInfoIntent.getSerializableExtra("contact");
			memberId = member.id;
			
			// 判断死亡
			if(member.death!=null&&member.death.equals("yes")){
				deathLayout.setVisibility(View.VISIBLE);
				if(!StringUtils.isBlank(member.deathday)){
					String deathDate = member.deathday;
					// Deathday formatting: a blank type prints the raw text, type "1" adds the
					// solar prefix, and any other type is split as year-month-day for the lunar
					// formatter. For example, "1950-3-8" passes 1950, 3 and 8. A malformed value
					// (too few parts or a non-number) falls into the catch block and prints the
					// raw text with the lunar prefix.
					if(StringUtils.isBlank(member.deathdayType)){
						deathdayText.setText(deathDate);
					}else {
						if(member.deathdayType.equals("1")){
							deathdayText.setText("(公)"+deathDate);
						}else{
							try {
								String[] dates = deathDate.split("-");
								int year = Integer.parseInt(dates[0]);
								int month = Integer.parseInt(dates[1]);
								int day = Integer.parseInt(dates[2]);
								String birLunar = BirthdayLunar.formatLunarDate(year, month, day);
								deathdayText.setText("(农)"+birLunar);
							} catch (Exception e) {
								deathdayText.setText("(农)"+deathDate);
							}
						}
					}
				}
				
			}else if(member.death!=null&&member.death.equals("no")){
				deathLayout.setVisibility(View.GONE);
			}
			
			// For a registered member, editing is hidden and each of the three fields follows its
			// power code. Code 1 shows the row, code 2 shows it only if the contact has a
			// relativeName, and code 3 shows it only when the viewed id is the signed-in user's.
			// Any other code leaves the row unchanged.
			if(member.member.equals("yes")){
				editText.setVisibility(View.GONE);
				if(powerResult!=null){
					switch (powerResult.phoneNum) {
					case 1:
						phoneItem.setVisibility(View.VISIBLE);
						phoneLabel.setVisibility(View.VISIBLE);
						break;
					case 2:
						if(!StringUtils.isBlank(contactInfo.relativeName)){
							phoneItem.setVisibility(View.VISIBLE);
							phoneLabel.setVisibility(View.VISIBLE);
						}else {
							phoneItem.setVisibility(View.GONE);
							phoneLabel.setVisibility(View.GONE);
						}
						break;
					case 3:
						if(member.id.equals(App.memberId)){
							phoneItem.setVisibility(View.VISIBLE);
							phoneLabel.setVisibility(View.VISIBLE);
						}else {
							phoneItem.setVisibility(View.GONE);
							phoneLabel.setVisibility(View.GONE);
						}
						break;
					default:
						break;
					}
					// The hometown switch also toggles addressLabel, so the address switch that
					// follows decides that label's final state.
					switch (powerResult.hometown) {
					case 1:
						hometownLayout.setVisibility(View.VISIBLE);
						addressLabel.setVisibility(View.VISIBLE);
						break;
					case 2:
						if(!StringUtils.isBlank(contactInfo.relativeName)){
							hometownLayout.setVisibility(View.VISIBLE);
							addressLabel.setVisibility(View.VISIBLE);
						}else {
							hometownLayout.setVisibility(View.GONE);
							addressLabel.setVisibility(View.GONE);
						}
						break;
					case 3:
						if(member.id.equals(App.memberId)){
							hometownLayout.setVisibility(View.VISIBLE);
							addressLabel.setVisibility(View.VISIBLE);
						}else {
							hometownLayout.setVisibility(View.GONE);
							addressLabel.setVisibility(View.GONE);
						}
						break;
					default:
						break;
					}
					switch (powerResult.address) {
					case 1:
						addressLayout.setVisibility(View.VISIBLE);
						addressLabel.setVisibility(View.VISIBLE);
						break;
					case 2:
						if(!StringUtils.isBlank(contactInfo.relativeName)){
							addressLayout.setVisibility(View.VISIBLE);
							addressLabel.setVisibility(View.VISIBLE);
						}else {
							addressLayout.setVisibility(View.GONE);
							addressLabel.setVisibility(View.GONE);
						}
						break;
					case 3:
						if(member.id.equals(App.memberId)){
							addressLayout.setVisibility(View.VISIBLE);
							addressLabel.setVisibility(View.VISIBLE);
						}else {
							addressLayout.setVisibility(View.GONE);
							addressLabel.setVisibility(View.GONE);
						}
						break;
					default:
						break;
					}
					// Viewing your own record overrides all three switches and shows every row.
					if(member.id.equals(App.memberId)){// 自己的
						addressContainer.setVisibility(View.VISIBLE);
						phoneItem.setVisibility(View.VISIBLE);
						phoneLabel.setVisibility(View.VISIBLE);
						hometownLayout.setVisibility(View.VISIBLE);
						addressLabel.setVisibility(View.VISIBLE);
						addressLayout.setVisibility(View.VISIBLE);
					}
				}else {
					phoneItem.setVisibility(View.GONE);
					phoneLabel.setVisibility(View.GONE);
					hometownLayout.setVisibility(View.GONE);
					addressLabel.setVisibility(View.GONE);
					addressLayout.setVisibility(View.GONE);
				}
				// The address container follows its two rows and is hidden only when both of them
				// are gone.
				if(hometownLayout.getVisibility() == View.GONE && addressLayout.getVisibility() == View.GONE){
					addressContainer.setVisibility(View.GONE);
				}else{
					addressContainer.setVisibility(View.VISIBLE);
				}
			}else {
				editText.setVisibility(View.VISIBLE);
				phoneItem.setVisibility(View.VISIBLE);
				hometownLayout.setVisibility(View.VISIBLE);
			    addressLayout.setVisibility(View.VISIBLE);
			}
			
			if(!StringUtils.isBlank(member.phoneNum)){
				phoneText.setText(member.phoneNum);			
			}
			
			// The sex row and the info-show entry belong only to own-profile mode.
			sexLayout.setVisibility(View.GONE);
			infoShowLayout.setVisibility(View.GONE);
			if(!StringUtils.isBlank(member.headImgUrl)){
				ImageLoader.getInstance().displayImage(member.headImgUrl , headImg, App.headImgOptions);
			}
			if(member.firstName!=null){
				// First and last name are joined with no separator.
				nameText.setText(member.firstName + member.lastName);				
			}
			if (member.sex!=null) {
				if("male".equals(member.sex)){
					sexText.setText("男");
				}else if("female".equals(member.sex)){
					sexText.setText("女");
				}
			}
			// An age and birthday are shown only when both the type and the date are set and the
			// date is not the literal text "null". The date is parsed as year-month-day, and one
			// is taken from the month because Calendar months start at 0; for example, a month
			// part of 05 gives birMonth 4.
			if(!com.vvpen.ppf.utils.StringUtils.isBlank(member.birthdayType) 
					&& !com.vvpen.ppf.utils.StringUtils.isBlank(member.birthdaySun) && !member.birthdaySun.equals("null")){
				String birStr =member.birthdaySun;
				Calendar birthdaySun=Calendar.getInstance();
				String[] birStrs = birStr.split("-");
				int birYear=Integer.parseInt(birStrs[0]);
				int birMonth=Integer.parseInt(birStrs[1])-1;
				int birDay = Integer.parseInt(birStrs[2]);
				birthdaySun.set(birYear, birMonth, birDay);
				Calendar noteTime=Calendar.getInstance();
				if(member.birthdayType.equals("sun_cld")){//公历
					if(!com.vvpen.ppf.utils.StringUtils.isBlank(birStr) && !birStr.equals("null")){
						birthdayText.setText("(公) "+ birStr);
					}else{
						birthdayText.setText(birStr);
					}
				}else{//农历
					BirthdayLunar lunar=new BirthdayLunar
							(noteTime.get(Calendar.YEAR),birthdaySun.get(Calendar.MONTH)+1,birthdaySun.get(Calendar.DATE));
					int[] date = BirthdayLunar.lunarToSolar(lunar.getYear(), lunar.getMonth(), lunar.getDay(), false);
					Calendar calendarLunar = Calendar.getInstance();
					calendarLunar.set(date[0],date[1]-1,date[2]);
					birMonth+=1;
					birthdayText.setText("(农)" +  " "+ BirthdayLunar.formatLunarDate(birYear,birMonth,birDay));
					birMonth = calendarLunar.get(Calendar.MONTH);
					birDay = calendarLunar.get(Calendar.DATE);
				}

				// 计算年龄
				int age = noteTime.get(Calendar.YEAR)-birYear;
				if(noteTime.get(Calendar.MONTH)>birMonth){
					age=age;
				}else if(noteTime.get(Calendar.MONTH)==birMonth){
					if(noteTime.get(Calendar.DATE)>=birDay){
						age=age;
					}else{
						age=age-1;
					}
				}else{
					age=age-1;
				}
				ageText.setText(age+"");
			}
			if(member.hobby!=null){
				hobbyText.setText(member.hobby);
			}
			if(member.personalNote!=null){
				noteText.setText(member.personalNote);
			}
			
			if(member.seniority!=null){
				seniorityText.setText(member.seniority);
			}
			if(member.sorts!=null){
				rankingText.setText(member.sorts.toString());
			}
			// Hometown text is set only when all four parts are non-null. They are joined with no
			// separators, and otherwise the layout's text remains. The home address below works
			// the same way.
			if(member.htProvince!=null&&member.htCity!=null&&member.htArea!=null&&member.htCounty!=null){
				hometownText.setText(member.htProvince+member.htCity+member.htArea+member.htCounty);
			}
			if(member.hmProvince!=null&&member.hmCity!=null&&member.hmArea!=null&&member.hmCounty!=null){
				addressText.setText(member.hmProvince+member.hmCity+member.hmArea+member.hmCounty);
			}

		}else {
			// Own-profile mode. If a local copy exists it is drawn at once, and in either case a
			// sync follows that redraws with the server copy. If both the local copy and the sync
			// come back null, refreshMemberViews closes the screen.
			deathLayout.setVisibility(View.GONE);
			member = DMOFactory.getMemberDMO().getLocalMember(App.getMemberId());
			if(member==null){
				SyncMemberAsyncTask memberAsyncTask = new SyncMemberAsyncTask();
				memberAsyncTask.execute();
			}else{
				refreshMemberViews();
				SyncMemberAsyncTask memberAsyncTask = new SyncMemberAsyncTask();
				memberAsyncTask.execute();
			}

			// Own mode shows the sex row and the info-show entry but hides the phone row.
			phoneItem.setVisibility(View.GONE);
			sexLayout.setVisibility(View.VISIBLE);
			infoShowLayout.setVisibility(View.VISIBLE);
		}
		
		// Returns the same result code as onBackPressed, so the caller sees the same outcome
		// either way.
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				setResult(500, intent);
				finish();
			}
		});
		// In view mode the editor receives type "1" and the member. In own mode it receives no
		// extras. Request code 101 must match the check in onActivityResult.
		editText.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyInfoAct.this,MyInfoEditActNew.class);
				if(!StringUtils.isBlank(type)){
					intent.putExtra("type", "1");
					intent.putExtra("member", member);
				}
				startActivityForResult(intent,101);
			}
		});
		// The head-image viewer gets the viewed member's id in view mode and the signed-in user's
		// id otherwise.
		headImg.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyInfoAct.this, HeadImgMagnifyAct.class);
				if(!StringUtils.isBlank(type)){
					intent.putExtra("mbId", member.id);
				}else{
					intent.putExtra("mbId", App.getMemberId());
				}
				intent.putExtra("name", "查看头像");
				startActivity(intent);
			}
		});
		infoShowLayout.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyInfoAct.this,MyInfoShowAct.class);
				startActivity(intent);
			}
		});
        // The tap is ignored while member is null. The proposed sex is the opposite of the current
        // one: female proposes male with code 0, and anything else, including null or blank,
        // proposes female with code 1. The dialog warns that all relatives are removed, and only
        // confirming calls updateSex.
        sexEditText = (TextView) findViewById(R.id.tv_sex_edit);
        sexEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(member == null){
                    return;
                }
                String sex="女";
                int selectSex=1;
                if(!com.vvpen.ppf.utils.StringUtils.isBlank(member.sex) && member.sex.equals("female")){
                    sex="男";
                    selectSex=0;
                }

                final int sexCode = selectSex;
                final BlackDialog dialog = new BlackDialog(MyInfoAct.this,"您的性别将会被修改为 " +  sex +"\n" + "修改性别会同时删除您五缘谱内所有的亲人，原因你懂的。");
                dialog.show();
                Window dialogWindow = dialog.getWindow();
                dialogWindow.setGravity(Gravity.CENTER);
                WindowManager manager = dialogWindow.getWindowManager();
                // The dialog is widened to the full display width and centered.
                WindowManager.LayoutParams params = dialogWindow.getAttributes();
                params.width = (int)(manager.getDefaultDisplay().getWidth());
                dialogWindow.setAttributes(params);
                dialog.setOnSelectListener(new BlackDialog.OnSelectListener() {
                    @Override
                    public void onSelect() {
                        dialog.dismiss();
                        updateSex(sexCode);
                    }

                    @Override
                    public void onCancel() {
                        dialog.dismiss();
                    }
                });
            }
        });
	}

	/**
	 * Sends the chosen code (0 male, 1 female) to the member service's deleteAllRelatives call
	 * with the common request parameters. The loading dialog is dismissed on both success and
	 * failure. Local state changes only on success, and a failure just shows the error text in a
	 * toast.
	 */
	private void updateSex(final int sex){
		showLoadingDialog("加载中..");
		Map<String, Object> paramsMap = CommonParamsUtils.getCommonParams();
		paramsMap.put("sex",sex);
		Map<String, Object> params = CommonParamsUtils.buildParams(paramsMap);
		Call<ClearRelativesResult> call = RetrofitFactory.createService(MemberService.class).deleteAllRelatives(params);
		new ApiRequest<ClearRelativesResult>(call).request(this, new ApiRequest.ResponseListener<ClearRelativesResult>() {
			@Override
			public void onSuccess(ClearRelativesResult result) {
				dismissLoadingDialog();
                // The label, the in-memory member and its local record are updated to the new sex.
                // In view mode member is the viewed member, not the signed-in user.
                sexText.setText(sex == 0 ? "男":"女");
                if(member != null){
                    member.sex = sex == 0 ? "male" : "female";
                    DMOFactory.getMemberDMO().update(member);
                }
				// Local relationship data is cleared to match the server: address-list relatives
				// filtered by "agree", every fable relative row, and the fable relative log for
				// the current member id.
				AddressListDB db = new AddressListDB(dbHelper);
				db.deleteAllRelatives("agree");
				// 删除缘谱
				DAOFactory.getFableRelativeDAO().deleteAll();
				DAOFactory.getFableRelativeLogDAO().delete(App.memberId);
				// notifyRelatives maps a member id to relative ids. The entry for the current user
				// is skipped, and so is any relative whose local record is marked as a non-member
				// ("no"). Ids with no local record are kept. For example, {7:[3,4]}, where 4 is
				// locally "no", sends one message to member 7 with ["3"]. Entries left with no ids
				// send nothing.
				if(result!=null && result.notifyRelatives !=null){
					Set<Map.Entry<Integer, ArrayList<Integer>>> entries = result.notifyRelatives.entrySet();
					Iterator<Map.Entry<Integer, ArrayList<Integer>>> iterator = entries.iterator();
					while (iterator.hasNext()){
						Map.Entry<Integer, ArrayList<Integer>> entry = iterator.next();
						// This local memberId shadows the field of the same name.
						Integer memberId = entry.getKey();
						if(App.getMemberId()!=null && App.getMemberId().equals(memberId)){
							continue;
						}
						ArrayList<Integer> relativeIds = entry.getValue();
						ArrayList<String> ids = new ArrayList<>();
						for (final int relativeId : relativeIds){
							Member m = DMOFactory.getMemberDMO().getLocalMember(relativeId);
							if(m!=null && !com.vvpen.ppf.utils.StringUtils.isBlank(m.member) && m.member.equals("no")){
								continue;
							}
							ids.add(relativeId + "");
						}
						if(ids.size()>0){
							sendDeleteRelativeMessage(memberId, ids);
						}
					}
				}
			}

			@Override
			public void onFail(String error) {
				dismissLoadingDialog();
				AppToast.showShort(error);
			}
		});
	}

	/**
	 * Builds one "delete relative" message whose attributes carry the relative id list. It hands
	 * the message, with memberId as the target, to LeanCloudPushService through startService; the
	 * numeric type codes are passed through unchanged.
	 */
	private void sendDeleteRelativeMessage(int memberId, ArrayList<String> relativeMemberList) {
		LeanCloudMessage.Message msg = new LeanCloudMessage.Message();
		msg._lctext = "删除亲人";
		msg._lctype = 54;
		Map<String, Object> attr = new HashMap<String, Object>();
		attr.put("sys_type", 5);
		attr.put("action_type", 2);
		attr.put("relative_memIds", relativeMemberList);
		msg._lcattrs = attr;
		Intent intent = new Intent(MyInfoAct.this, LeanCloudPushService.class);
		intent.putExtra("message", msg);
		intent.putExtra("sys_type", 5);
		intent.putExtra("relativeType", 2);
		intent.putExtra("memberId", memberId);
		startService(intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * Acts only on RESULT_OK for request 101. In view mode the member is reloaded from the local
	 * store by memberId, not taken from the intent, and then redrawn. In own mode a fresh sync is
	 * started instead.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 101) {
				if(!StringUtils.isBlank(type)){
					member = DMOFactory.getMemberDMO().getLocalMember(memberId);
					// 判断死亡
					if(member.death!=null&&member.death.equals("yes")){
						deathLayout.setVisibility(View.VISIBLE);
						if(!StringUtils.isBlank(member.deathday)){
							String deathDate = member.deathday;
							if(StringUtils.isBlank(member.deathdayType)){
								deathdayText.setText(deathDate);
							}else {
								if(member.deathdayType.equals("1")){
									deathdayText.setText("(公)"+deathDate);
								}else{
									try {
										String[] dates = deathDate.split("-");
										int year = Integer.parseInt(dates[0]);
										int month = Integer.parseInt(dates[1]);
										int day = Integer.parseInt(dates[2]);
										String birLunar = BirthdayLunar.formatLunarDate(year, month, day);
										deathdayText.setText("(农)"+birLunar);
									} catch (Exception e) {
										deathdayText.setText("(农)"+deathDate);
									}
								}
							}
						}
						
					}else if(member.death!=null&&member.death.equals("no")){
						deathLayout.setVisibility(View.GONE);
					}
					
					if(member.member.equals("yes")){
						editText.setVisibility(View.GONE);
						if(powerResult!=null){
							// Unlike onCreate, these switches toggle phoneItem and the hometown
							// and address text views rather than their rows and labels. Code 3
							// hides the field whatever the viewed id is, and the address container
							// is not recomputed.
							switch (powerResult.phoneNum) {
							case 1:
								phoneItem.setVisibility(View.VISIBLE);
								break;
							case 2:
								if(!StringUtils.isBlank(contactInfo.relativeName)){
									phoneItem.setVisibility(View.VISIBLE);
								}else {
									phoneItem.setVisibility(View.GONE);
								}
								break;
							case 3:
								phoneItem.setVisibility(View.GONE);
								break;
							default:
								break;
							}
							switch (powerResult.hometown) {
							case 1:
								hometownText.setVisibility(View.VISIBLE);
								break;
							case 2:
								if(!StringUtils.isBlank(contactInfo.relativeName)){
									hometownText.setVisibility(View.VISIBLE);
								}else {
									hometownText.setVisibility(View.GONE);
								}
								break;
							case 3:
								hometownText.setVisibility(View.GONE);
								break;
							default:
								break;
							}
							switch (powerResult.address) {
							case 1:
								addressText.setVisibility(View.VISIBLE);
								break;
							case 2:
								if(!StringUtils.isBlank(contactInfo.relativeName)){
									addressText.setVisibility(View.VISIBLE);
								}else {
									addressText.setVisibility(View.GONE);
								}
								break;
							case 3:
								addressText.setVisibility(View.GONE);
								break;
							default:
								break;
							}
						}else {
							phoneItem.setVisibility(View.GONE);
							hometownText.setVisibility(View.GONE);
							addressText.setVisibility(View.GONE);
						}
					}else {
						editText.setVisibility(View.VISIBLE);
						phoneItem.setVisibility(View.VISIBLE);
						hometownText.setVisibility(View.VISIBLE);
						addressText.setVisibility(View.VISIBLE);
					}
					
					if(!StringUtils.isBlank(member.phoneNum)){
						phoneText.setText(member.phoneNum);			
					}
					
					sexLayout.setVisibility(View.GONE);
					infoShowLayout.setVisibility(View.GONE);
					if(!StringUtils.isBlank(member.headImgUrl)){
						ImageLoader.getInstance().displayImage(member.headImgUrl , headImg, App.headImgOptions);
					}
					if(member.firstName!=null){
						nameText.setText(member.firstName + member.lastName);				
					}
					if (member.sex!=null) {
						if("male".equals(member.sex)){
							sexText.setText("男");
						}else if("female".equals(member.sex)){
							sexText.setText("女");
						}
					}
					if(!com.vvpen.ppf.utils.StringUtils.isBlank(member.birthdayType) 
							&& !com.vvpen.ppf.utils.StringUtils.isBlank(member.birthdaySun) && !member.birthdaySun.equals("null")){
						String birStr =member.birthdaySun;
						Calendar birthdaySun=Calendar.getInstance();
						String[] birStrs = birStr.split("-");
						int birYear=Integer.parseInt(birStrs[0]);
						int birMonth=Integer.parseInt(birStrs[1])-1;
						int birDay = Integer.parseInt(birStrs[2]);
						birthdaySun.set(birYear, birMonth, birDay);
						Calendar noteTime=Calendar.getInstance();
						if(member.birthdayType.equals("sun_cld")){//公历
							if(!com.vvpen.ppf.utils.StringUtils.isBlank(birStr) && !birStr.equals("null")){
								birthdayText.setText("(公) "+ birStr);
							}else{
								birthdayText.setText(birStr);
							}
						}else{//农历
							BirthdayLunar lunar=new BirthdayLunar
									(noteTime.get(Calendar.YEAR),birthdaySun.get(Calendar.MONTH)+1,birthdaySun.get(Calendar.DATE));
							int[] date = BirthdayLunar.lunarToSolar(lunar.getYear(), lunar.getMonth(), lunar.getDay(), false);
							Calendar calendarLunar = Calendar.getInstance();
							calendarLunar.set(date[0],date[1]-1,date[2]);
							birMonth+=1;
							birthdayText.setText("(农)" +  " "+ BirthdayLunar.formatLunarDate(birYear,birMonth,birDay));
							birMonth = calendarLunar.get(Calendar.MONTH);
							birDay = calendarLunar.get(Calendar.DATE);
						}

						// 计算年龄
						int age = noteTime.get(Calendar.YEAR)-birYear;
						if(noteTime.get(Calendar.MONTH)>birMonth){
							age=age;
						}else if(noteTime.get(Calendar.MONTH)==birMonth){
							if(noteTime.get(Calendar.DATE)>=birDay){
								age=age;
							}else{
								age=age-1;
							}
						}else{
							age=age-1;
						}
						ageText.setText(age+"");
					}
					if(member.hobby!=null){
						hobbyText.setText(member.hobby);
					}
					if(member.personalNote!=null){
						noteText.setText(member.personalNote);
					}

					if(member.seniority!=null){
						seniorityText.setText(member.seniority);
					}
					if(member.sorts!=null){
						rankingText.setText(member.sorts.toString());
					}
					if(member.htProvince!=null&&member.htCity!=null&&member.htArea!=null&&member.htCounty!=null){
						hometownText.setText(member.htProvince+member.htCity+member.htArea+member.htCounty);
					}
					if(member.hmProvince!=null&&member.hmCity!=null&&member.hmArea!=null&&member.hmCounty!=null){
						addressText.setText(member.hmProvince+member.hmCity+member.hmArea+member.hmCounty);
					}
				}else {
					// 自己的
					SyncMemberAsyncTask memberAsyncTask = new SyncMemberAsyncTask();
					memberAsyncTask.execute();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	/**
	 * Fetches the synchronized member for the signed-in user in doInBackground and stores it in
	 * the shared field. The task returns nothing, so onPostExecute, on the UI thread, reads the
	 * field through refreshMemberViews.
	 */
	class SyncMemberAsyncTask extends AsyncTask<Object, Object, Object>{
		@Override
		protected Object doInBackground(Object... objs){
			member = DMOFactory.getMemberDMO().getSynchroMember(MyInfoAct.this, App.getMemberId());
			return null;
		}
		@Override
		protected void onPostExecute(Object result){
			refreshMemberViews();
		}
	}
	
	/**
	 * Used only for the user's own profile. A null member shows a retry toast and closes the
	 * screen. Otherwise it fills the same name, sex, birthday, age, hobby, note, seniority,
	 * ranking and address fields as view mode, without the death, phone or visibility handling.
	 */
	private void refreshMemberViews(){
		if(member == null){
			Toast.makeText(this, "未获取到详细信息，请稍后重试...", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		if(!StringUtils.isBlank(member.headImgUrl)){
			ImageLoader.getInstance().displayImage(member.headImgUrl , headImg, App.headImgOptions);
		}
		if(member.firstName!=null){
			nameText.setText(member.firstName + member.lastName);				
		}
		if (member.sex!=null) {
			if("male".equals(member.sex)){
				sexText.setText("男");
			}else if("female".equals(member.sex)){
				sexText.setText("女");
			}
		}
		if(!com.vvpen.ppf.utils.StringUtils.isBlank(member.birthdayType) 
				&& !com.vvpen.ppf.utils.StringUtils.isBlank(member.birthdaySun) && !member.birthdaySun.equals("null")){
			String birStr =member.birthdaySun;
			Calendar birthdaySun=Calendar.getInstance();
			String[] birStrs = birStr.split("-");
			int birYear=Integer.parseInt(birStrs[0]);
			int birMonth=Integer.parseInt(birStrs[1])-1;
			int birDay = Integer.parseInt(birStrs[2]);
			birthdaySun.set(birYear, birMonth, birDay);
			Calendar noteTime=Calendar.getInstance();
			if(member.birthdayType.equals("sun_cld")){//公历
				if(!com.vvpen.ppf.utils.StringUtils.isBlank(birStr) && !birStr.equals("null")){
					birthdayText.setText("(公) "+ birStr);
				}else{
					birthdayText.setText(birStr);
				}
			}else{//农历
				BirthdayLunar lunar=new BirthdayLunar
						(noteTime.get(Calendar.YEAR),birthdaySun.get(Calendar.MONTH)+1,birthdaySun.get(Calendar.DATE));
				int[] date = BirthdayLunar.lunarToSolar(lunar.getYear(), lunar.getMonth(), lunar.getDay(), false);
				Calendar calendarLunar = Calendar.getInstance();
				calendarLunar.set(date[0],date[1]-1,date[2]);
				birMonth+=1;
				birthdayText.setText("(农)" +  " "+ BirthdayLunar.formatLunarDate(birYear,birMonth,birDay));
				birMonth = calendarLunar.get(Calendar.MONTH);
				birDay = calendarLunar.get(Calendar.DATE);
			}

			// 计算年龄
			int age = noteTime.get(Calendar.YEAR)-birYear;
			if(noteTime.get(Calendar.MONTH)>birMonth){
				age=age;
			}else if(noteTime.get(Calendar.MONTH)==birMonth){
				if(noteTime.get(Calendar.DATE)>=birDay){
					age=age;
				}else{
					age=age-1;
				}
			}else{
				age=age-1;
			}
			ageText.setText(age+"");
		}
		if(member.hobby!=null){
			hobbyText.setText(member.hobby);
		}
		if(member.personalNote!=null){
			noteText.setText(member.personalNote);
		}

		if(member.seniority!=null){
			seniorityText.setText(member.seniority);
		}
		if(member.sorts!=null){
			rankingText.setText(member.sorts.toString());
		}
		if(member.htProvince!=null&&member.htCity!=null&&member.htArea!=null&&member.htCounty!=null){
			hometownText.setText(member.htProvince+member.htCity+member.htArea+member.htCounty);
		}
		if(member.hmProvince!=null&&member.hmCity!=null&&member.hmArea!=null&&member.hmCounty!=null){
			addressText.setText(member.hmProvince+member.hmCity+member.hmArea+member.hmCounty);
		}
	}

	/**
	 * Does not call super; it sets result code 500 and finishes itself, the same as the back
	 * button.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();

		setResult(500,intent);
		finish();
	}

	/**
	 * Supplies the layout that every findViewById in onCreate relies on.
	 */
	@Override
	protected int getContentView() {
		return R.layout.my_info;
	}

	@Override
	protected void onDestroy() {
		// Closes the helper that onCreate opened.
		super.onDestroy();
		if(dbHelper!=null){
			dbHelper.close();
		}
	}
}
