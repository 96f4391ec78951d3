/*
 * Shows a searchable list of the current member's contacts; the dtype extra picks the set: all,
 * registered members, relatives, same city, or those with a birthday today. onCreate runs the base
 * query for that set through AddressListDB.allFgm, drops the ids passed in the exclude extra and
 * keeps the result as allMembers. Each text change calls filterMembers, which builds a selection
 * for the typed key on top of the same dtype conditions. It then re-applies the exclusions and
 * refreshes ListViewAdapter, which reads the members field directly. Tapping a row opens that
 * member's detail screen, or the profile editor for the current member.
 */
package com.kp5000.Main.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.addresslist.BirthdayLunar;
import com.kp5000.Main.activity.me.MyInfoEditActNew;
import com.kp5000.Main.activity.relative.MyInfoDetail;
import com.kp5000.Main.db.AddressListDB;
import com.kp5000.Main.db.MySQLiteHelper;
import com.kp5000.Main.db.model.ContactInfo;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.view.DeleteEditView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vvpen.ppf.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContactsResslistAct extends SwipeBackBaseActivity {

	private ImageButton backBtn;
	private TextView titleTextView, saveTextView;
	private ListView listView;
	private DeleteEditView searchEditText;
	private List<Member> members;
	private LayoutInflater inflater;
	private ListViewAdapter adapter;
	private List<Member> allMembers;
	private String relativeCode;
	private int mbId;
	private MySQLiteHelper dbHelper;
	private String dtype;
	private int isMember;
	private List<Integer> excludeIds;
	private String solarBirthday;
	private String lunarBirthday;//农历 出生月日 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = getLayoutInflater();
		dbHelper = new MySQLiteHelper(this);

		relativeCode = getIntent().getStringExtra("relativeCode");
		mbId = getIntent().getIntExtra("mbId", 0);

		saveTextView = (TextView) findViewById(R.id.saveTextView);
		saveTextView.setVisibility(View.GONE);
		listView = (ListView) findViewById(R.id.listView);
		searchEditText = (DeleteEditView) findViewById(R.id.searchEditText);

		titleTextView = (TextView) findViewById(R.id.tv_title);
		titleTextView.setText("搜索联系人");
		backBtn = (ImageButton) findViewById(R.id.back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Filtering runs on every keystroke, and each time it queries the database again instead
		// of narrowing the current list.
		searchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				filterMembers(s.toString());
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});


		Intent intent = getIntent();
		dtype = intent.getStringExtra("dtype");
		isMember = intent.getIntExtra("isMember", 0);
		excludeIds = intent.getIntegerArrayListExtra("exclude");
		Member condition = new Member();
		// dtype is required: a missing extra makes dtype.equals throw. An unrecognised value
		// leaves members null, which the adapter shows as an empty list.
		if (dtype.equals("all")) {//手机所有号码联系人
			members = new AddressListDB(dbHelper).allFgm(
					"a.bandMemberId=b.id and a.ownerMemberId=? and a.state in ('agree', 'normal') order by b.member desc",
					new String[]{App.getMemberId().toString()});
		} else if (dtype.equals("register")) {//注册号联系人
			members = new AddressListDB(dbHelper).allFgm(
					"a.bandMemberId=b.id and a.ownerMemberId=? and b.member='yes' order by b.member desc",
					new String[]{App.getMemberId().toString()});
		} else if (dtype.equals("relative")) {//亲人列表
			members = new AddressListDB(dbHelper).allFgm(
					"a.bandMemberId=b.id and a.ownerMemberId=? and a.relativeName<>'null' and a.state<>'general' order by a.relationDegree ",
					new String[]{App.getMemberId().toString()});
		} else if (dtype.equals("city")) {//同城列表
			// A null App.city is replaced by an empty string so the bound argument is never null.
			members = new AddressListDB(dbHelper).allFgm(
					"a.bandMemberId=b.id and a.ownerMemberId=? and b.city=? order by b.pinyin ",
					new String[]{App.getMemberId().toString(), App.city == null ? "" : App.city});
		} else if (dtype.equals("birthday")) {///生日提醒列表
			//获取当前公历月日
			SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd", Locale.getDefault());
			solarBirthday = dateFormat.format(new Date());
			//获取当前阴历月日
			Calendar calendar = Calendar.getInstance();
			BirthdayLunar lunarCalendarUtil = new BirthdayLunar(calendar);
			String strCalDate = lunarCalendarUtil.getMonthDay();
			lunarBirthday = strCalDate;


			// substr(b.birthdaySun,6,5) takes characters 6 to 10 of the stored date, counting from
			// 1, so "1990-03-15" yields "03-15". Lunar-type birthdays are compared with today's
			// lunar month-day, and solar-type ones with today's MM-dd.
			members = new AddressListDB(dbHelper).allFgm(
					"a.bandMemberId=b.id and a.ownerMemberId=? and ((b.birthdaytype='lunar_cld' and substr(b.birthdaySun,6,5)=?)" +
							" or (b.birthdaytype='sun_cld' and substr(b.birthdaySun,6,5)=?)) order by b.pinyin ",
					new String[]{App.getMemberId().toString(), lunarBirthday, solarBirthday});
		}

		if (excludeIds != null && excludeIds.size() > 0) {
			// For three excluded ids the loop builds "id not in(?,?,?)", one placeholder per id
			// with commas between them.
			StringBuffer ids = new StringBuffer();
			ids.append("id not in(");
			for (int i = 0; i < excludeIds.size(); i++) {
				ids.append("?");
				if (i + 1 < excludeIds.size()) {
					ids.append(",");
				}
			}
			ids.append(")");
			condition.putExtSelection(ids.toString(), excludeIds);
			// Exclusion is applied in place before allMembers is set, so allMembers and members
			// are the same already-trimmed list.
			dropExcluded(members);
		}

		allMembers = members;
		adapter = new ListViewAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// members is the list currently shown, filtered or not, so the position maps to
				// the tapped contact.
				Member member = members.get(arg2);
				Intent intent = new Intent();
				// The current member's own entry goes to the profile editor without an id; every
				// other contact's detail screen receives its id.
				if(App.memberId.equals(member.id)){
					intent.setClass(ContactsResslistAct.this, MyInfoEditActNew.class);
				} else {
					intent.setClass(ContactsResslistAct.this, MyInfoDetail.class);
					intent.putExtra("id", member.id);
				}
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Closes the helper shared by all AddressListDB queries created in this screen.
		super.onDestroy();
		dbHelper.close();
	}

	private void filterMembers(String key) {
		// A blank key restores the unfiltered list from onCreate without a new query.
		if (StringUtils.isBlank(key)) {
			members = allMembers;
		} else {
			Pattern p;
			Matcher m;
			String selection = "";
			p = Pattern.compile("[0-9]*");
			m = p.matcher(key);
			if (m.matches()) {
				selection = " a.bandMemberId=b.id and a.ownerMemberId=?  and b.phoneNum like ? ";
			}

			p = Pattern.compile("[a-zA-Z]+");
			m = p.matcher(key);
			if (m.matches()) {
				selection = " a.bandMemberId=b.id and a.ownerMemberId=?  and a.pinyin like ? ";
			}

			p = Pattern.compile("[\u4e00-\u9fa5]");
			m = p.matcher(key);
			if (m.matches()) {
				selection = " a.bandMemberId=b.id and a.ownerMemberId=?  and b.firstName like ? ";
			}

			p = Pattern.compile("[\u4e00-\u9fa5]{2,}");
			m = p.matcher(key);
			if (m.matches()) {
				selection = " a.bandMemberId=b.id and a.ownerMemberId=?  and a.nickName like ? ";
			}
			// A non-zero isMember replaces any rule above with a nickName search limited to
			// registered members, so even a key like "a1" gets a query.
			if (isMember != 0) {
				selection = " a.bandMemberId=b.id and a.ownerMemberId=? and b.member='yes' and a.nickName like ?  ";
			}

			if (StringUtils.isBlank(selection)) {
				members = new ArrayList<>();
			} else {
				// Each branch appends its dtype's conditions after the key match. The argument
				// array follows the order of the placeholders: owner id, the key wrapped as
				// "%key%" ("138" becomes "%138%"), then the city or the lunar and solar
				// month-days.
				if (dtype.equals("all")) {
					members = new AddressListDB(dbHelper).allFgm(selection,
							new String[]{App.getMemberId().toString(), "%" + key + "%"});
				} else if (dtype.equals("register")) {
					selection += " and b.member='yes' ";
					members = new AddressListDB(dbHelper).allFgm(selection,
							new String[]{App.getMemberId().toString(), "%" + key + "%"});
				} else if (dtype.equals("relative")) {
					selection += " and a.relativeName<>'null' and a.state<>'general' ";
					members = new AddressListDB(dbHelper).allFgm(selection,
							new String[]{App.getMemberId().toString(), "%" + key + "%"});
				} else if (dtype.equals("city")) {
					selection += " and b.city=? ";
					members = new AddressListDB(dbHelper).allFgm(selection,
							new String[]{App.getMemberId().toString(), "%" + key + "%", App.city == null ? "" : App.city});
				}else if (dtype.equals("birthday")) {
					selection += " and ((b.birthdaytype='lunar_cld' and substr(b.birthdaySun,6,5)=?)" +
							" or (b.birthdaytype='sun_cld' and substr(b.birthdaySun,6,5)=?))  ";
					members = new AddressListDB(dbHelper).allFgm(selection,
							new String[]{App.getMemberId().toString(), "%" + key + "%",lunarBirthday,solarBirthday});
				}

			}
		}
		// Exclusions are re-applied because a fresh query result contains the excluded contacts
		// again.
		dropExcluded(members);
		adapter.notifyDataSetChanged();
	}

	/** Takes the contacts of the exclude extra out of a list about to be shown. */
	private void dropExcluded(List<Member> list) {
		if (list == null || excludeIds == null) {
			return;
		}
		// Iterator.remove drops entries during the walk without a ConcurrentModificationException.
		// The list is changed in place, so the caller's reference sees the result.
		for (Iterator<Member> it = list.iterator(); it.hasNext(); ) {
			if (excludeIds.contains(it.next().id)) {
				it.remove();
			}
		}
	}

	@Override
	protected int getContentView() {
		return R.layout.contacts_find;
	}

	class ListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// members is null when dtype matched no known set, which shows as an empty list.
			return members == null ? 0 : members.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Recycled rows reuse their ViewHolder from the tag, so every branch below sets
			// visibility and colour explicitly to clear what the previous member left.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.contacts_find_item, null);
				viewHolder = new ViewHolder();
				viewHolder.headImageView = (ImageView) convertView
						.findViewById(R.id.headImageView);
				viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.nameTextView);
				viewHolder.phoneTextView = (TextView) convertView.findViewById(R.id.phoneTextView);
				viewHolder.callNameTextView = (TextView) convertView
						.findViewById(R.id.callNameTextView);
				viewHolder.vipImageView = (ImageView) convertView.findViewById(R.id.vipImageView);
				viewHolder.choiceImageView = (ImageView) convertView
						.findViewById(R.id.choiceImageView);
				viewHolder.choiceTextView = (TextView) convertView
						.findViewById(R.id.choiceTextView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The contact record between the current member and this member decides whether the
			// relation label is shown. getLocalConact must return non-null because its state is
			// read without a check.
			Member rs = members.get(position);
			// 是否好友
			ContactInfo contactInfo = DMOFactory.getContactDMO().getLocalConact(
					App.getMemberId(), rs.id);

			ImageLoader.getInstance().displayImage(rs.headImgUrl, viewHolder.headImageView, App.headImageOptions);
			// The name falls back from nickName, treating the literal text "null" as missing, to
			// firstName plus lastName, then to "无名氏".
			if(!StringUtils.isBlank(rs.nickName) && !rs.nickName.equals("null")){
				viewHolder.nameTextView.setText(rs.nickName);
			}else{
				if(!StringUtils.isBlank(rs.firstName)){
					viewHolder.nameTextView.setText(rs.firstName + rs.lastName);
				}else{
					viewHolder.nameTextView.setText("无名氏");
				}
			}
			viewHolder.phoneTextView.setVisibility(View.GONE);
			// Only an 'agree' contact state shows the relation name, coloured with confirmmale for
			// sex "male" and confirmfemale for any other value.
			if(!StringUtils.isBlank(contactInfo.state) && "agree".equals(contactInfo.state)){ //认证亲人
				viewHolder.callNameTextView.setVisibility(View.VISIBLE);
				viewHolder.callNameTextView.setText(rs.relativesName);
				if(StringUtils.equals("male", rs.sex)){
					viewHolder.callNameTextView.setTextColor(getResources().getColor(R.color.confirmmale));
				} else {
					viewHolder.callNameTextView.setTextColor(getResources().getColor(R.color.confirmfemale));
				}
			}else{
				viewHolder.callNameTextView.setVisibility(View.GONE);
			}
			if(StringUtils.equals("yes", rs.vip)){
				viewHolder.vipImageView.setVisibility(View.VISIBLE);
			} else {
				viewHolder.vipImageView.setVisibility(View.GONE);
			}
			// Registered members, with member "yes", get a red name and all others black.
			if(StringUtils.equals("yes", rs.member)){
				viewHolder.nameTextView.setTextColor(Color.RED);
			} else {
				viewHolder.nameTextView.setTextColor(Color.BLACK);
			}
			// The phone line and the selection views are hidden on every row of this list.
			viewHolder.choiceTextView.setVisibility(View.GONE);
			viewHolder.choiceImageView.setVisibility(View.GONE);
			return convertView;
		}

		public class ViewHolder {
			ImageView headImageView; // 头像
			TextView nameTextView; // 名字
			TextView phoneTextView; // 电话号码
			TextView callNameTextView; // 关系
			ImageView vipImageView; // vip
			ImageView choiceImageView; // 添加联系人选择的类型
			TextView choiceTextView; // 可选择，不可选择说明
		}

	}
}
