/*
 * Adds a relative for the logged-in member in two server round trips and keeps the local member
 * and contact tables in step with the replies. submitRelative starts EditAsyncTask, which posts
 * the relative's details from a background thread and turns the reply's rstCode into a result
 * string that onResult dispatches on the UI thread. A 100 reply stores the returned member and
 * calls addContactInfo, a 200 reply leads to showPhoneRepeatDialog and then requestAddContact, and
 * a 202 reply leads to showRepeatDialog, which either resubmits or links a picked candidate
 * through addContactInfo. Fields such as state, bandMemberId, nickName, bandMember, repeatResult
 * and contactInfo are written by one step and read by a later one, so these steps depend on
 * running in that order. After a linking request succeeds, the code can finish the activity, send
 * a "reload_relative" broadcast, post EventBus refresh events and call the ResponseListener.
 */
package com.kp5000.Main.aversion3.find.dao;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.adapter.relative.RelativeRepeatAdapter;
import com.kp5000.Main.api.APIFactory;
import com.kp5000.Main.api.HttpUtils;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.api.result.RepeatRelativeResult;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.model.ContactInfo;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.db.model.RelativeCall;
import com.kp5000.Main.db.model.SingleContact;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.event.AllFgmIsRefreshEvent;
import com.kp5000.Main.event.UpdateContactEvent;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.result.AddContactInfoResult;
import com.kp5000.Main.retrofit.result.AddRelativeResult;
import com.kp5000.Main.retrofit.service.Relative2Service;
import com.kp5000.Main.utils.AppToast;
import com.base.library.util.LogUtils;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.view.PublicPopupDialog;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class AddRelativeUtilsNewV3 {

    /**
     * Id of the member being linked: set from a 100 reply in requestServer or from the candidate
     * picked in the repeat dialog, and then handed to addContactInfo.
     */
    private Integer bandMemberId;
    /**
     * Built only from a 200 reply in requestServer; showPhoneRepeatDialog returns early while it
     * or its id is null, and requestAddContact reads its id and name.
     */
    private Member bandMember;
    BaseActivity activity;
    /**
     * Sent as mbId in the first request; the other constructor arguments below are sent unchanged
     * as request fields.
     */
    int memberId;
    String relativeId;
    String headImgPath;
    String personName;
    String phoneNum;
    private String relativeCode;
    private String relativeTitle;
    /**
     * Home-region ids, sent both with the first add request and with the update request in
     * requestAddContact.
     */
    int htProvinceId;
    int htCityId;
    int htAreaId;
    int htCountyId;
    /**
     * Sent as "second"; showRepeatDialog sets it to 1 before resending when the user rejects every
     * candidate.
     */
    int second;

    /**
     * State of the member being linked; addContactInfo sends nothing while it is null or empty,
     * and otherwise sends it as mbState.
     */
    private String state;

    /**
     * Candidate list parsed from a 202 reply; showRepeatDialog reads it, and its item clicks and
     * yes button index into it.
     */
    private RepeatRelativeResult repeatResult;
    /**
     * Position of the candidate tapped in the repeat dialog; -1 means nothing has been picked
     * since the dialog opened.
     */
    private Integer selectedIndex = 0;
    /**
     * Shown in EditAsyncTask.onPreExecute and dismissed in onResult, so each submission opens and
     * closes it once.
     */
    private ProgressDialog progressDialog;

    /**
     * When true, a successful addContactInfo sends a broadcast with the action "reload_relative".
     */
    private boolean isNeedBroadcast;
    /**
     * When true, a successful request finishes the activity; addContactInfo also sets RESULT_OK
     * with the new member id first, but requestAddContact does not.
     */
    private boolean isNeedFinish;

    /**
     * Called after the local contact tables have been written for a 100 reply, in either
     * addContactInfo or requestAddContact; it is not called on failures or early returns.
     */
    public interface ResponseListener{
        void onComplete();
    }


    private ResponseListener responseListener;
    /**
     * Display name stored in the ContactInfo and SingleContact rows: the reply's name after a 100
     * reply, or a name derived from the candidate in the repeat dialog.
     */
    private String nickName;
    /**
     * Built by showPhoneRepeatDialog and read field by field by requestAddContact, so
     * requestAddContact depends on that dialog having run first.
     */
    private ContactInfo contactInfo;

    /**
     * Logs every argument and stores each unchanged; the loading dialog is created here from the
     * given activity, and with no listener supplied responseListener stays null, so no completion
     * callback is made.
     */
    public AddRelativeUtilsNewV3(BaseActivity activity, int memberId, String relateId, String headImgUrl, String
            personName, String phoneNum, String relativeCode, String title, int htProvinceId, int htCityId, int htAreaId, int htCountyId, int second, boolean isNeedBroadcast, boolean isNeedFinish) {
        progressDialog = App.createLoadingDialog(activity, null);
        LogUtils.logHelpInfo("mbId:" + memberId + "\t relativeId:" + relateId + "\t headImgPath:" + headImgUrl + "\t name:" + personName + "" +
                "\t phoneNum:" + phoneNum + "\t relativeCode:" + relativeCode + "\t relativeName:" + title + "" +
                "\t htProvinceId:" + htProvinceId + "\t htCityId:" + htCityId + "\t htAreaId:" + htAreaId + "" +
                "\t htCountyId:" + htCountyId + "\t second:" + second + "\t isNeedBroadcast:" + isNeedBroadcast + "" +
                "\t isNeedFinish:" + isNeedFinish);
        this.activity = activity;
        this.memberId = memberId;
        this.relativeId = relateId;
        this.headImgPath = headImgUrl;
        this.personName = personName;
        this.phoneNum = phoneNum;
        this.relativeCode = relativeCode;
        this.relativeTitle = title;
        this.htProvinceId = htProvinceId;
        this.htCityId = htCityId;
        this.htAreaId = htAreaId;
        this.htCountyId = htCountyId;
        this.second = second;
        this.isNeedBroadcast = isNeedBroadcast;
        this.isNeedFinish = isNeedFinish;

    }

    /**
     * Same as the other constructor, except that the given listener is called after each
     * successful link.
     */
    public AddRelativeUtilsNewV3(BaseActivity activity, int memberId, String relateId, String headImgUrl, String
            personName, String phoneNum, String relativeCode, String title, int htProvinceId, int htCityId, int htAreaId, int htCountyId, int second, boolean isNeedBroadcast, boolean isNeedFinish,
        ResponseListener responseListener) {
        progressDialog = App.createLoadingDialog(activity, null);
        LogUtils.logHelpInfo("mbId:" + memberId + "\t relativeId:" + relateId + "\t headImgPath:" + headImgUrl + "\t name:" + personName + "" +
                "\t phoneNum:" + phoneNum + "\t relativeCode:" + relativeCode + "\t relativeName:" + title + "" +
                "\t htProvinceId:" + htProvinceId + "\t htCityId:" + htCityId + "\t htAreaId:" + htAreaId + "" +
                "\t htCountyId:" + htCountyId + "\t second:" + second + "\t isNeedBroadcast:" + isNeedBroadcast + "" +
                "\t isNeedFinish:" + isNeedFinish);
        this.activity = activity;
        this.memberId = memberId;
        this.relativeId = relateId;
        this.headImgPath = headImgUrl;
        this.personName = personName;
        this.phoneNum = phoneNum;
        this.relativeCode = relativeCode;
        this.relativeTitle = title;
        this.htProvinceId = htProvinceId;
        this.htCityId = htCityId;
        this.htAreaId = htAreaId;
        this.htCountyId = htCountyId;
        this.second = second;
        this.isNeedBroadcast = isNeedBroadcast;
        this.isNeedFinish = isNeedFinish;
        this.responseListener = responseListener;

    }

    /**
     * Loads the logged-in member and starts EditAsyncTask unless the entered phone equals that
     * member's own phone, in which case it only shows a toast. A null phone always submits. The
     * comparison is exact string equality, so "13800000000" against a stored "138 0000 0000"
     * counts as different and is sent.
     */
    public void submitRelative(){
        Member member = DMOFactory.getMemberDMO().getLocalMember(App.getMemberId());
        if(phoneNum == null){
            new EditAsyncTask().execute();
        }else{
            if(phoneNum == null || (phoneNum != null && !phoneNum.equals(member.phoneNum))){
                new EditAsyncTask().execute();
            }else{
                AppToast.showShort("不允许添加自己为亲人");
            }
        }

    }

    /**
     * Shows the candidates from a 202 reply in a centred dialog. "No" resends the add request with
     * second set to 1, while "yes" copies the chosen candidate into the local member table, works
     * out its nickname and links it through addContactInfo.
     */
    private void showRepeatDialog(){
        // Reset on every opening so that a pick made in an earlier dialog cannot be confirmed in
        // this one.
        selectedIndex = -1;
        if(repeatResult == null || repeatResult.list == null || repeatResult.list.size() < 0) return;
        final Dialog dialog = new Dialog(activity, R.style.ImageloadingDialogStyle);
        dialog.setContentView(R.layout.relative_repeate_dialog);
        TextView tv_desc = (TextView) dialog.findViewById(R.id.tv_desc);
        ListView listView = (ListView) dialog.findViewById(R.id.listview);
        TextView tv_no = (TextView) dialog.findViewById(R.id.tv_no);
        TextView tv_yes = (TextView) dialog.findViewById(R.id.tv_yes);
        final RelativeRepeatAdapter adapter = new RelativeRepeatAdapter(repeatResult.list, activity);
        listView.setAdapter(adapter);
        // The count comes from the list, so three candidates give "匹配出3位会员…".
        tv_desc.setText("匹配出" + repeatResult.list.size() + "位会员, 其中1位可能是您想要添加的亲人。");

        tv_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The isShowing check means only the first tap resends; a second tap on a
                // dismissed dialog does nothing.
                if(dialog.isShowing()){
                    dialog.dismiss();
                    // Only "second" changes; every other request field is resent exactly as
                    // before.
                    second = 1;
                    new EditAsyncTask().execute();
                }
            }
        });
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Still -1 means no row was tapped in this dialog, so nothing is linked and the
                // dialog stays open.
                if(selectedIndex < 0){
                    AppToast.showShort("您还未选择~");
                }else{
                    RepeatRelativeResult.ListBean  relative = repeatResult.list.get(selectedIndex);
                    // addContactInfo reads state and bandMemberId from these fields, so they must
                    // be set before it is called below.
                    state = repeatResult.list.get(selectedIndex).state;
                    bandMemberId = repeatResult.list.get(selectedIndex).id;

                    // The single-contact row for this member is removed first; addContactInfo
                    // writes a new one only if its request succeeds.
                    DAOFactory.getSingleContactDao().deleteRelative(bandMemberId);

                    // Copies each candidate field into a new Member; a few names differ between
                    // the two types (mbVip becomes vip, head_img_url becomes headImgUrl, deathDay
                    // becomes deathday).
                    Member member = new Member();
                    member.htCountyId = relative.htCountyId;
                    member.htCounty = relative.htCounty;
                    member.hmCity = relative.hmCity;
                    member.hmArea = relative.hmArea;
                    member.hmProvince = relative.hmProvince;
                    member.hmCounty = relative.hmCounty;
                    member.birthdaySun = relative.birthdaySun;
                    member.city = relative.city;
                    member.phoneNum = relative.phoneNum;
                    member.hmProvinceId = relative.hmProvinceId;
                    member.htArea = relative.htArea;
                    member.nickName = relative.nickName;
                    member.htProvince = relative.htProvince;
                    member.isShowCity = relative.isShowCity;
                    member.relationDegree = relative.relationDegree;
                    member.installationId = relative.installationId;
                    member.hmAreaId = relative.hmAreaId;
                    member.seniority = relative.seniority;
                    member.deathdayType = relative.deathdayType;
                    member.loginName = relative.loginName;
                    member.lastName = relative.lastName;
                    member.death = relative.death;
                    member.hobby = relative.hobby;
                    member.htCityId = relative.htCityId;
                    member.birthdayLunar = relative.birthdayLunar;
                    member.hmCityId = relative.hmCityId;
                    member.hmCountyId = relative.hmCountyId;
                    member.relativesName = relative.relativesName;
                    member.htAreaId = relative.htAreaId;
                    member.sorts = relative.sorts;
                    member.htProvinceId = relative.htProvinceId;
                    member.vip = relative.mbVip;
                    member.sex = relative.sex;
                    member.htCity = relative.htCity;
                    member.hmAddress = relative.hmAddress;
                    member.headImgUrl = relative.head_img_url;
                    member.id = relative.id;
                    member.deviceType = relative.deviceType;
                    member.name = relative.name;
                    member.deathday = relative.deathDay;
                    member.firstName = relative.firstName;
                    member.htAddress = relative.htAddress;
                    member.relationId = relative.relationId;
                    member.member = relative.member;
                    member.personalNote = relative.personalNote;
                    member.birthdayType = relative.birthdayType;
                    // Upsert by id: a new row is added when no local member has this id, otherwise
                    // the existing row is updated.
                    if ((Member) DAOFactory.getMemberDAO().get(bandMemberId) == null) {
                        DAOFactory.getMemberDAO().add(member);
                    } else {
                        long result = DAOFactory.getMemberDAO().update(member);
                    }
                    // A blank nickname or the literal text "null" falls back to firstName and
                    // lastName joined with no separator, so "张" and "三" give "张三"; if either part
                    // is null the name is empty.
                    if (StringUtils.isBlank(relative.nickName)||relative.nickName.equals("null")) {
                        if (relative.firstName != null && relative.lastName != null) {
                            nickName = relative.firstName + relative.lastName;
                        } else {
                            nickName = "";
                        }
                    } else {
                        nickName = relative.nickName;
                    }
                    //发请求去关联bandmemberId ...
                    addContactInfo(activity, bandMemberId);
                    // The link request is asynchronous, so the dialog closes before its reply
                    // arrives.
                    if(dialog.isShowing()) dialog.dismiss();
                }
            }
        });
        // Single selection: only the tapped item keeps ischeck true, all the others are cleared,
        // and the adapter redraws the checks.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RepeatRelativeResult.ListBean  item = repeatResult.list.get(position);
                item.ischeck = true;
                for(RepeatRelativeResult.ListBean  itemlist : repeatResult.list){
                    if(itemlist != item){
                        itemlist.ischeck = false;
                    }
                }
                selectedIndex = position;
                adapter.notifyDataSetChanged();
            }
        });
        // Centres the dialog and dims what lies behind it to 70 percent.
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams dialogParams = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogParams.dimAmount = 0.7F;
        dialog.show();
    }

    /**
     * Asks whether to change the relation of a member the user is already linked to. It returns
     * without showing anything if the activity is gone, if no bandMember came from a 200 reply, or
     * if no local RelativeCall row exists for relativeId. Confirming calls requestAddContact with
     * the contactInfo built here.
     */
    private void showPhoneRepeatDialog(){
        if(activity == null || activity.isFinished()){
            return;
        }

        if (this.bandMember == null || this.bandMember.id == null) {
            return;
        }
        RelativeCall call = DAOFactory.getRelativeCallDAO().get(relativeId);
        if (call == null)
            return;
        contactInfo = new ContactInfo();
        contactInfo.ownerMemberId = App.memberId;
        contactInfo.bandMemberId = bandMember.id;
        contactInfo.nickName = bandMember.name;
        // cacheContact refers to the same object as contactInfo, so the state set through it below
        // is contactInfo's state.
        ContactInfo cacheContact = contactInfo;
        if("yes".equals(this.state)){
        }
        cacheContact.state = "agree";
        // The new relation's degree, name and id come from the local RelativeCall row, not from
        // the server reply.
        contactInfo.relationDegree = call.degree;
        contactInfo.relativeName = call.name;
        contactInfo.relationId = call.id;

        // An empty name or the literal "null" is shown as "TA"; the member's name and current
        // relation name are wrapped in red font tags, followed by the new relation name.
        String msg = ("<font color=\"red\">" + (TextUtils.isEmpty(bandMember.name) || "null".equals(bandMember.name) ? "TA" :
                bandMember.name) + "</font> 已是您的 <font color=\"red\">" + bandMember.relativesName + ("</font>，是否修改为" + contactInfo.relativeName));

        new PublicPopupDialog.Builder(activity)
                .setMessage(msg)
                .setNegativeButton("取消", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        requestAddContact();
                    }
                })
                .create()
                .show();
    }

    /**
     * Single-button notice dialog; the text can carry the font tags built in requestServer for
     * codes 138 and 139.
     */
    private void showErrorDialog(String str)
    {
        new PublicPopupDialog.Builder(activity)
                .setTitle("提示")
                .setSingleButton("我知道了", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                })
                .setMessage(str)
                .create()
                .show();
    }



    /**
     * Posts the update built from contactInfo, with the head image and region ids added, through
     * the Retrofit updateContact call. Only contactInfo, bandMember and the constructor fields are
     * read, so it depends on showPhoneRepeatDialog having filled contactInfo and on a 200 reply
     * having set bandMember.
     */
    public void requestAddContact() {


        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        params.put("token", App.getToken());
        params.put("mbidToken", App.memberId);
        params.put("bandMenberId", contactInfo.bandMemberId);
        params.put("relationId", contactInfo.relationId);
        params.put("relativesName", contactInfo.relativeName);
        params.put("nickName", contactInfo.nickName);
        params.put("relationDegree", contactInfo.relationDegree);
        params.put("headImgUrl", headImgPath);
        params.put("htProvinceId", htProvinceId);
        params.put("htCityId", htCityId);
        params.put("htAreaId", htAreaId);
        params.put("htCountyId", htCountyId);

        Call<BaseResult> call = RetrofitFactory
                .create(Relative2Service.class)
                .updateContact(CommonParamsUtils.toRequestBody(params));

        new ApiRequest<BaseResult>(call).request(activity, new ApiRequest.ResponseListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult response) {
                if (response == null) {
                    return;
                }

                // Other codes are ignored without a message; only onFail shows a toast.
                if (response.getRstCode() == 100) {
                    // The existing single-contact row and the stored ContactInfo for this owner
                    // and member are deleted before the new ones are written, so the old relation
                    // is replaced rather than merged.
                    DAOFactory.getSingleContactDao().deleteRelative(bandMember.id);
                    //如果已存在该会员为联系人  ，那么删除，然后新增或者修改
                    ContactInfo dbContactInfo = DAOFactory.getContactDAO().getContactInfo(App.memberId,
                            bandMember.id);
                    if (dbContactInfo != null) {
                        DAOFactory.getContactDAO().delete(dbContactInfo.id);
                    }
                    DAOFactory.getContactDAO().addOrUpdate(contactInfo);
                    SingleContact singleFamilyBean = new SingleContact();
                    singleFamilyBean.ownerMemberId = App.memberId;
                    singleFamilyBean.bandMemberId = contactInfo.bandMemberId;
                    singleFamilyBean.relationDegree = contactInfo.relationDegree;
                    singleFamilyBean.nickName = bandMember.name;
                    singleFamilyBean.gmtCreate = System.currentTimeMillis() + "";
                    singleFamilyBean.relationId = contactInfo.relationId;
                    singleFamilyBean.relativeName = contactInfo.relativeName;
                    singleFamilyBean.state = "agree";
                    // The local member row, if one exists, takes the name from the 200 reply as
                    // its nickname.
                    final Member member = DAOFactory.getMemberDAO().get(bandMember.id);
                    if (member != null) {
                        member.nickName = bandMember.name;
                        DAOFactory.getMemberDAO().update(member);
                    }

                    // A full member sync runs on its own thread and is not awaited, so the events
                    // and finish below happen before it completes.
                    new Thread() {
                        @Override
                        public void run() {
                            DMOFactory.getMemberDMO().getSynchroMember(activity, bandMember.id);
                        }
                    }.start();
                    DAOFactory.getSingleContactDao().updateOrAdd(singleFamilyBean);
                    // Both events are posted with true so that listening screens can refresh their
                    // contact lists.
                    EventBus.getDefault().post(new UpdateContactEvent(true));
                    EventBus.getDefault().post(new AllFgmIsRefreshEvent(true));
                    if(isNeedFinish) {
                        activity.finish();
                    }

                    if(responseListener != null){
                        responseListener.onComplete();
                    }
                }
            }

            @Override
            public void onFail(String msg) {
                // String concatenation turns a null message into the text "null" instead of
                // passing null to the toast.
                AppToast.showShort("" + msg);
            }
        });
    }

    /**
     * onPreExecute shows the loading dialog on the UI thread, doInBackground runs requestServer
     * off it, and onPostExecute hands the resulting string back to onResult on the UI thread.
     * execute() is called without arguments, and requestServer does not read them.
     */
    class EditAsyncTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            return requestServer(params);
        }

        @Override
        protected void onPostExecute(String result) {
            onResult(result);
        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        /**
         * Posts the relative's details as form fields and maps the reply to a string for onResult:
         * "success" on 100, "phoneRepeat" on 200, "repeat" on 202, an HTML message on 138 or 139,
         * the server's rstMsg for any other code, and a fixed error text when the response is null
         * or a NullPointerException occurs. On the way it fills state, bandMemberId, nickName,
         * bandMember or repeatResult for later steps.
         */
        protected String requestServer(String... string) {
            HttpUtils request = new HttpUtils(APIFactory.remoteBaseUrl + "/api/five/add_contact_family.htm");
            String result = null;
            request.addParam("token", App.getToken());
            request.addParam("headImgUrl", headImgPath);
            request.addParam("mbId", memberId + "");
            request.addParam("name", personName);
            request.addParam("phoneNum", phoneNum);
            request.addParam("relativeCode", relativeCode);
            request.addParam("relativeId", relativeId);
            request.addParam("relativeName", relativeTitle);
            request.addParam("htProvinceId", htProvinceId);
            request.addParam("htCityId", htCityId);
            request.addParam("htAreaId", htAreaId);
            request.addParam("htCountyId", htCountyId);
            request.addParam("second", second);
            try {
                String response = request.post();
                if (response == null) {
                    result = "请求服务器发生错误";
                } else {
                    JSONObject jsonObject = new JSONObject(response);
                    int error_code = jsonObject.getInt("rstCode");
                    // Reading rstMsg first makes the server's own message the result for every
                    // code not matched below.
                    result = jsonObject.getString("rstMsg");

                    if (error_code == 100) {
                        Member member = new Member();
                        AddRelativeResult addRelativeResult = JSON.toJavaObject(JSON.parseObject(response),
                                AddRelativeResult.class);
                        // state, bandMemberId and nickName must be set before addContactInfo runs
                        // further down, because it reads them from these fields.
                        state = addRelativeResult.state;
                        bandMemberId = addRelativeResult.id;
                        nickName = addRelativeResult.name;
                        member.id = bandMemberId;
                        member.name = addRelativeResult.name;
                        member.nickName = addRelativeResult.nickName;
                        member.firstName = addRelativeResult.firstName;
                        member.lastName = addRelativeResult.lastName;
                        member.sex = addRelativeResult.sex;
                        member.birthdayType = addRelativeResult.birthdayType;
                        member.birthdaySun = addRelativeResult.birthdaySun;
                        member.birthdayLunar = addRelativeResult.birthdayLunar;
                        member.seniority = addRelativeResult.seniority;
                        member.sorts = addRelativeResult.sorts;
                        member.headImgUrl = addRelativeResult.head_img_url;
                        member.hobby = addRelativeResult.hobby;
                        member.personalNote = addRelativeResult.personalNote;
                        member.phoneNum = addRelativeResult.phoneNum;
                        member.death = addRelativeResult.death;
                        member.deathday = addRelativeResult.deathDay;
                        member.deathdayType = addRelativeResult.deathdayType;

                        member.htProvince = addRelativeResult.htProvince;
                        member.htProvinceId = addRelativeResult.htProvinceId;
                        member.htCity = addRelativeResult.htCity;
                        member.htCityId = addRelativeResult.htCityId;
                        member.htArea = addRelativeResult.htArea;
                        member.htAreaId = addRelativeResult.htAreaId;
                        member.htCounty = addRelativeResult.htCounty;
                        member.htCountyId = addRelativeResult.htCountyId;
                        member.htAddress = addRelativeResult.htAddress;

                        member.hmProvince = addRelativeResult.hmProvince;
                        member.hmProvinceId = addRelativeResult.hmProvinceId;
                        member.hmCity = addRelativeResult.hmCity;
                        member.hmCityId = addRelativeResult.hmCityId;
                        member.hmArea = addRelativeResult.hmArea;
                        member.hmAreaId = addRelativeResult.hmAreaId;
                        member.hmCounty = addRelativeResult.hmCounty;
                        member.hmCountyId = addRelativeResult.hmCountyId;
                        member.hmAddress = addRelativeResult.hmAddress;

                        member.city = addRelativeResult.city;

                        member.vip = addRelativeResult.mbVip;
                        member.member = addRelativeResult.member;
                        member.loginName = addRelativeResult.loginName;
                        member.installationId = addRelativeResult.installationId;
                        member.deviceType = addRelativeResult.deviceType;

                        member.isShowCity = addRelativeResult.isShowCity;

                        // Upsert by id; a zero return from add or update triggers a post to the
                        // error-log endpoint with no parameters.
                        long mark;
                        Member cacheMember = DAOFactory.getMemberDAO().get(member.id);
                        if (cacheMember == null) {
                            mark = DAOFactory.getMemberDAO().add(member);
                        } else {
                            mark = DAOFactory.getMemberDAO().update(member);
                        }
                        if (mark == 0) {
                            HttpUtils tatutils = new HttpUtils(APIFactory.remoteBaseUrl + "/api/al/error_log.htm");
                            tatutils.post();
                        }
                        App.stationId = member.stationId;
                        // The second request is started here before "success" is returned; its own
                        // callback does the finish, broadcast and listener work.
                        addContactInfo(activity, bandMemberId);
                        result = "success";
                    } else if (error_code == 200) {
                        // mbId, nickName, head_img_url, relativesName and sex are read with getInt
                        // or getString, which throw JSONException when a key is missing; the catch
                        // below then returns the rstMsg already stored in result. state defaults
                        // to "", and relationDegree, relationId and puller default to 0 when
                        // absent.
                        bandMember = new Member();
                        bandMember.id = jsonObject.getInt("mbId");
                        bandMember.name = jsonObject.getString("nickName");
                        bandMember.headImgUrl = jsonObject.getString("head_img_url");
                        bandMember.relativesName = jsonObject.getString("relativesName");
                        bandMember.sex = jsonObject.getString("sex");
                        if (jsonObject.has("state"))
                            bandMember.state = jsonObject.getString("state");
                        else
                            bandMember.state = "";
                        if (jsonObject.has("relationDegree"))
                            bandMember.relationDegree = jsonObject.getInt("relationDegree");
                        else
                            bandMember.relationDegree = 0;
                        if (jsonObject.has("relationId"))
                            bandMember.relationId = jsonObject.getInt("relationId");
                        else
                            bandMember.relationId = 0;
                        if (jsonObject.has("puller"))
                            bandMember.puller = jsonObject.getInt("puller");
                        else
                            bandMember.puller = 0;
                        result = "phoneRepeat";
                    } else if (error_code == 202) {
                        // The whole reply body is parsed as the candidate list that
                        // showRepeatDialog reads.
                        repeatResult = JSON.parseObject(response, RepeatRelativeResult.class);
                        result = "repeat";
                    } else if (error_code == 138) {//亲人性别反了
                        // The suffix of relativeCode chooses the message: a code ending in "ml" or
                        // in "fm" gets a coloured sentence that names the other person's sex and
                        // the chosen title, and any other code gets a plain sentence.
                        if (relativeCode.endsWith("ml")) {
                            result = "对方性别为<font color='#fa7990'>女</font>，不允许添加对方为" + "<font " + "color='#2ea4fe'>" + relativeTitle + "</font>  ";
                        } else if (relativeCode.endsWith("fm")) {
                            result = "对方性别为<font color='#2ea4fe'>男</font>，不允许添加对方为" + "<font " + "color='#fa7990'>" + relativeTitle + "</font>  ";
                        } else {
                            result = "对方的性别不允许添加为" + relativeTitle;
                        }
                    }else if(error_code == 139){//亲人性别反了，并且对方未注册
                        // Same choice as for 138, with an extra sentence appended after the title.
                        if (relativeCode.endsWith("ml")) {
                            result = "对方性别为<font color='#fa7990'>女</font>，不允许添加对方为" + "<font " + "color='#2ea4fe'>" + relativeTitle + "</font>，可邀请TA注册靠谱e家，完善个人资料。";
                        } else if (relativeCode.endsWith("fm")) {
                            result = "对方性别为<font color='#2ea4fe'>男</font>，不允许添加对方为" + "<font " + "color='#fa7990'>" + relativeTitle + "</font>，可邀请TA注册靠谱e家，完善个人资料。";
                        } else {
                            result = "对方的性别不允许添加为" + relativeTitle;
                        }
                    }else {
                        Log.i(getClass().getName(), result);
                    }
                }
            } catch (JSONException e) {
                Log.e(getClass().getName(), "error", e);
                return result;
            } catch (NullPointerException localNullPointerException) {
                result = "请求服务器发生错误";
            }
            return result;
        }

        /**
         * Closes the loading dialog unless the activity has finished, then opens the phone-repeat
         * or candidate dialog, or shows any result other than empty or "success" in an error
         * dialog.
         */
        protected void onResult(String result) {
            if (!activity.isFinished())
                progressDialog.dismiss();
            if ("phoneRepeat".equals(result)) {
                showPhoneRepeatDialog();
            } else if ("repeat".equals(result)) {
                showRepeatDialog();
            }else{
                // Only the error branch checks the activity here; showPhoneRepeatDialog makes its
                // own check, and showRepeatDialog does not.
                if (activity == null || activity.isFinished()) {
                    return;
                }
                if (TextUtils.isEmpty(result)      || "success".equals(result)) {
                }else{
                    showErrorDialog(result);
                }
            }

        }
    }

    /**
     * Links bandMemberId to the logged-in member through the addContactAndPrivileges request and,
     * on a 100 reply, writes the ContactInfo and SingleContact rows. It returns silently when
     * state is empty or when no local RelativeCall row exists for relativeId; in that case nothing
     * is finished, broadcast or reported to the listener. The activity parameter is used only for
     * the request, while finish and broadcast use the activity field.
     */
    public void addContactInfo(BaseActivity activity, final Integer bandMemberId) {
        final ContactInfo contactInfo = new ContactInfo();
        if (!TextUtils.isEmpty(state)) {
            contactInfo.ownerMemberId = App.memberId;
            contactInfo.bandMemberId = bandMemberId;
            contactInfo.nickName = nickName;
            if ("yes".equals(state)) {
            }
            // The stored state is "agree" whatever value state holds; the raw state value is still
            // sent as mbState.
            contactInfo.state = "agree";
            RelativeCall call = DAOFactory.getRelativeCallDAO().get(relativeId);
            if (call != null) {
                contactInfo.relationDegree = call.degree;
                contactInfo.relativeName = call.name;
                contactInfo.relationId = call.id;
            } else {
                return;
            }
        } else {
            return;
        }

        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        params.put("token", App.getToken());
        params.put("mbidToken", App.memberId);
        params.put("bandMenberId", contactInfo.bandMemberId);
        params.put("relationId", contactInfo.relationId);
        params.put("relativesName", contactInfo.relativeName);
        params.put("mbState", state);
        params.put("nickName", contactInfo.nickName);
        params.put("relationDegree", contactInfo.relationDegree);

        Call<AddContactInfoResult> call = RetrofitFactory
                .create(Relative2Service.class)
                .addContactAndPrivileges(CommonParamsUtils.toRequestBody(params));

        new ApiRequest<AddContactInfoResult>(call).request(activity, new ApiRequest.ResponseListener<AddContactInfoResult>() {
            @Override
            public void onSuccess(AddContactInfoResult response) {
                handleAddContactResult(response);
            }

            public void handleAddContactResult(AddContactInfoResult response) {
                if (response == null) {
                    return;
                }
                if (response.getRstCode() == 100) {
                    // Unlike requestAddContact, this step deletes no existing row first and
                    // depends on addOrUpdate and updateOrAdd to replace any previous one.
                    DAOFactory.getContactDAO().addOrUpdate(contactInfo);
                    SingleContact singleFamilyBean = new SingleContact();
                    singleFamilyBean.ownerMemberId = App.memberId;
                    singleFamilyBean.bandMemberId = contactInfo.bandMemberId;
                    singleFamilyBean.relationDegree = contactInfo.relationDegree;
                    singleFamilyBean.nickName = nickName;
                    singleFamilyBean.gmtCreate = System.currentTimeMillis() + "";
                    singleFamilyBean.relationId = contactInfo.relationId;
                    singleFamilyBean.relativeName =contactInfo.relativeName;
                    singleFamilyBean.state = "agree";
                    DAOFactory.getSingleContactDao().updateOrAdd(singleFamilyBean);
                    EventBus.getDefault().post(new AllFgmIsRefreshEvent(true));
                    if(isNeedFinish) {
                        // The caller receives RESULT_OK with the linked member's id under the
                        // extra "id" before the activity finishes.
                        Intent intent = new Intent();
                        intent.putExtra("id", bandMemberId);
                        AddRelativeUtilsNewV3.this.activity.setResult(Activity.RESULT_OK, intent);
                        AddRelativeUtilsNewV3.this.activity.finish();
                    }

                    if(isNeedBroadcast) {
                        Intent intent = new Intent();
                        intent.setAction("reload_relative");
                        AddRelativeUtilsNewV3.this.activity.sendBroadcast(intent);
                    }

                    // Runs after the finish and the broadcast, so the listener sees a finishing
                    // activity when isNeedFinish is true.
                    if(responseListener != null){
                        responseListener.onComplete();
                    }

                }

            }

            @Override
            public void onFail(String msg) {
                //方法执行失败
                Log.d("AddRelativeUtilsNewV3", "onFail: " + msg);
                // A failure only shows a toast; the loading dialog was already dismissed in
                // onResult, and no flag or listener is touched.
                AppToast.showShort("" + msg);
            }
        });
    }


}
