/*
 * Shows one contact's card and lets the user send that contact an invitation by QQ, SMS or WeChat.
 * onCreate reads the contact id and the relative flag from the intent and loads three records from
 * local storage: the contact, the signed-in member and the contact record linking them. It then
 * starts an async request for the invite link and fills in the name, phone, avatar, relation tag
 * and greeting. The request callback stores the link in shareUrl, and onClick needs that link
 * before it can share. The greeting title, relation label and relative flag set in onCreate are
 * reused in the messages onClick builds.
 */
package com.kp5000.Main.activity.addresslist;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.db.model.ContactInfo;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.db.model.ShareModule;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.result.OutUrlResult;
import com.kp5000.Main.retrofit.service.ShareService;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.ShareUtils;
import com.kp5000.Main.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import retrofit2.Call;

public class InviteContactAct extends SwipeBackBaseActivity implements View.OnClickListener {

    //发消息布局
    private LinearLayout msgLayout;

    //返回按钮
    private ImageButton backButton;
    //分享内容
    private TextView contentTextView;
    //好友Id
    private int memberId;
    /**
     * The invitee, loaded by memberId. onCreate closes the screen when it is null, so onClick can
     * read phoneNum and getName without checking.
     */
    private Member member;
    /**
     * The signed-in member. It can stay null, and onClick then refuses every share.
     */
    private Member currentMember;
    /**
     * Stays empty when there is no usable nickname and either name part is empty.
     */
    private String displayName = "";
    private ContactInfo contactInfo;
    /**
     * Null until the invite-link request succeeds, and unchanged if it fails.
     */
    private String shareUrl;

    //是否是家人分享
    private boolean isRelative;

    /**
     * The share title, built in onCreate from relationLabel or displayName followed by the
     * greeting.
     */
    private String shareTitle = "";
    private String relationLabel = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 is the sentinel for a missing extra, checked just below.
        memberId = getIntent().getIntExtra("id", -1);
        isRelative = getIntent().getBooleanExtra("relative", false);
        // Without an id there is nothing to show, so the screen closes here. The later reads of
        // member fields assume a local member exists for that id.
        if (memberId == -1) {
            finish();
            Log.d(getClass().getName(), "mbId:" + memberId);
            return;
        }

        TextView nameTextView = (TextView) findViewById(R.id.textView_name);
        TextView  hospitalTextView = (TextView) findViewById(R.id.textView_phone);
        ImageView headImageView = (ImageView) findViewById(R.id.iv_userhead);
        callNameTextView = (TextView) findViewById(R.id.callNameTextView);
        contentTextView = (TextView) findViewById(R.id.contentTextView);
        descTextView = (TextView) findViewById(R.id.tv_call_desc);
        member = DMOFactory.getMemberDMO().getLocalMember(memberId);
        if (member == null) {
            finish();
            return;
        }
        // The signed-in member's own record, read through App.getMemberId().
        currentMember = DMOFactory.getMemberDMO().getLocalMember(App.getMemberId());

        // May be null when there is no stored contact record between the two members. Every later
        // use checks for null first.
        contactInfo = DMOFactory.getContactDMO().
                getLocalConact(App.getMemberId(), memberId);

        // Only starts the request. shareUrl is filled later by the callback, after the views below
        // are set up.
        loadInviteUrl();
        // A nickname stored as the literal text "null" counts as empty. For example, nickName
        // "null" with first name "A" and last name "B" gives displayName "AB". If either part is
        // empty, displayName stays "".
        if (contactInfo != null && !TextUtils.isEmpty(contactInfo.nickName) &&
                !"null".equals(contactInfo.nickName)) {
            displayName = contactInfo.nickName;
        } else if (!TextUtils.isEmpty(member.firstName)&&!TextUtils.isEmpty(member.lastName)){
            displayName = member.firstName+member.lastName;
        }
        // The family greeting needs a contact record. With isRelative true but no record, the
        // screen shows the general greeting and text instead.
        if (isRelative&& contactInfo!=null){
            //家人
            descTextView.setText(contactInfo.relativeName+":你好!");
            shareContent = "我给我们家建了个家庭网，有你（您）的资料就更加完善了。";
        }else {
            descTextView.setText(displayName+":你好!");
            shareContent = "靠谱e家可以让我们攀亲戚！靠千家一脉亲系，谱百教万里仁传，注册靠谱e家，寻找亲缘关系。";
        }
        contentTextView.setText(shareContent);

