/*
 * Shows one person's profile, chosen by the "id" intent extra, to the signed-in user. It also lets
 * the user edit the fields of people whose member flag is not "yes", mark them deceased, change
 * their relative title or delete them. onCreate loads the member and contact rows from the local
 * DMO store, wires every row and menu listener, and draws local data through refreshView. It then
 * starts LoadMemberAsyncTask to sync and redraw. Most edits share one path: a listener or
 * onActivityResult stores a pending value in a field, EditAsyncTask action "2" posts all those
 * fields together, and its onPostExecute reloads the member and redraws. The relative-title edit
 * runs on a plain Thread and reports through messageHandler instead.
 */
package com.kp5000.Main.activity.relative;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.ClipHeadAct;
import com.kp5000.Main.activity.RegionChoiceAct;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.activity.addresslist.AddValidateAct;
import com.kp5000.Main.activity.addresslist.InviteContactAct;
import com.kp5000.Main.activity.chat.ChatAct;
import com.kp5000.Main.activity.me.InfoEditAct;
import com.kp5000.Main.activity.me.InfoPhoneAct;
import com.kp5000.Main.api.APIFactory;
import com.kp5000.Main.api.HttpUtils;
import com.kp5000.Main.api.face.ContactAPI;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.db.model.ContactInfo;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.leancloud.LeanCloudMessage;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.result.EditRelativeResult;
import com.kp5000.Main.retrofit.service.RelativeService;
import com.kp5000.Main.service.LeanCloudPushService;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.OssUtils;
import com.kp5000.Main.utils.RelativeDeleteUtils;
import com.kp5000.Main.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * All listeners, result branches and background tasks read and write the same member, contactInfo
 * and pending-edit fields. member can be replaced after onCreate by LoadMemberAsyncTask,
 * EditAsyncTask or the null fallbacks, so listeners see whichever object is current when they run.
 */
public class RelativeInfoActOld extends SwipeBackBaseActivity {

    private TextView titleText;// 标题

    private RelativeLayout htRegionLayout;// 老家地址
    private RelativeLayout hmRegionLayout;// 居住地址
    private RelativeLayout birthdayLayout;// 生日
    private RelativeLayout deathdayLayout;// 逝世的日期
    private RelativeLayout nameItemLayout;// 姓名
    private RelativeLayout phoneLayout;// 电话
    private RelativeLayout sexLayout;// 性别
    private RelativeLayout deathCancelLayout;// 取消离去
    private RelativeLayout hobbyLayout;// 爱好
    private RelativeLayout personalNoteLayout;// 个人说明
    private RelativeLayout seniorityLayout;// 辈分
    private RelativeLayout sortsLayout;// 排行

    private TextView callText;// 打电话
    private TextView chatText;// 聊天
    private TextView shareText;// 分享

    private TextView htRegionText;// 老家地区
    private TextView hmRegionText;// 居住地址
    private ImageView headImage;// 头像
    private TextView nickNameText;// 昵称
    private TextView callNameText;// 尊称
    private TextView birthdayText;// 生日
    private TextView deathdayText;// 逝世的日期
    private TextView nameText;// 姓名
    private TextView phoneText;// 电话
    private TextView sexText;// 性别
    private TextView hobbyText;// 爱好
    private TextView personalNoteText;// 个人说明
    private TextView seniorityText;// 辈分
    private TextView sortsText;// 排行
    private LinearLayout deathLayout;
    private LinearLayout callNameLayout;
    private Button addFriendButton;// 添加好友

    private RadioButton maleRadio;// 男性按钮
    private RadioButton femaleRadio;// 女性按钮
    private ProgressDialog progressDialog;// 进度条对话框
    /**
     * Holds the birthday as eight digits with no separators, for example "20200305". It stays null
     * until the birthday dialog is confirmed and is sent as the birthday param of every action "2"
     * post.
     */
    private String birthdayValue;// 生日
    /**
     * Starts at "sun_cld", so a post made before the birthday dialog is used still carries a type.
     * The dialog sets it to "sun_cld" or "lunar_cld".
     */
    private String birthdayType = "sun_cld";// 生日类型
    /**
     * Unlike birthdayValue this keeps dashes (yyyy-MM-dd). EditAsyncTask adds deathDay only when
     * this is not blank.
     */
    private String deathdayValue;// 逝世的日期
    /**
     * Set to "1" when the sun radio in the death-date dialog is checked, otherwise "2". These are
     * the same codes refreshView reads from member.deathdayType, where "1" gets the "(公历) "
     * prefix.
     */
    private String deathdayType;// 逝世日期类型
    /**
     * URI of the chosen picture. Request 1 sets it from the result data, while request 2 reads it
     * without setting it, so it must already hold a value by then.
     */
    private Uri imageUri;
    /**
     * Hometown region ids from RegionChoiceAct on request 302. Each stays null until picked, and
     * String.valueOf turns a null Integer into the text "null" when EditAsyncTask adds it.
     */
    public Integer htProvinceId;
    public Integer htCityId;
    public Integer htAreaId;
    public Integer htCountyId;
    public String htAddress;
    /**
     * Home-address region ids from request 304, filled and posted the same way as the hometown ids
     * above.
     */
    public Integer hmProvinceId;
    public Integer hmCityId;
    public Integer hmAreaId;
    public Integer hmCountyId;
    public String hmAddress;

    private Member member;
    /**
     * Id from the "id" extra, or -1 when the extra is absent. onCreate finishes on -1, and both
     * background tasks skip their work when it is not positive.
     */
    private int memberId;
    /**
     * Read from the same "id" extra as memberId, so both hold the same value. The delete,
     * remark-name and conversation-cleanup paths use this one.
     */
    public Integer relativeId;//编辑亲人Id
    /**
     * Contact row linking the signed-in member to this person, or null for a stranger. State
     * "agree" marks a relative throughout this class. LoadMemberAsyncTask replaces it from its
     * worker thread.
     */
    private ContactInfo contactInfo;//关系
    /**
     * Pending edits from the pickers and InfoEditAct. They are never cleared, so every later
     * action "2" post re-sends all of them. For example, after changing the hobby and then the
     * sex, the second request still carries the hobby.
     */
    private String editedName;
    private String editedSex;
    private String editedPhone;
    private String editedHobby;
    private String editedPersonalNote;
    private String editedSeniority;
    private String editedSorts;
    /**
     * Built in createMessageHandler. The relative-title thread posts 1000 on success or -1000 on
     * failure to it.
     */
    private Handler messageHandler;
    private String inviteMessage;
    /**
     * Set to 1 in onCreate and passed as the "type" extra to InfoEditAct for name editing.
     */
    private int relationType;

