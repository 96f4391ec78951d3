/*
 * Lets the user top up call credit for themselves or a picked contact. On creation it reads the
 * local member's phone number and name, then fetches the balance; the reply fills the balance
 * line, `remainMinutes` and the discount flag. Picking a contact replaces `phoneNum`, `memberId`
 * and `relationId`, and for someone else starts a permission check that sets `hasPermission` and
 * `message`. Tapping an amount checks those fields, may show a confirm dialog, and opens the
 * payment screen. A successful `PayEvent` then sends the recharge request, which on success
 * reloads the balance.
 */
package com.kp5000.Main.activity.me.phone;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.PaymentsAct;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.api.result.CheckRecargePermiss;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.event.PayEvent;
import com.kp5000.Main.goods.GoodsPhonePay;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.result.DialRechargeResult;
import com.kp5000.Main.retrofit.result.PhoneAmountResult;
import com.kp5000.Main.retrofit.service.PhoneService;
import com.kp5000.Main.retrofit.service.TicketService;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.ComomUtils;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.view.PublicPopupDialog;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * 话费充值
 */
public class PhoneRechargeNewAct extends SwipeBackBaseActivity implements View.OnClickListener {

    private TextView discount2Text, discount3Text, rechargeNameText;
    private TextView phoneNumText;
    private View choice1Layout, choice2Layout, choice3Layout;
    private ImageButton backButton;
    private ImageView contactImage;
    private RelativeLayout relativeLayout;
    private TextView recordText;
    private TextView fiveSourceText;
    /**
     * `accountName` is the logged-in user's own name; `displayName` is the name passed to the
     * payment screen and switches between `accountName` and the picked contact's name.
     */
    private String accountName = "";
    private String displayName = "";
    /**
     * The number being topped up, sent in the permission check, the payment bundle and the
     * recharge request; it starts as the local member's number and is replaced when a contact is
     * picked.
     */
    private String phoneNum;
    /**
     * Set from a `PayEvent` with code 1, sent as "bizno" in the next recharge request, and reset
     * to "" when that request succeeds.
     */
    private String bizNo = "";
    /**
     * Starts as the logged-in member id; comparing it with `App.getMemberId()` is how the code
     * tells a self top-up from a top-up for someone else.
     */
    private int memberId;
    /**
     * 0 means no relation, and then `requestRecharge` leaves "relationId" out of the request.
     */
    private int relationId;
    private String contactName;
    private String relationName;
    private String sex;
    private ProgressDialog progressDialog;
    /**
     * Stays null until a balance call succeeds, and `onChoiceSelected` does nothing while it is
     * null, so amount taps are ignored until then.
     */
    private Integer remainMinutes;//剩余通话时长
    /**
     * Decides whether the confirm dialog mentions bonus credit; cleared on a failed balance call
     * and after each successful recharge.
     */
    private boolean favorable;//是否享受优惠
    private String linkUrl;
    private String title;
    private String content;
    /**
     * Set by `startPayment` and read later by `requestRecharge`, so the recharge uses the amount
     * of the last payment started.
     */
    private int amount;

