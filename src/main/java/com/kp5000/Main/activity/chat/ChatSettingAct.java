/*
 * Shows the chat settings for one other member. It resolves that member's display name, avatar and
 * relation label from local storage, and lets the user open their profile, add them as a friend,
 * or clear the shared conversation's messages. onCreate reads the member id from the "mbId" extra,
 * and onResume reloads the member and contact rows and redraws them through refreshView. The clear
 * action runs CleanMessageAsyncTask, which deletes off the main thread and then broadcasts and
 * closes back on it. A CloseSettingEvent with close set, received over EventBus, also closes the
 * screen.
 */
package com.kp5000.Main.activity.chat;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.activity.addresslist.AddValidateAct;
import com.kp5000.Main.activity.me.MyInfoEditActNew;
import com.kp5000.Main.activity.relative.MyInfoDetail;
import com.kp5000.Main.db.AddressListDB;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.MySQLiteHelper;
import com.kp5000.Main.db.model.ContactInfo;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.event.CloseSettingEvent;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.ClickUtils;
import com.kp5000.Main.view.PubilcDelWindow;
import com.kp5000.Main.view.listener.OnSumbitAnCancleListener;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatSettingAct extends SwipeBackBaseActivity {

    private MySQLiteHelper dbHelper;
    /**
     * Copied from the loaded member in onResume; selects the conversation whose messages the clear
     * action deletes.
     */
    private String conversationId;
    private Integer memberId;
    private Member member;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // The isRegistered check prevents a second register call for the same subscriber, and
        // onDestroy unregisters to match.
        if(!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        dbHelper = new MySQLiteHelper(this);
        progressDialog = App.createProgressDialog(this, null);
        // A missing extra yields 0, which is treated as no member and closes the screen at once.
        memberId = getIntent().getIntExtra("mbId",0);
        if(memberId == 0){
            finish();
        }else{
            setLeftButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            setTopicName("聊天设置");
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reading on every resume means changes made in the profile or add-friend screens appear
        // when the user comes back. A member not stored locally starts a DMO lookup and closes
        // this screen instead of drawing without data.
        member = DAOFactory.getMemberDAO().get(memberId);
        if(member==null){
            DMOFactory.getMemberDMO().getMember(this,memberId);
            finish();
        }else{
            // Links the signed-in owner to this member; it may be null, which refreshView treats
            // as a stranger.
            contactInfo = DAOFactory.getContactDAO().getContactInfo(App.getOwnerMbId(), memberId);
            conversationId = member.conversationId;
            refreshView();
        }
    }

    /**
     * Runs on the main thread so finish is called there; events with close false are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handDownEvent(CloseSettingEvent event) {
        if (event != null) {
            if (event.close) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private ContactInfo contactInfo;
    private void refreshView() {


        // Name fallback order is nickname, then first plus last name only when both are non-empty,
        // then real name, then a fixed placeholder; for example, an empty nickname with firstName
        // "Li" and lastName "Ming" gives "LiMing".
        String name =  !TextUtils.isEmpty(member.nickName) ? member.nickName :
                (!TextUtils.isEmpty(member.firstName) && !TextUtils.isEmpty(member.lastName) ? (member.firstName + member.lastName) :
                        (!TextUtils.isEmpty(member.realname) ? member.realname  : "无名氏"));
        tvName.setText(name);

        String callname = "";
        // The contact state picks the label and whether the add-friend button shows. "agree" or
        // "wait" show the stored relative name, blank when it is empty or the literal text "null".
        // "normal" shows the friend label. Any other state, or no row, shows the stranger label
        // with the button visible.
        if(contactInfo!=null){
            if("agree".equals(contactInfo.state) || "wait".equals(contactInfo.state)){
                btAddOrDelete.setVisibility(View.GONE);
                callname = !TextUtils.isEmpty(contactInfo.relativeName) && !"null".equals(contactInfo.relativeName) ? contactInfo.relativeName : "";
            }else if("normal".equals(contactInfo.state)){
                btAddOrDelete.setVisibility(View.GONE);
                callname = "朋友";
            }else{
                callname = "陌生人";
                btAddOrDelete.setVisibility(View.VISIBLE);
                btAddOrDelete.setText("加为好友");
            }
        }else{
            callname = "陌生人";
            btAddOrDelete.setVisibility(View.VISIBLE);
            btAddOrDelete.setText("加为好友");
        }



        //得到头像
        Glide.with(this)
                .load(member.headImgUrl)
                .placeholder(R.drawable.app_user)
                .error(R.drawable.app_user)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new CropCircleTransformation())
                .into(ivHead);

        tvCallname.setText(callname);
        // INVISIBLE rather than GONE keeps the label's space when it has no text; a non-empty
        // label is styled by sex, and any value other than "female" gets the second style.
        if(!TextUtils.isEmpty(callname)){
            tvCallname.setVisibility(View.VISIBLE);
            if("female".equals(member.sex)){
                tvCallname.setBackgroundResource(R.drawable.rect1);
                tvCallname.setTextColor(ContextCompat.getColor(this,R.color.font_f39e9e));
            }else{
                tvCallname.setBackgroundResource(R.drawable.rect3);
                tvCallname.setTextColor(ContextCompat.getColor(this,R.color.font_93bbe7));
            }
        }else{
            tvCallname.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    protected int getContentView() {
        return R.layout.activity_chat_setting;
    }
    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_callname)
    TextView tvCallname;
    @BindView(R.id.ll_head)
    LinearLayout llHead;
    @BindView(R.id.ll_clean_msg)
    RelativeLayout llCleanMsg;
    @BindView(R.id.bt_add_or_delete)
    Button btAddOrDelete;

    @OnClick({R.id.ll_head, R.id.ll_clean_msg,R.id.bt_add_or_delete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_head:
                if (ClickUtils.isClickAllowed()) {
                    Intent intent = new Intent();
                    // Compared with intValue so the two Integer objects are compared by value, not
                    // identity; tapping one's own header opens the profile editor instead of the
                    // detail page.
                    if(App.memberId.intValue() == memberId.intValue() ){
                        intent.setClass(ChatSettingAct.this, MyInfoEditActNew.class);
                    }else{
                        intent.setClass(ChatSettingAct.this, MyInfoDetail.class);
                        intent.putExtra("id", memberId);
                        intent.putExtra("msg", "msg");
                    }
                    startActivity(intent);
                }
                break;
            case R.id.ll_clean_msg:
                if (ClickUtils.isClickAllowed()) {
                    showConfirmWindow(0);
                }
                break;
        case R.id.bt_add_or_delete:
            if (ClickUtils.isClickAllowed()) {
                //加为好友
                Intent intent = new Intent(this, AddValidateAct.class);
                // This name is the same one shown in the title.
                intent.putExtra("name", tvName.getText().toString());
                // The receiving screen also gets the member's phone number and id.
                intent.putExtra("phonenum", member.phoneNum);
                intent.putExtra("mbId", memberId);
                startActivity(intent);
            }

            break;
        }
    }

    /**
     * Type 0 means clearing messages; the other types only change the popup's title and button
     * text here. Only type 0 starts work on submit, and each call in this class passes 0.
     */
    private void showConfirmWindow(final int type) {
        PubilcDelWindow window = new PubilcDelWindow(this, new OnSumbitAnCancleListener() {
            @Override
            public void onSumbitClick(PubilcDelWindow window) {
                // If the member has not been loaded, the tap does nothing and the popup stays
                // open.
                if (memberId == null || member == null)
                    return;
                window.dismiss();
                if (type == 0) {
                    new CleanMessageAsyncTask().execute();
                }
            }

            @Override
            public void onCancleClick(PubilcDelWindow window) {
                window.dismiss();
            }
        });

        if (type == 0) {
            window.setTitle("清除聊天记录后，将无法恢复到本地").setSumbitStr("清空").setCancleStr("取消").show();
        } else if (type == 1) {
            window.setTitle("删除亲人后，该亲人将变为朋友").setSumbitStr("删除").setCancleStr("取消").show();
        } else {
            window.setTitle("删除朋友后，同时清除与该朋友的聊天记录").setSumbitStr("删除").setCancleStr("取消").show();
        }

    }

    /**
     * An inner class, so it reads the activity's dbHelper, conversationId and progressDialog
     * directly. onPreExecute shows the dialog, doInBackground deletes off the main thread, and
     * onPostExecute returns to the main thread for the UI steps.
     */
    class CleanMessageAsyncTask extends AsyncTask<String, Integer, String> {

        /**
         * The dialog is dismissed and the broadcast with type "cleanMsg" is sent before finish, so
         * receivers of that action hear of the cleared conversation as this screen closes.
         */
        protected void onCleanFinished(String result) {
            progressDialog.dismiss();
            AppToast.showShort("消息已成功清空");
            Intent intent=new Intent();
            intent.setAction("com.kp5000.Main.action.broadcast.new.message");
            intent.putExtra("type","cleanMsg");
            sendBroadcast(intent);
            finish();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        /**
         * Deletes the local message rows for the conversation first, then clears the conversation
         * through the message DMO; the returned value is always null.
         */
        protected String deleteMessages(final String... args) {
            AddressListDB db = new AddressListDB(dbHelper);
            db.deleteMsg(conversationId);
            DMOFactory.getMessageDOM().CleanConvers(conversationId);
            return null;
        }

        @Override
        protected String doInBackground(String... params) {
            return deleteMessages(params);
        }

        @Override
        protected void onPostExecute(String result) {
            onCleanFinished(result);
        }


    }


}
