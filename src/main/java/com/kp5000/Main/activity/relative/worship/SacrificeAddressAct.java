/*
 * Lets the user pick up to 20 relatives from a locally stored contact list and sends each of them
 * the invite text passed in the intent over LeanCloud IM. loadContacts and filterContacts read
 * relatives from AddressListDB and fill memberDatas, putting a key row before each run of equal
 * pinyin, then build the letter index that the side bar uses to scroll. ListViewAdapter draws key
 * rows and relative rows, and taps add or remove member ids in selectedIds. The send button passes
 * each id to sendInviteToMember, which finds or fetches a conversation id, opens the shared
 * App.imClient if needed, and calls sendTextMessage. sendTextMessage stores the message, sends it,
 * records the result and pushes an iOS notification. The conversation field is shared by all sends
 * and must be set just before each sendTextMessage call.
 */
package com.kp5000.Main.activity.relative.worship;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.AVPush;
import com.avos.avoscloud.SendCallback;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMClientOpenOption;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.api.face.InfoAPI;
import com.kp5000.Main.api.result.ConversationResult;
import com.kp5000.Main.api.result.RelativesResult;
import com.kp5000.Main.db.AddressListDB;
import com.kp5000.Main.db.MySQLiteHelper;
import com.kp5000.Main.db.model.ChatMsgEntity;
import com.kp5000.Main.db.model.Convers;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.db.model.MessageInfo;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.dmo.MessageDMO;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.widget.other.LetterSideView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vvpen.ppf.utils.DateUtils;
import com.vvpen.ppf.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Screen for choosing relatives to receive an invite; the layout comes from getContentView and the
 * views are bound in onCreate.
 */
public class SacrificeAddressAct extends BaseActivity {
    /**
     * Flat list behind the adapter that holds both key rows (relatives null) and relative rows;
     * index j here is ListView position j + 1 because of the header view, and loadContacts and
     * filterContacts replace its contents.
     */
    private List<MemberData> memberDatas = new ArrayList<>();
    private ListViewAdapter adapter;
    /**
     * Maps a side-bar letter to the first memberDatas index whose whole pinyin, uppercased, equals
     * that letter; it is rebuilt on each list build and read by pointListener.
     */
    private HashMap<String,Integer> letterPositions;
    private ListView listView;
    private LinearLayout removeLayout;
    private EditText searchEditText;
    private View noDataView;
    private LetterSideView letterSideView;// 右边字母框
    private TextView sendTextView;
    private ImageButton backButton;
    /**
     * Ids of the chosen members; selection is kept by id rather than by row, so it survives every
     * list rebuild and search, and the click handler caps it at 20.
     */
    private ArrayList<Integer> selectedIds = new ArrayList<>();
    private MySQLiteHelper dbHelper;

    /**
     * Letters from LetterSideView.letters that have an entry in letterPositions, kept in side-bar
     * order; the side bar's touch index points into this list.
     */
    private List<String> letters=new ArrayList<>();

    /**
     * Invite text read once from the intent; it is sent unchanged to every selected member.
     */
    private String worshipWord;

    protected LayoutInflater inflater;
    private MessageDMO messageDMO;

    /**
     * Conversation used by the next sendTextMessage call; every path assigns it on the UI thread
     * right before that call.
     */
    protected AVIMConversation conversation;
    /**
     * Always single here; it is passed to every stored message because each invite goes to one
     * member.
     */
    protected Convers.ConverTypeEnum conversationType = Convers.ConverTypeEnum.single;

