/*
 * A search screen: each change to the search box runs three local lookups over the signed-in
 * member's data: contacts, group conversations whose names contain the text, and text chat
 * messages containing it. Each lookup fills its own list, adapter and section, and the section is
 * hidden when the list is empty. The list fields are shared with the click handlers, so a tapped
 * row or a "more" link always works on the results of the latest keystroke. Tapping a row opens a
 * profile or chat screen, and a "more" link opens SearchMoreAllAct with the whole list. A
 * CloseSearchActEvent on the EventBus closes the screen.
 */
package com.kp5000.Main.activity;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.kp5000.Main.utils.ClickUtils;
import com.kp5000.Main.utils.SoftInputUtil;
import com.kp5000.Main.view.DeleteEditView;
import com.kp5000.Main.view.NonScrollListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registers itself with EventBus in onCreate and unregisters in onDestroy, so it can be closed
 * from other screens through CloseSearchActEvent.
 */
public class SearchAllAct extends SwipeBackBaseActivity {
    private ImageButton backButton;
    private DeleteEditView searchEditText;

    private RelativeLayout moreContactsLayout;
    private LinearLayout contactsLayout;
    private NonScrollListView contactsListView;
    private ListViewContactsAdapter contactsAdapter;
    /**
     * Replaced by each contact query, or left cleared when the text matches no query pattern; row
     * positions in contactsListView index into this list.
     */
    private List<Member> contactMembers = new ArrayList<Member>();
    /**
     * Used for the contact and chat-record queries; it is closed in onDestroy.
     */
    private MySQLiteHelper contactDbHelper;

    private LinearLayout groupChatLayout;
    private RelativeLayout moreGroupChatLayout;
    private NonScrollListView groupChatListView;
    private ListViewGroupChatAdapter groupChatAdapter;
    /**
     * Only cleared and refilled, never reassigned, so it stays an ArrayList and can be cast to
     * Serializable in onClick.
     */
    private List<ConversItem> groupChatItems = new ArrayList<ConversItem>();

    private LinearLayout chatRecordLayout;
    private RelativeLayout moreChatRecordLayout;
    private NonScrollListView chatRecordListView;
    private ListViewChatRecordAdapter chatRecordAdapter;
    /**
     * Holds single-chat matches first, then group-chat matches. Like groupChatItems, it stays an
     * ArrayList for the Serializable cast.
     */
    private List<ChatItem> chatRecordItems = new ArrayList<ChatItem>();

    /**
     * A second helper, used only to look up group avatar URLs; it is closed in onDestroy.
     */
    private MySQLiteHelper headUrlDbHelper;
    private SQLiteDatabase database;

    private TextView titleView;
    private ImageView backImage;
    private ImageView deleteImage;
    private TextView cancelView;
    private TextView contactDivider,groupDivider,chatRecordDivider;

