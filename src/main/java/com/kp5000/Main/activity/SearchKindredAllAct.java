/*
 * Shows every text message in one conversation that contains a search keyword, newest first,
 * loaded 20 rows at a time from the local SQLite message table. onCreate reads the ChatRecord and
 * keyword from the intent, sets the title and, for groups, up to four member avatar URLs. It then
 * opens the database, loads the first page and only then attaches the adapter. Each load-more
 * passes the oldest loaded createTime back into loadMessages, which appends to the same two
 * parallel lists the adapter renders. Tapping a row opens the chat screen with that row's
 * createTime.
 */
package com.kp5000.Main.activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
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
import com.kp5000.Main.activity.chat.ChatAct;
import com.kp5000.Main.activity.chat.ChatGroupAct;
import com.kp5000.Main.db.MySQLiteHelper;
import com.kp5000.Main.db.model.ChatRecord;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.utils.LoadGroupHeadAsyncTask;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.vvpen.ppf.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchKindredAllAct extends SwipeBackBaseActivity
{

    private ListView listView;
    private TextView countText;
    private TextView titleText;
    private ImageButton backButton;
    private ChatRecord chatRecord;
    private String keyword;
    private String contactName;
    private Integer recordCount;
    /**
     * Parallel to createTimes: index i in both lists is the same message. The first load replaces
     * both lists, and each later page extends them.
     */
    private ArrayList<String> matchedMessages;
    /**
     * Held in descending order because the query sorts newest first, so the last entry is the
     * oldest loaded and bounds the next page.
     */
    private ArrayList<Long> createTimes;
    private SearchKindredAdapter adapter;
    private MySQLiteHelper dbHelper;
    private SQLiteDatabase database;
    private String currentMessage;
    private Member member;
    /**
     * For group chats this holds exactly four entries once onCreate finishes, padded with empty
     * strings, because the adapter reads indices 0 to 3. It stays empty for single chats.
     */
    private List<String> headImgUrls = new ArrayList<String>();
    private Handler handler;
    private SmartRefreshLayout refreshLayout;
    /**
     * Row limit per query; a page that returns fewer rows than this turns load-more off.
     */
    private int pageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();

        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SearchKindredAllAct.this.finish();
            }
        });

        Intent intent = getIntent();
        chatRecord = (ChatRecord) intent.getSerializableExtra("conversationObj");
        keyword = intent.getStringExtra("searchEt");
        refreshLayout=(SmartRefreshLayout)findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(false);//是否启用下拉刷新功能
        refreshLayout.setEnableLoadmore(true);
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // With nothing loaded there is no createTime to page from, so load-more is
                // switched off instead.
                if(createTimes!=null&&createTimes.size()>0){
                    // Example: if the last loaded row has createTime 1000, the next query asks for
                    // createTime < 1000, so that row is not fetched again.
                    Long oldestCreateTime = createTimes.get(createTimes.size()-1);
                    loadMessages(oldestCreateTime, true);
                }else{
                    refreshlayout.setEnableLoadmore(false);
                }
            }
        });

        contactName = chatRecord.objectName;
        recordCount = chatRecord.recordCount;
        // Single chats take their title from the member's nickname, or from first name plus last
        // name when the nickname is blank, or keep objectName when the member is not stored
        // locally. Group chats keep objectName as the title.
        if (chatRecord.type.equals("single")) {
            member = DMOFactory.getMemberDMO().getLocalMember(chatRecord.objectId);
            if (member == null) {
                titleText.setText(contactName);
            } else if (!StringUtils.isBlank(member.nickName)) {
                contactName = member.nickName;
                titleText.setText(contactName);
            } else {
                contactName = member.firstName + member.lastName;
                titleText.setText(contactName);
            }
        } else {
            // mbIds is a '|'-separated id list; blank pieces are skipped below.
            String[] mbIds = DMOFactory.getGroupDMO().getLocalGroup(chatRecord.objectId).mbIds.split("\\|");
            // Walks the ids from the end and collects non-blank head image URLs. The size check
            // runs before each id and each step adds at most one URL, so at most four are kept.
            // Example: six members with URLs yield the last four ids' URLs.
            for(int i=mbIds.length-1; i>=0 && headImgUrls.size() <=3;i--) {
                String id = mbIds[i];
                if (StringUtils.isBlank(id)) {
                    continue;
                }
                Member localMember = DMOFactory.getMemberDMO().getLocalMember(Integer.valueOf(id));
                if (localMember != null) {
                    if (!StringUtils.isBlank(localMember.headImgUrl)) {
                        headImgUrls.add(localMember.headImgUrl);
                    }
                }
            }
            // Pads to four so the adapter's get(0) to get(3) cannot go out of range.
            if (headImgUrls.size() < 4) {
                while (4 - headImgUrls.size() > 0) {
                    headImgUrls.add("");
                }
            }
            titleText.setText(contactName);
        }
        // The count comes from chatRecord.recordCount, not from the rows loaded here.
        countText.setText("共" + recordCount + "条与'" + keyword + "'相关的聊天记录");
        // The first load must run before the adapter is set, because the non-append path creates
        // the lists that getCount reads.
        dbHelper = new MySQLiteHelper(this);
        database = dbHelper.getWritableDatabase();
        loadMessages(Long.MAX_VALUE, false);
        adapter = new SearchKindredAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Rows and createTimes share indices, so position picks the matching message's
                // time.
                long createTime = createTimes.get(position);
                if (chatRecord.type.equals("group")) {
                    Intent intent = new Intent(SearchKindredAllAct.this, ChatGroupAct.class);
                    intent.putExtra("groupId",  chatRecord.objectId);
                    intent.putExtra("createTime", createTime);
                    startActivity(intent);
                    overridePendingTransition(R.anim.next_enter_tran_default,
                            R.anim.next_exit_tran_default);
                } else {
                    Intent intent = new Intent(SearchKindredAllAct.this, ChatAct.class);
                    intent.putExtra("mbId",  chatRecord.objectId);
                    intent.putExtra("createTime", createTime);
                    startActivity(intent);
                    overridePendingTransition(R.anim.next_enter_tran_default,
                            R.anim.next_exit_tran_default);
                }
            }
        });
        handler = new Handler();
    }

    /**
     * time is an exclusive upper bound on createTime; the first load passes Long.MAX_VALUE to
     * start from the newest. With isAppend false it builds new lists. With isAppend true it adds
     * to the existing lists, sets load-more on or off and refreshes the adapter, so the first load
     * and the adapter must already exist.
     */
    private void loadMessages(Long time, boolean isAppend) {

        if (isAppend) {
            // Closes the load-more indicator first; the query below runs synchronously on the
            // calling thread.
            refreshLayout.finishLoadmore();
            // Makes LIKE case-sensitive on this connection, so a search for "Abc" does not match
            // "abc"; it is set before each query.
            database.execSQL("PRAGMA case_sensitive_like =1");
            // The keyword is wrapped in % to match anywhere in content. Results are limited to
            // this conversation's text messages, newest first, at most pageSize rows.
            Cursor cursor = database.rawQuery("select content ,createTime from Kp_message_info where content like ? and " +
                            "conversationId=? and type='text' and createTime<? order by createTime desc limit ?",
                    new String[]{"%" + keyword + "%", chatRecord.conversationId, time + "", pageSize + ""});
            int num = 0;
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    num++;
                    String content = cursor.getString(cursor.getColumnIndex("content"));
                    Long createTime = cursor.getLong(cursor.getColumnIndex("createTime"));
                    matchedMessages.add(content);
                    createTimes.add(createTime);
                }
                cursor.close();
            }
            // Example with pageSize 20: 13 rows means the history is exhausted. Exactly 20 keeps
            // load-more on, and a later empty page then turns it off.
            if (num < pageSize) {
                refreshLayout.setEnableLoadmore(false);
            } else {
                refreshLayout.setEnableLoadmore(true);
            }
            adapter.notifyDataSetChanged();
        } else {
            database.execSQL("PRAGMA case_sensitive_like =1");
            Cursor cursor = database.rawQuery("select content ,createTime from Kp_message_info where content like ? and " +
                            "conversationId=? and type='text' and createTime<? order by createTime desc limit ?",
                    new String[]{"%" + keyword + "%", chatRecord.conversationId, time + "", pageSize + ""});

            // Fresh lists replace any earlier results, so a first load always starts from an empty
            // list.
            matchedMessages = new ArrayList<String>();
            createTimes = new ArrayList<Long>();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String content = cursor.getString(cursor.getColumnIndex("content"));
                    Long createTime = cursor.getLong(cursor.getColumnIndex("createTime"));
                    matchedMessages.add(content);
                    createTimes.add(createTime);
                }
                cursor.close();
            }
        }

    }

    @Override
    protected int getContentView() {
        return R.layout.activity_search_kindred_all;
    }

    private void initViews() {
        countText = (TextView) findViewById(R.id.searchkindred_number);
        titleText = (TextView) findViewById(R.id.searchkindred_textView_station);
        listView = (ListView) findViewById(R.id.searchkindred_listView_contacts);
        backButton = (ImageButton) findViewById(R.id.searchkindred_back_btn);

    }

    // 查询结果适配器
    class SearchKindredAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Reads the shared list that loadMessages fills, so the first load must have run
            // before the adapter is used.
            return matchedMessages.size();
        }

        @Override
        public Object getItem(int i) {
            return matchedMessages.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // Reuses the holder stored in the view tag when the list recycles a row, avoiding
            // repeated findViewById calls.
            ViewHolder holder = null;
            if (view == null) {
                holder = new ViewHolder();
                view = View.inflate(SearchKindredAllAct.this, R.layout.searchkindred_single, null);
                holder.headImageView = (ImageView) view.findViewById(R.id.searchkindred_headImageView);
                holder.groupHeadView = (ImageView) view.findViewById(R.id.iv_group_view);
                holder.nameTextView = (TextView) view.findViewById(R.id.searchkindred_nameTextView);
                holder.contentTextView = (TextView) view.findViewById(R.id.searchkindred_TextView);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            currentMessage = matchedMessages.get(position);
            if (chatRecord.type.equals("group")) {
                holder.headImageView.setVisibility(View.INVISIBLE);
                holder.groupHeadView.setVisibility(View.VISIBLE);
                // Group rows show a combined avatar built from the four URLs gathered in onCreate,
                // and a new task starts on the thread pool each time a row is bound.
                LoadGroupHeadAsyncTask asyncTask = new LoadGroupHeadAsyncTask(SearchKindredAllAct.this, holder.groupHeadView, chatRecord.conversationId);
                asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, headImgUrls.get(0), headImgUrls.get(1), headImgUrls.get(2), headImgUrls.get(3));
            } else {
                holder.headImageView.setVisibility(View.VISIBLE);
                holder.groupHeadView.setVisibility(View.INVISIBLE);
                // For single chats, member is null when the contact is not stored locally, and
                // null is then passed as the image URL.
                ImageLoader.getInstance().displayImage(member == null ? null : member.headImgUrl, holder.headImageView, App.displayImageOptions);
            }
            holder.nameTextView.setText(contactName);
            // Highlights the first match of the trimmed keyword. end is inclusive, so the span
            // ends at end + 1. Example: content "hello world" with keyword " wor " gives start 6,
            // end 8, and the span covers indices 6 to 8, "wor".
            int start = currentMessage.indexOf(keyword.trim());
            int end = start + keyword.trim().length() - 1;
            // When the trimmed keyword is not found, the message is shown unstyled.
            if (start > -1) {
                SpannableString s = new SpannableString(currentMessage);
                ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.font_567fc2));//设置颜色
                s.setSpan(span, start, end + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置为特殊高亮字符串
                holder.contentTextView.setText(s);
            } else {
                holder.contentTextView.setText(currentMessage);
            }
            return view;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the database opened in onCreate; the null check covers a finish before it was
        // opened.
        if (database != null) {
            database.close();
        }
    }

    /**
     * Caches a row's views in its tag so recycled rows skip the lookups.
     */
    class ViewHolder {
        ImageView headImageView;
        ImageView groupHeadView;
        TextView nameTextView;
        TextView contentTextView;
    }
}
