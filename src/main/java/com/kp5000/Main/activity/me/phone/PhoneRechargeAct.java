/*
 * Lets the user top up a member's phone with one of three amounts that the server defines.
 * onCreate wires up the back button, the switch-member button, the three amount tiles and the
 * recharge button, then calls loadData. loadData reads the member from local storage, shows the
 * formatted number and name, and fetches the amount and minute rules. A tile tap copies its amount
 * into selectedAmount, and the recharge button posts that amount with the member's id and phone.
 * Choosing another member in PhoneSelectAct returns an id to onActivityResult, which reloads
 * everything. progressDialog is shown before each request and dismissed in its callbacks.
 */
package com.kp5000.Main.activity.me.phone;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.result.PhoneRechargeRuleResult;
import com.kp5000.Main.retrofit.service.PhoneService;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.StringUtils;

import java.util.Map;

import retrofit2.Call;

public class PhoneRechargeAct extends SwipeBackBaseActivity{

    /**
     * The member whose phone is shown and charged. Each loadData call replaces it from the local
     * member store.
     */
    private Member member;
    private TextView phoneText;
    private TextView nameText;

    private TextView moneyOneText;
    private TextView timeOneText;

    private TextView moneyTwoText;
    private TextView timeTwoText;

    private TextView moneyThreeText;
    private TextView timeThreeText;

    private RelativeLayout ruleOneLayout;
    private RelativeLayout ruleTwoLayout;
    private RelativeLayout ruleThreeLayout;

    private LinearLayout ruleLayout;

    /**
     * Stays null until the rule request succeeds. The tile listeners read their amounts from it.
     */
    private PhoneRechargeRuleResult ruleResult;
    /**
     * Zero means no amount is chosen, and the recharge button then does nothing.
     */
    private int selectedAmount = 0;
    /**
     * Zero means no member has been picked yet, so loadData falls back to the logged-in member's
     * id.
     */
    private int memberId = 0;
    private ProgressDialog progressDialog;


