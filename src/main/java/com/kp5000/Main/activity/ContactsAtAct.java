/*
 * Lets the user pick a group member to mention in a group chat and returns the chosen name to the
 * caller. loadGroupMembers reads the group named by the groupId extra and keeps each listed member
 * that exists locally and is not the current user. It also builds memberIds and the SQL id list
 * memberIdsSql. Typing in the search box runs searchMembers, which refills members from a LIKE
 * query limited to that id list, or reloads the full list when the box is blank. ListViewAdapter
 * renders members, and a tap returns the name with result code 400.
 */
package com.kp5000.Main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.db.AddressListDB;
import com.kp5000.Main.db.MySQLiteHelper;
import com.kp5000.Main.db.model.Group;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.dmo.DMOFactory;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vvpen.ppf.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择群聊语句中要@的人
 */
public class ContactsAtAct extends SwipeBackBaseActivity {
    private MySQLiteHelper dbHelper;

    private ImageButton backButton;

    private ListView listView;// 群成员列表

    private ListViewAdapter adapter;

    private LayoutInflater inflater;// 设置listview的布局

    private EditText searchEditText; // 搜索的名字

    private Integer groupId; // 群组id
    private Group group;

    /**
     * Backs both the adapter and the click handler; list positions are indexes into it.
     */
    private List<Member> members = new ArrayList<Member>(); // 群组成员集合

    private String memberIdsSql; // (1,2,3)

    private ArrayList<Integer> memberIds = new ArrayList<Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra gives 0, which is treated as bad data.
        groupId = getIntent().getIntExtra("groupId", 0);

        if (groupId == 0) {
            Toast.makeText(this, "数据错误", Toast.LENGTH_SHORT).show();
            finish();
        }
        inflater = this.getLayoutInflater();

        dbHelper = new MySQLiteHelper(this);

        backButton = (ImageButton) findViewById(R.id.back_btn);

        listView = (ListView) findViewById(R.id.listView);

        searchEditText = (EditText) findViewById(R.id.searchEditText_find);

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter shows members in list order, so position indexes members directly.
                Member member = members.get(position);

                String memberName = "";
                // A name is returned only when both parts are non-empty; otherwise an empty string
                // is sent, even when the row shows a nickname.
                if (!TextUtils.isEmpty(member.firstName) && !TextUtils.isEmpty(member.lastName)) {
                    memberName = member.firstName + member.lastName;
                }

                Intent intent = new Intent();
                intent.putExtra("name", memberName);
                // The result code is 400 rather than RESULT_OK, so the caller must check for that
                // value.
                setResult(400, intent);
                finish();
            }
        });

        adapter = new ListViewAdapter();
        listView.setAdapter(adapter);

        loadGroupMembers();

        // Sets the box background for its starting text; the watcher below repeats this test on
        // each change.
        if (StringUtils.isBlank(searchEditText.getText().toString().trim())) {
            searchEditText.setBackgroundResource(R.drawable.edittext_focus_no);
        } else {
            searchEditText.setBackgroundResource(R.drawable.edittext_focus_yes);
        }

        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Runs on every edit, so each keystroke issues a new database query.
                searchMembers(charSequence.toString());

                if (TextUtils.isEmpty(charSequence.toString().trim())) {
                    searchEditText.setBackgroundResource(R.drawable.edittext_focus_no);
                } else {
                    searchEditText.setBackgroundResource(R.drawable.edittext_focus_yes);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 过滤满足条件的群组成员
     *
     * @param condition
     */
    private void searchMembers(String condition) {

        // Cleared first because both branches append to the list; without it, results would pile
        // onto the previous ones.
        members.clear();

        //  搜索条件为空时，显示全部群成员信息，否则显示过滤结果
        if (!StringUtils.isBlank(condition)) {
            AddressListDB addressDB = new AddressListDB(dbHelper);

            // Wrapped for a substring match: typing ab gives %ab%, which matches any nickname,
            // joined first and last name, or phone number containing ab.
            condition = "%" + condition + "%";
            // Placeholders bind in order: the three pattern copies fill the three like tests in
            // sql, and the member id fills a placeholder in findGroupMember's own query text.
            String[] selectionArgs = new String[]{App.getMemberId() + "", condition, condition, condition};
            // memberIdsSql is spliced in as text and limits results to the members
            // loadGroupMembers kept.
            String sql = "and t1.id in " + memberIdsSql + " and (t2.nickName like ?  or t1.firstName||t1.lastname like ? or t1.phoneNum like ?) ";
            List<Member> searchResult = addressDB.findGroupMember(sql, selectionArgs);

            members.addAll(searchResult);
        } else {
            loadGroupMembers();
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * 获取群组成员信息
     */
    private void loadGroupMembers() {
        group = DMOFactory.getGroupDMO().getLocalGroup(groupId);

        if (group == null) {
            Toast.makeText(this, "数据错误", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        memberIds.clear();
        // mbIds is a pipe-separated id list; entries that are not numeric are skipped.
        String[] mbStrIds = group.mbIds.split("\\|");
        StringBuffer mbIds = new StringBuffer();
        mbIds.append("(");
        for (String mbIdStr : mbStrIds) {
            if (StringUtils.isNumeric(mbIdStr)) {
                Integer memberId = Integer.parseInt(mbIdStr);

                // 查找有效成员
                Member member = DMOFactory.getMemberDMO().getLocalMember(memberId);
                // 排除自己
                if (member != null && !member.id.equals(App.getMemberId())) {
                    memberIds.add(member.id);
                    members.add(member);
                    mbIds.append(member.id + ",");
                }
            }
        }

        memberIdsSql = mbIds.toString().trim();

        // Example: mbIds 7|12|x|30 with current user 12 gives the text (7,30, and this step cuts
        // the trailing comma before the bracket is closed, giving (7,30). With no kept member the
        // result is ().
        if (memberIdsSql.endsWith(",")) {
            memberIdsSql = memberIdsSql.substring(0, memberIdsSql.length() - 1);
        }
        memberIdsSql = memberIdsSql + ")";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closed here because the helper is opened in onCreate and reused by every search.
        if (dbHelper != null) {
            dbHelper.close();
        }
    }

    /**
     * 群聊列表记录
     */
    class ListViewAdapter extends BaseAdapter {

        public int getCount() {
            // Counts members directly, so the list grows or shrinks with it after
            // notifyDataSetChanged.
            return members == null ? 0 : members.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the member.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.contacts_at_item, null);
                holder = new ViewHolder();
                holder.headImageView = (ImageView) convertView.findViewById(R.id.headImageView);
                holder.nameTextView = (TextView) convertView.findViewById(R.id.nameTextView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final Member member = members.get(position);

            ImageLoader.getInstance().displayImage(member.headImgUrl, holder.headImageView, App.headImgOptions);

            // A blank nickname, or the literal text null, falls back to first name plus last name.
            if (StringUtils.isBlank(member.nickName) || member.nickName.equals("null")) {
                holder.nameTextView.setText(member.firstName + member.lastName);
            } else {
                holder.nameTextView.setText(member.nickName);
            }
            return convertView;
        }

        public class ViewHolder {
            ImageView headImageView;// 聊天头像
            TextView nameTextView;// 聊天名字
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.contacts_at;
    }

}