    /**
     * Leaves at once if no id was passed. Otherwise it chooses the stranger or contact layout,
     * binds all listeners, draws local data, and syncs in the background. createMessageHandler
     * runs last, which is enough because the handler is used only after a later user action.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured by the operations-menu listener to place its popup against the right edge of
        // this root layout.
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout_info);
        inviteMessage = getIntent().getStringExtra("msg");
        progressDialog = App.createProgressDialog(this, null);
        // -1 marks a missing extra. Returning right after finish keeps the rest of onCreate from
        // running against an absent member.
        memberId = getIntent().getIntExtra("id", -1);
        relativeId = getIntent().getIntExtra("id", -1);
        if (memberId == -1) {
            Log.d(getClass().getName(), "mbId:" + memberId);
            finish();
            return;
        }
        // These local copies give refreshView something to show before LoadMemberAsyncTask
        // finishes. Either may be null.
        member = DMOFactory.getMemberDMO().getLocalMember(memberId);
        contactInfo = DMOFactory.getContactDMO().getLocalConact(App.getMemberId(), memberId);
        // Same lookup as contactInfo, but kept in a final local that the call and share listeners
        // capture. It stays fixed at its onCreate value even when the contactInfo field is later
        // replaced.
        final ContactInfo localContact = DMOFactory.getContactDMO().getLocalConact(App.getMemberId(), memberId);
        addFriendButton = (Button) findViewById(R.id.addfriend_btn);
        final ImageButton add_btn = (ImageButton) findViewById(R.id.btn_add);
        // Stranger case: there is no contact row and this is not the signed-in user's own profile.
        // The info block and operations button are hidden, and only the add-friend button is
        // shown.
        if (localContact == null && (App.getMemberId() == null || !App.getMemberId().equals(memberId))) {
            findViewById(R.id.ll_info).setVisibility(View.GONE);
            addFriendButton.setVisibility(View.VISIBLE);
            add_btn.setVisibility(View.GONE);
            addFriendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hands the name, phone number and id to AddValidateAct. Nothing happens if no
                    // member row was found.
                    if (member != null) {
                        Intent intent = new Intent(RelativeInfoActOld.this, AddValidateAct.class);
                        intent.putExtra("name", member.getName());
                        intent.putExtra("phonenum", member.phoneNum);
                        intent.putExtra("mbId", memberId);
                        startActivity(intent);
                    }
                }
            });
        } else {
            findViewById(R.id.ll_info).setVisibility(View.VISIBLE);
            addFriendButton.setVisibility(View.GONE);
            add_btn.setVisibility(View.VISIBLE);
        }
        titleText = (TextView) findViewById(R.id.textView_title);
        ImageButton backButton = (ImageButton) findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //呼叫
        callText = (TextView) findViewById(R.id.tv_relative_info_call);
        callText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calling needs the contact row captured at onCreate. The phone check then skips
                // empty numbers and the literal text "null", which stored rows may contain.
                if (localContact == null) {
                    AppToast.showShort("你们还不是好友，不能呼叫！");
                    return;
                }
                if (member == null || TextUtils.isEmpty(member.phoneNum) || member.phoneNum.equals("null")) {
                    return;
                }
                // ACTION_CALL starts the call directly instead of opening the dialer, which on
                // Android requires the call-phone permission.
                Intent intent = new Intent(Intent.ACTION_CALL,
                        Uri.parse("tel:" + member.phoneNum));
                startActivity(intent);
            }
        });
        //聊天
        chatText = (TextView) findViewById(R.id.tv_relative_info_chat);
        chatText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (member != null) {
                    // A member flag of "yes" opens in-app chat. Any other value offers, after
                    // confirmation, an SMS to the stored number.
                    if ("yes".equals(member.member)) {
                        // When a "msg" extra was passed in, this finishes the screen instead of
                        // starting another ChatAct.
                        if (inviteMessage != null) {
                            finish();
                        } else {
                            Intent it = new Intent(RelativeInfoActOld.this, ChatAct.class);
                            it.putExtra("mbId", member.id);
                            startActivity(it);
                        }
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(RelativeInfoActOld.this);
                        builder.setMessage("该联系人还不是靠谱会员，是否以短信方式？");
                        builder.setTitle("提示");
                        builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Uri smsToUri = Uri.parse("smsto:" + member.phoneNum);
                                Intent intent = new Intent(Intent.ACTION_VIEW, smsToUri);
                                intent.putExtra("sms_body", "");
                                startActivity(intent);
                            }
                        });

                        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        // Create the AlertDialog
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                }
            }
        });
        //分享
        shareText = (TextView) findViewById(R.id.tv_relative_info_share);
        shareText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same gate as calling: sharing needs the contact row captured at onCreate.
                if (localContact == null) {
                    AppToast.showShort("你们还不是好友，不能分享！");
                    return;
                }
                if (member != null) {
                    Intent it = new Intent(RelativeInfoActOld.this, InviteContactAct.class);
                    it.putExtra("id", member.id);
                    // relative is true only when the contact has a relative name other than the
                    // text "null" and its state is "agree". InviteContactAct receives this flag
                    // along with the member id.
                    if (!contactInfo.relativeName.equals("null") && contactInfo.state.equals("agree")) {
                        it.putExtra("relative", true);
                    } else {
                        it.putExtra("relative", false);
                    }
                    RelativeInfoActOld.this.startActivity(it);
                }
            }
        });
        // 已故标记
        deathLayout = (LinearLayout) findViewById(R.id.death_linearLayout);
        //操作菜单
        add_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The operations popup is built fresh on each tap. callNameLayout is reassigned
                // every time, and the listeners below are bound to the new views.
                final Dialog dialog = new Dialog(RelativeInfoActOld.this, R.style.Translucent_NoTitle);
                dialog.setContentView(R.layout.relative_info_addgroup);
                final TextView remakName = (TextView) dialog.findViewById(R.id.remark_name);
                TextView deathName = (TextView) dialog.findViewById(R.id.death_TextView);
                TextView callName = (TextView) dialog.findViewById(R.id.textView_callName);
                callNameLayout = (LinearLayout)dialog.findViewById(R.id.linearLayout_callName);
                Window dialogWindow =dialog.getWindow();
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                dialogWindow.setGravity(Gravity.TOP | Gravity.RIGHT);
                // With gravity TOP|RIGHT, x is measured from the right edge, so root width minus
                // the button's right edge lines up the popup's right side with the button.
                // Example: width 1080, button x 960 and width 100 give lp.x 20. y puts the popup
                // 20 pixels below the button.
                lp.x = (int) (relativeLayout.getWidth() - add_btn.getX() - add_btn.getWidth()); // 新位置X坐标
                lp.y = (int) (add_btn.getY()+ add_btn.getHeight()+20); // 新位置Y坐标
                lp.alpha = 0.7f; // 透明度
                dialogWindow.setAttributes(lp);
                TextView delName = (TextView) dialog.findViewById(R.id.del_TextView);
                // Hides the delete entry when viewing the signed-in user's own profile.
                if (memberId == App.getMemberId()) {
                    delName.setVisibility(View.GONE);
                }
                // Relatives (state "agree") are removed through RelativeDeleteUtils with type 2.
                // Other contacts get a local confirmation dialog and EditAsyncTask action "4".
                if (contactInfo != null && contactInfo.state.equals("agree")) {
                    delName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            //删除contactInfo
                            RelativeDeleteUtils.confirmDelete(member.id, 2, RelativeInfoActOld.this, new RelativeDeleteUtils.IDeleteRelativeListener() {
                                @Override
                                public void onResult(boolean isDeleteSucc) {
                                    // On success the user first sees an explanation, and the
                                    // screen closes only after its button is pressed. A failed
                                    // delete closes the screen at once. Both paths set RESULT_OK.
                                    if (isDeleteSucc) {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(RelativeInfoActOld.this);
                                        builder.setTitle("删除成功");
                                        builder.setMessage("我们同时梳理了您的五缘谱，解除了部分亲人与您的关系。在您操作五缘谱时，这些亲人可能会请求加入您的五缘谱，当亲人关系正确时选择入谱，亲人关系不正确时选择忽略。");
                                        builder.setPositiveButton("知道了", new android.content.DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                Intent intent = new Intent();
                                                RelativeInfoActOld.this.setResult(Activity.RESULT_OK, intent);
                                                RelativeInfoActOld.this.finish();
                                            }
                                        });
                                        builder.create().show();
                                    } else {
                                        Intent intent = new Intent();
                                        RelativeInfoActOld.this.setResult(Activity.RESULT_OK, intent);
                                        RelativeInfoActOld.this.finish();
                                    }
                                }

                                @Override
                                public void onError(String errorMessage) {
                                    // empty
                                }
                            });
                        }
                    });
                } else {
                    //删除memberInfo
                    delName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            AlertDialog.Builder builder = new AlertDialog.Builder(RelativeInfoActOld.this);
                            builder.setMessage("确定删除此联系人吗？");
                            builder.setTitle("提示");
                            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The task runs in the background, so this local conversation
                                    // delete happens before the server reply arrives and does not
                                    // depend on it.
                                    new EditAsyncTask().execute("4");
                                    DMOFactory.getMessageDOM().deleteConversByObjectId(relativeId);//此人的消息也要删除
                                }
                            });

                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                            // Create the AlertDialog
                            AlertDialog dialog = builder.create();
                            dialog.show();
                        }
                    });
                }
                remakName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // RemarkNameAct answers on request 501, which makes onActivityResult start
                        // LoadMemberAsyncTask.
                        Intent intent = new Intent(RelativeInfoActOld.this, RemarkNameAct.class);
                        intent.putExtra("id", relativeId);
                        startActivityForResult(intent, 501);
                        dialog.dismiss();
                    }
                });
                deathName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        AlertDialog.Builder builder = new AlertDialog.Builder(RelativeInfoActOld.this);
                        builder.setMessage("是否确认将此人设为已故？");
                        builder.setTitle("提示");
                        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The flag is set on the in-memory member first because action "2"
                                // sends member.death rather than a separate pending field.
                                member.death = "yes";
                                new EditAsyncTask().execute("2");
                            }
                        });

                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        // Create the AlertDialog
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                });
                // Only relatives can have their title edited. For everyone else the title row is
                // hidden in the popup.
                if (contactInfo != null && contactInfo.state.equals("agree")) {//修改亲人称谓
                    callName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            if (contactInfo.state.equals("agree")) {
                                final EditText editText = new EditText(RelativeInfoActOld.this);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    editText.setBackground(null);
                                }
                                AlertDialog.Builder builder = new AlertDialog.Builder(RelativeInfoActOld.this);
                                builder.setTitle("修改亲人称谓");
                                builder.setView(editText);
                                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (StringUtils.isBlank(editText.getText().toString())) {
                                            Toast.makeText(RelativeInfoActOld.this.getBaseContext(), "没有填写亲人称谓", Toast.LENGTH_LONG).show();
                                        } else {
                                            // ContactAPI.updateRelativeName returns its result
                                            // directly, so it runs off the main thread here. The
                                            // outcome goes to messageHandler because views may
                                            // only be changed on the main thread.
                                            new Thread() {
                                                public void run() {
                                                    BaseResult baseResult = ContactAPI.updateRelativeName(
                                                            RelativeInfoActOld.this,
                                                            App.token,
                                                            String.valueOf(memberId),
                                                            editText.getText().toString());
                                                    if (baseResult.isSuccess()) {
                                                        // Stored on member before posting 1000, because the
                                                        // handler reads member.relativesName to fill
                                                        // callNameText and the contact row.
                                                        member.relativesName = editText.getText().toString();
                                                        Message msg = messageHandler.obtainMessage();
                                                        msg.what = 1000;
                                                        messageHandler.sendMessage(msg);
                                                    } else {
                                                        Message msg = messageHandler.obtainMessage();
                                                        msg.what = -1000;
                                                        messageHandler.sendMessage(msg);
                                                    }
                                                }

                                            }.start();

                                        }
                                    }
                                });
                                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.show();
                            }

                        }
                    });
                } else {
                    callNameLayout.setVisibility(View.GONE);
                }
                dialog.show();
            }
        });
        //用户名
        nickNameText = (TextView) findViewById(R.id.textView_nickName);
        //头像
        headImage = (ImageView) findViewById(R.id.headImg);
        headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (member != null) {
                    Intent intent = new Intent(RelativeInfoActOld.this, HeadImgMagnifyAct.class);
                    intent.putExtra("mbId", member.id);
                    startActivityForResult(intent, 100);
                }
            }
        });
        //尊称
        callNameText = (TextView) findViewById(R.id.callNameTextView);
        relationType = 1;
        //显示姓名修改页
        nameText = (TextView) findViewById(R.id.text_item2);
        nameItemLayout = (RelativeLayout) findViewById(R.id.info_item2);
        nameItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Profiles whose member flag is "yes" are read-only here, and the same gate
                // appears on the other editable rows. The result comes back on request 102, where
                // its length is checked.
                if (member != null && !member.member.equals("yes")) {
                    Intent intent = new Intent(RelativeInfoActOld.this, InfoEditAct.class);
                    intent.putExtra("title", "更改姓名");
                    intent.putExtra("message", "名字可以让朋友记住你");
                    intent.putExtra("singleLine", true);
                    intent.putExtra("oldInfo", nameText.getText());
                    intent.putExtra("type", relationType);
                    RelativeInfoActOld.this.startActivityForResult(intent, 102);
                }
            }
        });

        phoneText = (TextView) findViewById(R.id.phone_text);
        phoneLayout = (RelativeLayout) findViewById(R.id.phone_item);
        phoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves when there is no member row or the member flag is null or "yes".
                // InfoPhoneAct answers on request 104.
                if (member == null || member.member == null || member.member.equals("yes")) {
                    return;
                }
                Intent intent = new Intent(RelativeInfoActOld.this, InfoPhoneAct.class);
                intent.putExtra("singleLine", true);
                intent.putExtra("oldInfo", phoneText.getText());
                RelativeInfoActOld.this.startActivityForResult(intent, 104);
            }
        });

        // 显示性别选择页
        sexText = (TextView) findViewById(R.id.text_item3);
        sexLayout = (RelativeLayout) findViewById(R.id.info_item3);
        sexLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (member != null && !member.member.equals("yes")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(RelativeInfoActOld.this);
                    // sexes are the labels and values the stored codes at the same index. For
                    // example, tapping the second item stores "female" in editedSex before action
                    // "2" runs.
                    final String[] sexes = {"男", "女"};
                    final String[] values = {"male", "female"};

                    builder.setItems(sexes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, final int i) {
                            RelativeInfoActOld.this.editedSex = values[i];
                            new EditAsyncTask().execute("2");
                        }
                    });
                    builder.show();
                }
            }
        });
        // 显示生日日期
        birthdayText = (TextView) findViewById(R.id.text_item4);
        birthdayLayout = (RelativeLayout) findViewById(R.id.info_item4);
        birthdayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registered members cannot be edited. With no member row the dialog still opens,
                // just without a prefilled date.
                if (member != null && member.member.equals("yes")) return;
                AlertDialog.Builder builder = new AlertDialog.Builder(RelativeInfoActOld.this);
                LayoutInflater inflater = getLayoutInflater();

                View dialogView = inflater.inflate(R.layout.birthday_select, null);
                maleRadio = (RadioButton) dialogView.findViewById(R.id.radioMale);
                femaleRadio = (RadioButton) dialogView.findViewById(R.id.radioFemale);
                final DatePicker picker = (DatePicker) dialogView.findViewById(R.id.datePicker);
                // Stops the picker from offering dates after today.
                picker.setMaxDate(new Date().getTime());
                if (member != null) {
                    // Prefills from birthdaySun in yyyy-MM-dd. Calendar.MONTH is zero-based like
                    // DatePicker, so it passes straight through. A parse failure leaves the picker
                    // on its default date.
                    if (!StringUtils.isBlank(member.birthdaySun)) {
                        String birthday = member.birthdaySun;
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        try {
                            Date date = sdf.parse(birthday);
                            Calendar cal = Calendar.getInstance();
                            cal.setTime(date);
                            picker.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // In this dialog maleRadio stands for "sun_cld" and femaleRadio for any
                        // other type. The radios are set only when a birthday already exists.
                        if (!StringUtils.isBlank(member.birthdayType)) {
                            if (member.birthdayType.equals("sun_cld")) {
                                maleRadio.setChecked(true);
                                femaleRadio.setChecked(false);
                            } else {
                                maleRadio.setChecked(false);
                                femaleRadio.setChecked(true);
                            }
                        }
                    }
                }
                builder.setView(dialogView);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, final int which) {
                        StringBuffer sDate = new StringBuffer();

                        sDate.append(picker.getYear())
                                .append("-");
                        // DatePicker months start at 0, hence the +1, and month and day are padded
                        // to two digits. Example: 5 March 2020 gives month 2, which becomes "03",
                        // and day "05".
                        String month = String.valueOf(picker.getMonth() + 1);
                        if (month.length() == 1) {
                            month = "0" + month;
                        }
                        sDate.append(month).append("-");
                        String day = String.valueOf(picker.getDayOfMonth());
                        if (day.length() == 1) {
                            day = "0" + day;
                        }
                        sDate.append(day);
                        // femaleRadio selects "lunar_cld" here, and a lunar date with day 31 is
                        // refused. The dialog still closes, but nothing is stored or posted.
                        if (femaleRadio.isChecked() && picker.getDayOfMonth() == 31) {
                            AppToast.showShort("农历没有31日，请重新选择!");
                            return;
                        }
                        // Example: year 2020 with "03" and "05" makes "20200305", with no dashes,
                        // unlike the death date.
                        birthdayValue = picker.getYear() + month + day;
                        if (maleRadio.isChecked()) {
                            birthdayType = "sun_cld";
                        } else {
                            birthdayType = "lunar_cld";
                        }
                        new EditAsyncTask().execute("2");
                    }
                });
                builder.show();
            }
        });

        //取消离去
        deathCancelLayout = (RelativeLayout) findViewById(R.id.info_item14);
        // There is no registered-member check here. Confirming sets member.death to "no" in memory
        // and sends it with action "2".
        deathCancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(RelativeInfoActOld.this);
                builder.setMessage("是否确认取消已故？");
                builder.setTitle("提示");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        member.death = "no";
                        new EditAsyncTask().execute("2");
                    }
                });

                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                // Create the AlertDialog
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
        //离去日期
        deathdayText = (TextView) findViewById(R.id.text_item15);
        deathdayLayout = (RelativeLayout) findViewById(R.id.info_item15);
        deathdayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(RelativeInfoActOld.this);
                LayoutInflater inflater = getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.deathday_select, null);
                // The death-date dialog is not prefilled. sunRadio_death decides deathdayType when
                // the dialog is confirmed.
                RadioButton sunRadio_death = (RadioButton) dialogView.findViewById(R.id.radioSun_death);
                final DatePicker picker_death = (DatePicker) dialogView.findViewById(R.id.datePicker_death);
                builder.setView(dialogView);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, final int which) {
                        StringBuffer sDate = new StringBuffer();
                        sDate.append(picker_death.getYear());
                        String month = String.valueOf(picker_death.getMonth() + 1);
                        if (month.length() == 1) {
                            month = "0" + month;
                        }
                        sDate.append(month);
                        String day = String.valueOf(picker_death.getDayOfMonth());
                        if (day.length() == 1) {
                            day = "0" + day;
                        }
                        sDate.append(day);
                        // Example: 5 March 2020 yields "2020-03-05".
                        deathdayValue = picker_death.getYear() + "-" + month + "-" + day;
                        if (sunRadio_death.isChecked()) {
                            deathdayType = "1";
                        } else {
                            deathdayType = "2";
                        }
                        // The date is written to the local member row before the post, so the
                        // local row has it whatever the server replies. deathdayType is only sent,
                        // not stored locally here.
                        member.deathday=deathdayValue;
                        DMOFactory.getMemberDMO().update(member);
                        new EditAsyncTask().execute("2");
                    }
                });
                builder.show();
            }
        });

        // 显示爱好修改页
        hobbyText = (TextView) findViewById(R.id.text_item6);
        hobbyLayout = (RelativeLayout) findViewById(R.id.info_item6);
        hobbyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (member == null || member.member == null || member.member.equals("yes")) {
                    return;
                }
                Intent intent = new Intent(RelativeInfoActOld.this, InfoEditAct.class);
                intent.putExtra("title", "更改爱好");
                intent.putExtra("message", "请输入爱好");
                intent.putExtra("singleLine", true);
                intent.putExtra("oldInfo", hobbyText.getText());
                RelativeInfoActOld.this.startActivityForResult(intent, 105);
            }
        });

        //个人说明
        personalNoteText = (TextView) findViewById(R.id.text_item7);
        personalNoteLayout = (RelativeLayout) findViewById(R.id.info_item7);
        personalNoteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (member == null || member.member == null || member.member.equals("yes")) {
                    return;
                }
                Intent intent = new Intent(RelativeInfoActOld.this, InfoEditAct.class);
                intent.putExtra("title", "更改个人说明");
                intent.putExtra("message", "请输入个人说明");
                intent.putExtra("singleLine", true);
                intent.putExtra("oldInfo", personalNoteText.getText());
                RelativeInfoActOld.this.startActivityForResult(intent, 106);
            }
        });
        //显示辈分编辑
        seniorityText = (TextView) findViewById(R.id.text_item8);
        seniorityLayout = (RelativeLayout) findViewById(R.id.info_item8);
        seniorityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (member == null || member.member == null || member.member.equals("yes")) {
                    return;
                }
                Intent intent = new Intent(RelativeInfoActOld.this, InfoEditAct.class);
                intent.putExtra("title", "更改辈分");
                intent.putExtra("message", "辈分可以让朋友区分你的大小");
                intent.putExtra("singleLine", true);
                intent.putExtra("oldInfo", seniorityText.getText());
                RelativeInfoActOld.this.startActivityForResult(intent, 108);
            }
        });
        //显示排行修改页
        sortsText = (TextView) findViewById(R.id.text_item9);
        sortsLayout = (RelativeLayout) findViewById(R.id.info_item9);
        sortsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (member != null && !member.member.equals("yes")) {
                    // 自定义一个builder构造器
                    AlertDialog.Builder builder = new AlertDialog.Builder(RelativeInfoActOld.this);
                    LayoutInflater inflater = getLayoutInflater();
                    View dialogView = inflater.inflate(R.layout.number_select, null);
                    NumberPicker picker = (NumberPicker) dialogView.findViewById(R.id.numberPicker);
                    // The picker works on indexes 0 to 8 and shows these labels in their place.
                    // getValue maps back, so index 2 stores "3" in editedSorts.
                    final String[] numbers = {"1", "2", "3", "4", "5", "6", "7", "8", "9"};
                    picker.setDisplayedValues(numbers);
                    picker.setMinValue(0);
                    picker.setMaxValue(numbers.length - 1);

                    builder.setView(dialogView);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            editedSorts = numbers[picker.getValue()];
                            new EditAsyncTask().execute("2");
                        }
                    });
                    builder.show();
                }
            }
        });

        // 老家地址地址
        htRegionText = (TextView) findViewById(R.id.text_item10);
        htRegionLayout = (RelativeLayout) findViewById(R.id.info_item10);
        htRegionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (member == null || member.member == null || member.member.equals("yes")) {
                    return;
                }
                // RegionChoiceAct answers on 302 for the hometown and on 304 for the home address
                // below.
                Intent intent = new Intent(RelativeInfoActOld.this, RegionChoiceAct.class);
                RelativeInfoActOld.this.startActivityForResult(intent, 302);
            }
        });
        //居住地址
        hmRegionLayout = (RelativeLayout) findViewById(R.id.info_item12);
        hmRegionText = (TextView) findViewById(R.id.text_item12);
        hmRegionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (member == null || member.member == null || member.member.equals("yes")) {
                    return;
                }
                Intent intent = new Intent(RelativeInfoActOld.this, RegionChoiceAct.class);
                RelativeInfoActOld.this.startActivityForResult(intent, 304);
            }
        });
        // Draws from the local rows first. LoadMemberAsyncTask redraws when its sync finishes.
        if (member != null) {
            refreshView();
        }
        // The title reads relative for state "agree" and contact for any other state. Without a
        // contact row it reads own info for the signed-in id and stranger for anyone else.
        if (contactInfo != null) {
            //如果是亲人则显示亲人的信息否则显示联系人信息
            if (contactInfo.state.equals("agree")) {
                titleText.setText("亲人信息");
            } else {
                titleText.setText("联系人信息");
            }
        } else {
            if (App.getMemberId() != null && App.getMemberId().equals(memberId)) {
                titleText.setText("我的信息");
            } else {
                titleText.setText("陌生人信息");
            }
        }
        new LoadMemberAsyncTask().execute();
        createMessageHandler();
    }

    /**
     * 同步关系
     *
     * @param mbId 联系人id
     */
    private void syncRelatives(int mbId) {
        // Called from EditAsyncTask.doInBackground after a successful edit, so it starts on a
        // worker thread. It asks RelativeService.relativesIntersection about this single id with
        // type 1.
        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        params.put("token", App.getToken());
        params.put("type", 1);
        params.put("mbIds", mbId + "");
        Call<EditRelativeResult> call = RetrofitFactory
                .create(RelativeService.class)
                .relativesIntersection(CommonParamsUtils.buildParams(params));
        new ApiRequest<EditRelativeResult>(call).request(RelativeInfoActOld.this, new ApiRequest.ResponseListener<EditRelativeResult>() {
            @Override
            public void onSuccess(EditRelativeResult baseResult) {
                // A push follows only when rstCode is 100 and the list is non-empty. It is a
                // message of type 54 naming the signed-in member and this id, handed to
                // LeanCloudPushService together with the returned list.
                if (baseResult.getRstCode().intValue() == 100) {
                    EditRelativeResult editResult = baseResult;
                    if (editResult.list != null && editResult.list.size() > 0) {
                        //  推送消息
                        List<String> lsIds = new ArrayList<>();
                        lsIds.add(mbId + "");
                        LeanCloudMessage.Message message = new LeanCloudMessage.Message();
                        message._lctext = "编辑亲人信息";
                        message._lctype = 54;
                        Map<String, Object> attrs = new HashMap<>();
                        attrs.put("sys_type", 5);
                        attrs.put("action_type", 1);
                        attrs.put("mem_id", App.getMemberId());
                        attrs.put("relative_memIds", lsIds);
                        message._lcattrs = attrs;
                        Intent intent = new Intent(RelativeInfoActOld.this, LeanCloudPushService.class);
                        intent.putExtra("message", message);
                        intent.putExtra("sys_type", 5);
                        intent.putExtra("relativeType", 1);
                        intent.putExtra("relativeIds", editResult.list);
                        RelativeInfoActOld.this.startService(intent);
                    }
                }
            }

            @Override
            public void onFail(String message) {
                // do nothing
            }
        });

        ContactInfo contactInfo = new ContactInfo();
        contactInfo.bandMemberId = App.getMemberId();
        contactInfo.state = "agree";
        DMOFactory.getContactDMO().getContactList(contactInfo);
    }

