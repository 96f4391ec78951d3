/*
 * Lists the current user's friend validation requests and lets the user accept one, then follows
 * an acceptance through to a first chat message. onCreate wires the navigation clicks and starts
 * ValidateAsyncTask, whose result replaces validateInfos, which ListViewAdapter reads directly. An
 * accept tap runs SendValidateAsyncTask, which stores the accepted member in the shared member
 * field, reloads the list, hands a notice to LeanCloudPushService, and then either
 * ConversationAsyncTask (no stored conversation id) or openConversation. Both paths end in
 * sendWelcomeMessage, which reads the shared member, conversationId and conversation fields, so
 * member must be assigned before either path starts.
 */
package com.kp5000.Main.activity.addresslist;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMClientOpenOption;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.MipcaActivityCapture;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.activity.me.MyInfoEditActNew;
import com.kp5000.Main.activity.relative.MyInfoDetail;
import com.kp5000.Main.api.face.ContactAPI;
import com.kp5000.Main.api.face.InfoAPI;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.api.result.ContactInfoResult;
import com.kp5000.Main.api.result.ConversationResult;
import com.kp5000.Main.api.result.ValidateResult;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.model.Convers;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.db.model.MessageInfo;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.event.AllFgmIsRefreshEvent;
import com.kp5000.Main.leancloud.LeanCloudMessage;
import com.kp5000.Main.service.LeanCloudPushService;
import com.kp5000.Main.utils.ClickUtils;
import com.kp5000.Main.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class NewFriendAct extends SwipeBackBaseActivity {
    private ListView listView;

    private RelativeLayout sweepLayout;
    private RelativeLayout contactLayout;
    private LinearLayout searchLayout;
    private ImageButton backButton;

    ListViewAdapter adapter;
    /**
     * Stays null until the first successful load; getCount treats null as zero rows, so getView is
     * never reached before data arrives.
     */
    private List<ValidateResult.ValidateInfo> validateInfos;
    protected LayoutInflater inflater;

    /**
     * Set by ConversationAsyncTask, openConversation or an IM client open callback, and read by
     * sendWelcomeMessage to send the greeting.
     */
    private AVIMConversation conversation;
    private String conversationId;
    /**
     * The member whose request was last accepted, assigned in onValidateResult and read later by
     * ConversationAsyncTask and sendWelcomeMessage.
     */
    private Member member;
    private ProgressDialog progressDialog;
    private Integer memberId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = getLayoutInflater();
        // One dialog shared by every accept: SendValidateAsyncTask shows it before its request and
        // dismisses it when the result comes back.
        progressDialog = App.createProgressDialog(this, null);
        listView = (ListView) findViewById(R.id.newfriend_list);
        sweepLayout = (RelativeLayout) findViewById(R.id.rl_sweep);
        contactLayout = (RelativeLayout) findViewById(R.id.rl_contact);
        searchLayout = (LinearLayout) findViewById(R.id.ll_topic_search);
        contactLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each handler in this method is gated by ClickUtils.isClickAllowed, so a click it
                // rejects starts nothing.
                if(ClickUtils.isClickAllowed()) {
                    Intent intent = new Intent(NewFriendAct.this, AddNewFriendMobileAct.class);
                    startActivity(intent);
                }
            }
        });
        sweepLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(ClickUtils.isClickAllowed()) {
                    Intent intent = new Intent(NewFriendAct.this, MipcaActivityCapture.class);
                    //开启扫描二维码页面
                    startActivity(intent);
                }
            }
        });
        backButton = (ImageButton) findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ClickUtils.isClickAllowed()) {
                    Intent intent = new Intent(NewFriendAct.this, AddNewFriendSearchAct.class);
                    startActivity(intent);
                }
            }
        });
        adapter = new ListViewAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
                if(ClickUtils.isClickAllowed()) {
                    // ownerMenberId is a string parsed with Integer.valueOf, so a non-numeric
                    // value throws here. A row owned by the current user opens the own-profile
                    // editor with no extra; any other row opens the detail screen with the id
                    // under "id".
                    int mId = Integer.valueOf(validateInfos.get(position).ownerMenberId);
                    Intent intent = new Intent();
                    if(App.memberId.intValue() == mId) {
                        intent.setClass(NewFriendAct.this,MyInfoEditActNew.class);
                    } else {
                        intent.setClass(NewFriendAct.this, MyInfoDetail.class);
                        intent.putExtra("id",mId);
                    }
                    startActivity(intent);
                }
            }
        });
        // The empty String array matters: execute passes it through as the params array, so the
        // cast to String[] in doInBackground succeeds.
        new ValidateAsyncTask().execute(new String[0]);
    }

    @Override
    protected int getContentView() {
        return R.layout.newfriend_list;
    }

    /**
     * Raw AsyncTask whose background step returns null on success or the server's error text;
     * onPostExecute turns that into either a list refresh or a toast on the UI thread.
     */
    class ValidateAsyncTask extends AsyncTask{
        private List<ValidateResult.ValidateInfo> loadedInfos;

        @Override
        protected void onPostExecute(Object o) {
            onLoadResult((String)o);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadValidateList((String[])params);
        }

        protected String loadValidateList(String... strings) {
            String errMsg = null;
            ValidateResult result = InfoAPI.getValidateRequests(NewFriendAct.this,
                    App.getToken(), "2");
            // On success the list is kept here, and the field is replaced and the adapter notified
            // on the UI thread in onLoadResult.
            if (result.isSuccess()) {
                loadedInfos = result.getList();
            } else {
                errMsg = result.getRstMsg();
            }
            return errMsg;
        }
        /**
         * Runs on the UI thread, so swapping the list and notifying the adapter here cannot race
         * with getView.
         */
        protected void onLoadResult(String errMsg) {
            if (StringUtils.isBlank(errMsg)) {
                validateInfos = loadedInfos;
                adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(NewFriendAct.this, errMsg, Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Reads the activity's validateInfos on every call; getItem and getItemId both just return the
     * position.
     */
    class ListViewAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return validateInfos != null ? validateInfos.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * One holder shared across calls; each getView call reassigns it, either to a new holder
         * or to the recycled view's tag, before using it.
         */
        ViewHolder holder = null;

        class ViewHolder {
            ImageView avatar;
            TextView nameView, memoView;
            TextView stateView, waitView, acceptView;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // validateInfos is non-null here because getCount returns zero while it is null.
            final ValidateResult.ValidateInfo validateInfo = validateInfos.get(position);
            if (convertView == null) {
                holder = new ViewHolder();
                if (validateInfo != null) {
                    convertView = inflater.inflate(R.layout.newfriend_item, null);
                    holder.avatar = (ImageView)convertView.findViewById(R.id.newfriend_img);
                    holder.nameView = (TextView)convertView.findViewById(R.id.newfriend_name);
                    holder.memoView = (TextView)convertView.findViewById(R.id.newfriend_memo);
                    holder.stateView = (TextView)convertView.findViewById(R.id.newfriend_state);
                    holder.waitView = (TextView)convertView.findViewById(R.id.newfriend_wait);
                    holder.acceptView = (TextView)convertView.findViewById(R.id.newfriend_get);
                }
                // The holder travels with the view as its tag, so a recycled row skips the
                // findViewById lookups.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (validateInfo != null) {

                // ImageLoader fetches the avatar asynchronously into the recycled ImageView using
                // the app-wide display options.
                ImageLoader.getInstance().displayImage(validateInfo.headImgUrl, holder.avatar, App.imageOptions);

                holder.nameView.setText(validateInfo.name);
                // A blank message clears whatever text the recycled view last showed.
                if (!StringUtils.isBlank(validateInfo.message)) {
                    holder.memoView.setText(validateInfo.message);
                } else {
                    holder.memoView.setText("");
                }
                // Rows are recycled, so each visibility branch sets all three state views. A state
                // other than "agree" or the accepting "wait" case hides the accept button and leaves
                // the other views as the recycled row had them.
                if (validateInfo.state.equals("agree")) {
                    holder.stateView.setText("已添加");
                    holder.stateView.setVisibility(View.VISIBLE);
                    holder.waitView.setVisibility(View.GONE);
                    holder.acceptView.setVisibility(View.GONE);
                } else if (validateInfo.state.equals("wait") && !validateInfo.ownerMenberId.equals(App.getMemberId())) {
                    holder.acceptView.setVisibility(View.VISIBLE);
                    holder.waitView.setVisibility(View.GONE);
                    holder.stateView.setVisibility(View.GONE);
                    // A fresh listener per bind captures this row's validateInfo, so a recycled
                    // view always accepts the row it currently shows.
                    holder.acceptView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(ClickUtils.isClickAllowed()) {
                                // Disabled to block repeat taps while the request runs;
                                // onValidateResult re-enables the same view whatever the outcome.
                                v.setEnabled(false);
                                memberId = Integer.valueOf(validateInfo.ownerMenberId);
                                // sendValidate reads these as strings[0], the action sent to
                                // verifyContact, and strings[1], the member id to act on.
                                new SendValidateAsyncTask(v).execute(new String[]{"agree", validateInfo.ownerMenberId});
                            }
                        }
                    });
                } else {
                    holder.acceptView.setVisibility(View.GONE);
                    // Clearing the listener keeps a recycled row from firing an accept for
                    // whichever row it showed before.
                    holder.acceptView.setOnClickListener(null);
                }
            }
            return convertView;
        }
    }

    /**
     * Accepts one request on a worker thread and, on success, drives the follow-up chain in
     * onValidateResult; it holds the tapped button so it can re-enable it.
     */
    class SendValidateAsyncTask extends AsyncTask {
        private View button;
        private Member acceptedMember;

        public SendValidateAsyncTask(View button) {
            this.button = button;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Object o) {
            onValidateResult((String)o);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return sendValidate((String[])params);
        }

        protected String sendValidate(String... strings) {
            String errMsg = null;
            // Only a successful verify triggers the member and contact fetches; otherwise the
            // server's message becomes the error text.
            BaseResult result = InfoAPI.verifyContact(NewFriendAct.this, App.getToken(),strings[0],strings[1]);
            if (result.isSuccess()) {
                // The member and contact fetched here follow strings[1], the row this task was
                // started for.
                Integer acceptedId = Integer.valueOf(strings[1]);
                // Both the member fetch and the contact update run here on the worker thread, so
                // onValidateResult can use acceptedMember without further network calls.
                acceptedMember = DMOFactory.getMemberDMO().getSynchroMember(NewFriendAct.this, acceptedId);

                ContactInfoResult contactInfoResult = ContactAPI.getContact(NewFriendAct.this, App.getToken(), acceptedId);
				// The local contact record is replaced only when the fetch succeeds and actually
				// returns a contact.
				if (contactInfoResult.isSuccess() && contactInfoResult.contact!=null) {
					DMOFactory.getContactDMO().updateById(contactInfoResult.contact);
				}
            } else {
                errMsg = result.getRstMsg();
            }
            return errMsg;
        }

        /**
         * Button re-enabling and dialog dismissal come first, so they happen on failure as well as
         * success.
         */
        protected void onValidateResult(String errMsg) {
            button.setEnabled(true);
            progressDialog.dismiss();
            if (StringUtils.isBlank(errMsg)) {
                // Assigned before anything below runs, because the push extras,
                // ConversationAsyncTask and sendWelcomeMessage all read this field.
                member = acceptedMember;
                // Reloading the list moves the accepted row into the "agree" state with its "已添加"
                // label.
                new ValidateAsyncTask().execute(new String[0]);
                // 通知对方已同意好友请求
                Member self = DMOFactory.getMemberDMO().getLocalMember(App.getMemberId());
                // The notice text joins the current member's first and last names from the local
                // store; the message, sys_type and member id are handed to LeanCloudPushService as
                // intent extras.
                LeanCloudMessage.Message msg = new LeanCloudMessage.Message();
                msg._lctext = self.firstName + self.lastName + "同意了你的好友请求";
                msg._lctype = 54;
                Map<String, Object> map = new HashMap<>();
                map.put("sys_type", 2);
                map.put("mem_id", App.getMemberId());
                msg._lcattrs = map;
                Intent intent = new Intent(NewFriendAct.this, LeanCloudPushService.class);
                intent.putExtra("message", msg);
                intent.putExtra("sys_type", 2);
                intent.putExtra("memberId", member.id);
                startService(intent);

                // With no conversation id stored on the member, one is requested from the server
                // first; otherwise the existing conversation is opened and greeted directly.
                if(StringUtils.isBlank(member.conversationId)) {
                    new ConversationAsyncTask().execute(new String[0]);
                } else {
                    conversationId = member.conversationId;
                    openConversation();
                }

                // 好友，同城
                if (member.isShowCity.intValue() == 1 && App.city != null && App.city.equals(member.city)) {
                    DAOFactory.getRedMarkDAO().updateOrAddCity("same_city", 1, member.id);
                }

                // 通知更新全部
                EventBus.getDefault().post(new AllFgmIsRefreshEvent(true));
            } else {
                Toast.makeText(NewFriendAct.this, errMsg, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * clientOpening records whether this task started an IM client open, in which case the open
     * callback, not onConversationResult, sends the welcome message.
     */
    class ConversationAsyncTask extends AsyncTask {
        private boolean clientOpening;
        @Override
        protected void onPostExecute(Object o) {
            onConversationResult((String)o);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return createConversation((String[])params);
        }

        protected String createConversation(String... strings) {
            String errMsg = null;
            ConversationResult result = InfoAPI.getConversation(NewFriendAct.this, App.token,
                    App.getMemberId(), member.id);
            // Success needs both a success flag and a non-null id; anything else reports the
            // server's message.
            if (result.isSuccess() && result.conversationId != null) {
                conversationId = result.conversationId;

                // If the IM client already exists, the conversation is looked up synchronously.
                // Otherwise the client is opened here on the worker thread, and the callback sets
                // conversation and sends the welcome message once login completes.
                if(App.imClient != null) {
                    // With an existing client the conversation is looked up here, and
                    // onConversationResult then calls openConversation, which looks it up again
                    // and sends the greeting.
                    conversation = App.imClient.getConversation(conversationId);
                } else {
                    clientOpening = true;
                    App.imClient = AVIMClient.getInstance(String.valueOf(App.getMemberId()), "Mobile");
                    AVIMClientOpenOption option = new AVIMClientOpenOption();
                    option.setForceSingleLogin(true);
                    // The callback may fire after this task has finished; because clientOpening is
                    // already true, onConversationResult will not start a second open or a second
                    // greeting.
                    App.imClient.open(option, new AVIMClientCallback() {
                        @Override
                        public void done(AVIMClient avimClient, AVIMException e) {
                            if (e != null) {
                                Log.e("friendchat", "leanCloud出错了", e);
                                // Resetting the shared client to null lets the next
                                // openConversation or ConversationAsyncTask create and open a new
                                // one.
                                App.imClient = null;
                            } else {
                                Log.v("friendchat", "leanCloud成功登录，可以创建聊天回话");
                                conversation = App.imClient.getConversation(conversationId);
                                sendWelcomeMessage();
                            }
                        }
                    });
                }
                // Stores the new id on the member record so later reads of that stored record find
                // a conversation and skip the server request.
                DMOFactory.getMemberDMO().updConversationId(member.id, conversationId);
            } else {
                errMsg = result.getRstMsg();
            }
            return errMsg;
        }

        /**
         * Only on success with no client open pending does the greeting go out from here.
         */
        protected void onConversationResult(String errMsg) {
             if (StringUtils.isBlank(errMsg)) {
                 if (!clientOpening) {
                     openConversation();
                 }
            } else {
                Toast.makeText(NewFriendAct.this,
                        "无法创建会话:" + errMsg, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Reuses App.imClient when present; otherwise creates one for the current member id with
     * forced single login and sends the greeting from the open callback. A failed open resets the
     * client to null so a later call retries.
     */
    private void openConversation() {
        if(App.imClient != null) {
            conversation = App.imClient.getConversation(conversationId);
            sendWelcomeMessage();
        } else {
            App.imClient = AVIMClient.getInstance("" + App.getMemberId(), "Mobile");
            AVIMClientOpenOption option = new AVIMClientOpenOption();
            option.setForceSingleLogin(true);
            App.imClient.open(option, new AVIMClientCallback() {
                @Override
                public void done(AVIMClient avimClient, AVIMException e) {
                    if(e == null) {
                        conversation = App.imClient.getConversation(conversationId);
                        sendWelcomeMessage();
                    } else {
                        App.imClient = null;
                    }
                }
            });
        }
    }

    /**
     * Records the greeting locally in the wait state before sending, then the send callback marks
     * it fail, or finish with the server message id and timestamp. The conversation field must be
     * set before this is called.
     */
    private void sendWelcomeMessage() {
        final String string = "我们已经成为好友了，开始聊天吧";
        // The returned local id is cast to int in both callback branches to update that same
        // record.
        final Long localMessageId = DMOFactory.getMessageDOM().
                newMessage(this, conversationId, Convers.ConverTypeEnum.single, member.id,
                        App.getMemberId(), string, null, MessageInfo.ContentTypeEnum.text, MessageInfo.InfoStateEnum.wait, 0, System.currentTimeMillis(),"");

        final AVIMTextMessage textMessage = new AVIMTextMessage();
        textMessage.setText(string);
        // The send runs asynchronously, so this method returns before the local record leaves the
        // wait state.
        conversation.sendMessage(textMessage, new AVIMConversationCallback() {
            @Override
            public void done(AVIMException e) {
                if (e != null) {
                    e.printStackTrace();
                    DMOFactory.getMessageDOM().updMessageState(localMessageId.intValue(), MessageInfo.InfoStateEnum.fail);
                } else {
                    Log.i("friendchat", "发送成功，msgId=" + textMessage.getMessageId());
                    DMOFactory.getMessageDOM().updMessageState2(localMessageId.intValue(),
                            MessageInfo.InfoStateEnum.finish, textMessage.getMessageId(),textMessage.getTimestamp());
                }
            }
        });

    }
}
