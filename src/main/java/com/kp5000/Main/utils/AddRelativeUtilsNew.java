/*
 * Drives adding one relative for the logged-in user: submit starts EditAsyncTask, which posts the
 * person's details and turns the reply's rstCode into a result string that handleResult maps to a
 * next step. A plain success caches the returned member and calls addRelative. An already-related
 * reply opens the modify dialog, which leads to confirmModifyRelative. A multiple-match reply
 * opens a picker that either calls addRelative for the chosen member or resends the request with
 * secondFlag set to 1. addRelative and confirmModifyRelative then write ContactInfo and
 * SingleContact rows locally and finish the activity or broadcast a reload; the steps pass
 * targetMember, pendingContact, repeatResult, relationState, selectedMemberId and relativeNickName
 * to each other through instance fields, so each dialog relies on the task having filled them
 * first.
 */
package com.kp5000.Main.utils;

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
import com.kp5000.Main.view.PublicPopupDialog;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Holds the inputs of one add-relative attempt and the state its asynchronous steps hand to each
 * other; the same instance is reused when the picker resends the request, so fields set in one
 * round stay visible in the next.
 */
public class AddRelativeUtilsNew {
    /**
     * Member the server reports as already related to the owner; filled only by the reply handled
     * as phoneRepeat and read by the modify dialog and by confirmModifyRelative.
     */
    private Member targetMember;
    /**
     * Sent as the second parameter; it stays 0 for the first request and is set to 1 when the user
     * rejects every candidate in the picker, so the resend carries 1.
     */
    private Integer secondFlag = 0;
    /**
     * State of the member being added, taken from the success reply or from the chosen candidate;
     * addRelative sends nothing when this is empty or null.
     */
    private String relationState;
    /**
     * Nickname written into the new contact rows; set from the success reply's name or from the
     * chosen candidate with a name fallback.
     */
    private String relativeNickName;
    /**
     * Loading dialog created once in the constructor and shown before each request; it is closed
     * in postAddContact on success and in handleResult on the other paths.
     */
    private ProgressDialog progressDialog;
    private String headImgUrl;
    private String memberName;
    private String phoneNum;
    /**
     * Relation code split on a hyphen: the part before is used as the seniority code and the part
     * after as the sex code, so a code such as "x-ml" gives seniority "x" and sex "ml".
     */
    private String relativeCode;
    private String relativesName;
    /**
     * Member the new relative is attached to; when it equals App.memberId the relation is looked
     * up directly, otherwise it is derived through the owner's existing contact for this member.
     */
    private Integer memberId;
    private Integer htProvinceId;
    private Integer htCityId;
    private Integer htAreaId;
    private Integer htCountyId;
    /**
     * Candidate list parsed from the multiple-match reply; the picker reads it both to display
     * rows and to resolve the selection.
     */
    private RepeatRelativeResult repeatResult;
    /**
     * Server id of the member finally added, passed to addRelative as the bound member.
     */
    private Integer selectedMemberId;
    private String note;

    private BaseActivity activity;
    /**
     * Position chosen in the picker; showRepeatDialog resets it to -1 so confirming before any tap
     * only shows a toast.
     */
    private Integer selectedIndex = 0;

    private String emptyText = "";
    /**
     * Contact built by showModifyRelativeDialog with the new relation; confirmModifyRelative sends
     * and stores it, so that method must run after the dialog has filled this field.
     */
    private ContactInfo pendingContact;

    /**
     * When true, a completed add posts a refresh event, returns the bound member id with RESULT_OK
     * and finishes the activity.
     */
    private boolean finishOnSuccess;
    /**
     * When true, a completed add sends a reload_relative broadcast.
     */
    private boolean broadcastReload;

    /**
     * Only stores the inputs and prepares the loading dialog; no request is sent until submit. The
     * home-town ids are forwarded unchanged to both the add and the update requests.
     */
    public AddRelativeUtilsNew(BaseActivity activity,
                               String headImgUrl, String memberName, String phoneNum, String relativeCode,
                               String relativesName, Integer memberId,
                               Integer htProvinceId, Integer htCityId, Integer htAreaId,
                               Integer htCountyId, boolean finishOnSuccess, boolean broadcastReload, String note) {
        progressDialog = App.createProgressDialog(activity, null);

        this.activity = activity;
        this.headImgUrl = headImgUrl;
        this.memberName = memberName;
        this.phoneNum = phoneNum;
        this.relativeCode = relativeCode;
        this.relativesName = relativesName;
        this.memberId = memberId;
        this.htProvinceId = htProvinceId;
        this.htCityId = htCityId;
        this.htAreaId = htAreaId;
        this.htCountyId = htCountyId;
        this.finishOnSuccess = finishOnSuccess;
        this.broadcastReload = broadcastReload;
        this.note = note;
    }

