/*
 * Shows the current member's contacts whose birthday falls on today, lets the user tick some of
 * them, and opens a greeting screen for the ticked ones. onCreate computes today's solar "MM-dd"
 * string and a lunar month-day string. loadBirthdayMembers, run on every onResume, uses them as
 * query parameters and rebuilds the shared members list as pinyin header rows followed by contact
 * rows. ListViewAdapter renders that list and flips entries of checkedStates, whose indices match
 * members positions. The hello view's click handler reads both to split ticked contacts into
 * registered and non-registered lists for sendBlessing.
 */
package com.kp5000.Main.activity.addresslist;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.activity.me.MyInfoEditActNew;
import com.kp5000.Main.activity.relative.MyInfoDetail;
import com.kp5000.Main.db.AddressListDB;
import com.kp5000.Main.db.MySQLiteHelper;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.utils.ImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.vvpen.ppf.utils.StringUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BirthdayAct extends SwipeBackBaseActivity implements View.OnClickListener {

	protected LayoutInflater inflater;
	
	private ImageButton backButton;
	private ListView listView;
	private RelativeLayout emptyLayout;
	private TextView helloTextView, dayTextView, dayLunarTextView;
	
	/**
	 * Reads members and checkedStates directly, so both must be changed before
	 * notifyDataSetChanged is called.
	 */
	private ListViewAdapter adapter;
	/**
	 * One flag per members position, header positions included; header rows have no tick box, so
	 * their flags stay false.
	 */
	private boolean[] checkedStates;
	private MySQLiteHelper dbHelper;
	
	/**
	 * Flat list that mixes header entries (only pinyinKey set) and contact entries (member set).
	 */
	private List<MemberData> members = new ArrayList<MemberData>();
	private String solarDate, lunarDate;
	private String monthDay;
	
	@Override
	protected int getContentView()
	{
		return R.layout.addresslist_birthday;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		inflater = getLayoutInflater();
		dbHelper = new MySQLiteHelper(this);
		dayTextView = (TextView)findViewById(R.id.dayTextView);
		helloTextView = (TextView)findViewById(R.id.helloTextView);
		dayLunarTextView = (TextView)findViewById(R.id.dayLunarTextView);
		backButton = (ImageButton)findViewById(R.id.back);
		listView = (ListView)findViewById(R.id.listView);
		emptyLayout = (RelativeLayout)findViewById(R.id.relativeLayout_empty);
		adapter = new ListViewAdapter();
		listView.setEmptyView(emptyLayout);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Header rows have a null member, so a click on a header opens nothing.
				MemberData m_moodgroup = members.get(position);
				Member member = m_moodgroup.member;
				if (member != null)
				{
					int memberId = member.id;
					Intent intent = new Intent();
					if(App.memberId.intValue() == memberId){
						intent.setClass(BirthdayAct.this, MyInfoEditActNew.class);
					} else {
						intent.setClass(BirthdayAct.this, MyInfoDetail.class);
						intent.putExtra("id", memberId);
					}
					startActivity(intent);
				}
			}
		});
		backButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		//今日生日
		monthDay = new SimpleDateFormat("MM-dd", Locale.getDefault()).format(new Date());
		
		//日历分类上的--公历、农历日期
		solarDate = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault()).format(new Date());
		dayTextView.setText(solarDate);
		Calendar cl = Calendar.getInstance();
		BirthdayLunar lunarObject = new BirthdayLunar(cl);
		// Builds the lunar heading from the cyclical year name, the zodiac animal in brackets, the
		// literal year suffix and the lunar date text.
		String lunarInfo = lunarObject.getCyclicalYear() + "(" + lunarObject.getZodiac() + ")年" + lunarObject.getDateString();
		lunarDate = lunarObject.getMonthDay();
		dayLunarTextView.setText(lunarInfo);
		helloTextView.setOnClickListener(this);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Reloading on every resume picks up contacts edited on the detail or edit screens.
		loadBirthdayMembers();
	}

	@Override
	public void onClick(View view)
	{
		if(view == helloTextView)
		{
			final List<Member> memberList = new ArrayList<Member>();
			final List<Member> regMemberList = new ArrayList<Member>();
			// Positions without a tick, including every header row, are skipped, so only contact
			// entries reach the two lists.
			for (int i = 0; i < members.size(); i++)
			{
				if (checkedStates[i])
				{
					// Contacts whose member field is "yes" count as registered; any other value,
					// null included, goes to the non-registered list.
					if(StringUtils.equals(members.get(i).member.member, "yes"))
					{
						regMemberList.add(members.get(i).member);
					}
					else
					{
						memberList.add(members.get(i).member);
					}
				}
			}
			if(memberList.size() > 0 || regMemberList.size() > 0)
			{
				// A confirmation dialog appears only when at least one non-registered contact is
				// ticked, because the message warns that such contacts are told by SMS; with only
				// registered contacts the greeting screen opens at once.
				if (memberList.size() > 0)
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("提示");
					builder.setMessage("非靠谱注册会员将会以短信的方式通知！");
					builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							sendBlessing(memberList, regMemberList);
						}
					});
					builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
							dialog.dismiss();
						}
					});
					AlertDialog dialog = builder.create();
					dialog.show();
				}
				else
				{
					sendBlessing(memberList, regMemberList);
				}
			}
			else
			{
				Toast.makeText(this, "请先选择联系人", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Hands both lists to SayHelloAct with a fixed type, title and default greeting; the casts
	 * pick the Serializable overload of putExtra.
	 */
	private void sendBlessing(List<Member> memberList, List<Member> regMemberList)
	{
		Intent intent = new Intent(this, SayHelloAct.class);
		intent.putExtra("type", "birthday_blessing");
		intent.putExtra("title", "生日问候语");
		intent.putExtra("oldInfo", "生日快乐！");
		intent.putExtra("MemberList", (Serializable)memberList);
		intent.putExtra("RegMemberList", (Serializable)regMemberList);
		startActivity(intent);
	}
	
	protected void loadBirthdayMembers()
	{
		members.clear();
		// Dropping the old flags makes getView allocate a fresh array sized to the new list, so
		// ticks from the previous load never land on shifted rows.
		checkedStates = null;
		List<Member> memberList2 = new ArrayList<Member>();
		AddressListDB db = new AddressListDB(dbHelper);
		// Limits the address book to entries in the agree or normal state.
		String agree = "(a.state='agree' or a.state='normal')";								// 所有正常通讯录
		String addressSearch = "and " + agree;
		// SQLite substr is 1-based, so substr(birthdaySun,6,5) takes characters 6 to 10:
		// "1990-03-15" gives "03-15". Lunar-type birthdays are compared with lunarDate and
		// solar-type ones with monthDay. Ordering by pinyin keeps equal pinyin values next to each
		// other for the grouping loop below.
		memberList2 = db.allFgm("a.bandMemberId=b.id and a.ownerMemberId=? " + addressSearch + 
				" and ((b.birthdaytype='lunar_cld' and substr(b.birthdaySun,6,5)=?) " + 
				"or (b.birthdaytype='sun_cld' and substr(b.birthdaySun,6,5)=?)) order by b.pinyin ", 
				new String[]{ App.getMemberId().toString(), lunarDate, monthDay});
		
		String key = null, pinyin;
		for(Member m : memberList2){
			int myId = App.getMemberId();
			// The current member is left out of the list even when their own birthday matches.
			if(m.id != myId){
				pinyin = m.pinyin;
				// A header is added whenever the pinyin differs from the previous contact's, so
				// pinyins "li", "li", "wang" become header li, contact, contact, header wang,
				// contact.
				if(key == null || !StringUtils.equals(pinyin, key)){
					MemberData m_key = new MemberData();
					m_key.pinyinKey = pinyin;
					members.add(m_key);
				}
				
				MemberData m_data = new MemberData();
				m_data.member = m;
				members.add(m_data);
				
				key = pinyin;
			}
		}
		adapter.notifyDataSetChanged();
	}

	class MemberData
	{
		Member member;
		String pinyinKey;
	}
	
	class ListViewAdapter extends BaseAdapter
	{	
		ViewHolder holder = null;

		@Override
		public int getCount()
		{
			// members is never reassigned, so the null check only guards; the count includes
			// header rows.
			return members == null ? 0 : members.size();
		}

		@Override
		public Object getItem(int position)
		{
			// Returns the position itself rather than the row data; callers read members directly.
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public int getItemViewType(int position)
		{
			MemberData m_moodgroup = members.get(position);
			// Type 0 is a contact row and type 1 a header row; with getViewTypeCount returning 2,
			// ListView only recycles a view into a row of the same type, so the holder always has
			// the fields for that layout.
			return m_moodgroup.member != null ? 0 : 1;
		}

		@Override
		public int getViewTypeCount()
		{
			return 2;
		}
		
		public Bitmap toGrayscale(Bitmap bmpOriginal)
		{        
		    int width, height;
		    height = bmpOriginal.getHeight();
		    width = bmpOriginal.getWidth();    

		    // Draws the source through a saturation-zero colour matrix into an RGB_565 bitmap,
		    // which has no alpha, then crops the grey copy to a circle.
		    Bitmap bmpGrayscale = Bitmap.createBitmap(width,height,Bitmap.Config.RGB_565);
		    Canvas c = new Canvas(bmpGrayscale);
		    Paint paint = new Paint();
		    ColorMatrix cm = new ColorMatrix();
		    cm.setSaturation(0);
		    ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
		    paint.setColorFilter(f);
		    c.drawBitmap(bmpOriginal, 0, 0, paint);
		    return ImageUtils.circleCrop(bmpGrayscale);
		} 

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			// checkedStates is cleared on every reload and created here when it is missing or
			// shorter than members.
			if (checkedStates == null || checkedStates.length < members.size())
			{
				checkedStates = new boolean[members.size()];
			}
			
			// holder is an adapter field reassigned on every call, so it only refers to the
			// current row during this method.
			MemberData m_moodgroup = members.get(position);
			if(convertView == null)
			{
				holder = new ViewHolder();
				if (m_moodgroup.member != null)
				{
					convertView = inflater.inflate(R.layout.addresslist_contact_item_choose, null);
					holder.headImage = (ImageView)convertView.findViewById(R.id.headImageView);
					holder.nameText = (TextView)convertView.findViewById(R.id.nameTextView);
					holder.callNameText = (TextView)convertView.findViewById(R.id.callNameTextView);
					holder.vipImage = (ImageView)convertView.findViewById(R.id.vipImageView);
					holder.phoneText = (TextView)convertView.findViewById(R.id.phoneTextView);
					holder.contentLayout = (RelativeLayout)convertView.findViewById(R.id.relativeLayout);
					holder.chooseImage = (ImageView)convertView.findViewById(R.id.imageView_choose);
				}
				else
				{
					convertView = inflater.inflate(R.layout.addresslist_contact_item_key, null);
					holder.keyText = (TextView)convertView.findViewById(R.id.keyTextView);
				}
				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder)convertView.getTag();
			}
			
			if (m_moodgroup.member != null)
			{
				if (checkedStates[position])
				{
					holder.chooseImage.setImageResource(R.drawable.app_choice2_c);
				}
				else
				{
					holder.chooseImage.setImageResource(R.drawable.app_choice2_n);
				}
				Member member = m_moodgroup.member;
				// Resetting to the default avatar first keeps a recycled view from showing the
				// previous contact's picture while the new one loads, and leaves it in place when
				// the URL is null or the text "null".
				holder.headImage.setImageResource(R.drawable.addresslist_user);
				if (member.headImgUrl != null && !member.headImgUrl.equals("null")) {
					if (StringUtils.equals("yes", member.death))
					{
						// Rows whose death field is "yes" load the head image asynchronously and
						// turn it grey and crop it to a circle before it is shown; other rows load
						// asynchronously through displayImage with the usual options.
						DisplayImageOptions grayOptions = new DisplayImageOptions.Builder()
								.cloneFrom(App.headImageOptions)
								.postProcessor(new BitmapProcessor() {
									@Override
									public Bitmap process(Bitmap bitmap) {
										return toGrayscale(bitmap);
									}
								}).build();
						ImageLoader.getInstance().displayImage(member.headImgUrl, holder.headImage, grayOptions);
					}
					else
					{
						ImageLoader.getInstance().displayImage(member.headImgUrl, holder.headImage, App.headImageOptions);
					}
					
				}
				
				// Name falls back from nickname to first name plus last name (a null last name
				// adds nothing) to a fixed placeholder.
				if (!StringUtils.isBlank(member.nickName) && !member.nickName.equals("null")) { // 设置昵称
					holder.nameText.setText(member.nickName);
				} else if ((!StringUtils.isBlank(member.firstName))) {
					holder.nameText.setText(member.firstName + (member.lastName == null ? "" : member.lastName));
				} else {
					holder.nameText.setText("无");
				}
				holder.callNameText.setVisibility(View.GONE);
				holder.phoneText.setVisibility(View.GONE);
				holder.vipImage.setVisibility(View.GONE);
				
				// The listener is replaced on every bind so a recycled view toggles the flag for
				// its current position, not the one it was first created for.
				holder.chooseImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ImageView imageView = (ImageView)v;
						if (!checkedStates[position])
						{
							imageView.setImageResource(R.drawable.app_choice2_c);
							checkedStates[position] = true;
						}
						else
						{
							imageView.setImageResource(R.drawable.app_choice2_n);
							checkedStates[position] = false;
						}
					}
				});
				
				// Both divider lines are hidden when the next row is a header; the last row shows
				// only line2; every other contact row shows only line. For example, with a header
				// at index 3, the contact at index 2 shows neither line.
				if(position < getCount() - 1 && getItemViewType(position + 1) == 1){
					convertView.findViewById(R.id.line).setVisibility(View.GONE);
					convertView.findViewById(R.id.line2).setVisibility(View.GONE);
				} else if(position == getCount() - 1){
					convertView.findViewById(R.id.line).setVisibility(View.GONE);
					convertView.findViewById(R.id.line2).setVisibility(View.VISIBLE);
				} else {
					convertView.findViewById(R.id.line2).setVisibility(View.GONE);
					convertView.findViewById(R.id.line).setVisibility(View.VISIBLE);
				}
			} else if (!StringUtils.isBlank(m_moodgroup.pinyinKey)) {
				holder.keyText.setText(m_moodgroup.pinyinKey.toUpperCase(Locale.getDefault()));
			}

			return convertView;
		}
		
		/**
		 * contentLayout is filled in for contact rows but is not read elsewhere in this adapter;
		 * keyText is set only for header rows.
		 */
		class ViewHolder
		{
			TextView keyText;
			ImageView headImage;
			TextView nameText;
			TextView callNameText;
			ImageView vipImage;
			TextView phoneText;
			RelativeLayout contentLayout;
			ImageView chooseImage;
			
		}

	}

}
