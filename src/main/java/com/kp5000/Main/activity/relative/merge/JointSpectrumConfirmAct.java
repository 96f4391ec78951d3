/*
 * Shows a proposed merge of two relative networks, received as the serialized "spectrum" extra,
 * and lets the user answer yes or no. Either answer posts the spectrum's flowId with state 30 or
 * 20 to the merge-flow endpoint. When the server returns a non-null ConfirmFlow, a background
 * thread resyncs the returned member and then walks its map of removed relations. Entries keyed by
 * the current user clear local relation data; other entries trigger a push to that member. The
 * activity finishes as soon as any success arrives, without waiting for that thread.
 */
package com.kp5000.Main.activity.relative.merge;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.api.result.ConfirmFlow;
import com.kp5000.Main.api.result.JointSpectrumResult;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.model.CityChange;
import com.kp5000.Main.db.model.ContactInfo;
import com.kp5000.Main.db.model.ContactUpdate;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.dmo.MemberDMO;
import com.kp5000.Main.leancloud.LeanCloudMessage;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.service.StationService;
import com.kp5000.Main.service.LeanCloudPushService;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import retrofit2.Call;

public class JointSpectrumConfirmAct extends SwipeBackBaseActivity {

    /**
     * Raw values sent as the "state" parameter: the no button sends 20 and the yes button sends
     * 30.
     */
    private static final int FLOW_STATE_NOT_RELATIVES = 20;
    private static final int FLOW_STATE_ARE_RELATIVES = 30;

    private ImageButton backBtn;

    private ImageView noButton;
    private ImageView yesButton;
    private ImageView headImage;

    private TextView nameText;
    private TextView secondNameText;
    private TextView showText;

    /**
     * Set once in onCreate and read without a null check there and in requestConfirm, so the
     * launching intent must supply it.
     */
    private JointSpectrumResult.JointSpectrum spectrum;