    private View headView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dbHelper = new MySQLiteHelper(this);
        inflater = getLayoutInflater();
        // When the extra "worshipWord" is absent this is null, and that null reaches
        // sendTextMessage.
        worshipWord = getIntent().getStringExtra("worshipWord");
        noDataView = inflater.inflate(R.layout.contact_nodata, null);
        headView = inflater.inflate(R.layout.sacrifice_addresslist_all_head, null);
        noDataView.setVisibility(View.GONE);
        backButton = (ImageButton) findViewById(R.id.backButton);
        sendTextView = (TextView) findViewById(R.id.tv_send);
        listView = (ListView) findViewById(R.id.listView);
        letterSideView = (LetterSideView) findViewById(R.id.lettersideview_contacts);
        letterSideView.setPointListener(pointListener);
        searchEditText = (EditText) findViewById(R.id.searchEditText);
        removeLayout = (LinearLayout) findViewById(R.id.ll_remove);
        adapter = new ListViewAdapter();
        // The header and footer are added before setAdapter, which older Android releases require;
        // the header is position 0, so the click handler and pointListener both shift by it.
        listView.addHeaderView(headView);
        listView.addFooterView(noDataView);
        listView.setAdapter(adapter);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        sendTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityFinish = false;
                showLoadingDialog("邀请中。。。");
                // With nothing selected, the dialog is closed at once and no invite starts.
                if(selectedIds==null||selectedIds.size() < 1){
                    dismissLoadingDialog();
                    AppToast.showShort("请先选择亲友!");
                }else{
                    // sendInviteToMember only starts each invite; the IM callbacks and the
                    // AsyncTask finish later. So i always equals selectedIds.size() after the
                    // loop, the dialog closes at once, and finish() runs while sends may still be
                    // in progress.
                    int i=0;
                    for(Integer mbId : selectedIds){
                        sendInviteToMember(worshipWord, mbId);
                        i++;
                    }
                    if(i==selectedIds.size()){
                        dismissLoadingDialog();
                    }
                    AppToast.showShort("邀请完成");
                    finish();
                }
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Each keystroke runs a new database query through filterContacts.
                String keyword = s.toString();
                filterContacts(keyword);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        removeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the field also fires the TextWatcher above, which calls
                // filterContacts("") as well.
                searchEditText.setText("");
                filterContacts("");
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Position 0 is the header view and does nothing; the other positions map to
                // memberDatas index position - 1.
                if (position < 1)
                    return;
                // When the list is empty, the only other row is the no-data footer at position 1,
                // so the tap stops here.
                if (memberDatas.size() < 1)
                    return;
                // A tap is refused only when it would add a new id while 20 ids are already held;
                // deselecting an id is always allowed.
                if (selectedIds.size() >= 20 && memberDatas.get(position - 1).relatives != null
                        && !selectedIds.contains(memberDatas.get(position - 1).relatives.mbId)) {
                    AppToast.showShort("最多只能选择20位亲友!");
                    return;
                }
                MemberData memberData = memberDatas.get(position - 1);
                // Key rows have null relatives and ignore taps.
                if (memberData.relatives != null) {
                    // The row view holds the image that was tapped; it is updated here so the
                    // change shows without a notifyDataSetChanged.
                    ImageView choiceImageView = (ImageView) view.findViewById(R.id.choiceImageView);
                    choiceImageView.setImageResource(R.drawable.sacrifice_address_c);
                    // The selection state is read from selectedIds, so rows rebuilt from the
                    // database still toggle correctly.
                    if (selectedIds.contains(memberData.relatives.mbId)) {
                        // tag mirrors the choice on the relatives object, but only selectedIds
                        // decides what is drawn and sent.
                        memberData.relatives.tag = null;
                        choiceImageView.setImageResource(R.drawable.sacrifice_address_n);
                        selectedIds.remove(memberData.relatives.mbId);
                    } else {
                        memberData.relatives.tag = Boolean.TRUE;
                        choiceImageView.setImageResource(R.drawable.sacrifice_address_c);
                        selectedIds.add(memberData.relatives.mbId);
                    }
                }
            }
        });
        messageDMO = DMOFactory.getMessageDOM();
    }

    @Override
    protected int getContentView() {
        return R.layout.sacrifice_address;
    }

    @Override
    public void onResume() {
        super.onResume();
        // loadContacts sets the side-bar letters from the full list, then filterContacts rebuilds
        // memberDatas for any search text still in the field and notifies the adapter. The
        // side-bar letters therefore always reflect the unfiltered list.
        loadContacts();
        filterContacts(searchEditText.getText().toString());
    }

    /**
     * Builds the full, unfiltered list and also updates the side bar and the no-data footer; it
     * does not notify the adapter, so onResume follows it with filterContacts.
     */
    protected void loadContacts() {
        memberDatas.clear();

        String pinyin = null;
        String tempPinyin = null;
        // Selects the current member's relations in state normal or agree whose joined member row
        // has member='yes', sorted by pinyin; the owner id is bound as a string.
        List<RelativesResult.Relatives> allRelatives = new AddressListDB(dbHelper).allFgmSpectrum("a.bandMemberId=b.id and a.ownerMemberId=? and a.state in ('normal','agree') " +
                "and b.member='yes' order by a.pinyin ", new String[]{App.getMemberId() + ""});
        for (RelativesResult.Relatives relatives : allRelatives) {
            pinyin = relatives.pinyin;
            // The rows arrive sorted by pinyin, so a new key row is added only when the value
            // changes. For pinyin A, A, B this gives [key A, A1, A2, key B, B1].
            if (tempPinyin == null || !StringUtils.equals(pinyin, tempPinyin)) {
                MemberData pinyinObject = new MemberData();
                pinyinObject.pinyin = pinyin;
                memberDatas.add(pinyinObject);
            }
            MemberData memberData = new MemberData();
            memberData.relatives = relatives;
            memberData.pinyin = pinyin;
            memberDatas.add(memberData);
            tempPinyin = pinyin;
        }
        //索引
        letterPositions = new HashMap<>();
        // For each side-bar letter the scan stops at the first match, which is the key row of that
        // run. With the rows above, A maps to 0 and B maps to 3.
        for(int i=0;i<LetterSideView.letters.length;i++){
            for(int j=0;j<memberDatas.size();j++){
                if(memberDatas.get(j).pinyin!=null&&memberDatas.get(j).pinyin.toUpperCase().equals(LetterSideView.letters[i])){
                    letterPositions.put(LetterSideView.letters[i], j);
                    break;
                }
            }
        }
        Set<String> tempSet=letterPositions.keySet();
        letters.clear();
        // Walking LetterSideView.letters in order keeps the side-bar order, whatever order keySet
        // returns.
        for(int i=0;i<LetterSideView.letters.length;i++){
            String letter= LetterSideView.letters[i];
            for(String item:tempSet){
                if(letter.equals(item)){
                    letters.add(letter);
                    break;
                }
            }
        }
        if(letterSideView!=null){
            letterSideView.setLetters(letters);
        }

        // With data, the footer is taken off so it cannot be tapped; with none, it is shown and
        // added again only if it is not already present.
        if (memberDatas.size() > 0) {
            noDataView.setVisibility(View.GONE);
            listView.removeFooterView(noDataView);
        } else {
            noDataView.setVisibility(View.VISIBLE);
            if (listView.getFooterViewsCount() <= 0) {
                listView.addFooterView(noDataView);
            }
        }
    }

    /**
     * A blank keyword rebuilds the full list in the same way as loadContacts, without touching the
     * side-bar letters. Any other keyword chooses a query by its characters and matches it as a
     * substring.
     */
    private void filterContacts(String keyword) {
        memberDatas.clear();
        if (StringUtils.isBlank(keyword)) {
            removeLayout.setVisibility(View.GONE);

            String pinyin = null;
            String tempPinyin = null;
            List<RelativesResult.Relatives> allRelatives = new AddressListDB(dbHelper).allFgmSpectrum("a.bandMemberId=b.id and a.ownerMemberId=? and a.state in ('normal','agree') " +
                    "and b.member='yes' order by a.pinyin ", new String[]{App.getMemberId() + ""});
            for (RelativesResult.Relatives relatives : allRelatives) {
                pinyin = relatives.pinyin;
                if (tempPinyin == null || !StringUtils.equals(pinyin, tempPinyin)) {
                    MemberData pinyinObject = new MemberData();
                    pinyinObject.pinyin = pinyin;
                    memberDatas.add(pinyinObject);
                }
                MemberData memberData = new MemberData();
                memberData.relatives = relatives;
                memberData.pinyin = pinyin;
                memberDatas.add(memberData);
                tempPinyin = pinyin;
            }
            //索引
            letterPositions = new HashMap<>();
            for(int i=0;i<LetterSideView.letters.length;i++){
                for(int j=0;j<memberDatas.size();j++){
                    if(memberDatas.get(j).pinyin != null && memberDatas.get(j).pinyin.toUpperCase().equals(LetterSideView.letters[i])){
                        letterPositions.put(LetterSideView.letters[i], j);
                        break;
                    }
                }
            }
        } else {
            removeLayout.setVisibility(View.VISIBLE);
            String sql = "";
            // The patterns are tested in order and a later match overwrites sql. All digits
            // (including nothing) searches by phone, Latin letters search by pinyin, and
            // a single CJK character searches by first name. Two or more CJK characters
            // search by nickname.
            Pattern p1 = Pattern.compile("[0-9]*");
            // matches() tests the whole keyword. For example "138" matches only p1, "li" only p2,
            // one CJK character only p3, and two or more only p4.
            Matcher m1 = p1.matcher(keyword);
            if(m1.matches()){
                sql = " a.bandMemberId=b.id and a.ownerMemberId=?  and b.phoneNum like ? and a.state in ('normal','agree') and b.member='yes' order by a.pinyin";
            }

            Pattern p2 = Pattern.compile("[a-zA-Z]+");
            Matcher m2 = p2.matcher(keyword);
            if(m2.matches()){
                sql = " a.bandMemberId=b.id and a.ownerMemberId=?  and a.pinyin like ? and a.state in ('normal','agree') and b.member='yes' order by a.pinyin";
            }

            Pattern p3 = Pattern.compile("[\u4E00-\u9FA5]");
            Matcher m3 = p3.matcher(keyword);
            if(m3.matches()){
                sql = " a.bandMemberId=b.id and a.ownerMemberId=?  and b.firstName like ? and a.state in ('normal','agree') and b.member='yes' order by a.pinyin";
            }

            Pattern p4 = Pattern.compile("[\u4E00-\u9FA5]{2,}");
            Matcher m4 = p4.matcher(keyword);
            if(m4.matches()){
                sql = " a.bandMemberId=b.id and a.ownerMemberId=?  and a.nickName like ? and a.state in ('normal','agree') and b.member='yes' order by a.pinyin ";
            }
            // Any other keyword, such as mixed text, leaves sql blank and
            // shows an empty list.
            if (StringUtils.isBlank(sql)) {
                // Assigning a new list works because the adapter reads the field on each call;
                // letterPositions keeps its earlier contents on this branch.
                memberDatas = new ArrayList<>();
            } else {
                String pinyin = null;
                String tempPinyin = null;
                // Each query has two placeholders, the owner id and the keyword wrapped in
                // wildcards, so "138" is bound as "%138%".
                List<RelativesResult.Relatives> allRelatives = new AddressListDB(dbHelper).allFgmSpectrum(sql, new String[]{App.getMemberId().toString(), '%' + keyword + '%'});
                for (RelativesResult.Relatives relatives : allRelatives) {
                    pinyin = relatives.pinyin;
                    if (tempPinyin == null || !StringUtils.equals(pinyin, tempPinyin)) {
                        MemberData pinyinObject = new MemberData();
                        pinyinObject.pinyin = pinyin;
                        memberDatas.add(pinyinObject);
                    }
                    MemberData memberData = new MemberData();
                    memberData.relatives = relatives;
                    memberData.pinyin = pinyin;
                    memberDatas.add(memberData);
                    tempPinyin = pinyin;
                }
                //索引
                letterPositions = new HashMap<>();
                for(int i=0;i<LetterSideView.letters.length;i++){
                    for(int j=0;j<memberDatas.size();j++){
                        if(memberDatas.get(j).pinyin != null && memberDatas.get(j).pinyin.toUpperCase().equals(LetterSideView.letters[i])){
                            letterPositions.put(LetterSideView.letters[i], j);
                            break;
                        }
                    }
                }
            }
        }
        if (memberDatas.size() > 0) {
            noDataView.setVisibility(View.GONE);
            listView.removeFooterView(noDataView);
        } else {
            noDataView.setVisibility(View.VISIBLE);
            if (listView.getFooterViewsCount() <= 0) {
                listView.addFooterView(noDataView);
            }
        }
        // Only filterContacts notifies the adapter, so the list on screen changes only after a
        // call to it.
        adapter.notifyDataSetChanged();
    }

    private void sendInviteToMember(String inviteMsg,Integer memberId){
        // The local member record supplies the conversation id. A stored id sends at once or after
        // the client opens; without one, the id is first fetched from the server.
        Member member = DMOFactory.getMemberDMO().getMember(this, memberId);
        String conversationId = member.conversationId;

        if (!StringUtils.isBlank(conversationId)) {// 没有conversationId时需要调远程取一次
            if(App.imClient!=null){
                // getConversation builds a handle from the id on the shared client, and it is
                // stored in the shared field just before sending.
                conversation = App.imClient.getConversation(conversationId);
                sendTextMessage(inviteMsg, memberId, conversationId);
            }else{
                // If the shared IM client is not created yet, it is opened here with single-login
                // forced, and the message goes out only in the open callback. On an open error the
                // invite is logged and stored as a failed message.
                App.imClient = AVIMClient.getInstance(String.valueOf(App.getMemberId()), "Mobile");

                AVIMClientOpenOption imClientOpenOption = new AVIMClientOpenOption();
                imClientOpenOption.setForceSingleLogin(true);
                App.imClient.open(imClientOpenOption, new AVIMClientCallback() {
                    @Override
                    public void done(AVIMClient avimClient, AVIMException e) {
                        if (e != null) {
                            Log.e("kaopu", "leanCloud出错了", e);
                            // Resetting the shared client means the next invite tries to open it
                            // again instead of using a client that failed to open.
                            App.imClient = null;
                            messageDMO.newMessage(SacrificeAddressAct.this, conversationId, conversationType, memberId, App.getMemberId(), inviteMsg, null, MessageInfo.ContentTypeEnum.text, MessageInfo.InfoStateEnum.fail, 0, System.currentTimeMillis(), "");
                        } else {
                            Log.v("kaopu", "leanCloud成功登录，可以创建聊天回话");
                            conversation = App.imClient.getConversation(conversationId);
                            sendTextMessage(inviteMsg, memberId, conversationId);
                        }
                    }
                });
            }
        } else {
            // The AsyncTask fetches and saves the id off the UI thread and then continues the send
            // in onConversationFetched.
            new ConversationAsyncTask(memberId, inviteMsg).execute();
        }
    }

    private void sendTextMessage(String text, int memberId, String conversationId) {
        // Empty text sends nothing and stores nothing.
        if(text.length() > 0) {
            ChatMsgEntity entityA = new ChatMsgEntity();
            entityA.headImgURL = DMOFactory.getMemberDMO().getMember(this, App.getMemberId()).headImgUrl;
            entityA.date = DateUtils.getHHmm(System.currentTimeMillis());
            entityA.comMeg = false;
            entityA.text = text;
            entityA.type = MessageInfo.ContentTypeEnum.text;
            // The message is stored with state wait before it is sent, and the callback uses the
            // returned id to set it to fail or finish.
            final Long messageId = messageDMO.newMessage(this, conversationId, conversationType, memberId, App.getMemberId(), text, null, MessageInfo.ContentTypeEnum.text, MessageInfo.InfoStateEnum.wait, 0, System.currentTimeMillis(), "");

            final AVIMTextMessage textMessage = new AVIMTextMessage();
            textMessage.setText(text);
            // conversation is a single field shared by every invite in the loop. Callers assign it
            // on the UI thread immediately before each call.
            if (conversation != null) {
                // If conversation is null nothing is sent, and the stored message stays in the
                // wait state.
                conversation.sendMessage(textMessage, new AVIMConversationCallback() {
                    @Override
                    public void done(AVIMException e) {
                        if (e != null) {// 未发送成功
                            e.printStackTrace();
                            messageDMO.updMessageState(messageId.intValue(), MessageInfo.InfoStateEnum.fail);
                        } else {
                            Log.i("kaopu", "发送成功，msgId=" + textMessage.getMessageId());
                            // On success the row also gets the server's message id and timestamp.
                            messageDMO.updMessageState2(messageId.intValue(), MessageInfo.InfoStateEnum.finish, textMessage.getMessageId(), textMessage.getTimestamp());
                            // This is a one-to-one conversation, so the invited member is pushed directly.
                            pushMemberNotification(text, memberId);
                        }
                    }
                });
            }
        }
    }


    /**
     * Runs the conversation lookup off the UI thread. memberId and message come from the
     * constructor, while conversationId is set in the background and read in onPostExecute on the
     * UI thread.
     */
    class ConversationAsyncTask extends AsyncTask<String,Void,String> {
        private int memberId;
        private String message;
        private String conversationId;

        public ConversationAsyncTask(int memberId, String message){
            this.memberId = memberId;
            this.message = message;
        }

        @Override
        protected String doInBackground(String... params) {
            // Returns null on success or the server's message on failure; onPostExecute treats a
            // blank result as success.
            String errorMsg = fetchConversationId(params);
            return errorMsg;
        }

        protected String fetchConversationId(String... params) {
            String errorMsg = null;
            // The result is used right away, so this call finishes inside the background thread.
            ConversationResult rst = InfoAPI.getConversation(SacrificeAddressAct.this, App.token, App.getMemberId(), memberId);
            if (rst.isSuccess()) {
                conversationId = rst.conversationId;
                // The id is saved to the member record so the next invite to this member can skip
                // the server lookup.
                DMOFactory.getMemberDMO().updConversationId(memberId, conversationId);
            } else {
                errorMsg = rst.getRstMsg();
            }
            return errorMsg;
        }

        @Override
        protected void onPostExecute(String errorMessage) {
            onConversationFetched(errorMessage);
        }

        protected void onConversationFetched(String errorMessage) {
            // On failure nothing is sent and no message is stored, so that invite is dropped
            // without a message.
            if (StringUtils.isBlank(errorMessage)) {
                if (App.imClient != null) {
                    conversation = App.imClient.getConversation(conversationId);
                    sendTextMessage(message, memberId, conversationId);
                } else {
                    // With no open client, this goes back to sendInviteToMember, which reloads the
                    // member and opens the client when a conversation id is present.
                    sendInviteToMember(message, memberId);
                }
            }
        }
    }

    /**
     * Sends an APNs-style alert to the invited member when that member is on iOS. Members
     * without an installationId are skipped, and send errors are ignored.
     */
    private void pushMemberNotification(String text, int memberId){
        // The list holds at most one member, the invited one, and stays empty when the record is
        // missing.
        List<Member> members = new ArrayList<>();
        Member memberTemp = DMOFactory.getMemberDMO().getMember(this, memberId);
        if(memberTemp!=null){
            members.add(memberTemp);
        }
        for(Member member : members){
            // Only members with deviceType "ios" and a non-blank installationId get a push;
            // everyone else is skipped without any message.
            if(member.deviceType!=null&&member.deviceType.equals("ios")&&!StringUtils.isBlank(member.installationId)){
                AVPush push = new AVPush();
                JSONObject object = new JSONObject();
                // The expiration is given in seconds: 604800 is 7 × 24 × 3600, or seven days.
                object.put("expiration_interval", "604800");
                object.put("alert", text);
                object.put("type","IM_MESSAGE");
                object.put("badge", "Increment");
                object.put("sound", "default");
                push.setProductionMode(App.pushProductionMode);
                push.setData(object);
                // Targets installations whose deviceToken equals the member's stored
                // installationId.
                push.setQuery(AVInstallation.getQuery().whereEqualTo("deviceToken", member.installationId));
                push.sendInBackground(new SendCallback() {
                    @Override
                    public void done(AVException e) {
                    }
                });
            }
        }
    }

    class ListViewAdapter extends BaseAdapter {
        /**
         * One holder field is reassigned on each getView call and read only inside that call.
         */
        ViewHolder viewHolder = null;
        @Override
        public int getCount() {
            return memberDatas == null ? 0 : memberDatas.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId return the position, not the MemberData; callers read
            // memberDatas directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            MemberData item = memberDatas.get(position);
            // Type 0 is a relative row and type 1 a key row; because of getViewTypeCount, ListView
            // reuses a view only within its type, so a reused holder always has the views for its
            // row.
            return item.relatives != null ? 0 : 1;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int viewType = getItemViewType(position);
            MemberData item = memberDatas.get(position);
            if (convertView == null) {
                viewHolder = new ViewHolder();
                switch(viewType){
                    case 0:
                        convertView = inflater.inflate(R.layout.sacrifice_all_item, null);
                        viewHolder.headImageView = (ImageView)convertView.findViewById(R.id.headImageView);
                        viewHolder.nameTextView = (TextView)convertView.findViewById(R.id.nameTextView);
                        viewHolder.choiceImageView = (ImageView)convertView.findViewById(R.id.choiceImageView);
                        break;
                    case 1:
                        convertView = inflater.inflate(R.layout.addresslist_contact_item_key, null);
                        viewHolder.keyTextView = (TextView)convertView.findViewById(R.id.keyTextView);
                        break;
                }
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            if(item.relatives!=null){
                // The default avatar is set first so a reused row does not show the last image
                // while the new one loads.
                viewHolder.headImageView.setImageResource(R.drawable.addresslist_user);
                RelativesResult.Relatives relatives = item.relatives;
                // The literal string "null" is treated the same as a missing URL.
                if(relatives.headImgUrl!=null&&!relatives.headImgUrl.equals("null")){
                    ImageLoader.getInstance().displayImage(relatives.headImgUrl, viewHolder.headImageView, App.headImageOptions);
                }
                // The name falls back from nickname to first name plus last name, and then to the
                // placeholder "无".
                if(!StringUtils.isBlank(relatives.nickName)&&!relatives.nickName.equals("null")){
                    viewHolder.nameTextView.setText(relatives.nickName);
                }else if(!StringUtils.isBlank(relatives.firstName)){
                    viewHolder.nameTextView.setText(relatives.firstName+relatives.lastName);
                }else{
                    viewHolder.nameTextView.setText("无");
                }
                // The check mark is redrawn from selectedIds on every bind, so recycled and
                // rebuilt rows show the current selection and not leftover state from the view.
                if (selectedIds.contains(relatives.mbId)) {
                    viewHolder.choiceImageView.setImageResource(R.drawable.sacrifice_address_c);
                } else {
                    viewHolder.choiceImageView.setImageResource(R.drawable.sacrifice_address_n);
                }
            }else{
                // A blank pinyin leaves the key text from the reused view unchanged.
                if(!StringUtils.isBlank(item.pinyin)){
                    viewHolder.keyTextView.setText(item.pinyin.toUpperCase(Locale.getDefault()));
                }
            }
            return convertView;
        }

        class ViewHolder {
            ImageView headImageView;
            TextView nameTextView;
            TextView keyTextView;
            ImageView choiceImageView;
        }
    }

    /**
     * 数据item实体类 若relative==null则作为Key其取值为pinyin 否则作为Relative其pinyin为key
     */
    class MemberData {
        RelativesResult.Relatives relatives;
        String pinyin;
    }

    /**
     * Turns a side-bar touch index into a list scroll. With letters [A, B], B at memberDatas index
     * 3 and one header, touching index 1 calls setSelectionFromTop(4, 0).
     */
    private LetterSideView.PointListener pointListener=new LetterSideView.PointListener() {
        @Override
        public void pointPosition(int position) {
            // Indexes outside letters and letters without an index entry are ignored.
            if(position>=0&&position<letters.size()){
                String letter = letters.get(position);
                if(letterPositions.containsKey(letter)){
                    int li = letterPositions.get(letter);
                    // Adding the header count turns a memberDatas index into a ListView position;
                    // with no header the index is used as it is.
                    if(listView.getHeaderViewsCount()>0){
                        listView.setSelectionFromTop(li+listView.getHeaderViewsCount(), 0);
                    }else{
                        listView.setSelectionFromTop(li, 0);
                    }
                }
            }
        }
    };
}
