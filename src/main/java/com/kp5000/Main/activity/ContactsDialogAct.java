/*
 * Shows a confirmation dialog for one chat target and, on Send, delivers forwarded or shared
 * content into that chat's LeanCloud IM conversation. onCreate reads the intent: intent_type 513
 * (also the default) picks forwarded text, image, location, share or emoji; 514 picks shared text
 * or image; 515 picks a ShareModule. It also fills the header for a group or single chat and gets
 * the conversation, opening the shared App.imClient first if there is none. Each send method
 * stores a local row in wait state through messageDMO, sends the message, then marks the row fail
 * or finish with the server message id and timestamp. Most send methods then push iOS
 * notifications to other members of the local group. The conversation can arrive asynchronously,
 * so a send before it is set ends with a toast instead of a network call.
 */
package com.kp5000.Main.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVGeoPoint;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.AVPush;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.SendCallback;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMClientOpenOption;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMLocationMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.db.model.ChatMsgEntity;
import com.kp5000.Main.db.model.Convers;
import com.kp5000.Main.db.model.Group;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.db.model.MessageInfo;
import com.kp5000.Main.db.model.ShareModule;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.dmo.MessageDMO;
import com.kp5000.Main.event.BaseEvent;
import com.kp5000.Main.event.NewMsgEvent;
import com.kp5000.Main.leancloud.AVIMEmojMessage;
import com.kp5000.Main.leancloud.AVIMImage;
import com.kp5000.Main.leancloud.AVIMShare;
import com.kp5000.Main.leancloud.AVIMShareMessage;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.LoadGroupHeadAsyncTask;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vvpen.ppf.utils.DateUtils;
import com.vvpen.ppf.utils.StringUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;

public class ContactsDialogAct extends SwipeBackBaseActivity {

    private TextView nameView;
    private ImageView groupHeadView;
    private ImageView headImageView;
    private TextView cancelView;
    private TextView sendView;

    /**
     * Set in onCreate, either at once from App.imClient or later in the client open callback;
     * every send method checks it for null before calling sendMessage.
     */
    protected AVIMConversation conversation;

    /**
     * Holds the location, share or emoji entity for intent_type 513; its type field picks
     * sendLocation, resendShare or sendEmoji in the Send handler.
     */
    private ChatMsgEntity forwardEntity;
    private String forwardText;
    private String forwardImage;
    /**
     * Read from the intent with default 0; passed to every newMessage2 call and also used as the
     * group id when sendPushNotification looks up recipients.
     */
    private int objectId;

    private Intent intent;

    /**
     * 513 means forward, 514 means share text or image, 515 means share a module; the Send handler
     * branches on the same three values.
     */
    private int intentType;
    private String shareText;
    private String shareImage;
    private ShareModule shareModule;

    protected String conversationId;
    /**
     * Stays single unless the "group" extra equals "group", and is stored with every local message
     * row.
     */
    protected Convers.ConverTypeEnum conversationType = Convers.ConverTypeEnum.single;

    private MessageDMO messageDMO;
    /**
     * Overwritten in onCreate by the "group" extra, so the initial value is never read.
     */
    private String chatType = "single";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intent = getIntent();
        nameView = (TextView) findViewById(R.id.nameTextView);
        groupHeadView = (ImageView) findViewById(R.id.iv_group_head);
        headImageView = (ImageView) findViewById(R.id.headImageView);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        sendView = (TextView) findViewById(R.id.tv_send);

        conversationId = intent.getStringExtra("conversationId");
        // With no intent_type extra the default 513 treats the launch as a forward.
        intentType = intent.getIntExtra("intent_type", 513);

