/*
 * Shows the device contacts that have 11-digit mobile numbers and returns the tapped entry's name
 * and number to the caller as a result. Each resume builds a fresh list, queries the contacts
 * provider sorted by display name and starts MyAsyncTask, which reads phone numbers off the UI
 * thread and adds them to the list in onPostExecute. Typing in the search box swaps the shown list
 * for a local member name search, and clearing it brings back the contact list. The adapter always
 * draws whatever list the members field currently points to.
 */
package com.kp5000.Main.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.dmo.DMOFactory;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vvpen.ppf.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MobileContactsAct extends SwipeBackBaseActivity{
	private ProgressDialog progressDialog;
	private ImageButton backBtn;
	/**
	 * Read only by filterContacts: when non-zero, the search is limited to entries whose member
	 * field is "yes".
	 */
	private int memberOnly;

	private List<Member> members;
	/**
	 * Keeps the list of phone contacts so that a blank search can restore it after members was
	 * replaced by search results.
	 */
	private List<Member> contacts;
	private ListView listView;
	private LayoutInflater inflater;
	private EditText searchEditText;
	private ListViewAdapter adapter;
	private Cursor contactsCursor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.inflater = this.getLayoutInflater();
		this.progressDialog = App.createProgressDialog(this, null);

		backBtn = (ImageButton) findViewById(R.id.back_btn);
		listView = (ListView) findViewById(R.id.listView);
		searchEditText = (EditText) findViewById(R.id.searchEditText);

		// 隐藏键盘
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// 返回
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobileContactsAct.this.finish();
			}
		});

		// 搜索筛选
		searchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String key = s.toString();
				filterContacts(key);
			}


			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	@Override
	protected void onResume(){
		super.onResume();

		members = new ArrayList<Member>();
		// Both fields point at the same list, so contacts added by the task show up in either.
		contacts = members;
		adapter = new ListViewAdapter();
		listView.setAdapter(adapter);

		// 列表点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Uses the list shown at tap time, so a tap on a search result returns that
				// member's name and number.
				Member member = MobileContactsAct.this.members.get(position);

				Intent intent = new Intent();
				intent.putExtra("nickName", member.nickName);
				intent.putExtra("phoneNum", member.phoneNum);
				MobileContactsAct.this.setResult(RESULT_OK, intent);
				MobileContactsAct.this.finish();
			}
		});

		// The cursor is handed to the task and closed at the end of loadContacts.
		contactsCursor = getApplicationContext().getContentResolver().query(
				ContactsContract.Contacts.CONTENT_URI, null, null, null,
				ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");

		new MyAsyncTask().execute(new String[0]);
	}

	@Override
	protected void onPause(){
		super.onPause();
	}


	class MyAsyncTask extends AsyncTask{
		/**
		 * Snapshots taken when the task is built: later changes to contactsCursor or members do
		 * not affect this task.
		 */
		private final Cursor cursor = contactsCursor;
		/**
		 * If a search is active when loading ends, the contacts go into this original list and
		 * appear only once the search box is cleared.
		 */
		private final List<Member> target = members;
		private final List<Member> loaded = new ArrayList<Member>();

		protected Object doInBackground(Object[] params) {
			return loadContacts((String[]) params);
		}

		protected void onPostExecute(Object result) {
			refreshList((String) result);
		}

		protected void onPreExecute() {
			MobileContactsAct.this.progressDialog.show();
		}

		protected String loadContacts(String... args) {
			Cursor contactsCursor = cursor;
			if (contactsCursor != null && contactsCursor.moveToFirst()) {
				int idColumnIndex = contactsCursor.getColumnIndex(ContactsContract.Contacts._ID);
				int nameColumnIndex = contactsCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
				do {
					try{
						String contactId = contactsCursor.getString(idColumnIndex);
						String disPlayName = contactsCursor.getString(nameColumnIndex);
						int phoneCount = contactsCursor.getInt(contactsCursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
						//一个联系人对应多个电话号码，这里把多个电话号码都取出来了
						if (phoneCount > 0) {
							Cursor phones = MobileContactsAct.this.getApplicationContext().getContentResolver().query(
									ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
									ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);

							try {
							if (phones != null && phones.moveToFirst()) {
								do {
									String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
									// Removing the country prefix, dashes and spaces turns a
									// number written as "+86" followed by grouped digits into a
									// bare 11-digit string, which the length check below needs.
									phoneNumber = phoneNumber.replace("+86", "");
									phoneNumber = phoneNumber.replace("-", "");
									phoneNumber = phoneNumber.replace(" ", "");

									boolean isMobile = com.kp5000.Main.utils.StringUtils.isMobileNumber(phoneNumber);
									// Entries are kept only if the number is 11 characters long,
									// passes isMobileNumber and the contact has a display name;
									// one contact can give several entries.
									if (phoneNumber.length() == 11 && disPlayName != null && isMobile) {
										Member member = new Member();
										member.nickName = disPlayName;
										member.phoneNum = phoneNumber;
										// Collected off the UI thread and handed to the list in
										// onPostExecute, where the adapter is notified.
										loaded.add(member);
									}
								} while (phones.moveToNext());
							}
							} finally {
								if (phones != null) {
									phones.close();
								}
							}
						}
					}catch (Exception e) {
						// An error on one contact is logged and the loop moves on to the next
						// contact.
						Log.e(getClass().getName(), "读取联系人错误", e);
					}
				} while (contactsCursor.moveToNext());
			}
			// Closes the contacts cursor even if it had no rows.
			if (contactsCursor != null) {
				contactsCursor.close();
			}
			return null;
		}

		protected void refreshList(String result) {
			// Runs on the UI thread, so changing the adapter's list and notifying it happen
			// together.
			target.addAll(loaded);
			adapter.notifyDataSetChanged();
			MobileContactsAct.this.progressDialog.dismiss();
		}
	}


	class ListViewAdapter extends BaseAdapter{
		public int getCount() {
			return MobileContactsAct.this.members.size();
		}

		public Object getItem(int position) {
			// Returns the position, not the Member; the click handler reads from members directly.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (null == convertView) {
				convertView = MobileContactsAct.this.inflater.inflate(R.layout.mobile_contacts_item, null);
				holder = new ViewHolder();
				holder.headImageView = (ImageView) convertView.findViewById(R.id.headImageView);
				holder.nameTextView = (TextView) convertView.findViewById(R.id.nameTextView);
				holder.phoneTextView = (TextView) convertView.findViewById(R.id.phoneTextView);
				holder.callNameTextView = (TextView) convertView.findViewById(R.id.callNameTextView);
				holder.vipImageView = (ImageView) convertView.findViewById(R.id.vipImageView);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Member member = MobileContactsAct.this.members.get(position);

			ImageLoader.getInstance().displayImage(member.headImgUrl, holder.headImageView, App.headImageOptions);

			// Name fallback: nickname, then first plus last name, then the text "无".
			if (!StringUtils.isBlank(member.nickName)) {
				holder.nameTextView.setText(member.nickName);
			} else if (!StringUtils.isBlank(member.firstName)) {
				holder.nameTextView.setText(member.firstName + member.lastName);
			} else {
				holder.nameTextView.setText("无");
			}
			holder.phoneTextView.setText((member.phoneNum));
			// Name is black when the member field equals "yes", red otherwise.
			if (StringUtils.equals("yes", member.member)) {
				holder.nameTextView.setTextColor(Color.BLACK);
			} else {
				holder.nameTextView.setTextColor(Color.RED);
			}
			// 备注名
			if (!StringUtils.equals("null", member.relativesName)) {
				holder.callNameTextView.setVisibility(View.VISIBLE);
				holder.callNameTextView.setText(member.relativesName);
				if (StringUtils.equals("male", member.sex)) {
					holder.callNameTextView.setBackgroundResource(R.drawable.app_user_call_ml);
				} else {
					holder.callNameTextView.setBackgroundResource(R.drawable.app_user_call_fm);
				}
			} else {
				holder.callNameTextView.setVisibility(View.GONE);
			}
			// 是否是VIP
			if (StringUtils.equals("yes", member.vip)) {
				holder.vipImageView.setVisibility(View.VISIBLE);
			} else {
				holder.vipImageView.setVisibility(View.GONE);
			}

			return convertView;

		}

		public class ViewHolder {
			ImageView headImageView;
			TextView nameTextView;
			TextView phoneTextView;
			TextView callNameTextView;
			ImageView vipImageView;
		}
	}

	private void filterContacts(String key){
		// A blank key shows the phone contacts again.
		if (!StringUtils.isBlank(key)) {
			Member member = new Member();
			if (memberOnly != 0) {
				member.member = "yes";
			}

			members = DMOFactory.getMemberDMO().findLikeName(member, key);
		} else {
			members = contacts;
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected int getContentView() {
		return R.layout.mobile_contacts;
	}
}