    private void createMessageHandler() {
        // Handler() binds to the looper of the calling thread. onCreate calls this on the main
        // thread, so handleMessage may touch views.
        messageHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1000:
                        // On 1000 this shows the new title, copies it into the contact row and
                        // saves that row locally.
                        callNameText.setText(member.relativesName);
                        contactInfo.relativeName = callNameText.getText().toString();
                        DMOFactory.getContactDMO().update(contactInfo);
                        Toast.makeText(RelativeInfoActOld.this.getBaseContext(), "修改成功", Toast.LENGTH_SHORT).show();
                        break;
                    case -1000:
                        Toast.makeText(RelativeInfoActOld.this.getBaseContext(), "修改失败，请重试", Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            ;
        };
    }

    /**
     * UI更新
     */
    private void refreshView() {
        // Requires a non-null member, which is used before any check. Every caller tests for null
        // first.
        ImageLoader.getInstance().displayImage(member.headImgUrl, headImage, App.headImgOptions);//显示头像
        // Strangers get the stranger label. When neither name part is the text "null", their name
        // is shown as first plus last with no separator.
        if (contactInfo == null && (App.getMemberId() == null || !App.getMemberId().equals(memberId))) {
            callNameText.setText("陌生人");
            if (!member.firstName.equals("null") && !member.lastName.equals("null")) {
                nickNameText.setText(member.firstName + member.lastName);
            }
        } else {
            if (member != null) {//设置亲人离去的状态
                // Deceased rows get the death background and colours. Others get a background
                // chosen by sex, where anything other than "male", including null, gets the female
                // one.
                if (member.death != null && member.death.equals("yes")) {
                    callNameText.setBackgroundResource(R.drawable.death_bg);
                    callNameText.setTextColor(getResources().getColor(R.color.death_text));
                    nickNameText.setTextColor(getResources().getColor(R.color.death_name));

                } else {
                    nickNameText.setTextColor(getResources().getColor(R.color.relative_info_text));
                    callNameText.setTextColor(getResources().getColor(R.color.white));
                    if (member.sex != null && member.sex.equals("male")) {
                        callNameText.setBackgroundResource(R.drawable.male_bg);
                    } else {
                        callNameText.setBackgroundResource(R.drawable.femal_bg);
                    }
                }
            }
            // Label priority: own profile first, then a relative's title unless it is the text
            // "null", then the friend label.
            if (App.getMemberId() != null && App.getMemberId().equals(memberId)) {//我
                callNameText.setText("我");
            } else if (contactInfo != null && contactInfo.state.equals("agree") && !"null".equals(contactInfo.relativeName)) {
                callNameText.setText(contactInfo.relativeName);//亲人称谓
            } else {
                callNameText.setText("朋友");
            }

            if (member.firstName != null) {//显示姓名
                nameText.setText(member.firstName + member.lastName);
            }
            if (!StringUtils.isBlank(member.phoneNum)) {//显示电话
                phoneText.setText(member.phoneNum);
            }
            if (member.sex != null) {//显示性别
                if ("male".equals(member.sex)) {
                    sexText.setText("男");
                } else if ("female".equals(member.sex)) {
                    sexText.setText("女");
                }
            }
            // Example: birthdaySun "1990-01-02" with type "lunar_cld" shows "(农历) 1990-01-02".
            // With no type, the bare date is shown.
            if (!StringUtils.isBlank(member.birthdaySun)) {//显示生日
                String birthdayStr = member.birthdaySun;
                if (!StringUtils.isBlank(member.birthdayType)) {
                    if (member.birthdayType.equals("sun_cld")) {
                        birthdayStr = "(公历) " + birthdayStr;
                    } else {
                        birthdayStr = "(农历) " + birthdayStr;
                    }
                }
                birthdayText.setText(birthdayStr);
            }
            if (!StringUtils.isBlank(member.deathday)) {//显示逝世的日期
                String deathdayStr = member.deathday;
                if (!StringUtils.isBlank(member.deathdayType)) {
                    // deathdayType "1" gets the solar prefix, and any other non-blank value gets
                    // the lunar one.
                    if (member.deathdayType.equals("1")) {
                        deathdayStr = "(公历) " + deathdayStr;
                    } else {
                        deathdayStr = "(农历) " + deathdayStr;
                    }
                }
                deathdayText.setText(deathdayStr);
            }
            if (member.hobby != null) {//显示爱好
                hobbyText.setText(member.hobby);
            }
            if (member.personalNote != null) {//显示个人说明
                personalNoteText.setText(member.personalNote);
            }
            if (member.seniority != null) {//显示字辈
                seniorityText.setText(member.seniority);
            }
            if (member.sorts != null) {//显示排行
                sortsText.setText(member.sorts.toString());
            }
            // Shown only when all four levels are present, joined with dashes. A fresh pick in
            // onActivityResult sets this text itself from regionName.
            if (member.htProvince != null && member.htCity != null && member.htArea != null && member.htCounty != null) {//显示老家
                htRegionText.setText(member.htProvince + "-" + member.htCity + "-" + member.htArea + "-" + member.htCounty);
            }
            if (member.hmProvince != null && member.hmCity != null && member.hmArea != null && member.hmCounty != null) {//显示家地址
                hmRegionText.setText(member.hmProvince + "-" + member.hmCity + "-" + member.hmArea + "-" + member.hmCounty);
            }
            // Only "yes" and "no" change the deceased marker. Any other value leaves its
            // visibility as it was.
            if (member.death != null && member.death.equals("yes")) {
                deathLayout.setVisibility(View.VISIBLE);
            } else if (member.death != null && member.death.equals("no")) {
                deathLayout.setVisibility(View.GONE);
            }
            // The contact's nickname takes precedence over the member's name unless it is the text
            // "null".
            if (contactInfo != null && !"null".equals(contactInfo.nickName)) {

                nickNameText.setText(contactInfo.nickName);
            } else if (!member.firstName.equals("null") && !member.lastName.equals("null")) {
                nickNameText.setText(member.firstName + member.lastName);
            }
        }
    }

