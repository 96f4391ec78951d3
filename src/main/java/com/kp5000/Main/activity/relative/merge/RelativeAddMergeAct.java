/*
 * Lets the user enter or pick a relative's phone number for a chosen relation, then reacts to the
 * server's reply by offering an invite, a merge request or the deletion of an existing relation.
 * onCreate reads the relation name, relation code and optional ConfirmMerge from the launching
 * Intent, and the save button validates the number before addRelative asks the server for that
 * number's member state. handleMemberState picks a dialog by result code, and its agree buttons
 * set actionType and call sendInviteRequest or sendMergeRequest. Those requests read the fields
 * that earlier steps filled in: memberId, memberName, relationCode and relationName.
 * onActivityResult can fill the number from the system contact picker.
 */
package com.kp5000.Main.activity.relative.merge;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.result.ConfirmMergeListResult;
import com.kp5000.Main.retrofit.result.GetMemberStateResult;
import com.kp5000.Main.retrofit.service.RelativeService;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.RelativeDeleteUtils;
import com.vvpen.ppf.utils.StringUtils;

import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import retrofit2.Call;

/**
 *添加关系
 */
public class RelativeAddMergeAct extends SwipeBackBaseActivity {
    private ImageView backButton;
    private Button saveButton;
    private RelativeLayout secondCheckLayout;
    private RelativeLayout infoLayout;
    private TextView relationNameText;
    private EditText phoneEdit;//手机号码编辑框
    private TextView contactPickText;
    /**
     * Loaded from the local store in onCreate for App.getMemberId(). Its phoneNum blocks adding
     * oneself, and its id and names are sent with invites.
     */
    private Member member;//当前用户
    private String relationName;
    /**
     * Comes from the "relationCode" extra and is -1 when that extra is absent. It is the
     * relationId sent by addRelative only when confirmMerge is null, but sendInviteRequest and
     * sendMergeRequest always send it.
     */
    private Integer relationCode;
    /**
     * May be null. When set, its relationId replaces relationCode in addRelative, its describe
     * fills the tip text, and its second-relation fields are added to the merge request.
     */
    private ConfirmMergeListResult.ConfirmMerge confirmMerge;//关系实体类对象
    /**
     * Set to 2 on result code 100 and to 1 on 115, just before the dialog checks that read it.
     */
    private int relationState;
    private TextView tipText;

    /**
     * Holds the most recently created result dialog, which both button listeners dismiss. Each new
     * server reply overwrites the reference.
     */
    private Dialog dialog;
    /**
     * Sent as "type" by sendInviteRequest. It is 1 after agreeing in the 115 or 149 dialog, and 2
     * after agreeing in the registered-member dialog, which then reaches the invite through
     * sendMergeRequest.
     */
    private int actionType;
    /**
     * Filled only by the code 100 branch and sent as bandMemberId, so it stays 0 if that branch
     * never ran.
     */
    private int memberId;
    private String memberName;
    /**
     * Last phone number read from a picked contact, kept after the "+86", dash and space removal.
     */
    private String contactPhone;

