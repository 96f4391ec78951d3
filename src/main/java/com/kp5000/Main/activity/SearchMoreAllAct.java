/*
 * Shows the full result list for one search category (contacts, group chats or chat records) and
 * re-runs that category's search whenever the user edits the query. onCreate reads the query and
 * the category from the launching Intent. It shows only the matching section and fills it from the
 * Intent extras; contacts arrive as ids and are looked up in the local address list. The text
 * watcher clears that category's list, queries the local database or the message store again, and
 * tells the adapter to redraw with the new keyword. Tapping a result hides the keyboard and opens
 * a profile, a chat or a per-conversation search screen.
 */
package com.kp5000.Main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.chat.ChatAct;
import com.kp5000.Main.activity.chat.ChatGroupAct;
import com.kp5000.Main.activity.me.MyInfoEditActNew;
import com.kp5000.Main.activity.relative.MyInfoDetail;
import com.kp5000.Main.adapter.search.ListViewChatRecordAdapter;
import com.kp5000.Main.adapter.search.ListViewContactsAdapter;
import com.kp5000.Main.adapter.search.ListViewGroupChatAdapter;
import com.kp5000.Main.db.AddressListDB;
import com.kp5000.Main.db.ChatRecordListDB;
import com.kp5000.Main.db.MySQLiteHelper;
import com.kp5000.Main.db.model.ChatRecord;
import com.kp5000.Main.db.model.Convers;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.event.CloseSearchActEvent;
import com.kp5000.Main.model.ChatItem;
import com.kp5000.Main.model.ConversItem;
import com.kp5000.Main.utils.SoftInputUtil;
import com.kp5000.Main.utils.ClickUtils;
import com.kp5000.Main.view.DeleteEditView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

/**
 * 查看更多搜索结果页面
 */
public class SearchMoreAllAct extends SwipeBackBaseActivity {
    private ImageButton backButton; //返回键
    private DeleteEditView searchEditText; //查询输入框
    /**
     * Only the section that matches searchType is made visible in onCreate. The watcher can hide
     * it again when a search finds nothing.
     */
    private LinearLayout contactsLayout, groupChatLayout, chatRecordLayout;
    private ListView contactsListView, groupChatListView, chatRecordListView;
    private ListViewContactsAdapter contactsAdapter;
    private ListViewGroupChatAdapter groupChatAdapter;
    private ListViewChatRecordAdapter chatRecordAdapter;
    /**
     * Cleared and refilled in place rather than replaced, then the adapter is notified. Click
     * positions index straight into this list.
     */
    private List<Member> contactMembers = new ArrayList<Member>();
    private List<ConversItem> groupConvers = new ArrayList<>();
    /**
     * Assigned only when searchType is "record". The record click listener and the record branch
     * of the watcher are reached only with that type.
     */
    private List<ChatItem> chatRecordItems;
    private String searchText;
    /**
     * One of "contacts", "group" or "record", compared with equals. With any other value onCreate
     * changes no section's visibility and sets no adapter, and the watcher runs no search.
     */
    private String searchType;
    private String lastChar;
    /**
     * dbHelper serves the contact and chat-record queries. avatarDbHelper is used only for group
     * head-image lookups. Both are closed in onDestroy.
     */
    private MySQLiteHelper dbHelper;
    private MySQLiteHelper avatarDbHelper;
    private ImageView backImageView;
    private ImageView deleteImageView;
    private TextView cancelTextView;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        avatarDbHelper = new MySQLiteHelper(this);

        Intent intent = getIntent();
        // The query typed on the previous screen. It must be non-null and non-empty, because the
        // next line takes its last character.
        searchText = intent.getStringExtra("searchEt");
        lastChar = searchText.substring(searchText.length() - 1, searchText.length());
        searchType = intent.getStringExtra("type");
        dbHelper = new MySQLiteHelper(SearchMoreAllAct.this);

