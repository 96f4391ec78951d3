/*
 * Lets the user pick group members to remove and returns the picks to the caller. onCreate loads
 * the passed ids from local storage, leaving out the owner, and hands the list to
 * SyncSelectContactsLayout. That layout reports search text and selection changes back through its
 * callback. Each selection change refreshes the save button and its count, and confirming in the
 * delete dialog returns the selected members as the result. Searches query AddressListDB, and
 * clearing the search restores the list loaded at start.
 */
package com.kp5000.Main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.db.AddressListDB;
import com.kp5000.Main.db.MySQLiteHelper;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.view.PubilcDelWindow;
import com.kp5000.Main.view.SyncSelectContactsLayout;
import com.kp5000.Main.view.SyncSelectContactsLayout.searchTextOnChange;
import com.kp5000.Main.view.listener.OnSumbitAnCancleListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 成员列表
 */
public class GroupMembersAct extends SwipeBackBaseActivity {

	/**
	 * Replaced wholesale by the layout's onNotifyDataChange callback; its size drives the save
	 * button and the count in the deletion toast.
	 */
	private ArrayList<Member> selectedMembers = new ArrayList<Member>();
	private List<Integer> memberIds;
	private TextView saveTextView, backTextView, saveCountTextView;
	private LayoutInflater inflater;
	private SyncSelectContactsLayout contactsLayout;
	private ArrayList<Member> memberList = new ArrayList<Member>();
	private ArrayList<Member> originalMembers = new ArrayList<Member>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = getLayoutInflater();
		Intent intent = getIntent();
		memberIds = (List<Integer>) intent.getSerializableExtra("mbIdList");
		int groupOwnerId = intent.getIntExtra("ownerId", 0);

		if(memberIds!=null){
			Member item = null;
			for (Integer id : memberIds) {
				// The owner id from the intent, 0 if absent, is left out of the list.
				if(groupOwnerId != id.intValue()){
					item = DMOFactory.getMemberDMO().getLocalMember(id);
					if (item != null) {
						memberList.add(item);
					}
				}
			}
		}
		// Refers to the same list object as memberList at this point and keeps it after memberList
		// is reassigned, so it is what an empty search shows.
		originalMembers = memberList;

		backTextView = (TextView) findViewById(R.id.tv_back);
		saveTextView = (TextView) findViewById(R.id.saveTextView);
		contactsLayout = (SyncSelectContactsLayout) findViewById(R.id.ssc_layout);
		saveCountTextView = (TextView) findViewById(R.id.saveTextViewnum);
		contactsLayout.setOnTextChanged(this, new searchTextOnChange() {
			@Override
			public void onTextChanged(String searchText) {
				searchMembers(searchText);
			}

			@Override
			public void onSelectGroup() {

			}

			public void onListItemClick(Member member) {
				
			}

			@Override
			public void onNotifyDataChange(ArrayList<Member> memberList, ArrayList<Member> selectedMembers) {
				// Takes the layout's current lists by reference and then refreshes the save
				// button.
				GroupMembersAct.this.selectedMembers = selectedMembers;
				GroupMembersAct.this.memberList = memberList;
				updateSaveButton();
			}
		});
		
		contactsLayout.setDatas(memberList, null, null);

		backTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		saveTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDeleteDialog();
			}
		});
		updateSaveButton();
	}
	
	private void updateSaveButton(){
		// Save is enabled with an (n) count when at least one member is selected; otherwise it is
		// disabled and recoloured.
		if (selectedMembers != null && selectedMembers.size() > 0 && !selectedMembers.isEmpty()) {
			saveTextView.setEnabled(true);
			saveTextView.setTextColor(0xffffffff);
			saveCountTextView.setVisibility(View.VISIBLE);
			saveCountTextView.setText("("+selectedMembers.size()+")");
		} else {
			saveCountTextView.setVisibility(View.GONE);
			saveTextView.setEnabled(false);
			saveTextView.setTextColor(getResources().getColor(R.color.font_color_e88b86));
		}
	}
	
	/**
	 * 搜索成员
	 * 
	 * @param filterStr
	 */
	private void searchMembers(String filterStr) {
		if(StringUtils.isNotBlank(filterStr)){
			StringBuffer sbuser = new StringBuffer();
			sbuser.append("(");
			// The clause includes every passed id, the owner's too; only the current user is
			// filtered from the results below.
			for (int j = 0; j < memberIds.size(); j++) {
				sbuser.append(String.valueOf(memberIds.get(j)) + ",");
			}
			String memberIdClause = sbuser.toString().trim();
			if (memberIdClause.endsWith(",")) {
				memberIdClause = memberIdClause.substring(0, memberIdClause.length() - 1);
				memberIdClause = memberIdClause + ")";
			}
			String keyWord = "%" + filterStr + "%";
			// For input li the pinyin pattern becomes %li%%, while the other three patterns are
			// %li%.
			String searchBuffer = keyWord + "%";
			// There are five arguments: the current member id first, then one for each LIKE
			// placeholder in the order nickname, full name, pinyin, phone.
			String[] args = { "" + App.getMemberId(), keyWord, keyWord,
					searchBuffer, keyWord };
			String where = "and t1.id in " + memberIdClause
					+ " and (t2.nickName like ?  or t1.firstName||t1.lastname like ? or t2.pinyin like ? or t1.phoneNum like ?) ";
			AddressListDB assistant = new AddressListDB(new MySQLiteHelper(this));
			List<Member> friendList = assistant.searchExclusiveGroupMember(where, args);
			memberList = (ArrayList<Member>)friendList;
			Iterator<Member> it = memberList.iterator();
			// The current user is dropped from the search results so they cannot be selected.
			while (it.hasNext()) {
				Member obj = it.next();
				if (Integer.valueOf(App.memberId.intValue()).intValue() == obj.id.intValue())
					it.remove();
			}
			contactsLayout.setMemberList(memberList);
		}else{
			// An empty search returns to the list built in onCreate.
			contactsLayout.setMemberList(originalMembers);
		}
	}

	public void showDeleteDialog() {
		PubilcDelWindow view = new PubilcDelWindow(this, new OnSumbitAnCancleListener() {
			@Override
			public void onSumbitClick(PubilcDelWindow mWindow) {
				mWindow.dismiss();
				Intent intent = new Intent();
				// Returns the selected Member objects under idList with RESULT_OK, and the toast
				// counts them before the screen closes.
				intent.putExtra("idList",selectedMembers);
				setResult(Activity.RESULT_OK, intent);
				AppToast.show("删除了" + selectedMembers.size() + "个成员！");
				finish();
			}

			@Override
			public void onCancleClick(PubilcDelWindow mWindow) {
				mWindow.dismiss();
			}
		});
		view.setTitle("亲友被删除后，将不能接收群消息，确定将亲友移除此群吗？").setSumbitStr("删除亲友").setCancleStr("取消").show();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected int getContentView() {
		return R.layout.group_members;
	}

}