    /**
     * Handles the buttons of the dialogs shown for codes 115 and 149. Disagree only closes the
     * dialog.
     */
    private View.OnClickListener unregisteredDialogListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.button_add_false1://不同意
                    dialog.dismiss();
                    break;
                case R.id.button_add_true1://同意
                    // Must be set before the call, because sendInviteRequest reads this field as
                    // the request's type.
                    actionType = 1;
                    sendInviteRequest();
                    dialog.dismiss();
                    break;
            }
        }
    };

    /**
     * Handles the buttons of the registered-member dialog. Agree starts a merge instead of a plain
     * invite.
     */
    private View.OnClickListener registeredDialogListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.button_add_false://不同意
                    dialog.dismiss();
                    break;
                case R.id.button_add_true://同意
                    // Set first so that the invite sent after the merge carries type 2.
                    actionType = 2;
                    sendMergeRequest();
                    dialog.dismiss();
                    break;
            }
        }
    };

    @Override
    protected int getContentView() {
        // onCreate looks up its views right after super.onCreate, so every id it finds must exist
        // in this layout.
        return R.layout.relative_add_merge;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        relationName = getIntent().getStringExtra("relationName");
        // getIntExtra returns -1 when the caller passed no code. That -1 is then sent as a
        // relation id.
        relationCode = getIntent().getIntExtra("relationCode", -1);
        confirmMerge = (ConfirmMergeListResult.ConfirmMerge) getIntent().getSerializableExtra("ConfirmMerge");
        // Defaults to false, so the second-check tip stays hidden unless the caller asks for it.
        boolean showTips = getIntent().getBooleanExtra("showTips", false);
        member = DMOFactory.getMemberDMO().getLocalMember(App.getMemberId());//自己
        backButton = findViewById(R.id.back_btn_relative);
        saveButton = findViewById(R.id.relative_save);
        infoLayout = findViewById(R.id.info_relative);
        relationNameText = findViewById(R.id.relation_name);
        phoneEdit = findViewById(R.id.relative_et);
        contactPickText = findViewById(R.id.relative_tv);
        secondCheckLayout = findViewById(R.id.relative_second_check);
        tipText = findViewById(R.id.relative_tip);

        relationNameText.setText(relationName);
        if (showTips) {
            secondCheckLayout.setVisibility(View.VISIBLE);
            // Reads confirmMerge.describe, so a caller that passes showTips as true must also pass
            // a ConfirmMerge extra.
            tipText.setText(relationName + confirmMerge.describe);
        } else {
            secondCheckLayout.setVisibility(View.GONE);
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //点下面的空白区
        infoLayout.setOnClickListener(new View.OnClickListener() {
            //关闭添加亲人框
            @Override
            public void onClick(View v) {
                // Tapping the blank area below the form closes the screen the same way the back
                // button does.
                RelativeAddMergeAct.this.finish();
            }
        });

        //设置手机号码只能输入数字
        phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        //光标移到末尾
        phoneEdit.setSelection(phoneEdit.getText().toString().length());
        // The hint embeds the relation name, for example a relation named "父亲" gives "请填写父亲的手机号码".
        phoneEdit.setHint("请填写" + relationName + "的手机号码");
        //选择通讯录
        contactPickText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_PICK);
                intent.setData(ContactsContract.Contacts.CONTENT_URI);
                // Request code 401 is what onActivityResult checks to recognise the picker's
                // answer.
                startActivityForResult(intent, 401);

            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //手机号码是否为空
                if (StringUtils.isBlank(phoneEdit.getText().toString().trim())) {
                    AppToast.showShort("请填写亲人手机号码");

                } else if (!StringUtils.isBlank(phoneEdit.getText().toString().trim()) && !phoneEdit.getText().toString().trim().matches("13[0-9]{9}|14[0-9]{9}|15[0-9]{9}|17[0-9]{9}|18[0-9]{9}")) {
                    AppToast.showShort("请输入正确的手机号码");

                } else {
                    //判断是否添加自己
                    if (member != null && member.phoneNum != null) {
                        dismissLoadingDialog();
                        // Compares the untrimmed text, while the checks above used the trimmed
                        // text.
                        if (member.phoneNum.equals(phoneEdit.getText().toString())){
                            AppToast.showShort("不允许添加自己为亲人！");
                            return;
                        }
                    }
                    //正常情况,添加亲人
                    addRelative();
                }
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 401) {
            // Set for any answer to request 401, including a cancelled pick. It is set before the
            // result code is checked.
            isActive = true;
        }
        if (resultCode == Activity.RESULT_OK && requestCode == 401) {
            ContentResolver reContentResolverol = getContentResolver();
            Uri contactData = data.getData();
            try {
                @SuppressWarnings("deprecation")
                Cursor cursor = managedQuery(contactData, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                    // Fetches every phone row whose CONTACT_ID equals the picked contact's id.
                    Cursor phone = reContentResolverol.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
                    // Each row overwrites contactPhone, so for a contact with several numbers the
                    // last row wins.
                    while (phone.moveToNext()) {
                        contactPhone = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    }
                    if (contactPhone != null) {
                        // Strips the country prefix, dashes and spaces. For example "+86
                        // 138-1234-5678" becomes "13812345678", which then passes the same pattern
                        // as the save button.
                        contactPhone = contactPhone.replace("+86", "").replace("-", "").replace(" ", "");
                        if (contactPhone.matches("13[0-9]{9}|14[0-9]{9}|15[0-9]{9}|17[0-9]{9}|18[0-9]{9}")) {
                            phoneEdit.setText(contactPhone);
                        } else {
                            // A number that still fails the pattern is not copied into the edit
                            // box, which keeps its current text.
                            Toast.makeText(this, "电话号码格式不正确!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception from the lookups, whatever its cause, ends here with the same
                // permission toast.
                Toast.makeText(this, "未获取到联系人，请检查权限设置！", Toast.LENGTH_SHORT).show();
            }
        }
        // Runs for every request code, after this screen has handled its own code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void addRelative() {
        // Starts from the common parameters, then adds the token, the typed number, the relation
        // name and a relation id.
        Map<String, Object> map = CommonParamsUtils.getCommonParams();
        map.put("token", App.getToken());
        map.put("phoneNum", phoneEdit.getText().toString());
        map.put("relativesName", relationName);
        if (confirmMerge != null) {
            // A ConfirmMerge from the Intent takes precedence over relationCode.
            map.put("relationId", confirmMerge.relationId);
        } else {
            map.put("relationId", relationCode);
        }

        Call memberCall = RetrofitFactory.createService(RelativeService.class).getMemberState(CommonParamsUtils.buildRequestParams(map));
        new ApiRequest<>(memberCall).request(this, new ApiRequest.ResponseListener() {
            @Override
            public void onSuccess(BaseResult baseResult) {
                GetMemberStateResult result = (GetMemberStateResult) baseResult;
                // Every successful reply is passed on to handleMemberState, which reacts only to
                // the result codes it lists.
                handleMemberState(result);
            }

            @Override
            public void onFail(String msg) {
                AppToast.showShort(msg);
            }

            // Branches on the result code. 100 shows the member's avatar and name with a merge
            // choice, and 115 and 149 show the same dialog layout with a notice text. 138 shows
            // the server message as a toast, and 200 opens a delete-relation dialog. Any other
            // code does nothing.
            public void handleMemberState(GetMemberStateResult result){
                if(result.getRstCode().intValue()==100){//手机号码已注册
                    relationState = 2;
                    // Kept in fields because sendMergeRequest runs later, from the dialog's agree
                    // button, and sends them as the bound member.
                    memberId = result.id;
                    memberName = result.name;
                    //弹框
                    if (!StringUtils.isBlank(phoneEdit.getText().toString().trim()) && relationState == 2) {
                        dialog = new Dialog(RelativeAddMergeAct.this, R.style.ImageloadingDialogStyle);
                        dialog.setContentView(R.layout.relative_add_dialog);
                        // The dialog can only be closed through its buttons, which dismiss it.
                        dialog.setCanceledOnTouchOutside(false);
                        //等待的layout
                        RelativeLayout waitLayout = dialog.findViewById(R.id.relative_add_rl);
                        //手机号未注册，不允许添加
                        RelativeLayout waitNotAddLayout = dialog.findViewById(R.id.rl_add_relative1);
                        RelativeLayout addNotRegisterLayout = dialog.findViewById(R.id.relative_add_rl_choose1);//手机未注册
                        RelativeLayout realtiveAddLayout = dialog.findViewById(R.id.relative_add_rl_choose);
                        ImageView relationIcon = dialog.findViewById(R.id.relative_iv);
                        TextView relationAddText = dialog.findViewById(R.id.relative_add_tv);
                        TextView relationAddText1 = dialog.findViewById(R.id.relative_add_tv1);
                        Button notAddButton1 = dialog.findViewById(R.id.button_add_false);
                        Button isAddButton1 = dialog.findViewById(R.id.button_add_true);
                        // The registered view shows the waiting and choice layouts and hides the
                        // two unregistered layouts. The 115 and 149 branches do the reverse.
                        waitLayout.setVisibility(View.VISIBLE);
                        waitNotAddLayout.setVisibility(View.GONE);
                        realtiveAddLayout.setVisibility(View.VISIBLE);
                        addNotRegisterLayout.setVisibility(View.GONE);

                        //赋值对方信息
                        if (com.kp5000.Main.utils.StringUtils.isEmpty(result.headImgUrl)
                                && com.kp5000.Main.utils.StringUtils.isEmpty(result.name)) {
                            // Only a toast. The dialog is still built and shown below.
                            Toast.makeText(RelativeAddMergeAct.this, "未获取到详细信息，请稍后重试...", Toast.LENGTH_SHORT).show();
                        }
                        //图片加载
                        if (!com.kp5000.Main.utils.StringUtils.isEmpty(result.headImgUrl)) {
                            Glide.with(RelativeAddMergeAct.this)
                                    .load(result.headImgUrl)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.app_user)
                                    .error(R.drawable.app_user).transform(new CropCircleTransformation())
                                    .into(relationIcon);
                        }

                        // Both texts use result.name, with the relation name the user chose on
                        // this screen.
                        relationAddText.setText(result.name + "是我的" + relationName + "?");
                        relationAddText1.setText("等待" + result.name + "确认后，完成添加");
                        // The first tap on either button installs registeredDialogListener on that
                        // button and runs it. The same pattern is used in the 115 and 149 dialogs.
                        notAddButton1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                notAddButton1.setOnClickListener(registeredDialogListener);
                                registeredDialogListener.onClick(v);
                            }
                        });
                        isAddButton1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                isAddButton1.setOnClickListener(registeredDialogListener);
                                registeredDialogListener.onClick(v);
                            }
                        });
                        dialog.show();
                    }
                }else if(result.getRstCode().intValue()==115){
                    //手机号码未注册 调用邀请成员
                    relationState = 1;

                    // Same blank re-check as the registered branch. Only relationState differs.
                    if (!StringUtils.isBlank(phoneEdit.getText().toString().trim()) && relationState == 1) {
                        dialog = new Dialog(RelativeAddMergeAct.this, R.style.ImageloadingDialogStyle);
                        dialog.setContentView(R.layout.relative_add_dialog);
                        dialog.setCanceledOnTouchOutside(false);

                        //等待的layout
                        RelativeLayout waitLayout = dialog.findViewById(R.id.relative_add_rl);
                        //手机号未注册，不允许添加
                        RelativeLayout waitNotAddLayout = dialog.findViewById(R.id.rl_add_relative1);
                        RelativeLayout addNotRegisterLayout = dialog.findViewById(R.id.relative_add_rl_choose1);//手机未注册
                        RelativeLayout realtiveAddLayout = dialog.findViewById(R.id.relative_add_rl_choose);
                        TextView textView1 = dialog.findViewById(R.id.tv_add_relative);
                        Button notAddButton2 = dialog.findViewById(R.id.button_add_false1);
                        Button isAddButton2 = dialog.findViewById(R.id.button_add_true1);
                        waitLayout.setVisibility(View.GONE);
                        waitNotAddLayout.setVisibility(View.VISIBLE);
                        realtiveAddLayout.setVisibility(View.GONE);
                        addNotRegisterLayout.setVisibility(View.VISIBLE);
                        // The layout's default notice text is replaced with this message for code
                        // 115.
                        textView1.setText("手机号码未注册，不允许添加");
                        notAddButton2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                notAddButton2.setOnClickListener(unregisteredDialogListener);
                                unregisteredDialogListener.onClick(v);
                            }
                        });
                        isAddButton2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                isAddButton2.setOnClickListener(unregisteredDialogListener);
                                unregisteredDialogListener.onClick(v);
                            }
                        });
                        dialog.show();

                    }
                }else if(result.getRstCode().intValue()==138){
                    // No dialog for this code. The server's own message is shown as a toast.
                    AppToast.showShort(result.getRstMsg());
                }else if(result.getRstCode().intValue()==149){
                    // Unlike the 100 and 115 branches, this one does not re-check the edit box
                    // before showing the dialog. Its agree button sends an invite with type 1.
                    dialog = new Dialog(RelativeAddMergeAct.this, R.style.ImageloadingDialogStyle);
                    dialog.setContentView(R.layout.relative_add_dialog);
                    dialog.setCanceledOnTouchOutside(false);

                    //等待的layout
                    RelativeLayout waitLayout = dialog.findViewById(R.id.relative_add_rl);
                    //手机号未注册，不允许添加
                    RelativeLayout waitNotAddLayout = dialog.findViewById(R.id.rl_add_relative1);
                    RelativeLayout addNotRegisterLayout = dialog.findViewById(R.id.relative_add_rl_choose1);//手机未注册
                    RelativeLayout realtiveAddLayout = dialog.findViewById(R.id.relative_add_rl_choose);
                    TextView textView1 = dialog.findViewById(R.id.tv_add_relative);
                    Button notAddButton2 = dialog.findViewById(R.id.button_add_false1);
                    Button isAddButton2 = dialog.findViewById(R.id.button_add_true1);
                    waitLayout.setVisibility(View.GONE);
                    waitNotAddLayout.setVisibility(View.VISIBLE);
                    realtiveAddLayout.setVisibility(View.GONE);
                    addNotRegisterLayout.setVisibility(View.VISIBLE);
                    // Same layout as the 115 branch. Only this notice text differs.
                    textView1.setText("亲人已添加，对方未确认");
                    notAddButton2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            notAddButton2.setOnClickListener(unregisteredDialogListener);
                            unregisteredDialogListener.onClick(v);
                        }
                    });
                    isAddButton2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            isAddButton2.setOnClickListener(unregisteredDialogListener);
                            unregisteredDialogListener.onClick(v);
                        }
                    });
                    dialog.show();
                }else if(result.getRstCode().intValue() == 200){
                    // Passes the existing member's id, the fixed value 2 and a message built from
                    // the name and current relation name, such as "张三已经是你的父亲". RelativeDeleteUtils
                    // runs the deletion, and this screen only shows the result toasts.
                    RelativeDeleteUtils.showConfirmDialog(result.id, 2, result.name+"已经是你的"+result.relativesName,
                            "删除亲人关系", "朕知道了", RelativeAddMergeAct.this,
                            new RelativeDeleteUtils.IDeleteRelativeListener() {
                                @Override
                                public void onResult(boolean success) {
                                    AppToast.showShort("亲人关系删除成功，您可以重新添加TA为亲人了！");
                                }
                                @Override
                                public void onError(String message) {
                                    AppToast.showShort(message);
                                }
                            });
                }
            }
        });
    }


    //发送邀请消息
    private void sendInviteRequest() {
        // Uses the user's own id as inviteCode and the current actionType as type. It always sends
        // relationCode, even when addRelative used confirmMerge.relationId.
        Map map = CommonParamsUtils.getCommonParams();
        map.put("token", App.getToken());
        map.put("inviteCode", member.id);
        map.put("phoneNum", phoneEdit.getText().toString());
        map.put("type", actionType);
        map.put("relationId", relationCode);
        // Joins first and last name with no separator.
        map.put("senderName", member.firstName + member.lastName);
        Call call = RetrofitFactory.createService(RelativeService.class).sendMergeFlowMessage(CommonParamsUtils.buildRequestParams(map));
        new ApiRequest<>(call).request(this, new ApiRequest.ResponseListener() {
            @Override
            public void onSuccess(BaseResult baseResult) {

            }

            @Override
            public void onFail(String msg) {
                AppToast.showShort(msg);
            }
        });

    }

    /**
     * Links the user to the registered member found by addRelative, using memberId and memberName
     * from the code 100 branch. On success it always follows up with an invite.
     */
    private void sendMergeRequest() {
        Map<String, Object> map = CommonParamsUtils.getCommonParams();
        map.put("token", App.getToken());
        map.put("bandMemberId", memberId);//绑定成员id
        map.put("bandMemberName", memberName);//用户name
        map.put("youRelationId", relationCode);//你的关系id
        map.put("youRelationName", relationName);//你的关系name
        // The second-relation fields are sent only when the screen was opened with a ConfirmMerge.
        if (confirmMerge != null) {
            map.put("secdRelationName", confirmMerge.youRelationName);//关系
            map.put("secdChosRelationId", confirmMerge.secdChosRelationId);//关系ID
            map.put("secdChosRelationName", confirmMerge.secdChosRelationName);//关系name
        }
        Call call = RetrofitFactory.createService(RelativeService.class).addMergeFlow(CommonParamsUtils.buildRequestParams(map));
        new ApiRequest<>(call).request(this, new ApiRequest.ResponseListener() {
            @Override
            public void onSuccess(BaseResult baseResult) {
                // On code 149 the server message is shown and the invite is sent on this callback.
                // On any other success code a fixed confirmation is shown and the invite is
                // started from a new thread.
                if (baseResult.getRstCode().intValue() == 149) {
                    AppToast.showShort(baseResult.getRstMsg());
                    sendInviteRequest();
                } else {
                    AppToast.showShort("添加请求发送成功，需等待对方确认！");
                    new Thread() {
                        @Override
                        public void run() {
                            sendInviteRequest();
                        }
                    }.start();
                }
                // Closes the screen after either branch, while the follow-up invite may still be
                // running.
                finish();
            }

            @Override
            public void onFail(String msg) {
                // A failed merge shows the message and leaves the screen open. In that case no
                // invite is sent.
                AppToast.showShort(msg);
            }
        });
    }
}
