/*
 * Lists the members of a group passed in as an id list and filters them as the user types.
 * onCreate loads each id from local member storage into allMembers and builds an SQL IN clause
 * from the ids found. An empty search shows all of them; otherwise filterMembers asks
 * AddressListDB for matching members within that clause. displayMembers backs the list adapter and
 * is refilled in place before each notifyDataSetChanged. Tapping a row opens the current user's
 * own edit screen or the chosen member's detail screen.
 */
package com.kp5000.Main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.me.MyInfoEditActNew;
import com.kp5000.Main.activity.relative.MyInfoDetail;
import com.kp5000.Main.db.AddressListDB;
import com.kp5000.Main.db.MySQLiteHelper;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.dmo.DMOFactory;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vvpen.ppf.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberFindAct extends SwipeBackBaseActivity {
    private ListView listView;
    /**
     * Holds the members found locally for the passed ids, in the intent's order; ids with no local
     * record are skipped.
     */
    private List<Member> allMembers = new ArrayList();// 所有成员
    /**
     * The adapter reads this list directly, so it is cleared and refilled rather than replaced.
     */
    private List<Member> displayMembers = new ArrayList();// 在listview中显示的成员
    private LayoutInflater inflater;
    private ImageButton backButton;
    private EditText searchEditText;
    private MySQLiteHelper dbHelper;
    /**
     * Holds the ids as a parenthesised, comma-separated list that is spliced into the search WHERE
     * clause.
     */
    private String memberIdClause;//成员id语句
    private ListViewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = getLayoutInflater();
        // Kept open for the screen's lifetime and closed in onDestroy.
        dbHelper = new MySQLiteHelper(this);

        listView = (ListView) findViewById(R.id.listView_group_find);
        backButton = (ImageButton) findViewById(R.id.back_group_find);
        searchEditText = (EditText) findViewById(R.id.searchEditText_group_find);

        StringBuffer sbuser = new StringBuffer();
        sbuser.append("(");
        List<Integer> memberIds = (List<Integer>) getIntent().getSerializableExtra("mbIdList");
        if (memberIds != null) {
            for (Integer id : memberIds) {
                Member item = DMOFactory.getMemberDMO().getLocalMember(id);
                if (item != null) {
                    allMembers.add(item);
                    sbuser.append(item.id + ",");
                }
            }
        }
        // For ids 3 and 7 this gives "(3,7)". With no members it gives "()", which matches no one.
        memberIdClause = sbuser.toString().trim();
        if (memberIdClause.endsWith(",")) {
            // Drops the comma after the last id before the closing parenthesis is added.
            memberIdClause = memberIdClause.substring(0, memberIdClause.length() - 1);
        }
        memberIdClause = memberIdClause + ")";

        displayMembers.addAll(allMembers);

        //返回
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        //搜索
        searchEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Runs on every keystroke, so each change to non-blank text triggers a fresh
                // database query.
                filterMembers(s.toString());
            }
        });

        //列表条目点击事件
        adapter = new ListViewAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Member member = displayMembers.get(position);
                Intent intent = new Intent();
                // Compares unboxed int values, so equal ids match even when they are distinct
                // Integer objects.
                if (App.memberId.intValue() == member.id.intValue()) {
                    intent.setClass(GroupMemberFindAct.this, MyInfoEditActNew.class);
                } else {
                    intent.setClass(GroupMemberFindAct.this, MyInfoDetail.class);
                    intent.putExtra("id", member.id);
                }
                startActivity(intent);
            }
        });
    }

    @Override
    protected int getContentView() {
        return R.layout.group_member_find;
    }

    /**
     * 列表填充适配器类
     *
     */
    class ListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return displayMembers.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the Member; the click handler reads displayMembers
            // directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated once and reused, with a ViewHolder cached in the tag so later
            // binds skip findViewById.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.group_member_find_item,
                        null);
                holder = new ViewHolder();

                holder.headImageView = (ImageView) convertView
                        .findViewById(R.id.head_ImageView);
                holder.nameTextView = (TextView) convertView
                        .findViewById(R.id.name_TextView);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (displayMembers.get(position) != null) {
                Member member = displayMembers.get(position);
                ImageLoader.getInstance().displayImage(member.headImgUrl,
                        holder.headImageView, App.imageOptions);
                // Falls back to first name plus last name when the nickname is blank or the
                // literal text "null".
                if (!StringUtils.isBlank(member.nickName)
                        && !member.nickName.equals("null"))
                    holder.nameTextView.setText(member.nickName);
                else
                    holder.nameTextView.setText(member.firstName + member.lastName);
            } else {
                holder.nameTextView.setVisibility(View.GONE);
                holder.headImageView.setVisibility(View.GONE);
            }
            return convertView;
        }

        public class ViewHolder {
            ImageView headImageView;
            TextView nameTextView;
        }
    }

    private void filterMembers(String filterStr) {
        displayMembers.clear();
        // Blank text restores the full list without touching the database.
        if (!StringUtils.isBlank(filterStr)) {
            // For input li the pattern is %li%, which matches anywhere in the nickname, the full
            // name or the phone number.
            String keyWord = "%" + filterStr + "%";
            // The current member id comes first, ahead of the three patterns that fill the LIKE
            // placeholders in where, in the same order.
            String[] args = {"" + App.getMemberId(), keyWord, keyWord,
                    keyWord};
            // The id list is concatenated into the SQL, while the user's text goes only through
            // bound arguments.
            String where = "and t1.id in " + this.memberIdClause
                    + " and (t2.nickName like ?  or t1.firstName||t1.lastname like ? or t1.phoneNum like ?) ";
            AddressListDB localAdd = new AddressListDB(dbHelper);
            List<Member> mList = localAdd.findGroupMember(where, args);
            displayMembers.addAll(mList);
        } else {
            displayMembers.addAll(allMembers);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dbHelper != null)
            dbHelper.close();
    }

}