        backButton = (ImageButton) findViewById(R.id.back_btn);
        searchEditText = (DeleteEditView) findViewById(R.id.searchEditText);
        // Prefilling the box does not run a search, because the text watcher is only attached at
        // the end of onCreate. The first list therefore comes from the Intent extras.
        searchEditText.setText(searchText);
        backImageView = (ImageView) findViewById(R.id.iv_back);
        backImageView.setVisibility(View.VISIBLE);

        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftInputUtil.hideSoftInput(searchEditText);
                finish();
            }
        });

        deleteImageView = (ImageView) findViewById(R.id.iv_delete);
        deleteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.setText("");
            }
        });

        cancelTextView = (TextView) findViewById(R.id.tv_cancel);
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel posts CloseSearchActEvent(true) on the default EventBus before finishing.
                // The back arrow and the back button only finish this screen.
                EventBus.getDefault().post(new CloseSearchActEvent(true));
                SoftInputUtil.hideSoftInput(searchEditText);
                finish();
            }
        });

        searchEditText.setSelection(searchEditText.getText().toString().length());
        contactsLayout = (LinearLayout) findViewById(R.id.ll_contacts);
        contactsListView = (ListView) findViewById(R.id.listView_contacts);
        contactsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (ClickUtils.isClickAllowed()) {
                    SoftInputUtil.hideSoftInput(searchEditText);
                    // Position i indexes contactMembers directly, so the list the adapter draws
                    // and this list must stay in the same order.
                    Member mb = contactMembers.get(i);
                    Intent intent1 = new Intent();
                    // The ids are compared with intValue, so two Integer objects match by value
                    // and not by reference. Your own entry opens the edit screen with no extra;
                    // anyone else opens the detail screen with their id.
                    if (App.memberId.intValue() == mb.id.intValue()) {
                        intent1.setClass(SearchMoreAllAct.this, MyInfoEditActNew.class);
                    } else {
                        intent1.setClass(SearchMoreAllAct.this, MyInfoDetail.class);
                        intent1.putExtra("id", mb.id);
                    }
                    startActivity(intent1);
                }
            }
        });

        groupChatLayout = (LinearLayout) findViewById(R.id.ll_group_chat);
        groupChatListView = (ListView) findViewById(R.id.listView_group_chat);
        groupChatListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                if (ClickUtils.isClickAllowed()) {
                    SoftInputUtil.hideSoftInput(searchEditText);
                    Convers obj = groupConvers.get(i).convers;
                    // Only single and group conversations open a screen; any other type does
                    // nothing after the keyboard is hidden. objectId is passed as mbId for a
                    // single chat and as groupId for a group.
                    if (obj.type == Convers.ConverTypeEnum.single) {
                        Intent intent = new Intent(SearchMoreAllAct.this, ChatAct.class);
                        intent.putExtra("mbId", obj.objectId);
                        startActivity(intent);
                        overridePendingTransition(R.anim.next_enter_tran_default, R.anim.next_exit_tran_default);
                    } else if (obj.type == Convers.ConverTypeEnum.group) {
                        Intent intent = new Intent(SearchMoreAllAct.this, ChatGroupAct.class);
                        intent.putExtra("groupId", obj.objectId);
                        startActivity(intent);
                        overridePendingTransition(R.anim.next_enter_tran_default, R.anim.next_exit_tran_default);
                    }
                }
            }
        });

        chatRecordLayout = (LinearLayout) findViewById(R.id.ll_chat_record);
        chatRecordListView = (ListView) findViewById(R.id.listView_chat_record);
        chatRecordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (ClickUtils.isClickAllowed()) {
                    SoftInputUtil.hideSoftInput(searchEditText);
                    ChatRecord recordObj = chatRecordItems.get(position).chatRecord;
                    // type must be non-null here. When recordCount is above 1, the record and the
                    // current trimmed query go to SearchKindredAllAct. Otherwise the chat opens
                    // directly, with the message's createTime passed along.
                    if (recordObj.type.equals("single")) {
                        if (recordObj.recordCount > 1) {
                            Intent intent = new Intent(SearchMoreAllAct.this, SearchKindredAllAct.class);
                            intent.putExtra("conversationObj", recordObj);
                            intent.putExtra("searchEt", searchEditText.getText().toString().trim());
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(SearchMoreAllAct.this, ChatAct.class);
                            intent.putExtra("mbId", recordObj.objectId);
                            intent.putExtra("createTime", recordObj.createTime);
                            startActivity(intent);
                            overridePendingTransition(R.anim.next_enter_tran_default, R.anim.next_exit_tran_default);
                        }
                    } else {
                        if (recordObj.recordCount > 1) {
                            Intent intent = new Intent(SearchMoreAllAct.this, SearchKindredAllAct.class);
                            intent.putExtra("conversationObj", recordObj);
                            intent.putExtra("searchEt", searchEditText.getText().toString().trim());
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(SearchMoreAllAct.this, ChatGroupAct.class);
                            intent.putExtra("groupId", recordObj.objectId);
                            intent.putExtra("createTime", recordObj.createTime);
                            startActivity(intent);
                            overridePendingTransition(R.anim.next_enter_tran_default, R.anim.next_exit_tran_default);
                        }
                    }
                }
            }
        });

        if (searchType.equals("contacts")) {
            contactsLayout.setVisibility(View.VISIBLE);
            groupChatLayout.setVisibility(View.GONE);
            chatRecordLayout.setVisibility(View.GONE);
            // This extra carries only member ids. The Member rows are read from the local address
            // list through dbHelper.
            ArrayList<Integer> contactsList = (ArrayList<Integer>) intent.getSerializableExtra("contactsList");
            AddressListDB db = new AddressListDB(dbHelper);
            contactMembers.addAll(db.getMembersByIds(contactsList));
            // Each of the three adapters gets the original query as its keyword and the same
            // "more" mode argument.
            contactsAdapter = new ListViewContactsAdapter(SearchMoreAllAct.this, contactMembers, searchText, "more");
            contactsListView.setAdapter(contactsAdapter);

        } else if (searchType.equals("group")) {
            contactsLayout.setVisibility(View.GONE);
            groupChatLayout.setVisibility(View.VISIBLE);
            chatRecordLayout.setVisibility(View.GONE);
            // The group and record extras carry complete items, so onCreate does no database work
            // for these two types.
            List<ConversItem> groupList = (List<ConversItem>) intent.getSerializableExtra("groupList");
            groupConvers.addAll(groupList);
            groupChatAdapter = new ListViewGroupChatAdapter(SearchMoreAllAct.this, groupConvers, searchText, "more");
            groupChatListView.setAdapter(groupChatAdapter);

        } else if (searchType.equals("record")) {
            contactsLayout.setVisibility(View.GONE);
            groupChatLayout.setVisibility(View.GONE);
            chatRecordLayout.setVisibility(View.VISIBLE);
            // Here the extra's list itself becomes chatRecordItems. The watcher later clears and
            // refills it in place.
            chatRecordItems = (List<ChatItem>) intent.getSerializableExtra("recordList");
            chatRecordAdapter = new ListViewChatRecordAdapter(SearchMoreAllAct.this, chatRecordItems, searchText, "more");
            chatRecordListView.setAdapter(chatRecordAdapter);
        }

        backButton.setOnClickListener(new View.OnClickListener() {      //返回键监听器
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {       //查询框输入监听器

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only onTextChanged does any work. Each change reruns the whole search for the
                // current searchType, and an empty box hides all sections.
                int length = s.toString().length();
                if (length > 0) {
                    if (searchType.equals("contacts")) {
                        String where = "";
                        contactMembers.clear();
                        // Input made only of letters, e.g. "ZH", is matched as a pinyin prefix.
                        // The bound value becomes "zh%" after lower-casing, so upper and lower
                        // case find the same contacts.
                        if (Pattern.compile("[a-zA-Z]+").matcher(s.toString()).matches()) {
                            where = "a.bandMemberId=b.id and a.ownerMemberId=?  and a.pinyin like ? and a.state in ('agree', 'normal') ";
                            if (!where.equals("")) {
                                AddressListDB db = new AddressListDB(dbHelper);
                                // The first bound value limits rows to entries owned by the
                                // current member. The state filter keeps only "agree" and "normal"
                                // entries.
                                contactMembers.addAll(db.allFgm(where, new String[]{App.getMemberId().toString(), s.toString().toLowerCase() + "%"}));
                            }
                        } else {
                            // Other input picks a column. Digits only, e.g. "138", search phoneNum
                            // with "%138%", and Chinese (CJK) characters search nickName. Mixed
                            // input such as "a1" matches none of the patterns, so where stays
                            // empty, no query runs and the section is hidden.
                            if (Pattern.compile("[0-9]*").matcher(s.toString()).matches()) {
                                where = "a.bandMemberId=b.id and a.ownerMemberId=?  and b.phoneNum like ? and a.state in ('agree', 'normal')";
                            }
                            if (Pattern.compile("[\u4e00-\u9fa5]").matcher(s.toString()).matches()) {
                                where = "a.bandMemberId=b.id and a.ownerMemberId=?  and a.nickName like ? and a.state in ('agree', 'normal')";
                            }
                            if (Pattern.compile("[\u4e00-\u9fa5]+").matcher(s.toString()).matches()) {
                                where = "a.bandMemberId=b.id and a.ownerMemberId=?  and a.nickName like ? and a.state in ('agree', 'normal')";
                            }
                            if (!where.equals("")) {
                                AddressListDB db = new AddressListDB(dbHelper);
                                contactMembers.addAll(db.allFgm(where, new String[]{App.getMemberId().toString(), "%" + s.toString() + "%"}));
                            }
                        }
                        // The section is shown, and the adapter gets the new keyword, only when
                        // something matched. Otherwise the whole section is hidden.
                        if (contactMembers.size() > 0) {
                            contactsLayout.setVisibility(View.VISIBLE);
                            contactsAdapter.setKeyword(s.toString());
                            contactsAdapter.notifyDataSetChanged();
                        } else if (contactMembers.size() <= 0) {
                            contactsLayout.setVisibility(View.GONE);
                        }
                    } else if (searchType.equals("group")) {
                        // Group search runs in memory. Every conversation of the current member is
                        // fetched and kept when its objectName contains the text (case-sensitive)
                        // and its type is group.
                        groupConvers.clear();
                        List<Convers> conversList = DMOFactory.getMessageDOM().findConvers(App.getMemberId());
                        for (int i = 0; i < conversList.size(); i++) {
                            if (conversList.get(i).objectName != null && conversList.get(i).objectName.contains(s.toString()) && conversList.get(i).type == Convers.ConverTypeEnum.group) {
                                Convers o = conversList.get(i);
                                // Conversations without a positive objectId are skipped, since
                                // that id keys both the head-image lookup and the local-group
                                // lookup.
                                if (o.objectId != null && o.objectId > 0) {
                                    ConversItem conversItem = new ConversItem();
                                    conversItem.headUrls = new AddressListDB(avatarDbHelper).getGroupHeadUrls(o.objectId, o.id);
                                    conversItem.convers = o;
                                    // The member count is the number of "|"-separated ids in the
                                    // local group's mbIds: "12|34|56" gives 3.
                                    conversItem.nums = DMOFactory.getGroupDMO().getLocalGroup(o.objectId).mbIds.split("\\|").length;
                                    groupConvers.add(conversItem);
                                }
                            }
                        }
                        if (groupConvers.size() > 0) {
                            groupChatLayout.setVisibility(View.VISIBLE);
                            groupChatAdapter.setKeyword(s.toString());
                            groupChatAdapter.notifyDataSetChanged();
                        } else {
                            groupChatLayout.setVisibility(View.GONE);
                        }
                    } else if (searchType.equals("record")) {
                        chatRecordItems.clear();
                        List<ChatRecord> chatRecordList = new ArrayList<>();
                        // Matches text messages that are not recalled (recallState != 1) and whose
                        // content contains the query. It returns one row per conversation, with
                        // the most recently updated conversations first.
                        String where = "t1.type='text' and t1.recallState!=1 and t1.content like ? group by t1.conversationid order by t2.updateTime desc";
                        ChatRecordListDB chatRecordListDB = new ChatRecordListDB(dbHelper);
                        chatRecordList.addAll(chatRecordListDB.chatRecor(where, new String[]{"%" + s.toString() + "%"}));
                        List<ChatItem> chatRecordMembers = new ArrayList<>();
                        List<ChatItem> chatRecordGroups = new ArrayList<>();
                        if (chatRecordList != null && chatRecordList.size() > 0) {
                            // Rows are split by type so that single chats are listed before
                            // groups, each part keeping the query's order. Only group rows get
                            // head-image URLs, through avatarDbHelper.
                            for (ChatRecord chat : chatRecordList) {
                                if ("single".equals(chat.type)) {
                                    ChatItem chatItem = new ChatItem();
                                    chatItem.chatRecord = chat;
                                    chatRecordMembers.add(chatItem);
                                } else {
                                    ChatItem chatItem = new ChatItem();
                                    chatItem.chatRecord = chat;
                                    AddressListDB db = new AddressListDB(avatarDbHelper);
                                    chatItem.headUrls = db.getGroupHeadUrls(chat.objectId, chat.conversationId);
                                    chatRecordGroups.add(chatItem);
                                }
                            }
                            chatRecordItems.clear();
                            if (chatRecordMembers != null && chatRecordMembers.size() > 0) {
                                chatRecordItems.addAll(chatRecordMembers);
                            }
                            if (chatRecordGroups != null && chatRecordGroups.size() > 0) {
                                chatRecordItems.addAll(chatRecordGroups);
                            }
                        }

                        if (chatRecordItems.size() > 0) {
                            chatRecordLayout.setVisibility(View.VISIBLE);
                            chatRecordAdapter.setKeyword(s.toString());
                            chatRecordAdapter.notifyDataSetChanged();
                        } else if (chatRecordItems.size() <= 0) {
                            chatRecordLayout.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // Emptying the box clears only the group list. The contact and record lists
                    // keep their items while their sections are hidden.
                    if (groupConvers != null) {
                        groupConvers.clear();
                    }
                    contactsLayout.setVisibility(View.GONE);
                    groupChatLayout.setVisibility(View.GONE);
                    chatRecordLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the keyboard as the screen goes away. Both avatarDbHelper and dbHelper are
        // closed here.
        SoftInputUtil.hideSoftInput(searchEditText);
        if (avatarDbHelper != null) {
            avatarDbHelper.close();
        }
        if (dbHelper != null) {
            dbHelper.close();
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.act_search_more_all;
    }
}