        // Only the first extra found in this order is kept; an intent carrying both forwardtxt and
        // forwardimg forwards only the text.
        if (intentType == 513) {
            if (intent.hasExtra("forwardtxt")) {
                forwardText = intent.getStringExtra("forwardtxt");
            } else if (intent.hasExtra("forwardimg")) {
                forwardImage = intent.getStringExtra("forwardimg");
            } else if (intent.hasExtra("forwardloc")) {
                forwardEntity = (ChatMsgEntity) intent.getSerializableExtra("forwardloc");
            } else if (intent.hasExtra("forwardshare")) {
                forwardEntity = (ChatMsgEntity) intent.getSerializableExtra("forwardshare");
            } else if (intent.hasExtra("forwardemoj")) {
                forwardEntity = (ChatMsgEntity) intent.getSerializableExtra("forwardemoj");
            }
        }else if(intentType == 514){
            if(intent.hasExtra("share_text")){
                shareText = intent.getStringExtra("share_text");
            }else if(intent.hasExtra("share_img")){
                shareImage = intent.getStringExtra("share_img");
            }
        } else if (intentType == 515) {
            if (intent.hasExtra("share_module")) {
                shareModule = (ShareModule) intent.getSerializableExtra("share_module");
            }
        }
        chatType = intent.getStringExtra("group");
        // For a group the composite head view is shown and the title gets the member count, for
        // example name "Family" and connum "5" give "Family(5)"; any other value of the extra
        // shows neither header.
        if (chatType.equals("group") || chatType == "group") {
            conversationType = Convers.ConverTypeEnum.group;
            groupHeadView.setVisibility(View.VISIBLE);
            headImageView.setVisibility(View.GONE);
            nameView.setText(intent.getStringExtra("name")+"("+intent.getStringExtra("connum")+")");
            LoadGroupHeadAsyncTask asyncTask = new LoadGroupHeadAsyncTask(this, groupHeadView,conversationId);
            // Runs on the thread pool executor so the head loading does not queue behind other
            // AsyncTasks on the default serial executor; it receives up to four head URLs from the
            // intent.
            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, intent.getStringExtra("head1"), intent.getStringExtra("head2"), intent.getStringExtra("head3"), intent.getStringExtra("head4"));
        } else if (chatType.equals("single") || chatType == "single") {
            groupHeadView.setVisibility(View.GONE);
            headImageView.setVisibility(View.VISIBLE);
            String headImgUrl = intent.getStringExtra("headImgUrl");
            // The single chat header loads one avatar URL with the app's shared display options.
            ImageLoader.getInstance().displayImage(headImgUrl, headImageView,App.displayImageOptions);
            nameView.setText(intent.getStringExtra("name"));
        }

        objectId = intent.getIntExtra("objectId", 0);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Sends are started here but finish asynchronously; the dialog closes right after starting
        // them and the callbacks still update the stored rows. For 513 an empty forward shows a
        // toast and returns without closing, while for 514 and 515 empty content closes the dialog
        // without sending.
        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (intentType == 513) {
                    // Text wins over image, and both win over forwardEntity, matching the order in
                    // which onCreate filled them.
                    if (forwardText != null && !forwardText.equals("")) {
                        sendText(forwardText);
                    } else if (forwardImage != null && !forwardImage.equals("")) {
                        sendImage(forwardImage);
                    } else if(forwardEntity == null){
                        AppToast.showShort("转发内容不能为空");
                        return;
                    }else {
                        if (forwardEntity.type == MessageInfo.ContentTypeEnum.location) {
                            sendLocation(forwardEntity);
                        } else if (forwardEntity.type == MessageInfo.ContentTypeEnum.share) {
                            resendShare(forwardEntity);
                        } else if (forwardEntity.type == MessageInfo.ContentTypeEnum.emoji) {
                            sendEmoji(forwardEntity);
                        }else{
                            AppToast.showShort("转发内容不能为空");
                            return;
                        }
                    }
                } else if(intentType == 514){
                    if(shareText !=null && !StringUtils.isBlank(shareText)){
                        sendText(shareText);
                    }else if(shareImage != null && !StringUtils.isBlank(shareImage)){
                        sendImage(shareImage);
                    }
                } else if (intentType == 515) {
                    if (shareModule != null && !StringUtils.isBlank(shareModule.content)) {
                        sendShareModule(shareModule);
                    }
                }
               // Also finishes the static ContactsForwardAct instance when one is set, so both
               // screens close together.
               if (ContactsForwardAct.instance != null) ContactsForwardAct.instance.finish();
                finish();
            }
        });
        messageDMO = DMOFactory.getMessageDOM();
        // Reuses the app-wide client when present; otherwise creates one keyed by the member id
        // and tag "Mobile" and opens it, setting conversation only on success.
        if (App.imClient != null) {
            conversation = App.imClient.getConversation(conversationId);
        }else {
            App.imClient = AVIMClient.getInstance(String.valueOf(App.getMemberId()), "Mobile");
            AVIMClientOpenOption openOption = new AVIMClientOpenOption();
            openOption.setForceSingleLogin(true);
            App.imClient.open(openOption, new AVIMClientCallback() {
                @Override
                public void done(AVIMClient avimClient, AVIMException e) {
                    if (e != null) {
                        Log.e("kaopu", "leanCloud出错了", e);
                        // Clearing the shared client on failure lets a later screen create and
                        // open a new one instead of reusing a client that failed to open.
                        App.imClient = null;
                    } else {
                        Log.v("kaopu", "leanCloud成功登录，可以创建聊天回话");
                        conversation = App.imClient.getConversation(conversationId);
                    }
                }
            });
        }
    }

    /**
     * Sends plain text; on success the push alert is the text itself rather than a fixed phrase.
     */
    private void sendText(final String s) {
        // An empty string sends nothing and stores nothing.
        if(s.length()>0) {
            final ChatMsgEntity entity = new ChatMsgEntity();
            Member mem = DMOFactory.getMemberDMO().getMember(this, App.getMemberId());
            entity.headImgURL = mem.headImgUrl;
            entity.date = DateUtils.getHHmm(System.currentTimeMillis());
            entity.comMeg = false;
            entity.text = s;
            entity.type = MessageInfo.ContentTypeEnum.text;
            // Returns before newMessage2, so with no conversation no local row is written at all.
            if(conversation == null){
                AppToast.showShort("发送失败，请检查当前是否有网络连接");
                return;
            }
            // newMessage2 returns the local row id; the callback uses it to move the row from wait
            // to fail or finish.
            final Long messageId =  messageDMO.newMessage2(mem,this, this.conversationId, this.conversationType, objectId, App.getMemberId(), s, null, MessageInfo.ContentTypeEnum.text, MessageInfo.InfoStateEnum.wait,0, System.currentTimeMillis(),"","");
            final AVIMTextMessage message = new AVIMTextMessage();

            message.setText(s);
            Map<String,Object> map = new HashMap<String, Object>();
            // msgSender is first name and last name joined with no separator, the same form used
            // by every send method here.
            map.put("msgSender",mem.firstName+mem.lastName);
            message.setAttrs(map);
            conversation.sendMessage(message, new AVIMConversationCallback() {
                @Override
                public void done(AVIMException e) {
                    if (e != null) {
                        e.printStackTrace();
                        messageDMO.updMessageState(messageId.intValue(), MessageInfo.InfoStateEnum.fail);
                    } else {
                        Log.i("kaopu", "发送成功，msgId=" + message.getMessageId());
                        messageDMO.updMessageState2(messageId.intValue(), MessageInfo.InfoStateEnum.finish, message.getMessageId(), message.getTimestamp());
                        sendPushNotification(s.toString());
                    }
                }
            });

        }

    }

    /**
     * Sends an image from a local path or an http URL, describing it locally as JSON with width,
     * height and the path.
     */
    private void sendImage(String imgPath){
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the size without allocating pixels; for a URL or
        // unreadable file BitmapFactory reports -1 for both, and those values go into the JSON.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, options);
        int outHeight = options.outHeight;
        int outWidth = options.outWidth;

        AVIMImage avImage = new AVIMImage();
        avImage.width = outWidth;
        avImage.height = outHeight;

        avImage.url = imgPath;

        String json = JSONObject.toJSONString(avImage);

        final ChatMsgEntity entity = new ChatMsgEntity();
        final Member mem = DMOFactory.getMemberDMO().getMember(this, App.getMemberId());
        entity.headImgURL = mem.headImgUrl;
        entity.date = DateUtils.getHHmm(System.currentTimeMillis());
        entity.comMeg = false;
        entity.text = "";
        entity.filePath = json;

        entity.type = MessageInfo.ContentTypeEnum.image;
        entity.sendTime = new Date();

        // The row is stored before the conversation check, so a missing conversation leaves a
        // visible fail row rather than nothing.
        final Long messageId = messageDMO.newMessage2(mem, this, this.conversationId, this.conversationType, objectId, App.getMemberId(), "[图片]",json, MessageInfo.ContentTypeEnum.image, MessageInfo.InfoStateEnum.wait, 0, System.currentTimeMillis(),"","");
        entity.id = messageId.intValue();


        try {
            AVIMImageMessage message;
            // A URL is wrapped in an AVFile with fixed 200 by 200 metadata, while a local path is
            // read by the AVIMImageMessage constructor, which can throw the FileNotFoundException
            // or IOException handled below.
            if (imgPath.startsWith("http")) {
                Map<String, Object> metaData = new HashMap<String, Object>();
                metaData.put("width", 200);
                metaData.put("height", 200);
                AVFile file = new AVFile("分享图片", imgPath, metaData);
                message = new AVIMImageMessage(file);
            } else {
                message = new AVIMImageMessage(imgPath);
            }
            Map<String,Object> map = new HashMap<String, Object>();
            map.put("msgSender",mem.firstName+mem.lastName);
            message.setAttrs(map);

            if (conversation == null) {
                messageDMO.updMessageState(messageId.intValue(), MessageInfo.InfoStateEnum.fail);
                AppToast.showShort("发送失败，请检查当前是否有网络连接");
                return;
            }

            final AVIMImageMessage imageMessage = message;
            conversation.sendMessage(message, new AVIMConversationCallback() {
                @Override
                public void done(AVIMException e) {
                    if (e != null) {
                        e.printStackTrace();
                        messageDMO.updMessageState(messageId.intValue(), MessageInfo.InfoStateEnum.fail);
                    } else {
                        Log.i("kaopu", "发送成功，msgId=" + imageMessage.getMessageId());

                        if (intentType == 515) {
                            NewMsgEvent event = new NewMsgEvent();
                            event.chatId = conversationId;
                            event.message = entity;

                            EventBus.getDefault().post(event);
                        }

                        messageDMO.updMessageState2(messageId.intValue(), MessageInfo.InfoStateEnum.finish, imageMessage.getMessageId(), imageMessage.getTimestamp());
                        // The push alert does not include the image, only the sender name and a
                        // fixed phrase.
                        sendPushNotification(mem.firstName + mem.lastName + "给你发了一条消息");
                    }
                }
            });
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            messageDMO.updMessageState(messageId.intValue(), MessageInfo.InfoStateEnum.fail);
            AppToast.showShort("发送失败");
        } catch (IOException e) {
            e.printStackTrace();
            messageDMO.updMessageState(messageId.intValue(), MessageInfo.InfoStateEnum.fail);
            AppToast.showShort("发送失败");
        }
    }

    /**
     * Copies the ShareModule fields into an AVIMShare, stores its JSON as the local filePath with
     * the title as text, and sends the same fields as message attributes.
     */
    private void sendShareModule(final ShareModule shareModule){
        // A null module returns before anything is stored.
        if (shareModule == null) return;

        final ChatMsgEntity entity = new ChatMsgEntity();
        Member mem = DMOFactory.getMemberDMO().getMember(this, App.getMemberId());
        entity.headImgURL = mem.headImgUrl;
        entity.date = DateUtils.getHHmm(System.currentTimeMillis());
        entity.comMeg = false;
        entity.text = shareModule.title;
        entity.type = MessageInfo.ContentTypeEnum.share;

        AVIMShare share = new AVIMShare();
        share.shareId = shareModule.innerId;
        share.shareType = shareModule.innerType;
        share.shareImgUrl = shareModule.imgUrl;
        share.shareContent = shareModule.content;
        share.shareData = shareModule.innerData;
        share.shareUrl = shareModule.shareUrl;

        entity.filePath = JSONObject.toJSONString(share);

        final Long messageId = messageDMO.newMessage2(mem, this, this.conversationId, this.conversationType, objectId, App.getMemberId(), entity.text, entity.filePath, MessageInfo.ContentTypeEnum.share, MessageInfo.InfoStateEnum.wait, 0, System.currentTimeMillis(), "", "");

        if (conversation == null) {
            messageDMO.updMessageState(messageId.intValue(), MessageInfo.InfoStateEnum.fail);
            AppToast.showShort("发送失败，请检查当前是否有网络连接");
            return;
        }

        final AVIMShareMessage message = new AVIMShareMessage();
        message.setText(entity.text);

        {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("shareId", share.shareId);
            map.put("shareType", share.shareType);
            map.put("shareImgUrl", share.shareImgUrl);
            map.put("shareContent", share.shareContent);
            map.put("shareData", share.shareData);
            map.put("shareUrl", share.shareUrl);
            map.put("msgSender", mem.firstName + mem.lastName);

            message.setAttrs(map);
        }

        conversation.sendMessage(message, new AVIMConversationCallback() {
            @Override
            public void done(AVIMException e) {
                if (e != null) {
                    e.printStackTrace();
                    messageDMO.updMessageState(messageId.intValue(), MessageInfo.InfoStateEnum.fail);
                } else {
                    Log.i("kaopu", "发送成功，msgId=" + message.getMessageId());
                    messageDMO.updMessageState2(messageId.intValue(), MessageInfo.InfoStateEnum.finish, message.getMessageId(), message.getTimestamp());
                    // Re-reads the member inside the callback because the outer mem is not final
                    // and cannot be captured.
                    Member mem = DMOFactory.getMemberDMO().getMember(ContactsDialogAct.this, App.getMemberId());

                    sendPushNotification(mem.firstName + mem.lastName + "给你分享了一条消息");

                    if (intentType == 515) {
                        // Posts BaseEvent code 260 after a successful module share so EventBus
                        // subscribers for that code can react.
                        BaseEvent shareEvent = new BaseEvent(260);
                        EventBus.getDefault().post(shareEvent);
                    }

                }
            }
        });
    }

    @Override
    protected void onResume(){
        super.onResume();
    }

    @Override
    protected int getContentView() {
        // The layout the base activity inflates for this dialog.
        return R.layout.contacts_dialog;
    }

    /**
     * Recipients come only from a local Group whose id is objectId, so when no such group exists
     * nothing is pushed. For mbIds "3|7|12" with the current member id 7, members 3 and 12 are
     * considered; each must be an iOS device with a non-blank installationId.
     */
    private void sendPushNotification(final String msg) {
        List<Member> members = new ArrayList<Member>();

        Group group = DMOFactory.getGroupDMO().getLocalGroup(Integer.valueOf(objectId));
        if (group != null) {
            // The pipe is escaped because split takes a regex and a bare | would match the empty
            // string between characters; a non-numeric entry makes Integer.valueOf below throw.
            String[] mbIds = group.mbIds.split("\\|");

            for (String mbId : mbIds) {
                Member member = DMOFactory.getMemberDMO().getMember(this, Integer.valueOf(mbId));
                if (member != null && member.id.intValue() != App.getMemberId().intValue()) { // only send push notification to others
                    members.add(member);
                }
            }
        }

        for (Member member : members) {
            if (member.deviceType != null && member.deviceType.equals("ios")
                    && !StringUtils.isBlank(member.installationId)) {
                AVPush push = new AVPush();
                JSONObject jsonObject = new JSONObject();
                // 604800 seconds is seven days, after which an undelivered push expires; the badge
                // is incremented and the default sound is played.
                jsonObject.put("expiration_interval", "604800");
                jsonObject.put("alert", msg);
                jsonObject.put("type", "IM_MESSAGE");
                jsonObject.put("badge", "Increment");
                jsonObject.put("sound", "default");
                push.setProductionMode(App.pushProductionMode);
                push.setData(jsonObject);
                AVQuery<AVInstallation> installationQuery = AVInstallation.getQuery();
                // Targets the installation whose deviceToken equals the member's installationId;
                // the empty callback means send errors are ignored.
                installationQuery.whereEqualTo("deviceToken", member.installationId);
                push.setQuery(installationQuery);
                push.sendInBackground(new SendCallback() {
                    @Override
                    public void done(AVException e) {
                    }
                });
            }
        }
    }

    @Override
    public void finish(){
        super.finish();
        // Called after super.finish so the closing transition has no animation; both finish calls
        // in the Send and Cancel handlers go through this override.
        overridePendingTransition(0,0);
    }

    /**
     * filePath must be "latitude,longitude,description" with an optional fourth part for mapPath;
     * for example "30.5,114.3,Office,/maps/a.png" sends point 30.5, 114.3 with text "Office".
     * Fewer than three parts returns silently, and a description containing a comma is split, its
     * tail becoming mapPath.
     */
    private void sendLocation(ChatMsgEntity loc){
        String locStr = loc.filePath;
        if (TextUtils.isEmpty(locStr)) {
            return;
        }
        String values[] = locStr.split(",");
        if(values.length > 2){
            try {
                double latitude = Double.valueOf(values[0]);
                double longitude = Double.valueOf(values[1]);
                String description = values[2];
                String mapPath = "";
                if (values.length > 3) {
                    mapPath = values[3];
                }

                // The stored time uses the server offset correction rather than the raw device
                // clock.
                long time = getCorrectedTime();

                final Member mem = DMOFactory.getMemberDMO().getMember(this, App.getMemberId());

                // The stored content keeps the whole original filePath string, not the parsed
                // parts.
                final Long messageId = messageDMO.newMessage2(mem, this, this.conversationId, this.conversationType, objectId, App.getMemberId(), "[位置]", loc.filePath, MessageInfo.ContentTypeEnum.location, MessageInfo.InfoStateEnum.wait, 0, time, "", "");

                final AVIMLocationMessage message = new AVIMLocationMessage();

                Map<String, Object> map = new HashMap<String, Object>();
                map.put("mapPath", mapPath);
                map.put("msgSender", mem.firstName + mem.lastName);

                message.setAttrs(map);
                message.setLocation(new AVGeoPoint(latitude, longitude));
                message.setText(description);

                if (conversation == null) {
                    messageDMO.updMessageState(messageId.intValue(), MessageInfo.InfoStateEnum.fail);
                    AppToast.showShort("发送失败，请检查当前是否有网络连接");
                    return;
                }

                conversation.sendMessage(message, new AVIMConversationCallback() {
                    @Override
                    public void done(AVIMException e) {
                        if (e != null) {
                            messageDMO.updMessageState(messageId.intValue(), MessageInfo.InfoStateEnum.fail);
                            e.printStackTrace();
                        } else {
                            messageDMO.updMessageState2(messageId.intValue(), MessageInfo.InfoStateEnum.finish, message.getMessageId(), message.getTimestamp());
                            sendPushNotification(mem.firstName + mem.lastName + "给你发了一条消息");
                        }
                    }
                });
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Parses the stored share JSON back into an AVIMShare and sends its fields as attributes with
     * the original text; unlike the other senders it sends no push on success, and with no
     * conversation it returns leaving the row in wait state.
     */
    private void resendShare(ChatMsgEntity shareObj){
        long time = getCorrectedTime();

        final Member mem = DMOFactory.getMemberDMO().getMember(this, App.getMemberId());

        if (!TextUtils.isEmpty(shareObj.filePath)) {
            try {
                AVIMShare share = JSON.parseObject(shareObj.filePath, AVIMShare.class);

                final Long messageId =  messageDMO.newMessage2(mem,this, this.conversationId, this.conversationType, objectId, App.getMemberId(), shareObj.text, shareObj.filePath, MessageInfo.ContentTypeEnum.share, MessageInfo.InfoStateEnum.wait, 0, time, "", "");
                // Overwrites the id of the entity passed in with the new local row id.
                shareObj.id = messageId.intValue();

                final AVIMShareMessage message = new AVIMShareMessage();
                message.setText(shareObj.text);


                Map<String, Object> map = new HashMap<String, Object>();
                map.put("shareId", share.shareId);
                map.put("shareType", share.shareType);
                map.put("shareImgUrl", share.shareImgUrl);
                map.put("shareContent", share.shareContent);
                map.put("shareUrl", share.shareUrl);
                map.put("shareData", share.shareData);
                map.put("msgSender", mem.firstName + mem.lastName);

                message.setAttrs(map);

                if (conversation == null) {
                    AppToast.showShort("发送失败，请检查当前是否有网络连接");
                    return;
                }

                conversation.sendMessage(message, new AVIMConversationCallback() {
                    @Override
                    public void done(AVIMException e) {
                        if (e != null) {
                            e.printStackTrace();
                            messageDMO.updMessageState(messageId.intValue(), MessageInfo.InfoStateEnum.fail);
                        } else {
                            Log.i("kaopu", "发送成功，msgId=" + message.getMessageId());
                            messageDMO.updMessageState2(messageId.intValue(), MessageInfo.InfoStateEnum.finish, message.getMessageId(), message.getTimestamp());
                        }
                    }
                });

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Needs both a filePath holding a JSON array of stickers and a text such as "[cat]"; every
     * bracket is removed, giving "cat" as the message text, and the local description is rewrapped
     * as "[cat]". A filePath that is not a JSON array throws JSONException before anything is
     * stored.
     */
    private void sendEmoji(ChatMsgEntity emojObj){
        long time = getCorrectedTime();

        final Member mem = DMOFactory.getMemberDMO().getMember(this, App.getMemberId());

        if (!TextUtils.isEmpty(emojObj.filePath) && !TextUtils.isEmpty(emojObj.text)) {
            try {
                String stickerType = emojObj.text.replace("[", "").replace("]", "");
                JSONArray stickerList = new JSONArray(emojObj.filePath);
                String newdes = "[" + stickerType + "]";
                final Long messageId = messageDMO.newMessage2(mem, this, this.conversationId, this.conversationType, objectId, App.getMemberId(), newdes, stickerList.toString(), MessageInfo.ContentTypeEnum.emoji, MessageInfo.InfoStateEnum.wait, 0, time, "", "");
                final AVIMEmojMessage message = new AVIMEmojMessage();
                message.setText(stickerType);

                Map<String, Object> map = new HashMap<>();
                map.put("msgSender", mem.firstName + mem.lastName);
                // The sticker array is sent re-serialized by JSONArray, the same string that was
                // stored locally.
                map.put("emoji", stickerList.toString());
                message.setAttrs(map);

                if (conversation == null) {
                    messageDMO.updMessageState(messageId.intValue(), MessageInfo.InfoStateEnum.fail);
                    AppToast.showShort("发送失败，请检查当前是否有网络连接");
                    return;
                }

                conversation.sendMessage(message, new AVIMConversationCallback() {
                    @Override
                    public void done(AVIMException e) {
                        if (e != null) {
                            e.printStackTrace();
                            messageDMO.updMessageState(messageId.intValue(), MessageInfo.InfoStateEnum.fail);
                        } else {
                            messageDMO.updMessageState2(messageId.intValue(), MessageInfo.InfoStateEnum.finish, message.getMessageId(), message.getTimestamp());
                            sendPushNotification(mem.firstName + mem.lastName + "给你发了一条消息");
                        }
                    }
                });
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * With timeOffset 90000 the result is the device time plus 90000 ms; with 30000 it is left
     * unchanged. Location, share resend and emoji use it, while text, image and module sends store
     * the raw device time.
     */
    private long getCorrectedTime() {
        long time = System.currentTimeMillis();
        // 与服务器时间相差超过1分钟时，用时间差修正
        if (Math.abs(CommonParamsUtils.timeOffset) > 60 * 1000l) {
            time = time + CommonParamsUtils.timeOffset;
        }
        return time;
    }
}