    @Override
    protected int getContentView() {
        return R.layout.me_phone_recharge;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog is created before anything else because loadData, called at the end of
        // onCreate, shows it straight away.
        progressDialog = App.createProgressDialog(this, null);

        //返回按钮
        ImageButton backBtn = (ImageButton) findViewById(R.id.backButton);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //切换用户按钮
        ((ImageButton) findViewById(R.id.ib_user)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PhoneRechargeAct.this, PhoneSelectAct.class);
                // Request code 0 is the one case that onActivityResult handles.
                startActivityForResult(intent, 0);
            }
        });

        ruleLayout = (LinearLayout) findViewById(R.id.ll_rule);
        // The tiles stay hidden until the rules arrive. The rule success callback makes them
        // visible again.
        ruleLayout.setVisibility(View.GONE);

        ruleOneLayout  = (RelativeLayout) findViewById(R.id.rl_ruleOne);
        ruleOneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tile takes the first rule amount, gets the "on" border and the highlight
                // colour, and the other two tiles are reset to "off" and the default colour. The
                // other two listeners mirror this, so one tile looks selected at a time.
                selectedAmount = ruleResult.ruleOne;
                ruleOneLayout.setBackgroundResource(R.drawable.me_phone_border_on);
                ruleTwoLayout.setBackgroundResource(R.drawable.me_phone_border_off);
                ruleThreeLayout.setBackgroundResource(R.drawable.me_phone_border_off);

                moneyOneText.setTextColor(Color.parseColor("#ec2f2b"));
                timeOneText.setTextColor(Color.parseColor("#ec2f2b"));

                timeTwoText.setTextColor(Color.parseColor("#171717"));
                moneyTwoText.setTextColor(Color.parseColor("#171717"));

                timeThreeText.setTextColor(Color.parseColor("#171717"));
                moneyThreeText.setTextColor(Color.parseColor("#171717"));
            }
        });

        ruleTwoLayout  = (RelativeLayout) findViewById(R.id.rl_ruleTwo);
        ruleTwoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedAmount = ruleResult.ruleTwo;
                ruleTwoLayout.setBackgroundResource(R.drawable.me_phone_border_on);
                ruleOneLayout.setBackgroundResource(R.drawable.me_phone_border_off);
                ruleThreeLayout.setBackgroundResource(R.drawable.me_phone_border_off);

                moneyOneText.setTextColor(Color.parseColor("#171717"));
                timeOneText.setTextColor(Color.parseColor("#171717"));

                timeTwoText.setTextColor(Color.parseColor("#ec2f2b"));
                moneyTwoText.setTextColor(Color.parseColor("#ec2f2b"));

                timeThreeText.setTextColor(Color.parseColor("#171717"));
                moneyThreeText.setTextColor(Color.parseColor("#171717"));
            }
        });

        ruleThreeLayout  = (RelativeLayout) findViewById(R.id.rl_ruleThree);
        ruleThreeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                selectedAmount = ruleResult.ruleThree;
                ruleThreeLayout.setBackgroundResource(R.drawable.me_phone_border_on);
                ruleOneLayout.setBackgroundResource(R.drawable.me_phone_border_off);
                ruleTwoLayout.setBackgroundResource(R.drawable.me_phone_border_off);

                moneyOneText.setTextColor(Color.parseColor("#171717"));
                timeOneText.setTextColor(Color.parseColor("#171717"));

                timeTwoText.setTextColor(Color.parseColor("#171717"));
                moneyTwoText.setTextColor(Color.parseColor("#171717"));

                timeThreeText.setTextColor(Color.parseColor("#ec2f2b"));
                moneyThreeText.setTextColor(Color.parseColor("#ec2f2b"));
            }
        });

        Button rechargeBtn = (Button) findViewById(R.id.btn_recharge);
        rechargeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Guards against a tap before the rules have loaded, while selectedAmount is still
                // 0.
                if (selectedAmount == 0) {
                    return;
                }
                progressDialog.show();


                Map<String, Object> map = CommonParamsUtils.getCommonParams();
                map.put("token", App.getToken());
                map.put("mbId", memberId);
                map.put("phoneNum", member.phoneNum);
                map.put("amount", selectedAmount);
                // A missing city is sent as an empty string, so the parameter is always present.
                if (member.city != null) {
                    map.put("city", member.city);
                } else {
                    map.put("city", "");
                }

                Call call = RetrofitFactory.createService(PhoneService.class).buyPhoneRecharge(CommonParamsUtils.buildParams(map));
                ApiRequest<BaseResult> request = new ApiRequest<>(call);
                request.execute(PhoneRechargeAct.this, new ApiRequest.ResponseListener() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        progressDialog.dismiss();
                        // A result code of 100 counts as success. Any other code shows the
                        // server's own message, and the screen stays open.
                        if (result.getRstCode() == 100) {
                            AppToast.showShort("充值成功！");
                        } else {
                            AppToast.showShort(result.getRstMsg());
                        }
                    }
                    @Override
                    public void onFail(String message) {
                        progressDialog.dismiss();
                        Toast.makeText(PhoneRechargeAct.this, message, Toast.LENGTH_SHORT).show();
                        // A failed request closes the whole screen after showing the error.
                        finish();
                    }
                });
            }
        });

        // These views are looked up after the listeners that use them are attached. This works
        // because the listeners only run on later clicks or from the asynchronous rule callback.
        moneyOneText = (TextView) findViewById(R.id.tv_moneyOne);
        timeOneText = (TextView) findViewById(R.id.tv_timeOne);

        moneyTwoText = (TextView) findViewById(R.id.tv_moneyTwo);
        timeTwoText = (TextView) findViewById(R.id.tv_timeTwo);

        moneyThreeText = (TextView) findViewById(R.id.tv_moneyThree);
        timeThreeText = (TextView) findViewById(R.id.tv_timeThree);

        loadData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != data) {
            switch (requestCode) {
                case 0:
                    // The picker returns the chosen member under "id". A missing or non-positive
                    // id keeps the current member and skips the reload.
                    memberId = data.getIntExtra("id", 0);
                    if (memberId > 0) {
                        loadData();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void loadData() {

        progressDialog.show();

        // On first load memberId is 0, so the logged-in member is shown. After a pick, the
        // selected id is kept.
        if (memberId == 0) {
            memberId = App.getMemberId();
        }

        member = DMOFactory.getMemberDMO().getLocalMember(memberId);
        phoneText = (TextView) findViewById(R.id.tv_phone);
        // Groups the digits as 3-4-4. For example, "13812345678" becomes "138 1234 5678".
        phoneText.setText(this.formatPhoneNumber(member.phoneNum, 3, 4,' '));

        nameText = (TextView) findViewById(R.id.tv_name);
        // The nickname is preferred. When it is blank, the first and last names are joined with no
        // space, and a fixed suffix is appended either way.
        if (!StringUtils.isBlank(member.nickName)) {
            nameText.setText(member.nickName + " （示例应用）" );
        } else {
            nameText.setText(member.firstName + member.lastName + " （示例应用）");
        }

        Map<String, Object> map = CommonParamsUtils.getCommonParams();
        map.put("token", App.getToken());
        // The rule request sends the logged-in member's id, whichever member is displayed.
        map.put("mbId", App.getMemberId());

        Call call = RetrofitFactory.createService(PhoneService.class).getPhoneRechargeRule(CommonParamsUtils.buildParams(map));
        ApiRequest<PhoneRechargeRuleResult> request = new ApiRequest<>(call);
        request.execute(this, new ApiRequest.ResponseListener() {
            @Override
            public void onSuccess(BaseResult result) {
                // Only a rule result updates the screen, and the dialog is dismissed inside this
                // branch.
                if (result instanceof PhoneRechargeRuleResult) {

                    progressDialog.dismiss();

                    PhoneRechargeAct.this.ruleResult = (PhoneRechargeRuleResult) result;
                    // Rule one is the default amount, so recharge works without a tap. The
                    // highlight is moved back to rule one to match.
                    PhoneRechargeAct.this.selectedAmount = PhoneRechargeAct.this.ruleResult.ruleOne;
                    // Running the tile-one listener applies the same highlight and colours as a
                    // user tap, and sets selectedAmount again to the same value.
                    ruleOneLayout.callOnClick();

                    // Amounts are labelled with a yuan suffix and times with a minutes suffix.
                    moneyOneText.setText(ruleResult.ruleOne + "元");
                    timeOneText.setText(ruleResult.timeOne + "分钟");

                    moneyTwoText.setText(ruleResult.ruleTwo + "元");
                    timeTwoText.setText(ruleResult.timeTwo + "分钟");

                    moneyThreeText.setText(ruleResult.ruleThree + "元");
                    timeThreeText.setText(ruleResult.timeThree + "分钟");

                    ruleLayout.setVisibility(View.VISIBLE);

                }
            }

            @Override
            public void onFail(String message) {
                // If the rules cannot be fetched, the screen shows the message and closes, because
                // nothing could be charged.
                progressDialog.dismiss();
                Toast.makeText(PhoneRechargeAct.this, message, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    // 每隔count位插入分隔符，并移除位置不对的分隔符
    private String formatPhoneNumber(String phone, int index, int count, char separator){

        // The number is edited in place while i walks over it. An insert or delete shifts the
        // characters that follow, so positions are always checked against the current contents.
        StringBuilder phoneSb = new StringBuilder(phone);

        int j = 0;
        for(int i=0;i < phoneSb.length();i++){
            // Separator slots fall at index + j*(count+1): 3, 8, 13 for index 3 and count 4. The
            // +j accounts for separators already inserted before the slot. A slot that already
            // holds the separator is kept and simply counted.
            if(i == index + j * count + j){
                if(separator != phoneSb.charAt(i)){
                    phoneSb.insert(i,separator);
                }
                j++;
            }else{
                if(separator == phoneSb.charAt(i)){
                    phoneSb.deleteCharAt(i);
                    // A separator found outside a slot is removed, and the scan restarts from the
                    // start with j reset. i becomes 0 after the loop increment, so "1 3812345678"
                    // drops its stray space and is then formatted normally.
                    i = -1;
                    j = 0;
                }
            }
        }
        return phoneSb.toString();
    }
}