    /**
     * Refuses to add the logged-in user as their own relative by comparing phone numbers with the
     * locally cached own member; a null phone number skips the comparison and always starts the
     * task.
     */
    public void submit() {
        // The owner's cached member is loaded only for its phone number.
        Member me = DMOFactory.getMemberDMO().getLocalMember(App.getLoginMemberId());

        if (phoneNum == null) {
            new EditAsyncTask().execute();
        } else if (phoneNum != null && !phoneNum.equals(me.phoneNum)) {
            new EditAsyncTask().execute();
        } else {
            // Same phone as the owner: a toast refuses adding oneself and no request is sent.
            AppToast.showShort("不允许添加自己为亲人");
        }
    }

    /**
     * Single-button information dialog used by handleResult for error and rejection messages; the
     * button only closes it.
     */
    private void showMessageDialog(String msg) {
        new PublicPopupDialog.Builder(activity)
                .setTitle("提示")
                .setSingleButton("我知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setMessage(msg)
                .create()
                .show();
    }

    /**
     * Asks whether an existing relation with targetMember should be changed to the relation
     * requested now. It first computes that new relation into pendingContact the same way
     * addRelative does, and shows nothing when the activity is gone, targetMember has no id, or no
     * matching relation is found.
     */
    private void showModifyRelativeDialog() {
        if (activity == null ||
                activity.isFinished() ||
                targetMember == null ||
                targetMember.id == null) {
            return;
        }

        // A fresh contact each time, so a cancelled earlier dialog leaves nothing behind for
        // confirmModifyRelative.
        pendingContact = new ContactInfo();

        String seniorityCode = "";
        String sexCode = "";
        // With a null code both codes stay empty strings and the lookups below run with them.
        if (relativeCode != null) {
            String[] arr = relativeCode.split("-");
            sexCode = arr[1];
            seniorityCode = arr[0];
        }


        pendingContact.ownerMemberId = App.memberId;
        pendingContact.bandMemberId = targetMember.id;
        pendingContact.nickName = targetMember.name;
        pendingContact.state = "agree";


        // Adding directly to the owner: the relation is a top-level row found by superId 0 plus
        // the sex and seniority codes.
        if (memberId != null && memberId.intValue() == App.memberId.intValue()) {
            RelativeCall relativeCallTemplate = new RelativeCall();
            relativeCallTemplate.superId = 0;
            relativeCallTemplate.sex = sexCode;
            relativeCallTemplate.seniority = seniorityCode;

            RelativeCall relativeCall = DAOFactory.getRelativeCallDAO().get(relativeCallTemplate);
            if (relativeCall == null) {
                return;
            }
            pendingContact.relationDegree = relativeCall.degree;
            pendingContact.relativeName = relativeCall.name;
            pendingContact.relationId = relativeCall.id;
        } else if (memberId != null) {
            // Adding to one of the owner's relatives: the owner's stored relation to memberId,
            // combined with the requested seniority and sex, is resolved by
            // SwitchRelativeCallUtils into the relation stored for the target.
            ContactInfo contactInfo = DAOFactory.getContactDAO().getContactInfo(App.memberId, memberId);
            if (contactInfo == null) {
                return;
            }
            RelativeCall relativeCall = SwitchRelativeCallUtils.findRelativeCall(contactInfo.relationId, seniorityCode, sexCode);
            if (relativeCall == null) {
                return;
            }
            pendingContact.relationDegree = relativeCall.degree;
            pendingContact.relativeName = relativeCall.name;
            pendingContact.relationId = relativeCall.id;
        }


        // An empty name or the literal text "null" is shown as TA in the prompt.
        String name;
        if (TextUtils.isEmpty(targetMember.name) || "null".equals(targetMember.name)) {
            name = "TA";
        } else {
            name = targetMember.name;
        }

        // HTML message with the name and the current relation name in red, followed by the
        // proposed relation name.
        String msg = "<font color=\"red\">" + name + "</font> 已是您的 <font color=\"red\">" + targetMember.relativesName + "</font>，是否修改为" + pendingContact.relativeName;
        new PublicPopupDialog.Builder(activity)
                .setMessage(msg)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming closes the dialog before sending the change; cancelling
                        // leaves local data untouched.
                        dialog.dismiss();
                        confirmModifyRelative();
                    }
                })
                .create()
                .show();
    }

    /**
     * Sends pendingContact to the update endpoint and, on a reply code of 100, replaces the local
     * rows for targetMember. It reads pendingContact and targetMember without null checks, so it
     * must follow showModifyRelativeDialog. Any other reply code returns silently, and a failure
     * shows its message as a toast.
     */
    public void confirmModifyRelative() {

        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        params.put("token", App.getToken());
        params.put("mbidToken", App.memberId);
        params.put("bandMenberId", pendingContact.bandMemberId);
        params.put("relationId", pendingContact.relationId);
        params.put("relativesName", pendingContact.relativeName);
        params.put("nickName", pendingContact.nickName);
        params.put("relationDegree", pendingContact.relationDegree);
        params.put("headImgUrl", headImgUrl);
        params.put("htProvinceId", htProvinceId);
        params.put("htCityId", htCityId);
        params.put("htAreaId", htAreaId);
        params.put("htCountyId", htCountyId);

        Relative2Service service = RetrofitFactory.create(Relative2Service.class);
        Call call = service.updateContact(CommonParamsUtils.toRequestParams(params));
        new ApiRequest<BaseResult>(call).request(activity, new ApiRequest.ResponseListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult baseResult) {
                if (baseResult == null || baseResult.getRstCode() != 100) {
                    return;
                }
                // Old rows are removed before new ones are written: first the single-contact rows
                // for the target, then the owner's previous ContactInfo found by owner and target,
                // so only the new relation remains.
                DAOFactory.getSingleContactDao().deleteRelative(targetMember.id);
                ContactInfo origContact = DAOFactory.getContactDAO().getContactInfo(App.memberId, targetMember.id);
                if (origContact != null) {
                    DAOFactory.getContactDAO().delete(origContact.id);
                }
                DAOFactory.getContactDAO().addOrUpdate(pendingContact);

                SingleContact contact = new SingleContact();
                contact.ownerMemberId = App.memberId;
                contact.bandMemberId = pendingContact.bandMemberId;
                contact.relationDegree = pendingContact.relationDegree;
                contact.nickName = targetMember.name;
                contact.gmtCreate = System.currentTimeMillis() + "";
                contact.relationId = pendingContact.relationId;
                contact.relativeName = pendingContact.relativeName;
                contact.state = "agree";

                // Only a member already cached gets its nickName updated; no member row is created
                // here.
                Member localMember = DAOFactory.getMemberDAO().get(targetMember.id);
                if (localMember != null) {
                    localMember.nickName = targetMember.name;
                    DAOFactory.getMemberDAO().update(localMember);
                }
                // The member sync for the target runs on its own thread, and the activity finishes
                // without waiting for it.
                new Thread() {
                    @Override
                    public void run() {
                        DMOFactory.getMemberDMO().getSynchroMember(activity, targetMember.id);
                    }
                }.start();


                // Events are posted after all local writes, so any subscriber that reloads sees
                // the new relation.
                DAOFactory.getSingleContactDao().updateOrAdd(contact);
                EventBus.getDefault().post(new UpdateContactEvent(true));
                EventBus.getDefault().post(new AllFgmIsRefreshEvent(true));
                activity.finish();
            }

            @Override
            public void onFail(String msg) {
                // Prefixing with an empty string turns a null message into the text "null" instead
                // of throwing.
                AppToast.showShort("" + msg);
            }
        });
    }

    /**
     * Shows the candidates from a multiple-match reply in a list with cancel and confirm buttons.
     * Tapping a row marks it as the only checked one; confirm caches the chosen member locally and
     * calls addRelative for it, while cancel resends the add request with secondFlag 1.
     */
    private void showRepeatDialog() {
        // Reset before any early return so a choice from an earlier round never counts.
        selectedIndex = -1;
        if (repeatResult == null) return;
        if (repeatResult.list == null || repeatResult.list.size() < 0) {
            return;
        }
        final Dialog dialog = new Dialog(activity, R.style.ImageloadingDialogStyle);
        dialog.setContentView(R.layout.relative_repeate_dialog);
        TextView tv_desc = (TextView) dialog.findViewById(R.id.tv_desc);
        ListView listView = (ListView) dialog.findViewById(R.id.listview);
        TextView no = (TextView) dialog.findViewById(R.id.tv_no);
        TextView yes = (TextView) dialog.findViewById(R.id.tv_yes);
        final RelativeRepeatAdapter adapter = new RelativeRepeatAdapter(repeatResult.list, activity);
        listView.setAdapter(adapter);
        // The count shown is the list size, so 3 entries give a description reporting 3 matches.
        tv_desc.setText("匹配出" + repeatResult.list.size() + "位会员, 其中1位可能是您想要添加的亲人。");
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The isShowing check stops a second tap after dismissal from sending the request
                // twice.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                    secondFlag = 1;
                    // A new task is created because an AsyncTask instance can run only once; it
                    // reuses the same fields with secondFlag now 1.
                    new EditAsyncTask().execute();
                }

            }

        });

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectedIndex stays -1 until a row is tapped.
                if (selectedIndex < 0) {
                    AppToast.showShort("您还未选择~");
                } else {
                    RepeatRelativeResult.ListBean member = repeatResult.list.get(selectedIndex);
                    // State and id of the chosen candidate take the place of the values a direct
                    // success reply would give, so addRelative works the same way for both paths.
                    relationState = repeatResult.list.get(selectedIndex).state;
                    selectedMemberId = repeatResult.list.get(selectedIndex).id;
                    // Existing single-contact rows for the chosen member are cleared before
                    // addRelative rebuilds them.
                    DAOFactory.getSingleContactDao().deleteRelative(selectedMemberId);

                    // Every candidate field is copied into a Member so the chosen person is cached
                    // locally; mbVip, head_img_url and deathDay map to differently named Member
                    // fields.
                    Member localMember = new Member();
                    localMember.htCountyId = member.htCountyId;
                    localMember.htCounty = member.htCounty;
                    localMember.hmCity = member.hmCity;
                    localMember.hmArea = member.hmArea;
                    localMember.hmProvince = member.hmProvince;
                    localMember.hmCounty = member.hmCounty;
                    localMember.birthdaySun = member.birthdaySun;
                    localMember.city = member.city;
                    localMember.phoneNum = member.phoneNum;
                    localMember.hmProvinceId = member.hmProvinceId;
                    localMember.htArea = member.htArea;
                    localMember.nickName = member.nickName;
                    localMember.htProvince = member.htProvince;
                    localMember.isShowCity = member.isShowCity;
                    localMember.relationDegree = member.relationDegree;
                    localMember.installationId = member.installationId;
                    localMember.hmAreaId = member.hmAreaId;
                    localMember.seniority = member.seniority;
                    localMember.deathdayType = member.deathdayType;
                    localMember.loginName = member.loginName;
                    localMember.lastName = member.lastName;
                    localMember.death = member.death;
                    localMember.hobby = member.hobby;
                    localMember.htCityId = member.htCityId;
                    localMember.birthdayLunar = member.birthdayLunar;
                    localMember.hmCityId = member.hmCityId;
                    localMember.hmCountyId = member.hmCountyId;
                    localMember.relativesName = member.relativesName;
                    localMember.htAreaId = member.htAreaId;
                    localMember.sorts = member.sorts;
                    localMember.htProvinceId = member.htProvinceId;
                    localMember.vip = member.mbVip;
                    localMember.sex = member.sex;
                    localMember.htCity = member.htCity;
                    localMember.hmAddress = member.hmAddress;
                    localMember.headImgUrl = member.head_img_url;
                    localMember.id = member.id;
                    localMember.deviceType = member.deviceType;
                    localMember.name = member.name;
                    localMember.deathday = member.deathDay;
                    localMember.firstName = member.firstName;
                    localMember.htAddress = member.htAddress;
                    localMember.relationId = member.relationId;
                    localMember.member = member.member;
                    localMember.personalNote = member.personalNote;
                    localMember.birthdayType = member.birthdayType;

                    // Insert when the id is not cached yet, otherwise update the cached row.
                    Member old = DAOFactory.getMemberDAO().get(selectedMemberId);
                    if (old == null) {
                        long l = DAOFactory.getMemberDAO().add(localMember);
                    } else {
                        long l = DAOFactory.getMemberDAO().update(localMember);
                    }

                    // Nickname fallback: a blank nickName or the literal "null" uses firstName
                    // followed by lastName, so "A" and "B" give "AB"; if either part is null the
                    // nickname becomes an empty string.
                    if (StringUtils.isBlank(member.nickName) || member.nickName.equals("null")) {
                        if (member.firstName != null && member.lastName != null) {
                            relativeNickName = member.firstName + member.lastName;
                        } else {
                            relativeNickName = "";
                        }
                    } else {
                        relativeNickName = member.nickName;
                    }

                    // addRelative sends its request asynchronously, so the dialog is closed right
                    // after starting it rather than after the reply.
                    addRelative(activity, selectedMemberId);
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        });
        // Keeps at most one candidate checked: the tapped entry is flagged, every other entry is
        // cleared by identity comparison, and the list redraws.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RepeatRelativeResult.ListBean relative = repeatResult.list.get(position);
                relative.ischeck = true;
                for (RepeatRelativeResult.ListBean listBean : repeatResult.list) {
                    if (listBean != relative) {
                        listBean.ischeck = false;
                    }
                }
                selectedIndex = position;
                adapter.notifyDataSetChanged();
            }
        });
        // The dialog is centred and the dim level is set on its window attributes before showing.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        params.dimAmount = 0.7f;
        dialog.show();

    }

    /**
     * Runs the add request off the main thread and hands its result string to handleResult on the
     * main thread. The string is one of the markers success, phoneRepeat or repeat, a message to
     * show, or empty or null when nothing should be shown.
     */
    class EditAsyncTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            return postAddContact(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleResult(result);
        }

        @Override
        protected void onPreExecute() {
            // The loading dialog is shown only while the activity is alive.
            if (activity != null && !activity.isFinished()) {
                // 显示loading
                progressDialog.show();
            }
        }

        /**
         * Posts the add request with the stored inputs and maps the reply's rstCode to a result
         * string, storing in fields whatever later steps need: 100 caches the new member and calls
         * addRelative, 200 fills targetMember, 202 fills repeatResult, 138 and 139 build
         * sex-mismatch messages, and any other code returns rstMsg.
         */
        protected String postAddContact(String... params) {
            HttpUtils httpUtils = new HttpUtils(APIFactory.baseUrl + "/api/five/add_contact_member.htm");
            httpUtils.addParam("token", App.getToken());
            httpUtils.addParam("headImgUrl", headImgUrl);
            httpUtils.addParam("mbId", memberId + "");
            httpUtils.addParam("name", memberName);
            httpUtils.addParam("phoneNum", phoneNum);
            httpUtils.addParam("relativeCode", relativeCode);
            httpUtils.addParam("relativesName", relativesName);
            httpUtils.addParam("htProvinceId", htProvinceId);
            httpUtils.addParam("htCityId", htCityId);
            httpUtils.addParam("htAreaId", htAreaId);
            httpUtils.addParam("htCountyId", htCountyId);
            // 0 on the first request, 1 on the resend triggered from the picker.
            httpUtils.addParam("second", secondFlag);

            String result = null;
            String rstMsg = null;

            try {
                String json = httpUtils.post();
                // A null body is turned into a generic error text that handleResult shows in the
                // message dialog.
                if (json == null) {
                    return "请求服务器发生错误";
                }
                JSONObject jsonObject = new JSONObject(json);
                // If rstCode or rstMsg is missing, rstMsg is still null when the catch below runs,
                // so the result is null and handleResult only closes the loading dialog.
                int rstCode = jsonObject.getInt("rstCode");
                rstMsg = jsonObject.getString("rstMsg");
                if (rstCode == 100) {
                    result = "success";
                    Member localMember = new Member();
                    // The whole body is parsed again with fastjson into AddRelativeResult so all
                    // member fields can be copied into a local Member.
                    AddRelativeResult addRelativeResult = JSON.toJavaObject(JSON.parseObject(json), AddRelativeResult.class);
                    // These three values feed addRelative: the state gates it, the id becomes the
                    // bound member and the name becomes the contact nickname.
                    relationState = addRelativeResult.state;
                    selectedMemberId = addRelativeResult.id;
                    relativeNickName = addRelativeResult.name;
                    localMember.id = addRelativeResult.id;
                    localMember.name = addRelativeResult.name;
                    localMember.nickName = addRelativeResult.nickName;
                    localMember.firstName = addRelativeResult.firstName;
                    localMember.lastName = addRelativeResult.lastName;
                    localMember.sex = addRelativeResult.sex;
                    localMember.birthdayType = addRelativeResult.birthdayType;
                    localMember.birthdaySun = addRelativeResult.birthdaySun;
                    localMember.birthdayLunar = addRelativeResult.birthdayLunar;
                    localMember.seniority = addRelativeResult.seniority;
                    localMember.sorts = addRelativeResult.sorts;
                    localMember.headImgUrl = addRelativeResult.head_img_url;
                    localMember.hobby = addRelativeResult.hobby;
                    localMember.personalNote = addRelativeResult.personalNote;
                    localMember.phoneNum = addRelativeResult.phoneNum;
                    localMember.death = addRelativeResult.death;
                    localMember.deathday = addRelativeResult.deathDay;
                    localMember.deathdayType = addRelativeResult.deathdayType;
                    localMember.htProvince = addRelativeResult.htProvince;
                    localMember.htProvinceId = addRelativeResult.htProvinceId;
                    localMember.htCity = addRelativeResult.htCity;
                    localMember.htCityId = addRelativeResult.htCityId;
                    localMember.htArea = addRelativeResult.htArea;
                    localMember.htAreaId = addRelativeResult.htAreaId;
                    localMember.htCounty = addRelativeResult.htCounty;
                    localMember.htCountyId = addRelativeResult.htCountyId;
                    localMember.htAddress = addRelativeResult.htAddress;
                    localMember.hmProvince = addRelativeResult.hmProvince;
                    localMember.hmProvinceId = addRelativeResult.hmProvinceId;
                    localMember.hmCity = addRelativeResult.hmCity;
                    localMember.hmCityId = addRelativeResult.hmCityId;
                    localMember.hmArea = addRelativeResult.hmArea;
                    localMember.hmAreaId = addRelativeResult.hmAreaId;
                    localMember.hmCounty = addRelativeResult.hmCounty;
                    localMember.hmCountyId = addRelativeResult.hmCountyId;
                    localMember.hmAddress = addRelativeResult.hmAddress;
                    localMember.city = addRelativeResult.city;
                    localMember.vip = addRelativeResult.mbVip;
                    localMember.member = addRelativeResult.member;
                    localMember.loginName = addRelativeResult.loginName;
                    localMember.installationId = addRelativeResult.installationId;
                    localMember.deviceType = addRelativeResult.deviceType;
                    localMember.isShowCity = addRelativeResult.isShowCity;

                    long l;
                    // Insert or update by id; a returned count of 0 is reported to the error-log
                    // endpoint with memberId in the text.
                    Member old = DAOFactory.getMemberDAO().get(localMember.id);
                    if (old == null) {
                        l = DAOFactory.getMemberDAO().add(localMember);
                    } else {
                        l = DAOFactory.getMemberDAO().update(localMember);
                    }
                    if (l == 0) {
                        HttpUtils httpUtils2 = new HttpUtils(APIFactory.baseUrl + "/api/al/error_log.htm");
                        httpUtils2.addParam("content", "insert or update member " + memberId);
                        httpUtils2.post();
                    }

                    App.stationId = localMember.stationId;
                    // The contact creation starts here, so the success marker returned below only
                    // has to stop handleResult from showing a message.
                    addRelative(activity, selectedMemberId);
                    // the success result is not shown, so the loading dialog is closed here
                    progressDialog.dismiss();
                } else if (rstCode == 200) {
                    // Already-related reply: targetMember is built from the body for the modify
                    // dialog. mbId, nickName, head_img_url, relativesName and sex must be present,
                    // while state, relationDegree, relationId and puller fall back to an empty
                    // string or 0 when absent.
                    targetMember = new Member();
                    targetMember.id = jsonObject.getInt("mbId");
                    targetMember.name = jsonObject.getString("nickName");
                    targetMember.headImgUrl = jsonObject.getString("head_img_url");
                    targetMember.relativesName = jsonObject.getString("relativesName");
                    targetMember.sex = jsonObject.getString("sex");
                    if (jsonObject.has("state")) {
                        targetMember.state = jsonObject.getString("state");
                    } else {
                        targetMember.state = "";
                    }
                    if (jsonObject.has("relationDegree")) {
                        targetMember.relationDegree = jsonObject.getInt("relationDegree");
                    } else {
                        targetMember.relationDegree = 0;
                    }
                    if (jsonObject.has("relationId")) {
                        targetMember.relationId = jsonObject.getInt("relationId");
                    } else {
                        targetMember.relationId = 0;
                    }
                    if (jsonObject.has("puller")) {
                        targetMember.puller = jsonObject.getInt("puller");
                    } else {
                        targetMember.puller = 0;
                    }
                    result = "phoneRepeat";
                } else if (rstCode == 202) {
                    result = "repeat";
                    // Only the candidate list is kept here; handleResult opens the picker later on
                    // the main thread.
                    repeatResult = JSON.parseObject(json, RepeatRelativeResult.class);
                } else if (rstCode == 138) {
                    // The message depends on the sex part of relativeCode: a code ending in ml or
                    // fm picks one of two HTML texts with coloured words, and any other code gets
                    // a plain text naming relativesName.
                    if (relativeCode.endsWith("ml")) {
                        result = "对方性别为<font color='#fa7990'>女</font>，不允许添加对方为<font color='#2ea4fe'>" + relativesName + "</font>  ";
                    } else if (relativeCode.endsWith("fm")) {
                        result = "对方性别为<font color='#2ea4fe'>男</font>，不允许添加对方为<font color='#fa7990'>" + relativesName + "</font>  ";
                    } else {
                        result = "对方的性别不允许添加为" + relativesName;
                    }

                } else if (rstCode == 139) {
                    // Same choice as the branch above, with an extra sentence inviting the person
                    // to register and complete their profile.
                    if (relativeCode.endsWith("ml")) {
                        result = "对方性别为<font color='#fa7990'>女</font>，不允许添加对方为<font color='#2ea4fe'>" + relativesName + "</font>，可邀请TA注册靠谱e家，完善个人资料。";
                    } else if (relativeCode.endsWith("fm")) {
                        result = "对方性别为<font color='#2ea4fe'>男</font>，不允许添加对方为<font color='#fa7990'>" + relativesName + "</font>，可邀请TA注册靠谱e家，完善个人资料。";
                    } else {
                        result = "对方的性别不允许添加为" + relativesName;
                    }
                } else {
                    // Any other code: the server message is logged and returned for display.
                    Log.i(getClass().getName(), rstMsg);
                    result = rstMsg;
                }
            } catch (JSONException e) {
                // falls back to the server message once it has been read
                result = rstMsg;
                Log.e(getClass().getName(), "error", e);
            } catch (NullPointerException e) {
                // A NullPointerException anywhere in the try block is turned into the generic
                // error text.
                return "请求服务器发生错误";
            }
            return result;
        }

        /**
         * Runs on the main thread after the request. phoneRepeat and repeat open their dialogs,
         * and the modify dialog checks the activity itself; other results are acted on only while
         * the activity is alive. An empty or null result only closes the loading dialog, success
         * returns without closing it because postAddContact already did, and any other text is
         * shown in the message dialog.
         */
        protected void handleResult(String result) {
            if ("phoneRepeat".equals(result)) {
                showModifyRelativeDialog();
            } else if ("repeat".equals(result)) {
                showRepeatDialog();
            } else {
                if (activity != null && !activity.isFinished()) {
                    if (TextUtils.isEmpty(result)) {
                        progressDialog.dismiss();
                        return;
                    }
                    if ("success".equals(result)) {
                        return;
                    }
                    showMessageDialog(result);
                }
            }

            // Reached after either dialog opens, after a message is shown, and when the activity
            // has finished, so the loading dialog is closed on all of these paths.
            progressDialog.dismiss();
        }
    }

    /**
     * Records bandMemberId as a relative of the owner. It derives the relation the same way as
     * showModifyRelativeDialog and sends it with relationState to the add endpoint. On a reply
     * code of 100, with memberId cached locally, it writes the owner's ContactInfo and
     * SingleContact rows plus relation rows in the other direction.
     */
    public void addRelative(final BaseActivity activity, final Integer bandMemberId) {
        final ContactInfo contactInfo = new ContactInfo();
        // Without a state no request is sent and no rows are written.
        if (!TextUtils.isEmpty(relationState)) {

            String seniorityCode = "";
            String sexCode = "";
            if (relativeCode != null) {
                String[] arr = relativeCode.split("-");
                sexCode = arr[1];
                seniorityCode = arr[0];
            }


            contactInfo.ownerMemberId = App.memberId;
            contactInfo.bandMemberId = bandMemberId;
            contactInfo.nickName = relativeNickName;
            contactInfo.state = "agree";

            // Relation lookup as in showModifyRelativeDialog: a direct top-level lookup when
            // adding to the owner, otherwise derived from the owner's contact for memberId; a
            // missing relation ends the method before any request.
            if (memberId != null && memberId.intValue() == App.memberId.intValue()) {
                RelativeCall relativeCallTemplate = new RelativeCall();
                relativeCallTemplate.superId = 0;
                relativeCallTemplate.sex = sexCode;
                relativeCallTemplate.seniority = seniorityCode;

                RelativeCall relativeCall = DAOFactory.getRelativeCallDAO().get(relativeCallTemplate);
                if (relativeCall == null) {
                    return;
                }
                contactInfo.relationDegree = relativeCall.degree;
                contactInfo.relativeName = relativeCall.name;
                contactInfo.relationId = relativeCall.id;
            } else if (memberId != null) {
                ContactInfo contact = DAOFactory.getContactDAO().getContactInfo(App.memberId, memberId);
                if (contact == null) {
                    return;
                }
                RelativeCall relativeCall = SwitchRelativeCallUtils.findRelativeCall(contact.relationId, seniorityCode, sexCode);
                if (relativeCall == null) {
                    return;
                }
                contactInfo.relationDegree = relativeCall.degree;
                contactInfo.relativeName = relativeCall.name;
                contactInfo.relationId = relativeCall.id;
            }


            Map<String, Object> params = CommonParamsUtils.getCommonParams();
            params.put("token", App.getToken());
            params.put("mbidToken", App.memberId);
            // Same key spelling as in confirmModifyRelative; mbState passes on the state from the
            // success reply or the chosen candidate.
            params.put("bandMenberId", contactInfo.bandMemberId);
            params.put("relationId", contactInfo.relationId);
            params.put("relativesName", contactInfo.relativeName);
            params.put("mbState", relationState);
            params.put("nickName", contactInfo.nickName);
            params.put("relationDegree", contactInfo.relationDegree);

            Relative2Service service = RetrofitFactory.create(Relative2Service.class);
            Call call = service.addContactAndPrivileges(CommonParamsUtils.toRequestParams(params));
            new ApiRequest<AddContactInfoResult>(call).request(activity, new ApiRequest.ResponseListener<AddContactInfoResult>() {
                @Override
                public void onSuccess(AddContactInfoResult result) {
                    handleAddContactResult(result);
                }

                public void handleAddContactResult(AddContactInfoResult addContactResult) {

                    if (addContactResult == null || addContactResult.getRstCode() != 100) {
                        return;
                    }

                    // The member the relative was added to must be cached locally; otherwise the
                    // reply is ignored and no local rows are written.
                    Member member = DAOFactory.getMemberDAO().get(memberId);
                    if (member == null) {
                        return;
                    }

                    // relativeCode is split again here, so it must still hold a sex part after the
                    // hyphen.
                    String[] arr = relativeCode.split("-");
                    String sexCode = arr[1];

                    // The owner's own view of the new relative is stored first, as a ContactInfo
                    // and a matching SingleContact.
                    DAOFactory.getContactDAO().addOrUpdate(contactInfo);
                    SingleContact contact = new SingleContact();
                    contact.ownerMemberId = App.memberId;
                    contact.bandMemberId = contactInfo.bandMemberId;
                    contact.relationDegree = contactInfo.relationDegree;
                    contact.nickName = relativeNickName;
                    contact.gmtCreate = System.currentTimeMillis() + "";
                    contact.relationId = contactInfo.relationId;
                    contact.relativeName = contactInfo.relativeName;
                    contact.state = "agree";

                    DAOFactory.getSingleContactDao().updateOrAdd(contact);


                    // Adding to another member: two more rows are written with degree 1,
                    // memberId's relation to the new person and the reverse.
                    if (memberId.intValue() != App.memberId.intValue()) {
                        // Top-level relation for the requested seniority and sex, used as
                        // memberId's relation to the new person.
                        RelativeCall relativeCallTemplate = new RelativeCall();
                        relativeCallTemplate.superId = 0;
                        relativeCallTemplate.sex = sexCode;
                        relativeCallTemplate.seniority = arr[0];

                        RelativeCall relativeCall = DAOFactory.getRelativeCallDAO().get(relativeCallTemplate);


                        SingleContact singleContact = new SingleContact();
                        singleContact.ownerMemberId = memberId;
                        singleContact.bandMemberId = bandMemberId;
                        singleContact.relationDegree = 1;
                        singleContact.nickName = relativeNickName;
                        singleContact.gmtCreate = System.currentTimeMillis() + "";

                        // Without that relation the remaining rows are skipped, but the finish and
                        // broadcast steps still run; each early exit below repeats the same two
                        // steps.
                        if (relativeCall == null) {
                            if (finishOnSuccess) {
                                EventBus.getDefault().post(new AllFgmIsRefreshEvent(true));
                                Intent intent = new Intent();
                                intent.putExtra("id", bandMemberId);
                                AddRelativeUtilsNew.this.activity.setResult(Activity.RESULT_OK, intent);
                                AddRelativeUtilsNew.this.activity.finish();
                            }

                            if (broadcastReload) {
                                Intent intent = new Intent();
                                intent.setAction("reload_relative");
                                AddRelativeUtilsNew.this.activity.sendBroadcast(intent);
                            }
                            return;
                        }

                        singleContact.relationId = relativeCall.id;
                        singleContact.relativeName = relativeCall.name;
                        singleContact.state = "agree";

                        DAOFactory.getSingleContactDao().updateOrAdd(singleContact);


                        // The reverse relation comes from memberId's sex category and the relation
                        // id just stored; "male" maps to ml and anything else, including null,
                        // maps to fm.
                        String curCateGory = "male".equals(member.sex) ? "ml" : "fm";
                        relativeCallTemplate = SwitchRelativeCallUtils.findRelativeCallChain(0, curCateGory, relativeCall.id);

                        SingleContact singleContact2 = new SingleContact();
                        singleContact2.ownerMemberId = bandMemberId;
                        singleContact2.bandMemberId = memberId;
                        singleContact2.relationDegree = 1;
                        singleContact2.nickName = member.nickName;
                        singleContact2.gmtCreate = System.currentTimeMillis() + "";

                        // No reverse relation: finish and broadcast as usual without the second
                        // row.
                        if (relativeCallTemplate == null) {
                            if (finishOnSuccess) {
                                EventBus.getDefault().post(new AllFgmIsRefreshEvent(true));
                                Intent intent = new Intent();
                                intent.putExtra("id", bandMemberId);
                                AddRelativeUtilsNew.this.activity.setResult(Activity.RESULT_OK, intent);
                                AddRelativeUtilsNew.this.activity.finish();
                            }

                            if (broadcastReload) {
                                Intent intent = new Intent();
                                intent.setAction("reload_relative");
                                AddRelativeUtilsNew.this.activity.sendBroadcast(intent); // 广播刷新亲属关系
                            }
                            return;
                        }
                        singleContact2.relationId = relativeCallTemplate.id;
                        singleContact2.relativeName = relativeCallTemplate.name;
                        singleContact2.state = "agree";

                        DAOFactory.getSingleContactDao().updateOrAdd(singleContact2);
                    } else if (App.getLoginMemberId().intValue() == memberId.intValue()) {
                        // Reached when memberId is the owner's id and also the logged-in member's
                        // id: only the reverse row from the new person back to the login member is
                        // written, with a nickname built from first and last name.
                        Member member2 = DAOFactory.getMemberDAO().get(App.getLoginMemberId());

                        SingleContact selfContact = new SingleContact();
                        selfContact.ownerMemberId = bandMemberId;
                        selfContact.bandMemberId = App.getLoginMemberId();
                        selfContact.relationDegree = 1;
                        selfContact.nickName = member2.firstName + member2.lastName;
                        selfContact.gmtCreate = System.currentTimeMillis() + "";

                        // Here "female" maps to fm and anything else, including a null sex, maps
                        // to ml.
                        String curCateGory = "female".equals(member2.sex) ? "fm" : "ml";
                        RelativeCall relativeCallTemplate = SwitchRelativeCallUtils.findRelativeCallChain(0, curCateGory, contactInfo.relationId);
                        if (relativeCallTemplate == null) {
                            if (finishOnSuccess) {
                                EventBus.getDefault().post(new AllFgmIsRefreshEvent(true));
                                Intent intent = new Intent();
                                intent.putExtra("id", bandMemberId);
                                AddRelativeUtilsNew.this.activity.setResult(Activity.RESULT_OK, intent);
                                AddRelativeUtilsNew.this.activity.finish();
                            }

                            if (broadcastReload) {
                                Intent intent = new Intent();
                                intent.setAction("reload_relative");
                                AddRelativeUtilsNew.this.activity.sendBroadcast(intent); // 广播刷新亲属关系
                            }
                            return;
                        }

                        selfContact.relationId = relativeCallTemplate.id;
                        selfContact.relativeName = relativeCallTemplate.name;
                        selfContact.state = "agree";
                        DAOFactory.getSingleContactDao().updateOrAdd(selfContact);

                    }

                    // Normal end: with finishOnSuccess set, a refresh event is posted, RESULT_OK
                    // carries the bound member id in the id extra, and the activity finishes.
                    if (finishOnSuccess) {
                        EventBus.getDefault().post(new AllFgmIsRefreshEvent(true));
                        Intent intent = new Intent();
                        intent.putExtra("id", bandMemberId);
                        AddRelativeUtilsNew.this.activity.setResult(Activity.RESULT_OK, intent);
                        AddRelativeUtilsNew.this.activity.finish();
                    }

                    // The reload broadcast is independent of finishOnSuccess, so both can happen.
                    if (broadcastReload) {
                        Intent intent = new Intent();
                        intent.setAction("reload_relative");
                        AddRelativeUtilsNew.this.activity.sendBroadcast(intent); // 广播刷新亲属关系
                    }
                }


                @Override
                public void onFail(String msg) {
                    // Failures are only logged; the user sees no message from this request.
                    Log.d("AddRelativeUtilsNew", "onFail: " + msg);
                }
            });

        }

    }
}
