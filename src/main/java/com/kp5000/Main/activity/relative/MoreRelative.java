/*
 * Lists deceased members from the local address-list database under a header row that holds a
 * home-page visibility toggle. Members are split into a relatives section (state "agree") and a
 * friends section (any other state), each preceded by a text label. loadData fills the shared
 * deceasedRelatives, deceasedFriends and listItems lists. It also marks members that have worship
 * records, so clicking one first shows an anniversary dialog; other clicks open the member's
 * profile or the user's own edit screen. Those screens are started with request code 273, and
 * onActivityResult rebuilds the lists for that code and refreshes the adapter in place.
 */
package com.kp5000.Main.activity.relative;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.activity.addresslist.BirthdayLunar;
import com.kp5000.Main.activity.me.MyInfoEditActNew;
import com.kp5000.Main.activity.relative.worship.SacrificeMainAct;
import com.kp5000.Main.adapter.relative.DeathInfoAdapter;
import com.kp5000.Main.db.AddressListDB;
import com.kp5000.Main.db.MySQLiteHelper;
import com.kp5000.Main.db.model.Worship;
import com.kp5000.Main.model.relative.DeathInfo;
import com.kp5000.Main.utils.ClickUtils;
import com.kp5000.Main.utils.SharedPrefUtil;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.view.PublicPopupDialog;
import com.kp5000.Main.view.toggle.ToggleButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MoreRelative extends SwipeBackBaseActivity {
	private DeathInfoAdapter adapter;
	private ListView listView;
	private ImageButton backButton;
	/**
	 * Every row from findDeathInfo. The same DeathInfo objects also sit in deceasedRelatives or
	 * deceasedFriends, so flags that loadData sets on them later show up in both.
	 */
	private List<DeathInfo> deathInfos;
	private List<DeathInfo> deceasedRelatives;
	private List<DeathInfo> deceasedFriends;
	/**
	 * Adapter rows of mixed types: String section labels and DeathInfo entries. This one instance
	 * is handed to the adapter and refilled in place.
	 */
	private List<Object> listItems;
	private List<Worship> worships;
	private ToggleButton switchToggle;
	private boolean relativeShow = true;//是否显示亲友在首页展现	
	private String tag = "MoreRelative";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views are looked up straight after super.onCreate, which relies on the layout from
		// getContentView being set by then.
		listView = (ListView) findViewById(R.id.listView);
		View head = View.inflate(this, R.layout.more_head_item, null);
		switchToggle = (ToggleButton) head.findViewById(R.id.tb_switch);
		// The header occupies list position 0, which is why click positions are shifted by one
		// when indexing listItems.
		listView.addHeaderView(head);
		backButton = (ImageButton) findViewById(R.id.back_head);
		listItems = new ArrayList<Object>();
		deceasedRelatives = new ArrayList<>();
		deceasedFriends = new ArrayList<>();
		relativeShow = SharedPrefUtil.getInstance(this).getBoolean("relative_show",true);
		// A stored true (shown on the home page) maps to the toggle being off; on means hidden.
		if(relativeShow){
			switchToggle.setToggleOff();
		}else{
			switchToggle.setToggleOn();
		}
		switchToggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean isOn) {
				// Saves the inverse of isOn to keep that mapping, then broadcasts the
				// updateRelative action.
				SharedPrefUtil.getInstance(MoreRelative.this).putBoolean("relative_show", !isOn);
				Intent intent = new Intent();
				intent.setAction("updateRelative");
				sendBroadcast(intent);
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// loadData must run before the adapter is built so that listItems already holds the rows.
		loadData();
		adapter = new DeathInfoAdapter(listItems, this);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				
				if (!ClickUtils.isClickAllowed()) {
					return;
				}
				// Ignores the header and label rows. Example with 2 relatives and 3 friends: 0 is
				// the header, 1 the relatives label, 2 and 3 the relatives, 4 (2 + 2) the friends
				// label, 5 to 7 the friends. With no relatives, position 1 is the friends label.
				if(deceasedRelatives.size() == 0){
					if(position == 0 || position == 1){
						return;
					}
				}else{
					if(position == 0 || position == 1 || position == deceasedRelatives.size() + 2){
						return;
					}
				}
				// position - 1 skips the header; in the example, position 5 reads listItems index
				// 4, the first friend.
				final DeathInfo death = (DeathInfo) listItems.get(position - 1);
				//有纪念日的亲友先弹出提示框
				if(death.isShowFlower){
					 showAnniversaryDialog(view, death);
				}else{
					Intent intent = new Intent();
					// The signed-in member's own entry opens the self-edit screen with no id; any
					// other member opens MyInfoDetail with that member id.
					if(Integer.valueOf(App.memberId).intValue()==death.mId.intValue()){
						intent.setClass(MoreRelative.this,MyInfoEditActNew.class);
					}else{
						intent.setClass(MoreRelative.this, MyInfoDetail.class);
						intent.putExtra("id", death.mId);
					}
					// 273 is the only request code on which onActivityResult reloads.
					startActivityForResult(intent,273);
				}
			}
		});
	}
	/**
	 * Only appends to deceasedRelatives, deceasedFriends and listItems, never clears them, so a
	 * repeat call needs them emptied first.
	 */
	private void loadData(){
		deathInfos = new AddressListDB(new MySQLiteHelper(this)).findDeathInfo();
		if(deathInfos!=null){
			for(DeathInfo deathInfo:deathInfos){
				if("agree".equals(deathInfo.state)){
					deceasedRelatives.add(deathInfo);
				}else{
					deceasedFriends.add(deathInfo);
				}
			}
		}
		// A worship row whose mbId equals a member's mId sets isShowFlower and appends worshipType
		// plus a comma to type. Two matching rows of types 1 and 2 therefore extend type by
		// "1,2,".
		worships = new AddressListDB(new MySQLiteHelper(this)).findWorshipAll();
		for(int i=0;deathInfos!=null&&i<deathInfos.size();i++){
			DeathInfo death = deathInfos.get(i);
			for(int j=0;j<worships.size();j++){
				Worship worship  = worships.get(j);
				if(death.mId.intValue() == worship.mbId.intValue()){
					death.isShowFlower = true;
					death.type = death.type+worship.worshipType+",";
				}
				
			}
		}
		
		// A label is added only for a non-empty section; the click handler's position checks
		// depend on this.
		if(deceasedRelatives.size() > 0){
			listItems.add("已故亲人");
		}
		listItems.addAll(deceasedRelatives);
		if(deceasedFriends.size() > 0){
			listItems.add("已故好友");
		}
		listItems.addAll(deceasedFriends);
		
		
		
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// loadData only appends, so the lists are emptied first to keep rows from repeating.
		listItems.clear();
		deceasedRelatives.clear();
		deceasedFriends.clear();
		if(requestCode == 273){
			loadData();
			if(adapter!=null){
				adapter.notifyDataSetChanged();
			}
		}

	}


	@Override
	protected int getContentView() {
		return R.layout.activity_more_relative;
	}
	/**
	 * 显示忌日或诞辰提示框
	 */
	private void showAnniversaryDialog(final View v, final DeathInfo death) {
		String message = null;
		// Removes the trailing comma left by loadData and splits the rest: "1," gives ["1"] and
		// "1,2," gives ["1","2"]. type must be non-empty, because substring to length - 1 throws
		// on an empty string.
		String[] type =death.type.substring(0,death.type.length()-1).split(",");
		
		int total = Calendar.getInstance().get(Calendar.YEAR);
		
		
		// Only a single type equal to "1" produces the death-anniversary text. Any other single
		// type, or any combination, falls to the birth-anniversary branch.
		if(type.length==1&&"1".equals(type[0])){
			// For state "normal" the nickname is shown. Otherwise the relationship name is shown,
			// unless it is blank or the literal text "null".
			if("normal".equals(death.state)){
				 message = "您好, 今天是 <font color='#90a1ab'>"+death.nickName+"</font>   的忌日。";
			}else{
				if(StringUtils.isBlank(death.relativeName)||"null".equals(death.relativeName)){
					message = "您好, 今天是 <font color='#90a1ab'>"+death.nickName+"</font> 的忌日。";
				}else{
					message = "您好, 今天是您的 <font color='#90a1ab'>"+death.relativeName+"</font> " + "的忌日。";
				}
			}	
		}else{
			String birthday = death.birthdaySun;
			int yearCount;
			// The birth year is read from the first four characters of birthdaySun. On the sun_cld
			// path, a year 80 below the current one gives 80. Any other birthdayType converts both
			// years with BirthdayLunar.getLunarYear and subtracts the parsed results.
			if(death.birthdayType.equals("sun_cld")){//按阳历年计算
				yearCount = total - Integer.valueOf(birthday.substring(0, 4));
			}else{//按农历年计算
				yearCount = Integer.parseInt(BirthdayLunar.getLunarYear(total)) - Integer.parseInt(BirthdayLunar.getLunarYear(Integer.valueOf(birthday.substring(0, 4))));
			}
			
			if("normal".equals(death.state)){
				message = "您好, 今天是 <font color='#90a1ab'>"+death.nickName+"</font>  " + yearCount + "周年诞辰。";
			}else{
				if(StringUtils.isBlank(death.relativeName)||"null".equals(death.relativeName)){
					message = "您好, 今天是 <font color='#90a1ab'>"+death.nickName+"</font>  " + yearCount + "周年诞辰。";
				}else{
					message = "您好, 今天是您的 <font color='#90a1ab'>"+death.relativeName+"</font>  " + yearCount + "周年诞辰。";
				}
			}
		}
			
		PublicPopupDialog dialog = new PublicPopupDialog.Builder(this)
		.setMessage(message)
		.setNegativeButton("以后再说", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.setPositiveButton("缅怀亲友", new android.content.DialogInterface.OnClickListener() {
			@Override
	public void onClick(android.content.DialogInterface dialog, int which) {
				dialog.dismiss();
		// After dismissing, the positive button checks ClickUtils again, then opens
		// SacrificeMainAct with this member's id as relativeMbId.
		if (ClickUtils.isClickAllowed()) {
			Intent intent = new Intent();
			intent.setClass(MoreRelative.this,SacrificeMainAct.class);
			intent.putExtra("relativeMbId", death.mId);
			startActivity(intent);
		}
			}
		}).create();
		dialog.show();
	}
	
	
}