    /**
     * Results are told apart by request code. Each edit stores its value in a pending field and
     * starts action "2". Head images instead pass through ClipHeadAct on 301 before action "1",
     * and 100 and 501 only reload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Requests 1 and 2 set the inherited isActive flag even when the result is not OK.
        if (requestCode == 1 || requestCode == 2) {//头像
            isActive = true;
        }
        if (resultCode == RESULT_OK) {
            if (requestCode == 102) {//姓名
                String info = data.getStringExtra("info");
                // Names shorter than two characters are refused without posting. A one-letter name
                // only shows a toast.
                if (info.length() < 2) {
                    AppToast.showShort("姓名长度至少大于2");
                    return;
                }
                editedName = info;
                new EditAsyncTask().execute("2");
            } else if (requestCode == 104) {//电话
                editedPhone = data.getStringExtra("info");
                new EditAsyncTask().execute("2");
            } else if (requestCode == 105) {
                editedHobby = data.getStringExtra("info");
                new EditAsyncTask().execute("2");
            } else if (requestCode == 106) {
                editedPersonalNote = data.getStringExtra("info");
                new EditAsyncTask().execute("2");
            } else if (requestCode == 303) {//老家的详细地址
                String htAddress = data.getStringExtra("info");
                // A null address keeps the previous value and posts nothing.
                if (htAddress != null) {
                    this.htAddress = htAddress;
                    new EditAsyncTask().execute("2");
                }
            } else if (requestCode == 305) {//住址的详细地址
                String hmAddress = data.getStringExtra("info");
                if (hmAddress != null) {
                    this.hmAddress = hmAddress;
                    new EditAsyncTask().execute("2");
                }
            } else if (requestCode == 302) {//选择地址
                String regionId = data.getStringExtra("regionId");
                String regionName = data.getStringExtra("regionName");
                // regionId holds up to four comma-separated ids, filled from the province down.
                // For example, "1,2,3" sets province, city and area and keeps the county from any
                // earlier pick. The commas in regionName become dashes for display.
                String[] ids = regionId.split(",");
                if (ids.length >= 1) {
                    this.htProvinceId = Integer.parseInt(ids[0]);
                }
                if (ids.length >= 2) {
                    this.htCityId = Integer.parseInt(ids[1]);
                }
                if (ids.length >= 3) {
                    this.htAreaId = Integer.parseInt(ids[2]);
                }
                if (ids.length >= 4) {
                    this.htCountyId = Integer.parseInt(ids[3]);
                }
                htRegionText.setText(regionName.replace(",", "-"));
                new EditAsyncTask().execute("2");
            } else if (requestCode == 304) {//选择地址
                String regionId = data.getStringExtra("regionId");
                String regionName = data.getStringExtra("regionName");
                // Same parsing as request 302, stored in the home-address fields.
                String[] ids = regionId.split(",");
                if (ids.length >= 1) {
                    this.hmProvinceId = Integer.parseInt(ids[0]);
                }
                if (ids.length >= 2) {
                    this.hmCityId = Integer.parseInt(ids[1]);
                }
                if (ids.length >= 3) {
                    this.hmAreaId = Integer.parseInt(ids[2]);
                }
                if (ids.length >= 4) {
                    this.hmCountyId = Integer.parseInt(ids[3]);
                }
                hmRegionText.setText(regionName.replace(",", "-"));
                new EditAsyncTask().execute("2");
            } else if (requestCode == 108) {//编辑辈分
                editedSeniority = data.getStringExtra("info");
                new EditAsyncTask().execute("2");
            } else if (requestCode == 1) {//头像
                // Request 1 carries the picked image in data, and both null checks end with a
                // toast.
                if (data == null) {
                    Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
                    return;
                }
                imageUri = data.getData();
                if (imageUri == null) {
                    Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
                    return;
                }
                Intent intent = new Intent(RelativeInfoActOld.this, ClipHeadAct.class);
                intent.putExtra("imageUri", imageUri);
                // ClipHeadAct gets the image and a width of 500 and answers on request 301.
                intent.putExtra("width", 500);
                startActivityForResult(intent, 301);
            } else if (requestCode == 2) {
                // This branch reads imageUri as it was left in the field, not from data.
                if (imageUri == null) {
                    Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
                    return;
                }
                Intent intent = new Intent(RelativeInfoActOld.this, ClipHeadAct.class);
                intent.putExtra("imageUri", imageUri);
                intent.putExtra("width", 500);
                startActivityForResult(intent, 301);
            } else if (requestCode == 301) {
                // The clipped image path goes to action "1" as its second argument for upload.
                String headImgUrl = data.getStringExtra("headImg");
                if (headImgUrl != null) {
                    new EditAsyncTask().execute("1", headImgUrl);
                }
            } else if (requestCode == 100) {//头像放大
                new LoadMemberAsyncTask().execute();
            } else if (requestCode == 501) {
                new LoadMemberAsyncTask().execute();
            }
        }
        // The base class receives the result after every branch except the early returns above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Layout hook of SwipeBackBaseActivity. onCreate looks up this layout's views by id after
     * super.onCreate.
     */
    @Override
    protected int getContentView() {
        return R.layout.relative_info;
    }

