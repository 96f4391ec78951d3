/*
 * Shows the final confirmation before sending a merge request to the chosen member with a chosen
 * relation, and may first ask which of three second-level relations applies. onResume fetches
 * those options through loadConfirmOptions whenever relationCode is still 0. When exactly three
 * options arrive, a three-button dialog is shown, and a tap records the choice in selectedOption
 * and in relationCode. The send button calls submitRelation directly, unless options exist but
 * none is chosen yet; then it sets pendingSubmit, fetches the options again and submits once a
 * button is tapped. submitRelation adds the chosen option's fields whenever confirmList is
 * non-null.
 */
package com.kp5000.Main.activity.relative.merge;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.result.ConfirmMergeListResult;
import com.kp5000.Main.retrofit.service.RelativeService;
import com.kp5000.Main.utils.AppToast;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class ApplySendConfirmAct extends SwipeBackBaseActivity {
    private Member member;
    private String relationName;
    /**
     * Read with a default of 0, and 0 is what makes onResume request the second-choice options.
     * applySelectedOption overwrites it, which stops later resumes from fetching again.
     */
    private Integer relationCode;
    private Dialog chooseDialog;
    private TextView relationConfirmText;
    private ProgressDialog progressDialog;
    /**
     * Holds exactly three options or null. loadConfirmOptions nulls any list of a different size,
     * so a non-null list always has indices 0 to 2.
     */
    private List<ConfirmMergeListResult.ConfirmMerge> confirmList;
    private int relationIndex = -1;
    /**
     * Index into confirmList chosen in the dialog, or -1 before any choice.
     */
    private int selectedOption = -1;
    /**
     * 1 when the send button opened the dialog, so a tap on an option goes straight on to
     * submitRelation. onResume resets it to 0, so a dialog opened there only records the choice.
     */
    private int pendingSubmit = 0;

    @Override
    protected int getContentView() {
        return R.layout.relative_merge_apply_send;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mTopResourceId = R.drawable.top_white_bg;
        super.onCreate(savedInstanceState);
        progressDialog = App.createProgressDialog(this, null);
        member = (Member) getIntent().getSerializableExtra("member");
        relationName = getIntent().getStringExtra("relationName");
        relationCode = getIntent().getIntExtra("relationCode", 0);
        // relationIndex is not used on this screen itself; it is only carried back to
        // RelativeMergeAct by the select button.
        relationIndex = getIntent().getIntExtra("relationIndex", -1);

        TextView myRelation = (TextView) findViewById(R.id.textView_relation);
        myRelation.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        myRelation.getPaint().setAntiAlias(true);//抗锯齿
        // Padding with spaces makes the underline run wider than the relation name.
        myRelation.setText("  " + relationName + "  ");

        TextView nameTextView = (TextView) findViewById(R.id.textView_name);
        nameTextView.setText(member.nickName);

        TextView remarkTextView = (TextView) findViewById(R.id.textView_remark);
        remarkTextView.setText("申请合谱发送后，" + member.nickName + "将收到合谱请求信息，对方确认后，合谱完成。");

        ImageView imageView = (ImageView) findViewById(R.id.imageView_head);
        ImageLoader.getInstance().displayImage(member.headImgUrl, imageView, App.headImageOptions);

        relationConfirmText = (TextView) findViewById(R.id.textView_relationConfirm);

        ImageView selectView = (ImageView) findViewById(R.id.imageView_select);
        selectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns to the relation picker with the same member, code and index, and closes
                // this screen so that the picker opens a new one.
                Intent intent = new Intent(ApplySendConfirmAct.this, RelativeMergeAct.class);
                intent.putExtra("member", member);
                intent.putExtra("relationCode", relationCode);
                intent.putExtra("relationIndex", relationIndex);
                startActivity(intent);
                finish();
            }
        });

        ImageView back_btn = (ImageView) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        Button send = (Button) findViewById(R.id.button_send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trace: options loaded and none chosen gives pendingSubmit 1, a new fetch, the
                // dialog, a tap and then the submit. If no list is held, or an option is already
                // chosen, the request goes out at once.
                if (confirmList != null && selectedOption == -1) {
                    pendingSubmit = 1;
                    loadConfirmOptions();
                    return;
                }
                submitRelation();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // relationCode keeps its value across resumes, so once an option has set it, returning to
        // this screen does not show the dialog again.
        if (relationCode == 0) {
            pendingSubmit = 0;
            loadConfirmOptions();
        }
    }

    /**
     * On success the screen closes; on failure it stays open with a toast, so the user can try
     * again.
     */
    private void submitRelation() {
        progressDialog.show();
        Map<String, Object> map = CommonParamsUtils.getCommonParams();
        map.put("token", App.getToken());
        map.put("bandMemberId", member.id);
        map.put("bandMemberName", member.nickName);
        map.put("youRelationId", relationCode);
        map.put("youRelationName", relationName);

        // When a list is held, selectedOption is not -1 here: the send guard routes that case
        // through the dialog, and only an option tap calls submitRelation.
        if (confirmList != null) {
            map.put("secdRelationName", confirmList.get(selectedOption).youRelationName);
            map.put("secdChosRelationId", confirmList.get(selectedOption).secdChosRelationId);
            map.put("secdChosRelationName", confirmList.get(selectedOption).secdChosRelationName);
        }

        Call<BaseResult> baseResultCall = RetrofitFactory.create(RelativeService.class).addMergeFlow(CommonParamsUtils.buildParams(map));
        ApiRequest apiRequest = new ApiRequest(baseResultCall);
        apiRequest.request(ApplySendConfirmAct.this, new ApiRequest.ResponseListener() {
            @Override
            public void onSuccess(BaseResult result) {
                progressDialog.dismiss();
                ApplySendConfirmAct.this.finish();
            }

            @Override
            public void onFail(String error) {
                progressDialog.dismiss();
                AppToast.showShort(error);
            }
        });
    }


    /**
     * The same call serves onResume and the send button; pendingSubmit, set by the caller
     * beforehand, decides whether a tap in the dialog also submits.
     */
    private void loadConfirmOptions() {
        progressDialog.show();
        Map<String, Object> map = CommonParamsUtils.getCommonParams();
        map.put("token", App.getToken());
        map.put("relationId", relationCode);
        map.put("relationName", relationName);

        Call<ConfirmMergeListResult> baseResultCall = RetrofitFactory.create(RelativeService.class).secondConfirmMergeList(CommonParamsUtils.buildParams(map));
        ApiRequest apiRequest = new ApiRequest(baseResultCall);
        apiRequest.request(this, new ApiRequest.ResponseListener() {
            @Override
            public void onSuccess(BaseResult result) {
                progressDialog.dismiss();
                if (result instanceof ConfirmMergeListResult) {
                    confirmList = ((ConfirmMergeListResult) result).list;
                    // A list of any other size is dropped to null, so confirmList never holds a
                    // partial set.
                    if (confirmList != null && confirmList.size() != 3) {
                        confirmList = null;
                    }
                    // The dialog is built only when exactly three options arrive, one per button;
                    // any other count shows nothing and sending goes on without a second choice.
                    if (confirmList != null && confirmList.size() == 3) {
                        // Each fetch builds a new dialog and stores it in chooseDialog, which the
                        // close area and the option listener then dismiss.
                        chooseDialog = new Dialog(ApplySendConfirmAct.this, R.style.ImageloadingDialogStyle);// 创建自定义样式dialog
                        chooseDialog.setContentView(R.layout.relative_merge_apply_dialog);
                        chooseDialog.setCanceledOnTouchOutside(false);
                        RelativeLayout layout = (RelativeLayout) chooseDialog.findViewById(R.id.layout_close);
                        layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                chooseDialog.dismiss();
                            }
                        });

                        Button button1 = (Button) chooseDialog.findViewById(R.id.button1);
                        // Each button's label is the member's name followed by that option's
                        // describe text, in list order, so button1 to button3 match indices 0 to
                        // 2.
                        button1.setText(member.nickName + confirmList.get(0).describe);
                        button1.setOnClickListener(optionClickListener);

                        Button button2 = (Button) chooseDialog.findViewById(R.id.button2);
                        button2.setText(member.nickName + confirmList.get(1).describe);
                        button2.setOnClickListener(optionClickListener);

                        Button button3 = (Button) chooseDialog.findViewById(R.id.button3);
                        button3.setText(member.nickName + confirmList.get(2).describe);
                        button3.setOnClickListener(optionClickListener);

                        chooseDialog.show();
                    }
                }
            }

            @Override
            public void onFail(String error) {
                progressDialog.dismiss();
                Toast.makeText(ApplySendConfirmAct.this, error, Toast.LENGTH_SHORT).show();
                // A failed fetch closes the whole screen, whether it came from onResume or from
                // the send button.
                ApplySendConfirmAct.this.finish();
            }
        });
    }

    /**
     * Shared by all three dialog buttons; the pressed view's id gives the index into confirmList.
     */
    private View.OnClickListener optionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.button1:
                    selectedOption = 0;
                    break;
                case R.id.button2:
                    selectedOption = 1;
                    break;
                case R.id.button3:
                    selectedOption = 2;
                    break;
            }
            // The choice is applied and the dialog closed before submitting, so relationCode
            // already holds the option's relationId when submitRelation reads it.
            applySelectedOption();
            chooseDialog.dismiss();

            if (pendingSubmit == 1)
                submitRelation();

        }
    };

    /**
     * Replaces relationCode with the option's relationId and shows the member's name and that
     * option's describe text under the relation.
     */
    private void applySelectedOption() {
        relationCode = confirmList.get(selectedOption).relationId;
        relationConfirmText.setText("同时" + member.nickName + confirmList.get(selectedOption).describe);
        relationConfirmText.setVisibility(View.VISIBLE);
    }
}
