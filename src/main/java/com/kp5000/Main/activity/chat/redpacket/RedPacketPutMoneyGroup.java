/*
 * Lets the user compose a red packet for a group chat, check the account balance, and send it.
 * Text watchers on the count and amount fields recompute the total shown in moneyText and enable
 * the send button only while the amounts are within limits. The type toggle switches packetType
 * and converts the amount between a per-packet value and a total. A send click runs
 * BalanceCheckTask, which either offers a top-up or chains SendPacketTask, and that task returns
 * the packet details to the caller through setResult and finishes. Both tasks read the parsed
 * total from moneyText and use the shared fields packetType, balance and defaultMessage.
 */
package com.kp5000.Main.activity.chat.redpacket;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.activity.me.MyAccount;
import com.kp5000.Main.api.face.InfoAPI;
import com.kp5000.Main.api.result.SendRedPacketResult;
import com.kp5000.Main.db.model.Group;
import com.kp5000.Main.dmo.DMOFactory;
import com.vvpen.ppf.utils.StringUtils;

import com.kp5000.Main.utils.ToastUtil;
import com.kp5000.Main.utils.SoftInputUtil;
import com.kp5000.Main.utils.Utils;

/**
 * 群发红包
 */
public class RedPacketPutMoneyGroup extends SwipeBackBaseActivity {

    private Button sendButton;   //发送按钮
    private EditText numberEdit;
    private EditText moneyEdit;
    private EditText messageEdit;
    private TextView moneyText;
    private TextView groupChangeView;
    private TextView groupChangeTip;
    private TextView tipText;
    private TextView amountTypeText;
    private TextView amountTipText;
    /**
     * Holds the layout's original limit tip, captured in onCreate. The type toggle can overwrite
     * tipText with its own count message, so the watchers put this text back whenever a limit is
     * broken.
     */
    private CharSequence tipDefaultText;

    /**
     * With 1, moneyEdit holds the amount per packet and the total is amount times count. With 2,
     * moneyEdit holds the total. The value is sent to the server as is and is also returned in the
     * result intent.
     */
    private int packetType = 2; //1 固定金额红包  2 拼手气红包
    /**
     * Read from the launching intent, defaulting to -1 when the extra is absent, and used only to
     * look up the local group for the member count.
     */
    private Integer groupId;

    /**
     * Written by BalanceCheckTask.doInBackground and compared against the displayed total in its
     * onPostExecute.
     */
    private double balance; //当前余额

    /**
     * Replaced by the typed message when that message is not blank. The value is then sent with
     * the packet and echoed back in the result intent.
     */
    String defaultMessage = "恭喜发财，大吉大利！";
    private TextView groupNumberText;

    @Override
    protected int getContentView() {
        return R.layout.red_packet_send_group;
    }