    @Override
    protected int getContentView() {
        return R.layout.joint_spectrum_confirm;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra makes this null and the text setup below throws; an extra of another
        // type fails on the cast.
        this.spectrum = (JointSpectrumResult.JointSpectrum) getIntent().getSerializableExtra("spectrum");

        backBtn = (ImageButton) findViewById(R.id.back_btn);
        headImage = (ImageView) findViewById(R.id.iv_headImage);
        nameText = (TextView) findViewById(R.id.name);
        secondNameText = (TextView) findViewById(R.id.name2);
        noButton = (ImageView) findViewById(R.id.iv_no);
        yesButton = (ImageView) findViewById(R.id.iv_yes);
        showText = (TextView) findViewById(R.id.tv_show);


        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestConfirm(FLOW_STATE_NOT_RELATIVES);
            }
        });

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestConfirm(FLOW_STATE_ARE_RELATIVES);
            }
        });

        nameText.setText(spectrum.ownerMbName + "是我的" + spectrum.meRelationName);
        // Loads the owner's avatar cropped to a circle, and shows app_user while loading or when
        // the URL is empty or fails.
        Glide.with(this).load(spectrum.ownerHeadImgUrl).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.app_user).error(R.drawable.app_user).transform(new Transformation[]{new CropCircleTransformation()}).into(headImage);

        // The second relation line is filled only when both names are non-blank; otherwise the
        // view keeps whatever visibility the layout gives it.
        if (!StringUtils.isBlank(spectrum.secdRelationName) && !StringUtils.isBlank(spectrum.secdChosRelationName)) {
            secondNameText.setVisibility(View.VISIBLE);
            secondNameText.setText("同时我的" + spectrum.secdRelationName + "是他的" + spectrum.secdChosRelationName + "。");
        }

        showText.setText("确认关系并选择 “是” 。您将与 “" + spectrum.ownerMbName + "” 为 " + spectrum.meRelationName + " ，以后你们就可以互相查看对方的亲人啦。");
    }

    /**
     * Adds mergeFlowId and state to the shared request params, wraps them, and sends them through
     * getMergeFlow; tapping yes, for example, sends state 30 for spectrum.flowId.
     */
    private void requestConfirm(final int state) {
        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        params.put("mergeFlowId", spectrum.flowId);
        params.put("state", state);

        Call call = RetrofitFactory.create(StationService.class).getMergeFlow(CommonParamsUtils.wrapParams(params));
        new ApiRequest<>(call).request(this, new ApiRequest.ResponseListener() {
            @Override
            public void onSuccess(BaseResult result) {
                // The success body is cast straight to ConfirmFlow, so the endpoint must return
                // that type.
                handleConfirmResult((ConfirmFlow) result);
            }

            @Override
            public void onFail(String errorMessage) {
                // On failure only a toast appears and the activity stays open, so the user can tap
                // again.
                AppToast.showShort(errorMessage);
            }

            // Database and sync work runs on a plain thread off the UI thread, and finish() is
            // called right after it starts, so the thread outlives the screen while still using
            // the activity as its context.
            public void handleConfirmResult(ConfirmFlow confirm) {
                if (confirm != null) {
                    new Thread() {

                        @Override
                        public void run() {
                            // Syncs contacts for the returned member with flag 1, then sets that
                            // member's local ContactUpdate record to state 0 if one exists.
                            if (confirm.mbId != null) {
                                new MemberDMO(JointSpectrumConfirmAct.this).syncContacts(JointSpectrumConfirmAct.this, confirm.mbId.toString(), 1);

                                ContactUpdate cu = DMOFactory.getContactUpdateDMO().getLocalContact(confirm.mbId);
                                if (cu != null) {
                                    cu.state = 0;
                                    DMOFactory.getContactUpdateDMO().update(cu);
                                }
                            }

                            // 如果有删除的关系，需要删除本地数据，并向其他人员发push消息
                            if (confirm.list != null) {
                                // Each key is a member id and each value lists member ids whose
                                // relation was removed. For {7: [3, 4]}, a user whose own id is 7
                                // clears local data for 3 and 4; a user with id 9 pushes ["3",
                                // "4"] to member 7.
                                for (Map.Entry<Integer, ArrayList<Integer>> entry : confirm.list.entrySet()) {
                                    Integer memberId = entry.getKey();
                                    //本人删除本地数据
                                    if (App.getMemberId() != null && App.getMemberId().equals(memberId)) {
                                        for (int memId : entry.getValue()) {
                                            removeLocalRelation(memId);
                                        }
                                        continue;
                                    }
                                    //操作非本人，需要发送push消息
                                    ArrayList<Integer> memIds = entry.getValue();
                                    ArrayList<String> memIdsStr = new ArrayList<>();
                                    for (int memId : memIds) {
                                        Member member = DMOFactory.getMemberDMO().getLocalMember(memId);
                                        //本地成员标记为no的不加入
                                        if (member == null || StringUtils.isBlank(member.member) || !member.member.equals("no")) {
                                            memIdsStr.add("" + memId);
                                        }
                                    }

                                    // Sent even when every id was filtered out, in which case the
                                    // list is empty.
                                    sendRelationDeletedMessage(memberId, memIdsStr);
                                }
                            }
                        }
                    }.start();
                }

                finish();
            }
        });
    }



    /**
     * 删除本地与该成员的亲人关系及城市变更记录
     * @param memberId 对方成员id
     */
    private void removeLocalRelation(int memberId) {
        //删除亲人关系
        ContactInfo conInfo = new ContactInfo();
        // Finds the contact row by owner and bound member. It is kept rather than deleted, with
        // the relation fields reset and relativeName set to the literal text "null".
        conInfo.ownerMemberId = App.getMemberId();
        conInfo.bandMemberId = memberId;
        ContactInfo exsitConInfo = DMOFactory.getContactDMO().getLocalConact(conInfo);
        if(exsitConInfo != null){
            exsitConInfo.relationId = 0;
            exsitConInfo.relationDegree = 0;
            exsitConInfo.relativeName = "null";
            exsitConInfo.state = "normal";
            DMOFactory.getContactDMO().update(exsitConInfo);
        }

        CityChange cityChange = new CityChange();
        cityChange.ownerMemberId = App.getMemberId();
        cityChange.memberId = memberId;

        // Any city-change record for the same owner and member pair is looked up and then deleted
        // by its id.
        cityChange = DAOFactory.getCityChangeDAO().get(cityChange);
        if (cityChange != null) {
            DAOFactory.getCityChangeDAO().delete(cityChange.id);
        }
    }

    /**
     * 向被删除的人员发送push消息
     * @param memberId 接收消息的成员id
     * @param memIds 被删除关系的成员id
     */
    private void sendRelationDeletedMessage(int memberId, ArrayList<String> memIds){
        // Builds a message of type 54 whose attributes carry sys_type 5, action_type 2 and the
        // removed ids as strings.
        LeanCloudMessage.Message msg = new LeanCloudMessage.Message();
        msg._lctext = "删除亲人";
        msg._lctype = 54;
        Map<String, Object> attrs = new HashMap<String, Object>();
        attrs.put("sys_type", 5);
        attrs.put("action_type", 2);
        attrs.put("relative_memIds", memIds);
        msg._lcattrs = attrs;

        //向推送接口发送消息
        Intent intent = new Intent(JointSpectrumConfirmAct.this, LeanCloudPushService.class);
        // The push service gets the message along with sys_type 5, relativeType 2 and the
        // receiving member id as separate extras.
        intent.putExtra("message", msg);
        intent.putExtra("sys_type", 5);
        intent.putExtra("relativeType", 2);
        intent.putExtra("memberId", memberId);
        startService(intent);
    }

}