        if (null != member) {
            if ("female".equals(member.sex)) {
                callNameTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rect1));
                callNameTextView.setTextColor(ContextCompat.getColor(this, R.color.font_f39e9e));
            } else {
                callNameTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rect3));
                callNameTextView.setTextColor(ContextCompat.getColor(this, R.color.font_93bbe7));
            }
        }

        // For a relative with no relativeName, relationLabel stays "", the tag is hidden, and
        // shareTitle is only the greeting text.
        if (isRelative){
            if (contactInfo != null && !TextUtils.isEmpty(contactInfo.relativeName)) {
                relationLabel = contactInfo.relativeName;
            } else {
                callNameTextView.setVisibility(View.INVISIBLE);
            }
            shareTitle = relationLabel+",你好!";
        }else {
            // Only contact state "normal" gets the friend label. A missing record or any other
            // state gets the stranger label.
            if (contactInfo != null && "normal".equals(contactInfo.state)) {
                relationLabel = "朋友";
            } else {
                relationLabel = "陌生人";
            }
            shareTitle = displayName+",你好!";
        }
        callNameTextView.setText(relationLabel);

        nameTextView.setText(displayName);
        // The phone row is hidden when there is no number, but the SMS option still builds its URI
        // from member.phoneNum.
        if (!StringUtils.isEmpty(member.phoneNum)) {
            hospitalTextView.setText(member.phoneNum);
        } else {
            hospitalTextView.setVisibility(View.GONE);
        }

        ImageLoader.getInstance().displayImage(
                member.headImgUrl, headImageView, App.displayImageOptions);

        backButton = (ImageButton) findViewById(R.id.back_btn);

        qqLayout = (LinearLayout) findViewById(R.id.qqLayout);
        msgLayout = (LinearLayout) findViewById(R.id.msgLayout);
        wxLayout = (LinearLayout) findViewById(R.id.wxLayout);

        backButton.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        msgLayout.setOnClickListener(this);
        wxLayout.setOnClickListener(this);
    }

    /**
     * 获取邀请链接
     */
    private void loadInviteUrl(){
        // Common request parameters plus urlNo, which tells the service which link configuration
        // to return.
        Map<String, Object> paraMap = CommonParamsUtils.getCommonParams();
        paraMap.put("urlNo", "0013");
        Call outUrlResultCall = RetrofitFactory.create(ShareService.class)
                .getOutUrlConf(CommonParamsUtils.buildRequestParams(paraMap));
        new ApiRequest<>(outUrlResultCall).request(InviteContactAct.this, new ApiRequest.ResponseListener() {
            @Override
            public void onSuccess(BaseResult baseResult) {
                handleResult((OutUrlResult)baseResult);
            }

            @Override
            public void onFail(String error) {
            }

            private void handleResult(OutUrlResult result) {
                // Only a result code of 100 is accepted. A null result, another code or onFail
                // leaves shareUrl empty, so taps show the failure toast.
                if (result != null && result.getRstCode() == 100) {
                    shareUrl = result.url;
                }
            }
        });
    }

    @Override
    protected int getContentView() {
        return R.layout.addresslist_invite_contact;
    }

    @Override
    public void onClick(View view) {
        // The invite link comes from an async request that starts in onCreate, so a tap before it
        // returns, or after it fails, only shows this toast. The back button is handled first so
        // it works whether or not a link is loaded.
        if (view == backButton) {
            finish();
            return;
        }
        if (TextUtils.isEmpty(shareUrl)||currentMember==null){
            AppToast.show("获取分享链接失败");
            return;
        }
        // The inviter's name uses the nickname first, then first plus last name, and otherwise
        // stays "".
        String inviterName = "";
        if (!TextUtils.isEmpty(currentMember.nickName)){
            inviterName = currentMember.nickName;
        }else if (!TextUtils.isEmpty(currentMember.firstName)&&!TextUtils.isEmpty(currentMember.lastName)){
            inviterName = currentMember.firstName + currentMember.lastName;
        }
        String inviterNameUTF = "";
        // The name is URL-encoded so it can go into the query string. If encoding fails, an empty
        // name is sent.
        try {
            inviterNameUTF = URLEncoder.encode(inviterName, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // For example, with shareUrl "u", signed-in id 7, invitee id 42 and inviter name "AB",
        // this gives "u?token= &inviteCode=7&inviteName=AB&bandMbId=42".
        String finalUrl = shareUrl + "?token= &inviteCode=" + App.getMemberId() + "&inviteName=" + inviterNameUTF + "&bandMbId=" + memberId;
        if (view== backButton){
            finish();
        }else if (view== qqLayout){
            // QQ share: it uses a remote image URL and the same body text as the on-screen message
            // for the chosen mode.
            ShareModule shareModule = new ShareModule();
            shareModule.title = shareTitle;
            shareModule.shareUrl = finalUrl;
            shareModule.imgUrl = "https://files.example/icon.png";
            if (isRelative){
                shareModule.content = "我给我们家建了个家庭网，有你（您）的资料就更加完善了。";
            }else {
                shareModule.content = "靠谱e家可以让我们攀亲戚！靠千家一脉亲系，谱百教万里仁传，注册靠谱e家，寻找亲缘关系。";
            }
            // ShareUtils reads shareType to tell the QQ path from the WeChat one (546).
            shareModule.shareType = 545;
            ShareUtils.share(this,shareModule);
        }else if (view== msgLayout){
            // SMS opens the messaging app on the invitee's number with the body text prefilled;
            // the user still has to send it.
            Uri smsToUri = Uri.parse("smsto:"+member.phoneNum);
            Intent intent = new Intent(Intent.ACTION_VIEW, smsToUri);
            // The family body starts with relationLabel, and the general body starts with
            // member.getName(). The link is appended at the end.
            if (isRelative){
                //家人
                intent.putExtra("sms_body", relationLabel+",你好!我给我们家建了个家庭网，有你（您）的资料就更加完善了，链接地址:"+finalUrl);
            }else {
                intent.putExtra("sms_body", member.getName() +",你好!靠谱e家可以让我们攀亲戚！靠千家一脉亲系，谱百教万里仁传，注册靠谱e家，寻找亲缘关系。"+"链接地址:"+finalUrl);
            }
            startActivity(intent);
        }else if (view== wxLayout){
            // WeChat share: the same title, link and text as QQ, but the image is a bitmap decoded
            // from the app icon resource, not a URL.
            ShareModule shareModule = new ShareModule();
            shareModule.title = shareTitle;
            shareModule.shareUrl = finalUrl;
            if (isRelative){
                shareModule.content = "我给我们家建了个家庭网，有你（您）的资料就更加完善了。";
            }else {
                shareModule.content = "靠谱e家可以让我们攀亲戚！靠千家一脉亲系，谱百教万里仁传，注册靠谱e家，寻找亲缘关系。";
            }
            shareModule.imgBmp = BitmapFactory.decodeResource(getResources(), R.mipmap.icon);
            shareModule.shareType = 546;
            ShareUtils.share(this,shareModule);
        }
    }

    /**
     * These views, the two layouts and shareContent are assigned in onCreate, and onClick compares
     * the layouts by identity.
     */
    private TextView descTextView;
    private TextView callNameTextView;
    //QQ好友布局
    private LinearLayout qqLayout;
    //微信布局
    private LinearLayout wxLayout;
    /**
     * The message text shown on screen, picked in onCreate by the same relative check as the
     * greeting.
     */
    private String shareContent;
}