    @Override
    protected int getContentView() {
        return R.layout.activity_phone_recharge_new;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guard keeps a second register call from being made if this subscriber is already
        // registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        memberId = App.getMemberId();
        initViews();

        initData();

        // This must run after `initData`, because `progressDialog`, which it shows at once, is
        // created there.
        loadBalance();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Shows the progress dialog, posts token and member id, and on success rebuilds the balance
     * line as HTML with red numbers, stores the remaining minutes, the discount flag and the link,
     * title and content fields, then dismisses the dialog.
     */
    private void loadBalance() {
        progressDialog.show();
        Map<String, Object> paramsMap = CommonParamsUtils.getCommonParams();
        paramsMap.put("token", App.getToken());
        paramsMap.put("mbId", App.getMemberId());
        Call call = RetrofitFactory.create(PhoneService.class).getPhoneBalance(CommonParamsUtils.buildParams(paramsMap));
        new ApiRequest<>(call).request(this, new ApiRequest.ResponseListener() {
            @Override
            public void onSuccess(BaseResult result) {
                progressDialog.dismiss();
                if (result instanceof PhoneAmountResult) {
                    PhoneAmountResult res = (PhoneAmountResult) result;
                    remainMinutes = res.remainTime;
                    // With balance 12.5, remainTime 3 and remainSecond 20, the text reads
                    // "话费余额12.5元，可通话3分钟20秒", each number in red; a zero minute count is left out,
                    // and so is a null second count.
                    String s = "话费余额<font color=\"#de4141\">" + res.balance + "</font>元，可通话";
                    if (!res.remainTime.equals(0)) {
                        s += "<font color=\"#de4141\">" + res.remainTime + "</font>分钟";
                    }
                    if (res.remainSecond != null) {
                        s += "<font color=\"#de4141\">" + res.remainSecond + "</font>秒";
                    }

                    // Only the exact flag "1" turns the discount on; an empty flag or any other
                    // value turns it off.
                    if (!TextUtils.isEmpty(res.favorableFlag) && "1".equals(res.favorableFlag)) {
                        favorable = true;
                    } else {
                        favorable = false;
                    }
                    linkUrl = res.linkUrl;
                    title = res.title;
                    content = res.content;
                    // The balance line is only shown when the target is the user's own account, so
                    // it does not overwrite a picked contact's name and relation.
                    if (memberId == App.getMemberId()) {
                        rechargeNameText.setText(Html.fromHtml(s));
                    }
                }
            }

            @Override
            public void onFail(String errorMsg) {
                progressDialog.dismiss();
                // After a failed call `remainMinutes` keeps its last value, which may still be
                // null.
                favorable = false;
                Toast.makeText(PhoneRechargeNewAct.this, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }


    private void initViews() {
        relativeLayout = findViewById(R.id.tv_phone_relativeLayout);
        fiveSourceText = findViewById(R.id.tv_phone_five_source);
        backButton =  findViewById(R.id.backButton);
        rechargeNameText =  findViewById(R.id.tv_recharge_name);
        phoneNumText = findViewById(R.id.tv_num);
        discount2Text =  findViewById(R.id.tv_discount2);
        discount3Text =  findViewById(R.id.tv_discount3);
        contactImage =  findViewById(R.id.iv_contact);
        choice1Layout = findViewById(R.id.rl_choice1);
        choice2Layout = findViewById(R.id.rl_choice2);
        choice3Layout = findViewById(R.id.rl_choice3);
        recordText =  findViewById(R.id.tv_record);
        relativeLayout.setOnClickListener(this);
        recordText.setOnClickListener(this);

        backButton.setOnClickListener(this);
        contactImage.setOnClickListener(this);
        choice1Layout.setOnClickListener(this);
        choice2Layout.setOnClickListener(this);
        choice3Layout.setOnClickListener(this);
    }

    /**
     * Picks the account name in order: nickname if set, otherwise first name plus last name when
     * both are set, otherwise the field stays "".
     */
    private void initData() {

        // The member is read from local storage; a missing local member leaves phoneNum unset.
        progressDialog = App.createProgressDialog(this, null);
        Member user = DMOFactory.getMemberDMO().getLocalMember(
                App.getMemberId()
        );
        if (user != null) {
            phoneNum = user.phoneNum;
        }
        if (user != null && !TextUtils.isEmpty(user.nickName)) {
            accountName = user.nickName;
        } else if (user != null && !TextUtils.isEmpty(user.firstName) && !TextUtils.isEmpty(user.lastName)) {
            accountName = user.firstName + user.lastName;
        }
        displayName = accountName;
        rechargeNameText.setText("默认账号（靠谱e家）");
        // A mobile number is grouped as 3-4-4, e.g. "13812345678" becomes "138 1234 5678"; any
        // other value is shown unchanged.
        if (StringUtils.isMobileNum(phoneNum)) {
            phoneNumText.setText(formatWithSeparator(phoneNum, 3, 4, ' '));
        } else {
            phoneNumText.setText(phoneNum);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backButton:
                finish();
                break;
            case R.id.tv_record:
                //话费记录
                startActivityByClass(PhoneRecordAct.class);
                break;
            case R.id.iv_contact:
                //选择号码
                startActivityForResult(new Intent(this, PhoneSelectAct.class), 513);
                break;
            case R.id.rl_choice1:
                onChoiceSelected(1);
                break;
            case R.id.rl_choice2:
                onChoiceSelected(2);
                break;
            case R.id.rl_choice3:
                // The third option passes 5, not 3; `onChoiceSelected` maps 1, 2 and 5 to 10, 20
                // and 50 yuan.
                onChoiceSelected(5);
                break;
            default:
                break;
        }
    }

    /**
     * Shared with `onChoiceSelected`: for another member these two fields hold the outcome of the
     * latest `checkRechargePermission` reply; for the user's own account `onChoiceSelected` writes
     * them itself.
     */
    private String message = "";
    private boolean hasPermission = false;

    /**
     * Asks the server whether `phoneNum` may be topped up. The reply arrives asynchronously, so a
     * tap made before it returns is judged on the previous values of the two fields.
     */
    private void checkRechargePermission() {
        Map<String, Object> paramsMap = CommonParamsUtils.getCommonParams();
        paramsMap.put("phoneNum", phoneNum);
        Call call = RetrofitFactory.create(TicketService.class).buyDeeluoPower(CommonParamsUtils.buildParams(paramsMap));
        new ApiRequest<>(call).request(this, new ApiRequest.ResponseListener() {
            @Override
            public void onSuccess(BaseResult result) {
                handlePermission((CheckRecargePermiss) result);
            }

            public void handlePermission(CheckRecargePermiss result) {
                if (result != null) {
                    // Only flag 1 grants permission, and the server's message is kept for the
                    // refusal dialog.
                    hasPermission = result.getFlag() == 1;
                    message = result.getMessage();
                }
            }

            @Override
            public void onFail(String errorMsg) {
                // On failure the error text becomes the message shown when the user taps an
                // amount.
                hasPermission = false;
                message = errorMsg;
            }
        });

    }

    /**
     * Decides whether a top-up may go ahead, then shows either a one-button notice or a confirm
     * dialog for the chosen amount. The confirm button starts payment for that amount.
     */
    public void onChoiceSelected(final int choice) {
        if (remainMinutes != null) {
            if (memberId == App.memberId) {
                // For the user's own account the rule is local: more than 100 remaining minutes
                // refuses with a fixed message, and 100 or fewer allows, e.g. 101 refuses and 100
                // allows.
                if (remainMinutes > 100) {
                    message = "您还有100分钟以上通话时长，\n现在不用充值。";
                    hasPermission = false;
                } else {
                    hasPermission = true;
                }
            }
            if (!hasPermission) {
                PublicPopupDialog publicPopupDialog = new PublicPopupDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage(message)
                        .setSingleButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                        .create();
                publicPopupDialog.show();

            } else {
                final Dialog dialog = new Dialog(PhoneRechargeNewAct.this, R.style.ImageloadingDialogStyle);
                dialog.setContentView(R.layout.dialog_recharge_notice);
                TextView tv_account = (TextView) dialog.findViewById(R.id.tv_account);
                TextView tv_detail = (TextView) dialog.findViewById(R.id.tv_detail);
                TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
                TextView tv_sure = (TextView) dialog.findViewById(R.id.tv_sure);
                String s;
                // The name suffix in the detail line is empty for the user's own account and the
                // contact's name otherwise.
                if (memberId == App.getMemberId()) {
                    s = "";
                } else {
                    if (TextUtils.isEmpty(contactName)) {
                        contactName = "";
                    }
                    s = contactName;
                }
                // Names longer than three characters are cut to three plus "...", e.g. "ABCDE"
                // becomes "ABC...".
                if (s.length() > 3) {
                    s = s.substring(0, 3) + "...";
                }
                switch (choice) {
                    // The 10-yuan option skips the confirm dialog and goes straight to payment;
                    // the dialog built above is never shown for it.
                    case 1:
                        startPayment(10);
                        return;
                    case 2:
                        tv_account.setText("￥20.00");
                        if (favorable) {
                            // With the discount on, the detail line also states the bonus: 5 yuan
                            // on 20 and 15 yuan on 50.
                            tv_detail.setText("充值详情：" + formatWithSeparator(phoneNum, 3, 4, ' ') + getResources().getString(R.string.spacing) + s + "\n本次充值20元,赠送5元话费");
                        } else {
                            tv_detail.setText("充值详情：" + formatWithSeparator(phoneNum, 3, 4, ' ') + getResources().getString(R.string.spacing) + s);
                        }
                        break;
                    case 5:
                        tv_account.setText("￥50.00");
                        if (favorable) {
                            tv_detail.setText("充值详情：" + formatWithSeparator(phoneNum, 3, 4, ' ') + getResources().getString(R.string.spacing) + s + "\n本次充值50元,赠送15元话费");
                        } else {
                            tv_detail.setText("充值详情：" + formatWithSeparator(phoneNum, 3, 4, ' ') + getResources().getString(R.string.spacing) + s);
                        }
                        break;
                    default:
                        break;
                }
                tv_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                tv_sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Maps the choice code to the amount again: 1 → 10, 2 → 20, 5 → 50.
                        switch (choice) {
                            case 1:
                                startPayment(10);
                                break;
                            case 2:
                                startPayment(20);
                                break;
                            case 5:
                                startPayment(50);
                                break;
                            default:
                                break;
                        }
                    }
                });
                Window dialogWindow = dialog.getWindow();
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                dialogWindow.setGravity(Gravity.CENTER);
                // Dims the screen behind the dialog to 70%.
                lp.dimAmount = 0.7f;
                dialog.show();
            }
        }
    }

    /**
     * Stores the amount for the later recharge request and opens the payment screen with payment
     * type 2, the phone order object, the amount as a string and the display name.
     */
    private void startPayment(int amount) {
        this.amount = amount;
        GoodsPhonePay goodsPhonePay = new GoodsPhonePay();
        goodsPhonePay.setMbId(memberId);
        goodsPhonePay.setRelationId(relationId);
        goodsPhonePay.setPhoneNum(phoneNum);
        goodsPhonePay.setCity(App.city);
        goodsPhonePay.setAmount(amount);
        Bundle bundle = new Bundle();
        bundle.putInt("PaymentsType", 2);
        bundle.putSerializable("goodsPhone", goodsPhonePay);
        bundle.putString("Money", String.valueOf(amount));
        bundle.putString("mName", displayName);
        startActivityByClass(PaymentsAct.class, bundle);
    }

    /**
     * Sends the actual top-up once payment has succeeded, using the member, number, relation,
     * amount, city and `bizNo` stored earlier.
     */
    private void requestRecharge(String payPass, Integer fingerPayFlag) {
        showLoadingDialog("请稍等...", false);
        Map<String, Object> paramsMap = CommonParamsUtils.getCommonParams();
        paramsMap.put("mbId", memberId);
        paramsMap.put("phoneNum", phoneNum);
        if (relationId != 0) {
            paramsMap.put("relationId", relationId);
        }
        paramsMap.put("amount", amount);
        paramsMap.put("city", App.city);
        paramsMap.put("bizno", bizNo);
        if (!TextUtils.isEmpty(payPass)) {
            // A non-empty password is sent as its MD5 hash in upper case; an empty one is left out
            // of the request.
            paramsMap.put("payPass", ComomUtils.md5(payPass).toUpperCase());
        }
        // "fingerPayFlag" is added only when the value is exactly 1; null or any other value
        // leaves it out.
        if (fingerPayFlag != null && fingerPayFlag == 1) {
            paramsMap.put("fingerPayFlag", 1);
        }
        Call call = RetrofitFactory.create(PhoneService.class).buyDialRecharge(CommonParamsUtils.buildParams(paramsMap));
        new ApiRequest<>(call).request(this, new ApiRequest.ResponseListener() {
            @Override
            public void onSuccess(BaseResult result) {
                handleRechargeResult((DialRechargeResult) result);
            }

            public void handleRechargeResult(DialRechargeResult result) {
                dismissLoadingDialog();
                // `bizNo` is reset even when the result is null or has no tip, so a value from a
                // `PayEvent` is used at most once.
                bizNo = "";
                if (result != null) {
                    // A success dialog appears only when the server returns a non-blank tip; in
                    // that case the discount flag is reset and the balance is fetched again.
                    if (!StringUtils.isBlank(result.tip)) {
                        final Dialog dialog = new Dialog(PhoneRechargeNewAct.this, R.style.ImageloadingDialogStyle);
                        dialog.setContentView(R.layout.recharge_success);
                        TextView textView = (TextView) dialog.findViewById(R.id.tv_recharge_tips);
                        textView.setText(result.tip);
                        dialog.show();
                        dialog.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        favorable = false;
                        loadBalance();
                    }
                }
            }

            @Override
            public void onFail(String errorMsg) {
                dismissLoadingDialog();
                AppToast.show(errorMsg);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only `RESULT_OK` with request 513; a cancelled pick changes nothing.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 513:
                        if (data != null) {
                            phoneNum = data.getStringExtra("num");
                            // A missing "id" extra gives 0, which never matches the logged-in id,
                            // so that path is treated as another member.
                            memberId = data.getIntExtra("id", 0);
                            relationName = data.getStringExtra("relationName");
                            relationId = data.getIntExtra("relationId", 0);
                            contactName = data.getStringExtra("name");
                            sex = data.getStringExtra("sex");

                            // For the user's own account the balance is reloaded, and its reply
                            // restores the balance line; the number is always grouped 3-4-4 on
                            // this path.
                            if (memberId == App.getMemberId()) {
                                loadBalance();
                                displayName = accountName;
                                phoneNumText.setText(formatWithSeparator(phoneNum, 3, 4, ' '));

                            } else {
                                // For another member the permission check starts, and the name
                                // line shows the contact with the relation in pink for "female",
                                // blue for "male", or full-width brackets with no colour
                                // otherwise.
                                checkRechargePermission();
                                displayName = contactName;
                                if (StringUtils.isBlank(relationName)) {
                                    rechargeNameText.setText(contactName);
                                } else if ("female".equals(sex)) {
                                    rechargeNameText.setText(Html.fromHtml(contactName + " (<font color='#fa7990'>" + relationName + "</font>)"));
                                } else if ("male".equals(sex)) {
                                    rechargeNameText.setText(Html.fromHtml(contactName + " (<font color='#2ea4fe'>" + relationName + "</font>)"));
                                } else {
                                    rechargeNameText.setText(contactName + "（" + relationName + "）");
                                }

                                phoneNumText.setText(formatWithSeparator(phoneNum, 3, 4, ' '));
                            }
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    // 前 start 位之后每隔 count 位插入分隔符，多余的分隔符会被去掉
    private String formatWithSeparator(String text, int start, int count, char separator) {
        // Walks the text once and inserts the separator at 0-based positions start, start+count+1,
        // start+2*count+2, and so on. Any separator found elsewhere is deleted, and the walk
        // restarts from index 0 with the group count reset. Example: "13812345678" with (3, 4, '
        // ') gets a space at 3 and at 8, giving "138 1234 5678". Text that is already "138 1234
        // 5678" is left as it is.
        StringBuilder builder = new StringBuilder(text);
        int filled = 0;
        int cursor = 0;
        while (cursor < builder.length()) {
            // Each inserted separator shifts later positions by one, which the `+ filled` term
            // accounts for.
            if (cursor == start + count * filled + filled) {
                filled++;
                if (separator != builder.charAt(cursor)) {
                    builder.insert(cursor, separator);
                }
            } else if (separator == builder.charAt(cursor)) {
                builder.deleteCharAt(cursor);
                filled = 0;
                // Setting the cursor to -1 makes the `cursor++` below restart the scan at 0.
                cursor = -1;
            }
            cursor++;
        }
        return builder.toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so later `PayEvent`s are not delivered to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread when a payment finishes. Only successful events trigger the recharge
     * request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void paySucceed(PayEvent event) {
        if(event.success){
            activityFinish = false;
            if(event.code == 1){
                // Code 1 carries the business number in `message`, which is then sent as "bizno".
                bizNo = event.message;
            }
            // `event.orderId` fills the `payPass` parameter and `event.amount` fills
            // `fingerPayFlag`.
            requestRecharge(event.orderId,event.amount);
        }
    }
}