    /**
     * Created on the main thread, so every Runnable posted to it touches the views on the UI
     * thread.
     */
    private Handler handler = new Handler();




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helpers are created before any listener is attached, so a text change can never
        // query through a null helper.
        headUrlDbHelper = new MySQLiteHelper(this);
        // The guard stops a second register call if onCreate runs again while the instance is
        // still registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        contactDbHelper = new MySQLiteHelper(this);
        backButton = (ImageButton) findViewById(R.id.back_btn);
        searchEditText = (DeleteEditView) findViewById(R.id.searchEditText);
        // The keyboard is opened 500 ms later rather than at once, presumably so the edit view is
        // laid out and focusable by then.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SoftInputUtil.showSoftInput(searchEditText);
            }
        }, 500);
        titleView = (TextView)findViewById(R.id.textView_station);
        titleView.setText("消息搜索");
        backImage = (ImageView)findViewById(R.id.iv_back);
        // The activity acts as the shared OnClickListener, and onClick tells the views apart by
        // their ids.
        backImage.setOnClickListener(this);
        contactDivider = (TextView)findViewById(R.id.tv_contact_divide);
        groupDivider = (TextView)findViewById(R.id.tv_group_divide);
        chatRecordDivider = (TextView)findViewById(R.id.tv_chat_recode_divide);
        deleteImage = (ImageView)findViewById(R.id.iv_delete);
        deleteImage.setOnClickListener(this);
        cancelView = (TextView)findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(this);

        contactsLayout = (LinearLayout)findViewById(R.id.ll_contacts);
        moreContactsLayout = (RelativeLayout)findViewById(R.id.tv_more_contacts);
        contactsListView = (NonScrollListView)findViewById(R.id.listView_contacts);
        moreContactsLayout.setOnClickListener(this);
        contactsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(ClickUtils.isClickAllowed()) {
                    // The position indexes contactMembers directly, so the list must be the one
                    // the current adapter was built from.
                    Member member = contactMembers.get(position);
                    Intent intent = new Intent();
                    // Compared with intValue() because both ids are boxed. Tapping your own entry
                    // opens the edit screen; anyone else opens their detail screen, keyed by "id".
                    if (App.memberId.intValue() == member.id.intValue()) {
                        intent.setClass(SearchAllAct.this, MyInfoEditActNew.class);
                    } else {
                        intent.setClass(SearchAllAct.this, MyInfoDetail.class);
                        intent.putExtra("id", member.id);//memberId
                    }
                    startActivity(intent);
                    // Posted rather than called at once, so the keyboard is hidden after
                    // startActivity returns.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            SoftInputUtil.hideSoftInput(searchEditText);
                        }
                    });
                }
            }
        });

        groupChatLayout = (LinearLayout)findViewById(R.id.ll_group_chat);
        moreGroupChatLayout = (RelativeLayout)findViewById(R.id.tv_more_group_chat);
        moreGroupChatLayout.setOnClickListener(this);
        groupChatListView = (NonScrollListView)findViewById(R.id.listView_group_chat);
        groupChatListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(ClickUtils.isClickAllowed()) {
                    // Rows are ConversItem wrappers built in onTextChanged, and only their convers
                    // field decides where to go.
                    Convers convers = groupChatItems.get(position).convers;
                    // The list is filled only with group conversations, so in practice the group
                    // branch opens ChatGroupAct with "groupId".
                    if (convers.type == Convers.ConverTypeEnum.single) {
                        Intent intent = new Intent(SearchAllAct.this, ChatAct.class);
                        intent.putExtra("mbId", convers.objectId);
                        startActivity(intent);
                        overridePendingTransition(R.anim.next_enter_tran_default, R.anim.next_exit_tran_default);
                    } else if (convers.type == Convers.ConverTypeEnum.group) {
                        Intent intent = new Intent(SearchAllAct.this, ChatGroupAct.class);
                        intent.putExtra("groupId", convers.objectId);
                        startActivity(intent);
                        overridePendingTransition(R.anim.next_enter_tran_default, R.anim.next_exit_tran_default);
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            SoftInputUtil.hideSoftInput(searchEditText);
                        }
                    });
                }
            }
        });
        chatRecordLayout = (LinearLayout)findViewById(R.id.ll_chat_record);
        moreChatRecordLayout = (RelativeLayout)findViewById(R.id.tv_more_chat_record);
        moreChatRecordLayout.setOnClickListener(this);
        chatRecordListView = (NonScrollListView)findViewById(R.id.listView_chat_record);
        chatRecordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(ClickUtils.isClickAllowed()) {
                    // Each row is one conversation, because the query groups matches by
                    // conversationid.
                    ChatRecord chatRecord = chatRecordItems.get(position).chatRecord;
                    // The "single" check compares chatRecord.type with a plain string; any other
                    // type is treated as a group chat.
                    if (chatRecord.type.equals("single")) {
                        // With more than one matching message, the per-conversation result screen
                        // gets the record and the trimmed text. With one, the chat opens at that
                        // message's createTime.
                        if (chatRecord.recordCount > 1) {
                            Intent intent = new Intent(SearchAllAct.this, SearchKindredAllAct.class);
                            intent.putExtra("conversationObj", chatRecord);
                            intent.putExtra("searchEt", searchEditText.getText().toString().trim());
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(SearchAllAct.this, ChatAct.class);
                            intent.putExtra("mbId", chatRecord.objectId);
                            intent.putExtra("createTime", chatRecord.createTime);
                            startActivity(intent);
                            overridePendingTransition(R.anim.next_enter_tran_default, R.anim.next_exit_tran_default);
                        }

                    } else {
                        if (chatRecord.recordCount > 1) {
                            Intent intent = new Intent(SearchAllAct.this, SearchKindredAllAct.class);
                            intent.putExtra("conversationObj", chatRecord);
                            intent.putExtra("searchEt", searchEditText.getText().toString().trim());
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(SearchAllAct.this, ChatGroupAct.class);
                            intent.putExtra("groupId", chatRecord.objectId);
                            intent.putExtra("createTime", chatRecord.createTime);
                            startActivity(intent);
                            overridePendingTransition(R.anim.next_enter_tran_default, R.anim.next_exit_tran_default);
                        }
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            SoftInputUtil.hideSoftInput(searchEditText);
                        }
                    });
                }
            }
        });

        // Only onTextChanged does work, so all three queries run again on every keystroke, on the
        // UI thread.
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // All three dividers are hidden first and shown again at the end only for pairs of
                // non-empty sections, so no stale divider stays visible.
                chatRecordDivider.setVisibility(View.GONE);
                groupDivider.setVisibility(View.GONE);
                contactDivider.setVisibility(View.GONE);

                // Empty text goes to the else branch, which clears all three lists and hides the
                // sections without querying.
                if (s.toString().length() > 0) {
                        String where = "";
                        contactMembers.clear();
                        // Letters only means a pinyin search. For example "ZS" becomes the prefix
                        // pattern "zs%", so names whose pinyin starts with zs match.
                        if (Pattern.compile("[a-zA-Z]+").matcher(s.toString()).matches()) {
                            where = "a.bandMemberId=b.id and a.ownerMemberId=? " + " and a.pinyin like ? and a.state in ('agree', 'normal') ";
                            if (!where.equals("")) {
                                // The where clause joins two tables on bandMemberId and keeps rows
                                // owned by the current member whose state is agree or normal; the
                                // values are bound through ? placeholders.
                                contactMembers = new AddressListDB(contactDbHelper).allFgm(where, new String[]{App.getMemberId().toString(),s.toString().toLowerCase() + "%"});
                            }
                        } else {
                            // Digits search phoneNum by substring. For "138", the pattern "%138%"
                            // matches any number containing 138.
                            if (Pattern.compile("[0-9]*").matcher(s.toString()).matches()) {
                                where = "a.bandMemberId=b.id and a.ownerMemberId=? " + " and b.phoneNum like ? and a.state in ('agree', 'normal')";
                            }
                            if (Pattern.compile("[\u4e00-\u9fa5]").matcher(s.toString()).matches()) {
                                where = "a.bandMemberId=b.id and a.ownerMemberId=? " + " and a.nickName like ? and a.state in ('agree', 'normal')";
                            }
                            if(Pattern.compile("[\u4e00-\u9fa5]+").matcher(s.toString()).matches()) {
                                where = "a.bandMemberId=b.id and a.ownerMemberId=? " + " and a.nickName like ? and a.state in ('agree', 'normal')";
                            }
                            // Mixed input such as "a1" matches none of the patterns, so where
                            // stays "" and contactMembers stays the empty list cleared above.
                            if (!where.equals("")) {
                                contactMembers = new AddressListDB(contactDbHelper).allFgm(where, new String[]{App.getMemberId().toString(), "%" + s.toString() + "%"});
                            }

                        }
                        // The adapter is rebuilt with the text and "all" on every keystroke
                        // instead of being updated in place.
                        if (contactMembers.size() > 0) {
                            contactsLayout.setVisibility(View.VISIBLE);
                            contactsAdapter = new ListViewContactsAdapter(SearchAllAct.this, contactMembers,s.toString(),"all");
                            contactsListView.setAdapter(contactsAdapter);
                            contactsAdapter.notifyDataSetChanged();
                            // The "more" link appears only when there are more than three results.
                            // For example, 4 contacts show it and 3 hide it; the group and record
                            // sections use the same rule.
                            if(contactMembers.size() > 3){
                                moreContactsLayout.setVisibility(View.VISIBLE);
                            }else if(contactMembers.size() <= 3) {
                                moreContactsLayout.setVisibility(View.GONE);
                            }
                        } else if (contactMembers.size() <= 0) {
                            contactsLayout.setVisibility(View.GONE);
                        }


                        groupChatItems.clear();
                        // All conversations of the current member are loaded and filtered in
                        // memory, not in SQL.
                        List<Convers> convers = DMOFactory.getMessageDOM().findConvers(App.getMemberId());
                        List<Convers> conversSingle = new ArrayList<Convers>();
                        for (int i = 0; i < convers.size(); i++) {
                            // Plain substring match on objectName, case-sensitive, limited to
                            // group conversations; conversations without a name are skipped.
                            if (convers.get(i).objectName != null && convers.get(i).objectName.contains(s.toString()) && convers.get(i).type == Convers.ConverTypeEnum.group) {
                                Convers conver = convers.get(i);
                                // Conversations without a positive objectId are left out, because
                                // that id is needed for the avatar and member-count lookups.
                                if (conver.objectId != null && conver.objectId > 0) {
                                    ConversItem item = new ConversItem();
                                    ArrayList<String> url = new AddressListDB(headUrlDbHelper).getGroupHeadUrls(conver.objectId, conver.id);
                                    // The member count is the number of "|"-separated ids in the
                                    // local group's mbIds. For example "12|34|56" gives 3.
                                    item.nums = DMOFactory.getGroupDMO().getLocalGroup(conver.objectId).mbIds.split("\\|").length;
                                    item.headUrls = url;
                                    item.convers = conver;
                                    groupChatItems.add(item);
                                }
                            }

                        }
                        if (groupChatItems.size() > 0) {
                            groupChatLayout.setVisibility(View.VISIBLE);
                            groupChatAdapter = new ListViewGroupChatAdapter(SearchAllAct.this, groupChatItems,s.toString(),"all");
                            groupChatListView.setAdapter(groupChatAdapter);
                            groupChatAdapter.notifyDataSetChanged();
                            if(groupChatItems.size() > 3){
                                moreGroupChatLayout.setVisibility(View.VISIBLE);
                            }else if(groupChatItems.size() <= 3) {
                                moreGroupChatLayout.setVisibility(View.GONE);
                            }
                        } else if (groupChatItems.size() <= 0) {
                            groupChatLayout.setVisibility(View.GONE);
                        }

                        chatRecordItems.clear();
                        // Only text messages that were not recalled match. The query returns one
                        // row per conversation, newest updateTime first.
                        List<ChatRecord> chatRecordList = new ChatRecordListDB(contactDbHelper).chatRecor("t1.type='text' and t1.recallState!=1 and t1.content like ? group by t1.conversationid order by t2.updateTime desc", new String[]{"%" + s.toString() + "%"});
                        List<ChatItem> chatRecordItemSingle = new ArrayList<ChatItem>();
                        List<ChatItem> chatRecordItemGroup = new ArrayList<ChatItem>();
                        if (chatRecordList != null && chatRecordList.size() > 0) {
                            // Singles and groups are collected apart, and only group rows get
                            // avatar URLs.
                            for (ChatRecord chatRecord : chatRecordList) {
                                if ("single".equals(chatRecord.type)) {
                                    ChatItem chatItem = new ChatItem();
                                    chatItem.chatRecord = chatRecord;
                                    chatRecordItemSingle.add(chatItem);
                                } else {
                                    ChatItem chatItem = new ChatItem();
                                    chatItem.chatRecord = chatRecord;
                                    ArrayList<String> urls = new AddressListDB(headUrlDbHelper).getGroupHeadUrls(chatRecord.objectId, chatRecord.conversationId);
                                    chatItem.headUrls = urls;
                                    chatRecordItemGroup.add(chatItem);
                                }
                            }
                            // Singles are added before groups, so the final order is all single
                            // chats, then all group chats, each keeping its newest-first order.
                            if (chatRecordItemSingle != null && chatRecordItemSingle.size() > 0) {
                                chatRecordItems.addAll(chatRecordItemSingle);
                            }
                            if (chatRecordItemGroup != null && chatRecordItemGroup.size() > 0) {
                                chatRecordItems.addAll(chatRecordItemGroup);
                            }

                        }
                        if (chatRecordItems.size() > 0) {
                            chatRecordLayout.setVisibility(View.VISIBLE);
                            chatRecordAdapter = new ListViewChatRecordAdapter(SearchAllAct.this, chatRecordItems,s.toString(),"all");
                            chatRecordListView.setAdapter(chatRecordAdapter);
                            if(chatRecordItems.size() > 3){
                                moreChatRecordLayout.setVisibility(View.VISIBLE);
                            }else if(chatRecordItems.size() <= 3) {
                                moreChatRecordLayout.setVisibility(View.GONE);
                            }
                        } else if (chatRecordItems.size() <= 0) {
                            chatRecordLayout.setVisibility(View.GONE);
                        }



                        // The group divider appears only when both contacts and groups have
                        // results. The record divider appears when records sit below either of
                        // them.
                        if (contactMembers.size() > 0 && groupChatItems.size() > 0) {
                            groupDivider.setVisibility(View.VISIBLE);
                        }
                        if ((contactMembers.size() > 0 && chatRecordItems.size() > 0) || (groupChatItems.size() > 0 && chatRecordItems.size() > 0)) {
                            chatRecordDivider.setVisibility(View.VISIBLE);
                        }
                    } else {//没有搜索关键字
                        // Clearing the lists keeps onClick and the item handlers from acting on
                        // results from earlier text.
                        contactMembers.clear();
                        groupChatItems.clear();
                        chatRecordItems.clear();
                        contactsLayout.setVisibility(View.GONE);
                        groupChatLayout.setVisibility(View.GONE);
                        chatRecordLayout.setVisibility(View.GONE);
                    }
                }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }



    /**
     * Dispatches the clicks of the back, delete, cancel and three "more" views by id.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.iv_back://返回
                SoftInputUtil.hideSoftInput(searchEditText);
                finish();
                break;
            // Setting "" fires onTextChanged, which takes the empty branch and hides all sections.
            case R.id.iv_delete:
                searchEditText.setText("");
                break;
            case R.id.tv_cancel:
                SoftInputUtil.hideSoftInput(searchEditText);
                finish();
                break;
            case R.id.tv_more_contacts://更多联系人
                if(ClickUtils.isClickAllowed()) {
                    Intent intent = new Intent(SearchAllAct.this, SearchMoreAllAct.class);
                    intent.putExtra("type", "contacts");
                    // Only the ids of the contacts are passed on, skipping null entries, not the
                    // Member objects.
                    ArrayList contactsList = new ArrayList();
                    for (Member m : contactMembers) {
                        if (m != null) {
                            contactsList.add(m.id);
                        }
                    }
                    intent.putExtra("contactsList", contactsList);//联系人id的list
                    intent.putExtra("searchEt", searchEditText.getText().toString().trim());
                    startActivity(intent);
                    SoftInputUtil.hideSoftInput(searchEditText);
                }
                break;
            case R.id.tv_more_group_chat://群聊
                if(ClickUtils.isClickAllowed()) {
                    Intent intent = new Intent(SearchAllAct.this, SearchMoreAllAct.class);
                    intent.putExtra("type", "group");
                    // The list is passed as a Serializable, so SearchMoreAllAct gets the whole
                    // current result list.
                    intent.putExtra("groupList", (Serializable) groupChatItems);//群组对象
                    intent.putExtra("searchEt", searchEditText.getText().toString().trim());
                    startActivity(intent);
                }
                break;
            case R.id.tv_more_chat_record:
                if(ClickUtils.isClickAllowed()) {
                    Intent intent = new Intent(SearchAllAct.this, SearchMoreAllAct.class);
                    intent.putExtra("type", "record");
                    intent.putExtra("recordList", (Serializable) chatRecordItems);//聊天记录对象
                    intent.putExtra("searchEt", searchEditText.getText().toString().trim());
                    startActivity(intent);
                }
                break;

        }
    }

    /**
     * Runs on the main thread, so hiding the keyboard and finishing touch the UI safely; events
     * with close false are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendRedpacketSuccessEvent(CloseSearchActEvent event) {
        if (event != null && event.close) {
            SoftInputUtil.hideSoftInput(searchEditText);
            SearchAllAct.this.finish();
        }
    }
    /**
     * Unregistering here matches the register in onCreate. The helpers are closed after
     * super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if(database != null){
            database.close();
        }
        if(headUrlDbHelper != null){
            headUrlDbHelper.close();
        }
        if(contactDbHelper != null){
            contactDbHelper.close();
        }
    }

    /**
     * Supplies the layout that the base activity is expected to inflate before onCreate calls
     * findViewById.
     */
    @Override
    protected int getContentView() {
        return R.layout.layout_search_all;
    }

    /**
     * Every path that closes the screen comes through here, so the keyboard is hidden on any exit.
     */
    @Override
    public void finish() {
        if(handler != null) {
            // The hide is queued on the handler and runs after super.finish has returned.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    SoftInputUtil.hideSoftInput(searchEditText);
                }
            });
        }
       super.finish();
    }
}
