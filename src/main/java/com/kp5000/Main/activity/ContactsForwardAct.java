/*
 * Lets the user pick a recent conversation, or a new set of contacts, as the destination for
 * forwarded chat content or for content shared from another app. onCreate reads the launching
 * intent into one of several payload fields and sets intentType: 514 for a system send, otherwise
 * the "intent_type" extra, defaulting to 513. It then fills the list from the local address-list
 * database. Tapping a row, or picking one member in ContactsFindAct, ends in a launch of
 * ContactsDialogAct carrying the conversation identity plus the payload. Picking several members
 * instead creates a LeanCloud group conversation, stores it locally and refreshes the list.
 */
package com.kp5000.Main.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMClientOpenOption;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.api.face.InfoAPI;
import com.kp5000.Main.api.result.ConversationResult;
import com.kp5000.Main.db.AddressListDB;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.MySQLiteHelper;
import com.kp5000.Main.db.model.ChatMsgEntity;
import com.kp5000.Main.db.model.Convers;
import com.kp5000.Main.db.model.Group;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.db.model.MessageInfo;
import com.kp5000.Main.db.model.ShareModule;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.dmo.MessageDMO;
import com.kp5000.Main.model.ConversItem;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.LoadGroupHeadAsyncTask;
import com.kp5000.Main.utils.Uri2PathUtils;
import com.kp5000.Main.view.DeleteEditView;
import com.vvpen.ppf.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class ContactsForwardAct extends SwipeBackBaseActivity {
    private ListView listView;
    /**
     * Backing list for the ListView. The same object is handed to ChatMsgListAdapter, and
     * refreshList and the search watcher only clear and refill it. Assigning a new list here would
     * leave the adapter showing the old one.
     */
    private List<ConversItem> items = new ArrayList<>();
    private ChatMsgListAdapter adapter;
    private ImageButton backView;
    private RelativeLayout establishView;
    private MySQLiteHelper dbHelper;
    private Group group;
    private List<String> headUrlList;
    private Integer memberId;
    protected String conversationId;
    /**
     * Starts at 513, the same default onCreate passes to getIntExtra. It is overwritten with 514
     * when the activity is started by ACTION_SEND.
     */
    private int intentType = 513;
    private String general = "general";
    /**
     * Sent to ContactsFindAct under the "forward" key when the contact picker is opened.
     */
    private String forwardKey ="forward";
    /**
     * Holds a location, share or emoji message. Its type later decides which of "forwardloc",
     * "forwardshare" or "forwardemoj" it is re-sent under.
     */
    public ChatMsgEntity forwardMsg;
    private String forwardText;
    private String forwardImage;
    private String shareText;
    private ShareModule shareModule;
    private Uri shareImage;
    private ImageView clearView;
    private DeleteEditView searchView;

    /**
     * Pairs a member with a checked flag. Here it is only used to count a tapped group's locally
     * known members.
     */
    class GroupObject {
        Member member;
        boolean checked = false;
    }

    // LeanCloud

    protected AVIMConversation conversation;
    private List<Integer> idList;
    private String groupName;
    /**
     * Created once in onCreate and appended, checked, to groupObjects on every group tap. Because
     * it is added last, the count excludes it.
     */
    private GroupObject selfObject;
    private List<GroupObject> groupObjects = new ArrayList<>();
    /**
     * Member ids as strings, rebuilt from idList before each group conversation is created through
     * the IM client.
     */
    private List<String> memberIds = new ArrayList<>();
    private String convName;
    private String head1;
    private String head2;
    private String head3;
    private String head4;
    /**
     * Member count sent as a string under "connum", computed on each group tap.
     */
    private String memberCount;

    /**
     * Points at the most recently created instance of this screen, or null once that instance is
     * destroyed.
     */
    public static ContactsForwardAct instance = null;

    /**
     * Trimmed search query. The adapter reads it to colour the matching part of each row name.
     */
    private String searchText = "";

    @Override
    protected void onDestroy() {
        // Only clears the reference if it still points here, so destroying an older instance does
        // not wipe a newer one that has replaced it.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        selfObject = new GroupObject();
        // Read before the ACTION_SEND check, so a system send always wins over any "intent_type"
        // extra.
        intentType = intent.getIntExtra("intent_type", 513);

        dbHelper = new MySQLiteHelper(this);
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            intentType = 514;
            if ("text/plain".equals(type)) {
                shareText = intent.getStringExtra(Intent.EXTRA_TEXT);
            } else if (type.startsWith("image/")) {
                shareImage = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            }
        }else{
            if(intentType == 513){
                // Only the first extra present is taken, in the order txt, img, loc, share, emoj.
                // The last three all land in forwardMsg.
                if(intent.hasExtra("forwardtxt")){
                    forwardText =intent.getStringExtra("forwardtxt");
                }else if(intent.hasExtra("forwardimg")){
                    forwardImage = intent.getStringExtra("forwardimg");
                }else if(intent.hasExtra("forwardloc")){
                    forwardMsg =(ChatMsgEntity) intent.getSerializableExtra("forwardloc");
                }else if(intent.hasExtra("forwardshare")){
                    forwardMsg =(ChatMsgEntity) intent.getSerializableExtra("forwardshare");
                }else if(intent.hasExtra("forwardemoj")){
                    forwardMsg =(ChatMsgEntity) intent.getSerializableExtra("forwardemoj");
                }
            }else if(intentType == 515){
                // For type 515 the payload is a serialized ShareModule; any other extras are
                // ignored.
                if(intent.hasExtra("share_module")){
                    shareModule = (ShareModule)intent.getSerializableExtra("share_module");
                }
            }

        }

        establishView = (RelativeLayout)findViewById(R.id.tv_establish);

        searchView = (DeleteEditView)findViewById(R.id.searchEditText);
        clearView = (ImageView) findViewById(R.id.iv_delete);
        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchView.setText("");
            }
        });
        backView = (ImageButton)findViewById(R.id.back);
        // Keeps the soft keyboard hidden on entry even though the search field is on screen.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        //adapter
        adapter = new ChatMsgListAdapter(items,this);
        listView = (ListView)findViewById(R.id.listView);
        listView.setAdapter(adapter);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        establishView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                // Opens the contact picker for a result (request code 0) and hands it the same
                // payload. The members it returns are handled in onActivityResult.
                Intent intent = new Intent(ContactsForwardAct.this, ContactsFindAct.class);
                intent.putExtra("type", 1);
                intent.putExtra("isMember",1);
                intent.putExtra("forward", forwardKey);
                intent.putExtra("intent_type", intentType);
                if (intentType == 513) {
                    // Payload checks: 513 needs non-empty text or image, or a location, share or
                    // emoji forwardMsg; 514 needs non-blank text or an image Uri; 515 needs a
                    // ShareModule with non-blank content. Otherwise a toast is shown and nothing
                    // is launched. The same checks appear in both row-click paths and must be kept
                    // in step.
                    if (forwardText!=null&&!forwardText.equals("")) {
                        intent.putExtra("forwardtxt", forwardText);
                    }else if(forwardImage!=null&&!forwardImage.equals("")){
                        intent.putExtra("forwardimg", forwardImage);
                    }else if(forwardMsg!=null){
                        if(forwardMsg.type == MessageInfo.ContentTypeEnum.location){
                            intent.putExtra("forwardloc",forwardMsg);
                        }else if(forwardMsg.type == MessageInfo.ContentTypeEnum.share){
                            intent.putExtra("forwardshare",forwardMsg);
                        }else if(forwardMsg.type == MessageInfo.ContentTypeEnum.emoji){
                            intent.putExtra("forwardemoj",forwardMsg);
                        }else{
                            AppToast.showShort("转发内容不能为空");
                            return;
                        }
                    }else{
                        AppToast.showShort("转发内容不能为空");
                        return;
                    }
                } else if (intentType == 514) {
                    if (shareText != null && !StringUtils.isBlank(shareText)) {
                        intent.putExtra("share_text", shareText);
                    } else if (shareImage != null) {
                        // The shared content Uri is turned into a file path. A blank path aborts
                        // silently, without a toast.
                        String pathStr = Uri2PathUtils.uriToPath(ContactsForwardAct.this, shareImage);
                        if (StringUtils.isBlank(pathStr))
                            return;
                        intent.putExtra("share_img", pathStr);
                    }else{
                        Toast.makeText(ContactsForwardAct.this, "分享内容不能为空", Toast.LENGTH_LONG).show();
                        return;
                    }
                }else if(intentType == 515){
                    if(shareModule != null && !StringUtils.isBlank(shareModule.content)){
                        intent.putExtra("share_module",shareModule);
                    }else{
                        Toast.makeText(ContactsForwardAct.this, "分享内容不能为空", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                startActivityForResult(intent, 0);

            }

        });
        // Loads the list once here; onResume reloads it again each time the screen returns to the
        // foreground.
        refreshList();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                ConversItem item = items.get(position);
                Convers convers = item.convers;
                // Group rows rebuild member data from the local database before launching. If the
                // group is not stored locally, the tap does nothing.
                if (convers.type == Convers.ConverTypeEnum.group) {
                    group = DMOFactory.getGroupDMO().getLocalGroup(convers.objectId);
                    groupObjects.clear();
                    int count = 0;
                    if (group != null) {
                        // mbIds is a pipe-separated id list that is walked from the last id to the
                        // first. Blank entries and ids with no local member are skipped.
                        String[] strs = group.mbIds.split("\\|");
                        headUrlList = new ArrayList<>();
                        for (int i = strs.length - 1; i >= 0; i--) {
                            if (!StringUtils.isBlank(strs[i])) {
                                Member member = DMOFactory.getMemberDMO().getLocalMember(Integer.valueOf(strs[i]));
                                if (member != null) {
                                    GroupObject groupObject = new GroupObject();
                                    groupObject.member = member;
                                    groupObjects.add(groupObject);
                                    // The check allows up to five URLs (a fifth is added when size
                                    // is 4), but only indices 0 to 3 are read below. Members with
                                    // blank avatar URLs do not take a slot.
                                    if(headUrlList.size()<=4 && (!StringUtils.isBlank(member.headImgUrl))){
                                        headUrlList.add(member.headImgUrl);
                                    }
                                }
                            }
                        }
                        //将自己添加到对象列表
                        selfObject.checked = true;
                        groupObjects.add(selfObject);
                        // The count excludes selfObject, which was just appended. For mbIds
                        // "3|7|9" with all three members stored locally, groupObjects has 4
                        // entries and count is 3.
                        count = groupObjects.size() - 1;
                        // Pads the avatar list with empty strings to exactly four entries, so the
                        // get(0) to get(3) reads below cannot go out of range. For example, two
                        // URLs become [a, b, "", ""].
                        if(headUrlList.size()< 4){
                            while(4 - headUrlList.size()>0){
                                headUrlList.add("");
                            }
                        }
                        head1 = headUrlList.get(0);
                        head2 = headUrlList.get(1);
                        head3 = headUrlList.get(2);
                        head4 = headUrlList.get(3);
                        memberCount =count+"";
                        convName = convers.objectName;

                        Intent intent = new Intent(ContactsForwardAct.this, ContactsDialogAct.class);
                        intent.putExtra("head1", head1);
                        intent.putExtra("head2", head2);
                        intent.putExtra("head3", head3);
                        intent.putExtra("head4", head4);
                        intent.putExtra("name", convName);
                        intent.putExtra("connum", memberCount);
                        intent.putExtra("objectId", convers.objectId);
                        intent.putExtra("conversationId", convers.id);
                        intent.putExtra("intent_type", intentType);
                        intent.putExtra("group","group");
                        if (intentType == 513) {
                            if (forwardText!=null&&!forwardText.equals("")) {
                                intent.putExtra("forwardtxt", forwardText);
                            }else if(forwardImage!=null&&!forwardImage.equals("")){
                                intent.putExtra("forwardimg", forwardImage);
                            }else if(forwardMsg!=null){
                                if(forwardMsg.type == MessageInfo.ContentTypeEnum.location){
                                    intent.putExtra("forwardloc",forwardMsg);
                                }else if(forwardMsg.type == MessageInfo.ContentTypeEnum.share){
                                    intent.putExtra("forwardshare",forwardMsg);
                                }else if(forwardMsg.type == MessageInfo.ContentTypeEnum.emoji){
                                    intent.putExtra("forwardemoj",forwardMsg);
                                }else{
                                    AppToast.showShort("转发内容不能为空");
                                    return;
                                }
                            }else{
                                AppToast.showShort("转发内容不能为空");
                                return;
                            }
                        } else if (intentType == 514) {
                            if (shareText != null && !StringUtils.isBlank(shareText)) {
                                intent.putExtra("share_text", shareText);
                            } else if (shareImage != null) {
                                String pathStr = Uri2PathUtils.uriToPath(ContactsForwardAct.this, shareImage);
                                if (StringUtils.isBlank(pathStr))
                                    return;
                                intent.putExtra("share_img", pathStr);
                            }else{
                                Toast.makeText(ContactsForwardAct.this, "分享内容不能为空", Toast.LENGTH_LONG).show();
                                return;
                            }
                        }else if(intentType == 515) {
                            if(shareModule != null&& !StringUtils.isBlank(shareModule.content)){
                                intent.putExtra("share_module",shareModule);
                            }else{
                                Toast.makeText(ContactsForwardAct.this, "分享内容不能为空", Toast.LENGTH_LONG).show();
                                return;
                            }
                        }

                        startActivity(intent);
                    }
                } else if (convers.type == Convers.ConverTypeEnum.single) {
                    // Single rows go through openConversation, which is also the end point of
                    // ConversationAsyncTask.
                    openConversation(convers);
                }
            }

        });

        //搜索
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The filter below matches the raw, untrimmed text against each conversation's
                // objectName, while the trimmed form is kept for highlighting. Every keystroke
                // re-reads the whole list from the database.
                searchText = s.toString().trim();
                if (s.toString().length() > 0) {
                    items.clear();
                    AddressListDB listDB = new AddressListDB(dbHelper);
                    List<ConversItem> conversItems = listDB.getConversItemList();
                    for (int i=0;i<conversItems.size();i++) {
                        if(conversItems.get(i).convers.objectName.contains(s.toString())){
                            ConversItem item = conversItems.get(i);
                            items.add(item);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }else{
                    // Clearing the field restores the full, unfiltered list.
                    AddressListDB listDB = new AddressListDB(dbHelper);
                    List<ConversItem> conversItems = listDB.getConversItemList();
                    items.clear();
                    items.addAll(conversItems);
                    adapter.notifyDataSetChanged();
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Builds the single-chat dialog launch. The member is read from the local database by the
     * conversation's objectId; when it is not stored locally no avatar URL is passed.
     */
    private void openConversation(Convers convers) {
        Member member = DMOFactory.getMemberDMO().getLocalMember(convers.objectId);
        convName = convers.objectName;
        Intent intent = new Intent(ContactsForwardAct.this, ContactsDialogAct.class);
        intent.putExtra("headImgUrl", member != null ? member.headImgUrl : null);
        intent.putExtra("name", convName);
        intent.putExtra("objectId", convers.objectId);
        intent.putExtra("conversationId", convers.id);
        intent.putExtra("intent_type", intentType);
        intent.putExtra("group","single");
        // These are the same extra keys onCreate reads, so ContactsDialogAct receives the payload
        // in the form this screen accepted it.
        if (intentType == 513) {
            if (forwardText!=null&&!forwardText.equals("")) {
                intent.putExtra("forwardtxt", forwardText);
            }else if(forwardImage!=null&&!forwardImage.equals("")){
                intent.putExtra("forwardimg", forwardImage);
            }else if(forwardMsg!=null){
                if(forwardMsg.type == MessageInfo.ContentTypeEnum.location){
                    intent.putExtra("forwardloc",forwardMsg);
                }else if(forwardMsg.type == MessageInfo.ContentTypeEnum.share){
                    intent.putExtra("forwardshare",forwardMsg);
                }else if(forwardMsg.type == MessageInfo.ContentTypeEnum.emoji){
                    intent.putExtra("forwardemoj",forwardMsg);
                }else{
                    AppToast.showShort("转发内容不能为空");
                    return;
                }
            }else{
                AppToast.showShort("转发内容不能为空");
                return;
            }
        } else if (intentType == 514) {
            if (shareText != null && !StringUtils.isBlank(shareText)) {
                intent.putExtra("share_text", shareText);
            } else if (shareImage != null) {
                String pathStr = Uri2PathUtils.uriToPath(ContactsForwardAct.this, shareImage);
                // As on the other paths, an image Uri that cannot be turned into a path ends the
                // launch without a toast.
                if (StringUtils.isBlank(pathStr))
                    return;
                intent.putExtra("share_img", pathStr);
            }else{
                Toast.makeText(ContactsForwardAct.this, "分享内容不能为空", Toast.LENGTH_LONG).show();
                return;
            }
        }else if(intentType == 515) {
            if(shareModule != null&& !StringUtils.isBlank(shareModule.content)){
                intent.putExtra("share_module",shareModule);
            }else{
                Toast.makeText(ContactsForwardAct.this, "分享内容不能为空", Toast.LENGTH_LONG).show();
                return;
            }
        }

        startActivity(intent);
    }


    /**
     * Reloads every conversation item from the local database into the shared list and redraws.
     * Any active search filter is dropped.
     */
    private void refreshList() {
        items.clear();
        AddressListDB listDB = new AddressListDB(dbHelper);
        items.addAll(listDB.getConversItemList());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here makes a group created through createGroup, or a conversation added by
        // ConversationAsyncTask, appear when the screen is shown again.
        refreshList();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Layout resource for this screen.
     */
    protected int getContentView() {
        return R.layout.contacts_forward;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked, and only RESULT_OK is handled; the request code is
        // ignored. An empty or missing idList does nothing.
        switch (resultCode) {
            case RESULT_OK:
                idList = data.getIntegerArrayListExtra("idList");
                if (idList == null) {
                    return;
                }
                // Several picked members lead to a group. The current user's id is appended, so
                // picking members 5 and 8 as user 1 sends [5, 8, 1] to the IM client.
                if (idList.size() > 1) {//群聊
                    idList.add(App.getMemberId());
                    new GroupAsyncTask().execute();
                } else if (idList.size() == 1) {//单聊
                    // For a single pick, the id comes from the separate "idmb" extra, defaulting
                    // to 0, rather than from idList.
                    memberId = data.getIntExtra("idmb", 0);
                    activityFinish = false;
                    new ContactsForwardAct.ConversationAsyncTask(memberId).execute();
                }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Requires conversation to be already set by a successful createConversation callback, because
     * its id is stored as the group's conversation id. The local group is named "群聊" and keyed to
     * the current user as both owner and creator.
     */
    private void createGroup() {
        DMOFactory.getGroupDMO().newGroup(dbHelper, App.getMemberId(), App.getMemberId(), "群聊", conversation.getConversationId(), idList);
        refreshList();
    }

    /**
     * Renders conversation rows with either a round single avatar or a composite group head. Names
     * are coloured where they contain the current searchText.
     */
    public class ChatMsgListAdapter extends BaseAdapter {

        private List<ConversItem> items = new ArrayList<>();
        private Context context;

        public ChatMsgListAdapter(List<ConversItem> items, Context context) {
            this.items = items;
            this.context = context;
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            // Returns the position, not the ConversItem. The click handler reads items directly
            // instead.
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            ConversItem item = items.get(position);
            Convers convers = item.convers;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.contacts_forward_item, null);
                viewHolder = new ViewHolder();
                viewHolder.avatarView = (ImageView) convertView.findViewById(R.id.headImageView);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.nameTextView);
                viewHolder.groupHeadView = (ImageView) convertView.findViewById(R.id.iv_group_view);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Single rows show the round avatar view and hide the group-head view. Because rows
            // are recycled, both visibilities are set on every bind.
            if (convers.type == Convers.ConverTypeEnum.single) {
                Member member = item.member;
                viewHolder.avatarView.setVisibility(View.VISIBLE);
                viewHolder.groupHeadView.setVisibility(View.INVISIBLE);
                if (member != null) {
                    // When member is null, no Glide load is started, so a recycled view keeps the
                    // previous row's image.
                    Glide.with(context).load(member.headImgUrl)
                            .placeholder(R.drawable.app_user)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .transform(new CropCircleTransformation())
                            .into(viewHolder.avatarView);
                }
                // The name shown is the nickname, else firstName followed by lastName when both
                // are present, else empty. Only the nickname path is highlighted.
                if(member !=null){
                    if(!TextUtils.isEmpty(member.nickName)){
                        if(!TextUtils.isEmpty(searchText)){
                            // The first match is coloured. For nickName "Dan" and searchText "an",
                            // index is 1 and the span covers characters 1 to 3. No match gives
                            // index -1 and plain text.
                            int index = member.nickName.indexOf(searchText);
                            int len =searchText.length();
                            if(index>=0){
                                SpannableStringBuilder spannedString = new SpannableStringBuilder(member.nickName);
                                spannedString.setSpan(new ForegroundColorSpan(getResources().getColor(
                                        R.color.font_567fc2)), index, index + len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                viewHolder.nameView.setText(spannedString);
                            }else{
                                viewHolder.nameView.setText(member.nickName);
                            }
                        }else{
                            viewHolder.nameView.setText(member.nickName);
                        }
                    }else if (!TextUtils.isEmpty(member.firstName) && !TextUtils.isEmpty(member.lastName)){
                        viewHolder.nameView.setText(member.firstName+member.lastName);
                    }else{
                        viewHolder.nameView.setText("");
                    }
                }else{
                    viewHolder.nameView.setText("");
                }
            } else if (convers.type == Convers.ConverTypeEnum.group) {
                viewHolder.avatarView.setVisibility(View.INVISIBLE);
                viewHolder.groupHeadView.setVisibility(View.VISIBLE);
                // headUrls must hold at least four entries, because indices 0 to 3 are passed to
                // the loader. The conversation id is passed alongside them.
                List<String> imgUrlList = item.headUrls;
                new LoadGroupHeadAsyncTask(ContactsForwardAct.this, viewHolder.groupHeadView, convers.id).executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR, imgUrlList.get(0), imgUrlList.get(1),imgUrlList.get(2),imgUrlList.get(3));
                // Group names follow the same first-match highlighting as nicknames. An empty name
                // is set as-is.
                if(!TextUtils.isEmpty(convers.objectName)){
                    if(!TextUtils.isEmpty(searchText)){
                        int index = convers.objectName.indexOf(searchText);
                        int len =searchText.length();
                        if(index>=0){
                            SpannableStringBuilder spannedString = new SpannableStringBuilder(convers.objectName);
                            spannedString.setSpan(new ForegroundColorSpan(getResources().getColor(
                                    R.color.font_567fc2)), index, index + len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            viewHolder.nameView.setText(spannedString);
                        }else{
                            viewHolder.nameView.setText(convers.objectName);
                        }
                    }else{
                        viewHolder.nameView.setText(convers.objectName);
                    }
                }else{
                    viewHolder.nameView.setText(convers.objectName);
                }
            }
            return convertView;
        }

        class ViewHolder {
            ImageView avatarView;
            TextView nameView;
            ImageView groupHeadView;
        }
    }

    /**
     * Gets or creates a single chat with one member, then opens it. The server call and local
     * database writes run off the main thread, and the loading dialog covers the wait.
     */
    class ConversationAsyncTask extends AsyncTask<String, Integer, String> {
        private Integer memberId;

        public ConversationAsyncTask(Integer memberId) {
            this.memberId = memberId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog("加载中...");
        }

        @Override
        protected String doInBackground(String... params) {
            // The server returns the conversation id for the current user and the target member. A
            // failed result or a blank id returns the server's message as the error string.
            ConversationResult result = InfoAPI.getConversation(ContactsForwardAct.this, App.token, App.getMemberId(), memberId);
            if (result.isSuccess() && !StringUtils.isBlank(result.conversationId)) {
                conversationId = result.conversationId;
                // With an existing IM client, the conversation is looked up directly. Otherwise a
                // client keyed by the current member id is created and opened with single login
                // forced, and conversation is only assigned later in that callback. The local
                // writes below do not wait for it.
                if (App.imClient != null) {
                    conversation = App.imClient.getConversation(conversationId);
                } else {
                    App.imClient = AVIMClient.getInstance(String.valueOf(App.getMemberId()), "Mobile");
                    AVIMClientOpenOption option = new AVIMClientOpenOption();
                    option.setForceSingleLogin(true);
                    App.imClient.open(option, new AVIMClientCallback() {

                        @Override
                        public void done(AVIMClient client, AVIMException e) {
                            if (e != null) {
                                Log.e("chatapp", "leanCloud出错了", e);
                                // A failed open resets the shared client to null, so the next
                                // attempt builds a new one.
                                App.imClient = null;
                            } else {
                                Log.v("chatapp", "leanCloud成功登录，可以创建聊天回话");
                                conversation = App.imClient.getConversation(conversationId);
                            }
                        }
                    });
                }

                // Stores the conversation id on the local member, then works out a display name
                // for a new Convers row. It uses the nickname, else firstName followed by
                // lastName, else an empty string.
                DMOFactory.getMemberDMO().updConversationId(memberId, conversationId);
                Member destMember = DMOFactory.getMemberDMO().getMember(ContactsForwardAct.this, memberId);
                String destName = "";
                if (destMember != null && !StringUtils.isBlank(destMember.nickName)) {
                    destName = destMember.nickName;
                } else if (destMember != null && !StringUtils.isBlank(destMember.firstName) && !StringUtils.isBlank(destMember.lastName)) {
                    destName = destMember.firstName + destMember.lastName;
                }
                // A local Convers row is added only if none exists for this id, so repeated picks
                // of the same member do not duplicate it.
                Convers convers = DAOFactory.getConversDAO().get(conversationId);
                if (convers == null) {
                    MessageDMO msgDMO = new MessageDMO(ContactsForwardAct.this);
                    msgDMO.addConvers(conversationId, memberId, destName, Convers.ConverTypeEnum.single);
                }
            } else {
                return result.getRstMsg();
            }
            // A null return means success; onPostExecute treats any blank string the same way.
            return null;
        }

        @Override
        protected void onPostExecute(String error) {
            dismissLoadingDialog();
            if (StringUtils.isBlank(error)) {
                // The row read here is the one ensured in doInBackground. It is then routed
                // through openConversation like a tapped single row.
                Convers convers = DAOFactory.getConversDAO().get(conversationId);
                openConversation(convers);
            } else {
                Toast.makeText(ContactsForwardAct.this, "无法创建会话:" + error, Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Creates a group conversation on the IM server for the members in idList, then records it
     * locally through createGroup.
     */
    class GroupAsyncTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            DMOFactory.getMemberDMO().getMember(ContactsForwardAct.this, App.getMemberId());
            // The group is always created with the fixed name "群聊".
            groupName = "群聊";
            return null;
        }

        @Override
        protected void onPostExecute(String error) {
            // doInBackground always returns null here, so the error toast branch is not reached.
            if (error == null) {
                // Custom attributes attached to the new IM conversation; "type" is set to 1.
                final Map attributes = new HashMap();
                attributes.put("type",1);
                memberIds.clear();
                for (Integer id : idList) {
                    memberIds.add(id + "");
                }

                // With a live client, the conversation is created at once. Otherwise the client is
                // opened first and the same creation runs inside the open callback. Both paths end
                // in the same callback body.
                if (App.imClient != null) {
                    App.imClient.createConversation(memberIds, groupName, attributes,new AVIMConversationCreatedCallback() {
                        @Override
                        public void done(AVIMConversation avimConversation, AVIMException e) {
                            // createGroup runs only when creation succeeded.
                            if (e != null) {
                                Log.e("chatapp", "leanCloud出错了", e);
                                return;
                            }
                            // The new conversation must be stored before createGroup runs, because
                            // createGroup reads its id.
                            conversation = avimConversation;
                            createGroup();
                        }
                    });
                } else {
                    App.imClient = AVIMClient.getInstance(String.valueOf(App.getMemberId()), "Mobile");
                    AVIMClientOpenOption option = new AVIMClientOpenOption();
                    option.setForceSingleLogin(true);
                    App.imClient.open(option, new AVIMClientCallback() {
                        @Override
                        public void done(AVIMClient client, AVIMException e) {
                            if (e != null) {
                                Log.e("chatapp", "leanCloud出错了", e);
                                // As in ConversationAsyncTask, a failed open clears the shared
                                // client and no group is created.
                                App.imClient = null;
                            } else {
                                Log.v("chatapp", "leanCloud成功登录，可以创建聊天回话");
                                App.imClient.createConversation(memberIds, groupName, attributes,new AVIMConversationCreatedCallback() {
                                    @Override
                                    public void done(AVIMConversation avimConversation, AVIMException e) {
                                        if (e != null) {
                                            // A failed creation is only logged. No local group is
                                            // stored and the list is left unchanged.
                                            Log.e("chatapp", "leanCloud出错了", e);
                                            return;
                                        }
                                        conversation = avimConversation;
                                        createGroup();
                                    }
                                });
                            }
                        }
                    });
                }
            } else {
                Toast.makeText(ContactsForwardAct.this, error, Toast.LENGTH_SHORT).show();
            }
        }
    }

}
