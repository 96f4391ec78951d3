/*
 * Lists the members of a group in a grid with a live search box, and opens a member's profile on
 * tap. onCreate loads each id from the "mbIdList" extra as a local Member into allMembers. It also
 * builds the parenthesised id list memberIdsSql from the same ids. filteredMembers is what the
 * adapter shows: a copy of allMembers when the search is blank, or the database rows matching the
 * keyword. Every text change rebuilds it and refreshes the grid.
 */
package com.kp5000.Main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.me.MyInfoEditActNew;
import com.kp5000.Main.activity.relative.MyInfoDetail;
import com.kp5000.Main.db.AddressListDB;
import com.kp5000.Main.db.MySQLiteHelper;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.view.DeleteEditView;
import com.vvpen.ppf.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * 群成员
 */
public class GroupNumAct extends SwipeBackBaseActivity {
	private GridView gridView;
	private ImageButton backButton;
	private Integer groupId;
	private LayoutInflater inflater;
	/**
	 * Member ids passed in; ids with no local Member record are skipped everywhere below.
	 */
	private ArrayList<Integer> mbIdList;
	private List<Member> allMembers = new ArrayList<Member>();
	private List<Member> filteredMembers = new ArrayList<Member>();

	private ListViewAdapter adapter;
	private DeleteEditView searchEdit;
	private ImageView clearButton;
	private TextView numText;

	// database
	private MySQLiteHelper dbHelper;
	/**
	 * SQL id list such as "(3,7,12)" for members 3, 7 and 12, appended to the search query so
	 * results stay inside this group.
	 */
	private String memberIdsSql;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		inflater = getLayoutInflater();

		// 隐藏软键盘
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		dbHelper = new MySQLiteHelper(this);

		searchEdit = (DeleteEditView) findViewById(R.id.searchEditText_group_find);
		clearButton = (ImageView) findViewById(R.id.iv_delete);
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchEdit.setText("");
			}
		});

		// 获取成员列表
		Intent intent = this.getIntent();
		mbIdList = (ArrayList<Integer>) intent.getSerializableExtra("mbIdList");
		// get all members
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("(");
		if (mbIdList != null) {
			// Each found member is added both to the full list and to the id list, so the two
			// always describe the same set.
			for (Integer memberId : mbIdList) {
				Member member = DMOFactory.getMemberDMO().getLocalMember(memberId);

				if (member != null) {
					allMembers.add(member);
					stringBuffer.append(member.id + ",");
				}
			}
		}
		memberIdsSql = stringBuffer.toString().trim();
		// The trailing comma is removed; with no local member the list is "()", which matches no
		// one.
		if (memberIdsSql.endsWith(",")) {
			memberIdsSql = memberIdsSql.substring(0, memberIdsSql.length() - 1);
		}
		memberIdsSql = memberIdsSql + ")";
		filteredMembers.addAll(allMembers);

		groupId = intent.getIntExtra("groupId", -1);
		gridView = (GridView) findViewById(R.id.GridView);
		// The header count comes from the "num" extra, not from the loaded list, and does not
		// change while filtering.
		int num = intent.getIntExtra("num", 0);
		backButton = (ImageButton) findViewById(R.id.back_btn);
		numText = (TextView) findViewById(R.id.tv_num);
		numText.setText("(" + num + ")");

		adapter = new ListViewAdapter();
		gridView.setAdapter(adapter);

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes filteredMembers, the same list the adapter draws, so taps
				// match the visible cell.
				Member member = filteredMembers.get(position);

				Intent intent = new Intent();
				// Tapping yourself opens the editable profile; tapping anyone else opens their
				// detail page with their id.
				if (App.memberId.intValue() == member.id.intValue()) {// 我的信息
					intent.setClass(GroupNumAct.this, MyInfoEditActNew.class);
				} else {// 别人的信息
					intent.setClass(GroupNumAct.this, MyInfoDetail.class);
					intent.putExtra("id", member.id);
				}
				startActivity(intent);
			}
		});

		// listen to search keyword change
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				filterMembers(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});
	}

	/**
	 * A blank keyword restores the full list without touching the database. Otherwise the keyword
	 * is wrapped as a LIKE pattern, for example "li" becomes "%li%". It is matched against
	 * nickname, first plus last name and phone number. The first argument is the current member
	 * id, and the three patterns follow for the three placeholders in the appended clause, in that
	 * order.
	 */
	private void filterMembers(String keyword) {
		filteredMembers.clear();
		if (!StringUtils.isBlank(keyword)) {
			keyword = "%" + keyword + "%";
			String args[] = new String[] { App.getMemberId() + "", keyword, keyword, keyword };
			String sql = "and t1.id in " + memberIdsSql
					+ " and (t2.nickName like ?  or t1.firstName||t1.lastname like ? or t1.phoneNum like ?) ";

			AddressListDB addressListDB = new AddressListDB(dbHelper);

			List<Member> resultList = addressListDB.findGroupMember(sql, args);

			filteredMembers.addAll(resultList);
		} else {
			filteredMembers.addAll(allMembers);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (dbHelper != null) {
			dbHelper.close();
		}
	}

	/**
	 * Draws filteredMembers; ViewHolder reuse keeps cell lookups out of scrolling.
	 */
	class ListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return filteredMembers == null ? 0 : filteredMembers.size();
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
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.group_item, null);
				holder = new ViewHolder();

				holder.headImage = (ImageView) convertView.findViewById(R.id.headImageView);
				holder.nameText = (TextView) convertView.findViewById(R.id.nameTextView);

                convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Member member = filteredMembers.get(position);
                Glide.with(GroupNumAct.this)
                        .load(member.headImgUrl)
                        .placeholder(R.drawable.relative_map_new)
                        .error(R.drawable.relative_map_new)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .transform(new Transformation[]{new CropCircleTransformation()})
                        .into(holder.headImage);

			// The nickname is used unless it is blank or the literal text "null"; then first and
			// last name are joined with no space.
			if (!"null".equals(member.nickName) && !StringUtils.isBlank(member.nickName)) {
				holder.nameText.setText(member.nickName);
			} else {
				holder.nameText.setText(member.firstName + member.lastName);
			}

			return convertView;
		}
		
		public class ViewHolder {
			ImageView headImage;
			TextView nameText;
		}
	}

	@Override
	protected int getContentView() {
		return R.layout.group_num;
	}
}