    /**
     * The back button and a successful send both end here, so the keyboard is hidden on every exit
     * path through this method.
     */
    @Override
    public void finish() {
        super.finish();
        SoftInputUtil.hideSoftInput(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置输入框
        numberEdit = (EditText) findViewById(R.id.red_packet_number);
        //设置软键盘
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SoftInputUtil.showSoftInput(numberEdit);
            }
        }, 500);
        groupId = getIntent().getIntExtra("groupId", -1);
        groupNumberText = (TextView) findViewById(R.id.group_number);
        //返回响应事件
        ((ImageButton) findViewById(R.id.send_btn_back)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // This watcher reads moneyEdit, tipText, moneyText and sendButton, which are only assigned
        // further down in onCreate. It works because the user starts typing after onCreate has
        // finished.
        numberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String money = moneyEdit.getText().toString();
                String number = numberEdit.getText().toString();

                if (StringUtils.isBlank(number) || StringUtils.isBlank(money)) {
                    tipText.setVisibility(View.GONE);
                    sendButton.setEnabled(false);
                    sendButton.setBackgroundResource(R.drawable.app_btn_gray_style);
                } else {
                    double moneyMax;
                    if (packetType == 1) {
                        // A fixed-amount total is rounded to cents for display. For example, 0.33
                        // per packet times 3 packets gives about 0.99 in double arithmetic, which
                        // is shown as ￥0.99.
                        moneyMax = Double.valueOf(money) * Double.valueOf(number);
                        moneyText.setText("￥" + Math.round(moneyMax * 100) / 100.0);
                    } else {
                        moneyMax = Double.valueOf(money);
                        moneyText.setText("￥" + moneyMax);
                    }
                    // Sending is allowed only if the total is between 0.01 and 10, the count is at
                    // least 1, and each share averages at least 0.01. For example, a total of 0.05
                    // over 10 packets gives 0.005 each, so the send button is disabled.
                    if (moneyMax > 10 || moneyMax < 0.01 || Integer.valueOf(number) < 1 || moneyMax / Integer.valueOf(number) < 0.01) {
                        tipText.setText(tipDefaultText);
                        tipText.setVisibility(View.VISIBLE);
                        sendButton.setEnabled(false);
                        sendButton.setBackgroundResource(R.drawable.app_btn_gray_style);
                    } else {
                        tipText.setVisibility(View.GONE);
                        sendButton.setEnabled(true);
                        sendButton.setBackgroundResource(R.drawable.app_btn_theme_style);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        //设置输入框
        moneyEdit = (EditText) findViewById(R.id.red_packet_money);

        moneyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //最多保留两位小数
                int posDot = s.toString().indexOf(".");
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - posDot > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        moneyEdit.setText(s);
                        moneyEdit.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0." with the cursor after it. substring(0) is the whole
                // trimmed string, so this matches only that single character.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    moneyEdit.setText(s);
                    moneyEdit.setSelection(2);
                }

                // A leading zero not followed by "." is reset to "0". For example, "05" becomes
                // "0", and that setText re-enters the watcher, which then recalculates through the
                // final else branch. Text such as "0.5" falls through to the recalculation
                // directly.
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        moneyEdit.setText(s.subSequence(0, 1));
                        moneyEdit.setSelection(1);
                    } else {
                        String money = moneyEdit.getText().toString();
                        String number = numberEdit.getText().toString();

                        if (StringUtils.isBlank(number) || StringUtils.isBlank(money)) {
                            tipText.setVisibility(View.GONE);
                            sendButton.setEnabled(false);
                            sendButton.setBackgroundResource(R.drawable.app_btn_gray_style);
                            // An empty amount or count also resets the displayed total here. The
                            // count watcher above does not reset it.
                            moneyText.setText("¥0.00");
                        } else {
                            double moneyMax;
                            if (packetType == 1) {
                                moneyMax = Double.valueOf(money) * Double.valueOf(number);
                                moneyText.setText("￥" + Math.round(moneyMax * 100) / 100.0);
                            } else {
                                moneyMax = Double.valueOf(money);
                                moneyText.setText("￥" + moneyMax);
                            }
                            if (moneyMax > 10 || moneyMax < 0.01 || Integer.valueOf(number) < 1 || moneyMax / Integer.valueOf(number) < 0.01) {
                                tipText.setText(tipDefaultText);
                                tipText.setVisibility(View.VISIBLE);
                                sendButton.setEnabled(false);
                                sendButton.setBackgroundResource(R.drawable.app_btn_gray_style);
                            } else {
                                tipText.setVisibility(View.GONE);
                                sendButton.setEnabled(true);
                                sendButton.setBackgroundResource(R.drawable.app_btn_theme_style);
                            }
                        }

                    }
                } else {
                    // Same recalculation as in the count watcher, applied to amounts that do not
                    // start with zero.
                    String money = moneyEdit.getText().toString();
                    String number = numberEdit.getText().toString();

                    if (StringUtils.isBlank(number) || StringUtils.isBlank(money)) {
                        tipText.setVisibility(View.GONE);
                        sendButton.setEnabled(false);
                        sendButton.setBackgroundResource(R.drawable.app_btn_gray_style);
                        moneyText.setText("¥0.00");
                    } else {
                        double moneyMax;
                        if (packetType == 1) {
                            moneyMax = Double.valueOf(money) * Double.valueOf(number);
                            moneyText.setText("￥" + Math.round(moneyMax * 100) / 100.0);
                        } else {
                            moneyMax = Double.valueOf(money);
                            moneyText.setText("￥" + moneyMax);
                        }
                        if (moneyMax > 10 || moneyMax < 0.01 || Integer.valueOf(number) < 1 || moneyMax / Integer.valueOf(number) < 0.01) {
                            tipText.setText(tipDefaultText);
                            tipText.setVisibility(View.VISIBLE);
                            sendButton.setEnabled(false);
                            sendButton.setBackgroundResource(R.drawable.app_btn_gray_style);
                        } else {
                            tipText.setVisibility(View.GONE);
                            sendButton.setEnabled(true);
                            sendButton.setBackgroundResource(R.drawable.app_btn_theme_style);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //设置输入框
        messageEdit = (EditText) findViewById(R.id.red_packet_message);
        messageEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The blessing message is capped at 30 characters. The setText call re-enters the
                // watcher with exactly 30 characters, which stops the trimming.
                if (s.length() > 30) {
                    messageEdit.setText(s.subSequence(0, 30));
                    messageEdit.setSelection(30);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        moneyText = (TextView) findViewById(R.id.money_group);
        tipText = (TextView) findViewById(R.id.textView_tip);
        // Must run before any watcher or the toggle changes tipText, so the layout's default
        // wording is captured.
        tipDefaultText = tipText.getText();
        amountTypeText = (TextView) findViewById(R.id.amount_type);
        amountTipText = (TextView) findViewById(R.id.amount_tip);
        groupChangeView = (TextView) findViewById(R.id.group_change);
        groupChangeTip = (TextView) findViewById(R.id.group_change_tip);
        //切换红包类型
        groupChangeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A blank count is treated as 0 and rejected with a "count cannot be less than 1"
                // tip, and the type is not switched. So past this check the count is always a
                // positive number, and only the amount can still be blank.
                String money = moneyEdit.getText().toString();
                String number = numberEdit.getText().toString();
                if (StringUtils.isBlank(number)) {
                    number = "0";
                }
                if (Integer.valueOf(number) <= 0) {
                    tipText.setText("红包个数不能小于1");
                    tipText.setVisibility(View.VISIBLE);
                } else {
                    tipText.setVisibility(View.GONE);
                    // Switching from fixed to random turns the per-packet amount into a total. For
                    // example, 0.5 times 4 packets writes 2.0-style text into moneyEdit.
                    // packetType is already 2 when setText fires the amount watcher, so the
                    // watcher recomputes with the new type.
                    if (packetType == 1) {
                        groupChangeView.setText("改为普通红包");
                        groupChangeTip.setText("每个人抽到的金额随机，");
                        amountTypeText.setText("总金额");
                        amountTipText.setVisibility(View.VISIBLE);
                        packetType = 2;
                        if (!StringUtils.isBlank(number) && !StringUtils.isBlank(money)) {
                            double moneyTemp = Double.valueOf(money);
                            Integer numberTemp = Integer.valueOf(number);
                            moneyEdit.setText("" + Utils.formatDecimalValue(moneyTemp * numberTemp));
                            moneyText.setText("￥" + Utils.formatDecimalValue(moneyTemp * numberTemp));
                        }
                    } else {
                        groupChangeView.setText("改为拼手气红包");
                        groupChangeTip.setText("群里每人收到固定金额，");
                        amountTypeText.setText("单个金额");
                        amountTipText.setVisibility(View.INVISIBLE);
                        packetType = 1;
                        // packetType is set to 1 before moneyEdit changes. The amount watcher's
                        // recalculation, triggered by setText, therefore already treats the new
                        // text as a per-packet amount, and the moneyText line after it overrides
                        // the watcher's display.
                        if (!StringUtils.isBlank(number) && !StringUtils.isBlank(money)) {
                            double moneyTemp = Double.valueOf(money);
                            Integer numberTemp = Integer.valueOf(number);
                            // An evenly divisible total is split directly. For example, 6 over 3
                            // packets gives 2 per packet, and the displayed total stays 6.0.
                            if (moneyTemp % numberTemp == 0) {
                                moneyEdit.setText("" + Utils.formatDecimalValue(moneyTemp / numberTemp));
                                moneyText.setText("￥" + moneyTemp);
                            } else {
                                // Otherwise the split is done in cents and the remainder is
                                // dropped. For example, 1 over 3 packets gives 100 - 100%3 = 99
                                // cents, and 99/3 = 33, so 0.33 per packet with a displayed total
                                // of 0.99.
                                double moneyTempe = (moneyTemp * 100 - (moneyTemp * 100) % numberTemp) / numberTemp / 100;
                                moneyEdit.setText("" + Utils.formatDecimalValue(moneyTempe));
                                moneyText.setText("￥" + Utils.formatDecimalValue(moneyTempe * numberTemp));
                            }
                        }
                    }
                }
            }
        });
        //发送按钮
        sendButton = (Button) findViewById(R.id.red_packet_send);
        sendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The typed message is captured at click time. An empty field keeps the previous
                // or default blessing.
                if (!StringUtils.isBlank(messageEdit.getText().toString())) {
                    defaultMessage = messageEdit.getText().toString();
                }
                // Sending always goes through the balance check first. SendPacketTask is started
                // only from BalanceCheckTask's onPostExecute.
                new BalanceCheckTask().execute();
            }
        });

        //获取群信息
        Group localGroup = DMOFactory.getGroupDMO().getLocalGroup(groupId);
        if (localGroup != null) {
            String[] split = localGroup.mbIds.split("\\|");
            groupNumberText.setText("本群共 " + split.length + " 人");
        }

    }

    /**
     * Fetches the account balance in the background. It returns null on success or an error
     * message, and onPostExecute decides whether to prompt a top-up or start SendPacketTask.
     */
    class BalanceCheckTask extends AsyncTask<String, Void, String> {

        /**
         * The button is disabled so repeated taps cannot start parallel checks while the loading
         * dialog is up.
         */
        protected void onPreExecute() {
            showLoadingDialog("加载中...");
            sendButton.setEnabled(false);
        }

        protected String doInBackground(String... values) {
            if (!StringUtils.isBlank(messageEdit.getText().toString())) {
                defaultMessage = messageEdit.getText().toString();
            }
            String errorMsg = null;
            // Blocking network call, which is why it sits in doInBackground. Only a successful
            // result updates balance.
            InfoAPI.getBalanceResult result = InfoAPI.getBalance(RedPacketPutMoneyGroup.this, App.getToken());
            if (result.isSuccess()) {
                balance = result.balance;
            } else {
                errorMsg = "获取账户失败";
            }

            return errorMsg;
        }

        protected void onPostExecute(String errorMsg) {
            if (errorMsg == null) {  //验证通过 就可以发送请求
                if (!StringUtils.isBlank(moneyEdit.getText().toString())) {
                    //对比账户里的钱
                    if (balance < Double.valueOf(moneyText.getText().toString().replace("￥", ""))) {
                        // The positive button is labelled cancel and only closes the dialog. The
                        // negative button opens MyAccount for a top-up.
                        new AlertDialog.Builder(RedPacketPutMoneyGroup.this).setTitle("充值").setMessage("账户余额不足，是否立即充值？")
                                .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).setNegativeButton("立即充值", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(RedPacketPutMoneyGroup.this, MyAccount.class);
                                startActivity(intent);
                            }
                        }).setCancelable(true).show();
                        // When the balance is too low, the loading dialog is closed and the button
                        // re-enabled so the user can retry after topping up.
                        dismissLoadingDialog();
                        sendButton.setEnabled(true);
                    } else {
                        // The loading dialog stays open across this hand-off and is closed in
                        // SendPacketTask.onPostExecute.
                        new SendPacketTask().execute();
                    }
                } else {
                    Toast.makeText(RedPacketPutMoneyGroup.this, "请输入红包金额", Toast.LENGTH_SHORT).show();
                }
            } else {
                sendButton.setEnabled(true);
                dismissLoadingDialog();
                ToastUtil.show(errorMsg);
            }
        }
    }

    /**
     * Posts the packet to the server and, on success, returns its details to the calling screen.
     */
    class SendPacketTask extends AsyncTask<String, Void, String> {

        protected void onPreExecute() {
            sendButton.setEnabled(false);
        }

        protected String doInBackground(String... values) {
            String errorMsg = null;
            // The amount argument is the raw moneyEdit value, which is per packet or total
            // depending on packetType. The following argument is the computed total parsed from
            // moneyText.
            SendRedPacketResult result = InfoAPI.sendRedPacket(
                    RedPacketPutMoneyGroup.this,
                    App.getToken(),
                    App.getMbId(),
                    packetType,
                    Integer.valueOf(numberEdit.getText().toString()),
                    Double.valueOf(moneyEdit.getText().toString()),
                    Double.valueOf(moneyText.getText().toString().replace("￥", "")),
                    defaultMessage, null, null, null);
            if (!result.isSuccess()) {
                errorMsg = result.getRstMsg();

            } else {
                // The server-assigned id is kept for the result intent built in onPostExecute.
                packetId = result.id;
            }
            return errorMsg;
        }


        private Integer packetId;

        /**
         * On failure the button is re-enabled and the server message is shown. On success the
         * launching intent is reused to carry type, amount, count, message and id back with
         * RESULT_OK before the screen closes.
         */
        protected void onPostExecute(String errorMsg) {
            dismissLoadingDialog();
            if (errorMsg != null) {
                sendButton.setEnabled(true);
                Toast.makeText(RedPacketPutMoneyGroup.this, errorMsg, Toast.LENGTH_SHORT).show();
            } else {
                //发送成功 回馈
                Intent intent = getIntent();
                intent.putExtra("sendType", "group");
                intent.putExtra("type", packetType);
                intent.putExtra("money", Double.valueOf(moneyEdit.getText().toString()));
                intent.putExtra("number", Integer.valueOf(numberEdit.getText().toString()));
                intent.putExtra("msg", defaultMessage);
                intent.putExtra("id", packetId);

                setResult(Activity.RESULT_OK, intent);

                RedPacketPutMoneyGroup.this.finish();
            }
        }

    }


}