    /**
     * Syncs the member and contact rows off the main thread, then redraws on it. It is started at
     * the end of onCreate and after requests 100 and 501.
     */
    class LoadMemberAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... values) {
            if (memberId <= 0) {
                return null;
            }
            // Both fields are replaced from the worker thread, and onPostExecute handles a null
            // member.
            contactInfo = DMOFactory.getContactDMO().getLocalConact(App.getMemberId(), memberId);
            member = DMOFactory.getMemberDMO().getSynchroMember(RelativeInfoActOld.this, memberId);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // This falls back to the local row, so refreshView has a member to show. If that
            // lookup also returns null, the screen is not redrawn.
            if (member == null) {
                member = DMOFactory.getMemberDMO().getLocalMember(memberId);
            }
            if (member != null) {
                refreshView();
            }
        }

    }

    /**
     * Runs one server action named by values[0]: "1" uploads a head image whose path is values[1],
     * "2" posts all profile fields, "3" does nothing and "4" deletes the contact. The result is
     * null for success, "delete" for a finished delete, or a message to toast.
     */
    class EditAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            // The progress dialog created in onCreate stays up until onPostExecute.
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... values) {
            // A non-positive id returns null, which onPostExecute treats as success and answers
            // with a local reload.
            if (memberId <= 0) {
                return null;
            }
            if ("1".equals(values[0])) {
                // The upload key is a generated unique name plus ".jpg". The returned path is then
                // registered through memberApi as the member's head image.
                String timeStamp = OssUtils.generateUniqueName();
                String keyName = timeStamp + ".jpg";
                String imgUrl = OssUtils.uploadFile("ehome-head-icon", keyName, values[1]);
                APIFactory.memberApi.uploadHeadImage(App.getToken(), "https://avatars.example/" + imgUrl, memberId);
            } else if ("2".equals(values[0])) {//编辑用户详细信息
                // Every pending field goes into each post, whether or not this edit changed it.
                // Region ids not yet picked are added as the text "null".
                HttpUtils httpUtils = new HttpUtils(APIFactory.remoteBaseUrl + "/api/ct/edit.htm");
                httpUtils.addParam("token", App.token);
                httpUtils.addParam("id", String.valueOf(memberId));
                httpUtils.addParam("name", editedName);
                httpUtils.addParam("sex", editedSex);
                httpUtils.addParam("birthdayType", birthdayType);
                httpUtils.addParam("birthday", birthdayValue);
                httpUtils.addParam("death", member.death);
                // deathDay is the only parameter left out when it has no value.
                if (!StringUtils.isBlank(deathdayValue)) {
                    httpUtils.addParam("deathDay", deathdayValue);
                }
                httpUtils.addParam("deathdayType", deathdayType);
                httpUtils.addParam("seniority", editedSeniority);
                httpUtils.addParam("sorts", editedSorts);
                httpUtils.addParam("phoneNum", editedPhone);
                httpUtils.addParam("hobby", editedHobby);
                httpUtils.addParam("personalNote", editedPersonalNote);
                httpUtils.addParam("hmProvinceId", String.valueOf(hmProvinceId));
                httpUtils.addParam("hmCityId", String.valueOf(hmCityId));
                httpUtils.addParam("hmAreaId", String.valueOf(hmAreaId));
                httpUtils.addParam("hmCountyId", String.valueOf(hmCountyId));
                httpUtils.addParam("hmAddress", hmAddress);
                httpUtils.addParam("htProvinceId", String.valueOf(htProvinceId));
                httpUtils.addParam("htCityId", String.valueOf(htCityId));
                httpUtils.addParam("htAreaId", String.valueOf(htAreaId));
                httpUtils.addParam("htCountyId", String.valueOf(htCountyId));
                httpUtils.addParam("htAddress", htAddress);
                String json = httpUtils.post();
                // A null body counts as failure. An rstCode other than 100 returns rstMsg to be
                // toasted. Only success triggers syncRelatives.
                if (json == null)
                    return "修改联系人失败";
                try {
                    JSONObject obj = new JSONObject(json);
                    int rstCode = obj.getInt("rstCode");
                    String rstMsg = obj.getString("rstMsg");
                    if (rstCode != 100) {
                        Log.i(getClass().getName(), rstMsg);
                        return "修改数据失败:" + rstMsg;
                    } else {
                        syncRelatives(memberId);//编辑亲人的信息后再次进行血缘交集
                    }
                } catch (JSONException e) {
                    Log.e(getClass().getName(), "error", e);
                    return "error:" + e.getMessage();
                }
            } else if ("3".equals(values[0])) {
                return null;
            } else if ("4".equals(values[0])) {
                // Besides success, rstCode 114 is also treated as a completed delete.
                BaseResult baseResult = ContactAPI.deleteContact(RelativeInfoActOld.this, App.getToken(), relativeId);
                if (baseResult.isSuccess() || (baseResult.getRstCode() != null && baseResult.getRstCode().intValue() == 114)) {
                    return "delete";
                }
                return "删除联系人失败";
            }
            // Every action except delete refreshes the member from the server.
            if (!"4".equals(values[0])) {
                // Reached only by actions "1" and "2", since "3" and "4" return earlier. The
                // member is re-synced from the server here.
                member = DMOFactory.getMemberDMO().getSynchroMember(RelativeInfoActOld.this, memberId);

                ContactInfo info = new ContactInfo();
                info.ownerMemberId = App.getMemberId();
                info.bandMemberId = memberId;
                // This local contactInfo shadows the field and is looked up by the owner id and
                // the band id.
                ContactInfo contactInfo = DMOFactory.getContactDMO().getLocalConact(info);
                //同步备注昵称
                if (null != contactInfo && member != null) {
                    // The nickname is rebuilt from first and last name, skipping blank parts. For
                    // example, first name "A" with a blank last name gives "A". It is saved to
                    // both the contact and member rows.
                    String nickName = "";
                    if (!StringUtils.isBlank(member.firstName)) {
                        nickName += member.firstName;
                    }
                    if (!StringUtils.isBlank(member.lastName)) {
                        nickName += member.lastName;
                    }
                    contactInfo.nickName = nickName;
                    DMOFactory.getContactDMO().update(contactInfo);
                    member.nickName = nickName;
                    DMOFactory.getMemberDMO().update(member);
                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            if (result == null) {
                // This reloads by memberId and redraws only when a member is found. The reload
                // picks up whatever the background step saved.
                member = DMOFactory.getMemberDMO().getLocalMember(memberId);
                if (member != null) {
                    refreshView();
                }
            } else {
                if (result.equals("delete")) {
                    //清除会话
                    DMOFactory.getContactDMO().delete(App.getMemberId(), relativeId);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // Any other string is an error message from doInBackground, shown as a long
                    // toast.
                    Toast.makeText(RelativeInfoActOld.this, result, Toast.LENGTH_LONG).show();
                }
            }
        }

    }
}
