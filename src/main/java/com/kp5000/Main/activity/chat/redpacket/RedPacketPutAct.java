/*
 * Builds the screen for sending a red packet in one of two modes: birthday (one packet to one
 * chosen relative) or greeting (several packets shared among relatives). onCreate reads the intent
 * extras, loads relatives from the local address-list database and sets up views. Text watchers
 * then re-check amount and count on every keystroke and switch the send button on or off. Send
 * re-validates the input and opens PaymentsAct. A PayEvent from the event bus returns control to
 * paySucceed, which calls the matching send method; on result code 100 the packet is pushed to
 * recipients, stored locally, and the activity finishes.
 */
package com.kp5000.Main.activity.chat.redpacket;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.PaymentsAct;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.activity.addresslist.BirthdayLunar;
import com.kp5000.Main.activity.relative.SelectBirthdayRelativeAct;
import com.kp5000.Main.adapter.redpacket.BirthdayRelativeInfoAdapter;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.api.result.SendRedPacketResult;
import com.kp5000.Main.db.AddressListDB;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.MySQLiteHelper;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.db.model.RedPacketDetailInfo;
import com.kp5000.Main.event.PayEvent;
import com.kp5000.Main.event.RedpacketDynamicEvent;
import com.kp5000.Main.event.UpdateFamilyDynamicEvent;
import com.kp5000.Main.goods.GoodsRedapcketPay;
import com.kp5000.Main.leancloud.LeanCloudMessage;
import com.kp5000.Main.model.relative.FamilyDynamicInfo;
import com.kp5000.Main.model.relative.RelativeBirth;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.service.RedPacketService;
import com.kp5000.Main.service.LeanCloudPushService;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.ClickUtils;
import com.kp5000.Main.utils.ComomUtils;
import com.kp5000.Main.utils.SoftInputUtil;
import com.kp5000.Main.utils.SysUtil;
import com.kp5000.Main.view.ContainsEmojiEditText;
import com.vvpen.ppf.utils.StringUtils;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * Implements View.OnClickListener so that one switch in onClick handles every view that initViews
 * registers: the type row, the count row, the amount row, the more-relatives link, the message box
 * and the send button.
 */
public class RedPacketPutAct extends SwipeBackBaseActivity implements View.OnClickListener {
    private LinearLayout ll_redpacket_type;
    private TextView tv_redpacket_type;
    private ImageView iv_red_packet_type_arrow;
    private LinearLayout ll_red_packet_num;
    private LinearLayout ll_sum;
    private ContainsEmojiEditText et_redpacket_num;
    private TextView tv_redpacket_num;
    private TextView tv_redpacket_num_ge;
    private ContainsEmojiEditText et_sum_money;
    private TextView tv_sum_money;
    private TextView tv_sum_money_yuan;
    private LinearLayout ll_relative;
    private RecyclerView recyclerView;
    private TextView tv_more_relative;
    private LinearLayout ll_red_message;
    private ContainsEmojiEditText red_packet_message;
    private TextView textView_money;
    private Button red_packet_send;
    private TextView tv_relative_num;
    /**
     * Packet record taken from the "packet" extra. Only its receiveName is read, as a fallback
     * recipient name when the member table has no full first and last name for the receiver.
     */
    private RedPacketDetailInfo redPacketInfo;//红包记录
    /**
     * Mode flag read by every validator and send path: true for a single-recipient birthday
     * packet, false for a multi-count greeting packet. It starts true only when a non-empty "type"
     * extra arrives, and the type dialog can flip it later.
     */
    private boolean isBirthdayType;//是否生日红包
    /**
     * Backing list of the horizontal adapter. It holds relatives with birthdays, sorted, followed
     * by relatives without one. Its order changes when a relative picked on the selection screen
     * is moved to the front.
     */
    private List<RelativeBirth> relatives;//生日红包家人列表
    private List<RelativeBirth> birthRelatives;//已设置生日亲友
    private List<RelativeBirth> unsetRelatives;//未设置生日亲友
    private BirthdayRelativeInfoAdapter adapter;
    /**
     * Message sent with the packet. On send it is filled from the message box, or from the mode's
     * default greeting string when the box is blank. paySucceed and saveRedPacketRecord later
     * reuse the stored value.
     */
    private String remark = "";//留言
    /**
     * Request code for SelectBirthdayRelativeAct. onActivityResult acts only when the returned
     * code matches this one and the result is RESULT_OK.
     */
    private final int selectRequestCode = 33;
    /**
     * Birthday-mode recipient. Null or 0 means no recipient is chosen, which keeps send disabled.
     * It is set from the preset extra, from taps in the adapter, or from the selection screen's
     * result.
     */
    private Integer selectedId;//收到人id
    /**
     * Value of the "mbId" extra, or 0 when the extra is absent. A positive value locks the type
     * row and makes getBirthdayInfo use today's date instead of the relative's birthday.
     */
    private Integer presetMbId;//预设亲友id
    private String type;//传入的红包类型
    /**
     * Member ids that a greeting push is sent to. They come from the "relativeSum" extra, or from
     * the database when that extra is missing or empty.
     */
    private List<String> relativeIds;//家人id
    /**
     * Upper limit for the greeting packet count, also shown in tv_relative_num next to the
     * relative_sum text.
     */
    private int relativeCount;//家人数量
    private TextView tv_data_desc;
    /**
     * Outer trade number from payment. paySucceed sets it only when the PayEvent code is 1;
     * otherwise the empty string is sent as bizno.
     */
    private String bizno = "";//支付获取的外部交易订单号

    private MySQLiteHelper dbHelper;
    private Dialog typeDialog;
    private RelativeLayout rl_redpacket_explain;
    private TextView et_tip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isUseType1 = false; // 不使用布局1
        super.onCreate(savedInstanceState);
        // The registration is guarded because EventBus throws when the same subscriber registers
        // twice. Without it, paySucceed would never receive PayEvent; onDestroy unregisters to
        // match.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Screens wider than 340dp show five relative slots in the row, narrower ones four. The
        // count is passed to the adapter, and updateModeView uses it to decide when the "more"
        // link appears.
        if(SysUtil.getScreenWidth(this) > SysUtil.dip2px(this,340.0F)){
            visibleItemCount = 5;
        }else {
            visibleItemCount = 4;
        }


        Intent intent = getIntent();
        // Any non-empty "type" extra, whatever its value, starts birthday mode. The same emptiness
        // test later hides the type arrow and the relative row, and blocks the switch dialog.
        type = intent.getStringExtra("type");
        if (!TextUtils.isEmpty(type)) {
            //发送生日红包
            isBirthdayType = true;
        }
        redPacketInfo = (RedPacketDetailInfo) getIntent().getSerializableExtra("packet");
        // getIntExtra returns the default 0 when the extra is missing. 0 counts as no preset, so
        // selectedId stays null until the user picks someone.
        presetMbId = intent.getIntExtra("mbId",0);
        if(presetMbId != 0){
            selectedId = presetMbId;
        }

        setTopicName("发红包");
        dbHelper = new MySQLiteHelper(this);

        relatives = new ArrayList<>();
        //已经设置生日的亲友
        birthRelatives = new AddressListDB(dbHelper).getBirthRelatives2(0,7);
        if(birthRelatives != null && birthRelatives.size() > 0){
            Collections.sort(birthRelatives);
            relatives.addAll(birthRelatives);
        }
        //已绑定但未设置生日的亲友
        unsetRelatives = new AddressListDB(dbHelper).getAllUnSetBirthRegisterRelative();
        if(unsetRelatives != null && unsetRelatives.size() > 0){
            relatives.addAll(unsetRelatives);
        }

        // 部分数据的初始化
        relativeIds = intent.getStringArrayListExtra("relativeSum");
        // An id list from the caller takes precedence. The count is one more than the number of
        // ids; for example, 3 ids give relativeCount 4, so up to 4 greeting packets can be made.
        if (relativeIds != null && relativeIds.size() != 0) {
            relativeCount = relativeIds.size() + 1;
        } else {
            // Fallback used when the extra is null or empty. A null database result sets
            // relativeCount to 0, so any positive greeting count then fails the number >
            // relativeCount check.
            relativeIds = new AddressListDB(dbHelper).getAllRegisterRelativeNum();
            relativeCount = relativeIds == null ? 0 : relativeIds.size() + 1;
        }

        initViews();

        // Back hides the keyboard from the window and from all three inputs, then finishes 400 ms
        // later so the keyboard can close first. ClickUtils.isClickAllowed drops taps that come
        // too quickly after one another.
        setLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ClickUtils.isClickAllowed()){
                    SoftInputUtil.hideSoftInput(RedPacketPutAct.this);
                    SoftInputUtil.hideSoftInputFromView(et_redpacket_num);
                    SoftInputUtil.hideSoftInputFromView(et_sum_money);
                    SoftInputUtil.hideSoftInputFromView(red_packet_message);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 400);

                }
            }
        });

        // Watchers are attached after updateModeView, so the setText("") calls it makes here do
        // not run validation. Later calls from the type dialog do pass through the watchers.
        updateModeView();
        addTextWatchers();
    }

    /**
     * 初始化组件
     */
    private void initViews() {
        // The rows and the message box are made clickable so that onClick can move focus to the
        // field inside them and open the keyboard.
        ll_redpacket_type = (LinearLayout) findViewById(R.id.ll_redpacket_type);
        ll_redpacket_type.setOnClickListener(this);
        tv_redpacket_type = (TextView) findViewById(R.id.tv_redpacket_type);
        ll_red_packet_num = (LinearLayout) findViewById(R.id.ll_red_packet_num);
        ll_red_packet_num.setOnClickListener(this);
        ll_sum = (LinearLayout) findViewById(R.id.ll_sum);
        ll_sum.setOnClickListener(this);

        et_redpacket_num = (ContainsEmojiEditText) findViewById(R.id.et_redpacket_num);
        tv_relative_num = (TextView) findViewById(R.id.tv_relative_num);
        tv_redpacket_num = (TextView) findViewById(R.id.tv_redpacket_num);
        tv_redpacket_num_ge = (TextView) findViewById(R.id.tv_redpacket_num_ge);

        et_sum_money = (ContainsEmojiEditText) findViewById(R.id.et_sum_money);
        tv_sum_money = (TextView) findViewById(R.id.tv_sum_money);
        tv_sum_money_yuan = (TextView) findViewById(R.id.tv_sum_money_yuan);

        ll_relative = (LinearLayout) findViewById(R.id.ll_relative);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        tv_more_relative = (TextView) findViewById(R.id.tv_more_relative);
        tv_more_relative.setOnClickListener(this);

        ll_red_message = (LinearLayout) findViewById(R.id.ll_red_message);
        red_packet_message = (ContainsEmojiEditText) findViewById(R.id.red_packet_message);
        red_packet_message.setOnClickListener(this);

        textView_money = (TextView) findViewById(R.id.textView_money);

        red_packet_send = (Button) findViewById(R.id.red_packet_send);
        red_packet_send.setOnClickListener(this);

        tv_data_desc = (TextView) findViewById(R.id.tv_data_desc);

        // The horizontal layout manager has scrolling turned off, so the row shows a fixed set of
        // relatives. Relatives beyond the visible slots are reached through the "more" link.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false){
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        recyclerView.setLayoutManager(mLayoutManager);

        adapter = new BirthdayRelativeInfoAdapter(relatives,this,visibleItemCount);
        recyclerView.setAdapter(adapter);

        iv_red_packet_type_arrow = (ImageView) findViewById(R.id.iv_red_packet_type_arrow);
        rl_redpacket_explain = (RelativeLayout) findViewById(R.id.rl_redpacket_explain);
        et_tip = (TextView) findViewById(R.id.textView_tip);

        // Single-choice toggle. Tapping the checked relative clears the choice; tapping another
        // relative unchecks all and checks that one. Afterwards, send is enabled only when a
        // recipient is set and the amount is within 0.01 to 50. An amount outside that range
        // leaves the button in whatever state it already had.
        adapter.setItemClickListener(new BirthdayRelativeInfoAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(int postion) {
                RelativeBirth item = relatives.get(postion);
                if(item.isCheck){
                    item.isCheck = false;
                    selectedId = null;
                }else{
                    for(RelativeBirth relative : relatives){
                        relative.isCheck = false;
                    }
                    item.isCheck = true;
                    selectedId = item.id;
                }
                adapter.notifyDataSetChanged();
                if(selectedId!= null && selectedId>0){
                    //判断是否金额为空
                    String sum = et_sum_money.getText().toString().trim();
                    if (TextUtils.isEmpty(sum)) {
                        red_packet_send.setEnabled(false);
                    } else {
                        Double amount = Double.valueOf(sum);
                        if (amount <= 50 && amount >= 0.01) {
                            red_packet_send.setEnabled(true);
                        }
                    }

                }else{
                    red_packet_send.setEnabled(false);
                }
            }
        });
    }

    /**
     * 初始化发红包模式
     */
    private void updateModeView() {
        // Every mode change clears both inputs and resets the total label. This keeps numbers
        // typed under one mode from being sent under the other.
        et_redpacket_num.setText("");
        et_sum_money.setText("");
        textView_money.setText("¥0.00");
        tv_relative_num.setText(relativeCount + getString(R.string.relative_sum));
        // The message box starts non-focusable, so it neither takes focus nor raises the keyboard
        // when the screen opens. Tapping it in onClick makes it focusable again.
        red_packet_message.setFocusable(false);

        setSumTextColor(0);
        setNumTextColor(0);
        // In birthday mode the "more" link appears only when there are more relatives than visible
        // slots; for example, 6 relatives with 5 slots. The count row is hidden because a birthday
        // send always uses one packet.
        if (isBirthdayType) {
            //生日红包
            if(relatives != null && relatives.size() > visibleItemCount){
                tv_more_relative.setVisibility(View.VISIBLE);
            }else {
                tv_more_relative.setVisibility(View.GONE);
            }
            ll_red_packet_num.setVisibility(View.GONE);
            ll_relative.setVisibility(View.VISIBLE);
            red_packet_message.setHint(R.string.red_packet_put_birthday);
            iv_red_packet_type_arrow.setVisibility(View.VISIBLE);
            tv_redpacket_type.setText(R.string.tv_redpacket_birthday);

            // When a type extra fixed the mode, the arrow and the relative row are hidden. This
            // overrides the visibility set a few lines above.
            if (!TextUtils.isEmpty(type)) {
                iv_red_packet_type_arrow.setVisibility(View.GONE);
                ll_relative.setVisibility(View.GONE);
            }else{
                iv_red_packet_type_arrow.setVisibility(View.VISIBLE);
                ll_relative.setVisibility(View.VISIBLE);
            }

        } else {
            //祝福红包
            if(relatives != null && relatives.size() > 0){
                iv_red_packet_type_arrow.setVisibility(View.VISIBLE);
            }else{
                iv_red_packet_type_arrow.setVisibility(View.GONE);
            }
            red_packet_message.setHint(R.string.red_packet_put_greeting);
            ll_relative.setVisibility(View.GONE);
            ll_red_packet_num.setVisibility(View.VISIBLE);
            tv_redpacket_type.setText(R.string.tv_redpacket_greeting);
        }

        //预设了亲友时不能切换红包类型
        if(presetMbId != null && presetMbId > 0){
            ll_redpacket_type.setEnabled(false);
        }
        if (isBirthdayType) {
            tv_data_desc.setText(R.string.out_date_desc2);
        } else {
            tv_data_desc.setText(R.string.out_date_desc);
        }
    }

    private void addTextWatchers() {
        // Runs on every change to the amount field. It first trims the input to two decimals,
        // turns a lone "." into "0." and cuts digits after a leading 0. Each correction uses
        // setText, which calls this watcher again with the corrected text before validation goes
        // on.
        et_sum_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                String temp = s.toString();
                //保留2位小数，并把以.开头的输入补成0.
                if (temp.contains(".")) {
                    int posDot = temp.indexOf(".");
                    // Example: "1.234" has posDot 1 and 5 - 1 - 1 = 3 digits after the dot. It is
                    // cut to "1.23" and the cursor is moved to the end.
                    if (temp.length() - 1 - posDot > 2) {
                        temp = temp.subSequence(0, posDot + 3).toString();
                        et_sum_money.setText(temp);
                        et_sum_money.setSelection(temp.length());
                    }
                }
                if (temp.trim().substring(0).equals(".")) {
                    temp = "0" + temp;
                    et_sum_money.setText(temp);
                    et_sum_money.setSelection(2);
                }
                // A leading 0 followed by anything other than "." is cut back to "0"; for example,
                // "05" becomes "0". This prevents amounts such as "007" from being typed.
                if (temp.startsWith("0") && temp.trim().length() > 1 && !temp.substring(1, 2).equals(".")) {
                    et_sum_money.setText(temp.subSequence(0, 1));
                    et_sum_money.setSelection(1);
                } else {
                    // Reads the field again rather than temp, because a correction above may
                    // already have replaced the text.
                    String sum = et_sum_money.getText().toString();
                    String count = et_redpacket_num.getText().toString();
                    // In birthday mode only the amount matters. Outside 0.01 to 50, the tip is
                    // shown, the text turns red and send is disabled. Inside the range, send
                    // depends on a recipient being chosen, and the total label shows the formatted
                    // amount.
                    if (isBirthdayType) {
                        //判断是否金额为空
                        if (!TextUtils.isEmpty(sum)) {
                            double amount = Double.valueOf(sum);
                            if (amount > 50 || amount < 0.01) {
                                rl_redpacket_explain.setVisibility(View.VISIBLE);
                                showAmountError(amount);
                                red_packet_send.setEnabled(false);
                                setSumTextColor(1);
                            } else {
                                setSumTextColor(0);
                                rl_redpacket_explain.setVisibility(View.GONE);
                                if(selectedId!= null && selectedId>0){
                                    red_packet_send.setEnabled(true);
                                }else{
                                    red_packet_send.setEnabled(false);
                                }
                                String sumStr = formatAmount(amount);
                                textView_money.setText("￥" + sumStr);
                            }
                        } else {
                            setSumTextColor(0);
                            setNumTextColor(0);
                            rl_redpacket_explain.setVisibility(View.GONE);
                            red_packet_send.setEnabled(false);
                            textView_money.setText("¥0.00");
                        }
                    } else {
                        // With both fields filled, the total label is updated first. One combined
                        // test then rejects an amount outside 0.01 to 50, a count below 1 or above
                        // relativeCount, and a per-packet share under 0.01. For example, 0.05 over
                        // 6 packets is about 0.0083 and is rejected.
                        if (!StringUtils.isBlank(count) && !StringUtils.isBlank(sum)) {
                            double amount = Double.valueOf(sum);
                            double number = Double.valueOf(count);
                            String sumStr = formatAmount(amount);
                            textView_money.setText("￥" + sumStr);
                            if (amount > 50 || amount < 0.01 || Integer.valueOf(count) < 1 || amount / Integer.valueOf(count) < 0.01
                                    || number > relativeCount) {

                                // Chooses which field turns red and which tip appears. An amount
                                // problem, including a share too small, shows the amount tip even
                                // when the count is also bad. A share failure with an in-range
                                // amount shows the 0.01-minimum message.
                                if (amount > 50 || amount < 0.01 || amount / Integer.valueOf(count) < 0.01) {
                                    if (Integer.valueOf(count) < 1 || number > relativeCount) {
                                        //金额、个数 不行
                                        showAmountError(amount);
                                        setSumTextColor(1);
                                        setNumTextColor(1);
                                    } else {
                                        //金额不行
                                        showAmountError(amount);
                                        setSumTextColor(1);
                                        setNumTextColor(0);
                                    }
                                } else {
                                    //个数不行
                                    showCountError(count);
                                    setSumTextColor(0);
                                    setNumTextColor(1);
                                }
                                rl_redpacket_explain.setVisibility(View.VISIBLE);
                                red_packet_send.setEnabled(false);

                            } else {
                                setSumTextColor(0);
                                setNumTextColor(0);
                                rl_redpacket_explain.setVisibility(View.GONE);
                                red_packet_send.setEnabled(true);
                            }
                        } else {
                            //金额和个数未同时填写
                            if (!StringUtils.isBlank(sum)) {
                                //判断是否金额为空
                                double amount = Double.valueOf(sum);
                                String sumStr = formatAmount(amount);
                                textView_money.setText("￥" + sumStr);
                                if (amount > 50 || amount < 0.01) {
                                    showAmountError(amount);
                                    rl_redpacket_explain.setVisibility(View.VISIBLE);
                                    setSumTextColor(1);
                                } else {
                                    setSumTextColor(0);
                                    rl_redpacket_explain.setVisibility(View.GONE);
                                }
                                setNumTextColor(0);
                            } else if (!StringUtils.isBlank(count)) {
                                //判断个数
                                double number = Double.valueOf(count);
                                if (Integer.valueOf(count) < 1 || number > relativeCount) {
                                    showCountError(count);
                                    rl_redpacket_explain.setVisibility(View.VISIBLE);
                                    setNumTextColor(1);
                                } else {
                                    rl_redpacket_explain.setVisibility(View.GONE);
                                    setNumTextColor(0);
                                }
                                setSumTextColor(0);
                            } else {
                                setSumTextColor(0);
                                setNumTextColor(0);
                                rl_redpacket_explain.setVisibility(View.GONE);
                            }
                            red_packet_send.setEnabled(false);
                            if (TextUtils.isEmpty(sum)) {
                                textView_money.setText("¥0.00");
                            }
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Count watcher. It repeats the amount watcher's checks but makes no input corrections,
        // and it updates the total label only when both fields are filled.
        et_redpacket_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                String sum = et_sum_money.getText().toString();
                String count = et_redpacket_num.getText().toString();
                // In birthday mode the count row is hidden, so this only re-checks the amount
                // range and whether a recipient is chosen.
                if (isBirthdayType) {
                    if (!TextUtils.isEmpty(sum)) {
                        double amount = Double.valueOf(sum);
                        if (amount > 50 || amount < 0.01) {
                            rl_redpacket_explain.setVisibility(View.VISIBLE);
                            red_packet_send.setEnabled(false);
                            showAmountError(amount);
                            setSumTextColor(1);
                        } else {
                            setSumTextColor(0);
                            rl_redpacket_explain.setVisibility(View.GONE);
                            if(selectedId!= null && selectedId>0){
                                red_packet_send.setEnabled(true);
                            }else{
                                red_packet_send.setEnabled(false);
                            }

                        }
                    } else {
                        setSumTextColor(0);
                        rl_redpacket_explain.setVisibility(View.GONE);
                        red_packet_send.setEnabled(false);
                    }
                } else {
                    if (TextUtils.isEmpty(sum) || TextUtils.isEmpty(count)) {
                        if (!TextUtils.isEmpty(count)) {
                            //判断个数
                            double number = Double.valueOf(count);
                            if (Integer.valueOf(count) < 1 || number > relativeCount) {
                                rl_redpacket_explain.setVisibility(View.VISIBLE);
                                showCountError(count);
                                setNumTextColor(1);
                            } else {
                                setNumTextColor(0);
                                rl_redpacket_explain.setVisibility(View.GONE);
                            }
                            setSumTextColor(0);
                        } else if (!TextUtils.isEmpty(sum)) {
                            //判断金额
                            double amount = Double.valueOf(sum);
                            if (amount > 50 || amount < 0.01) {
                                rl_redpacket_explain.setVisibility(View.VISIBLE);
                                showAmountError(amount);
                                setSumTextColor(1);
                            } else {
                                setSumTextColor(0);
                                rl_redpacket_explain.setVisibility(View.GONE);
                            }
                            setNumTextColor(0);
                        } else {
                            rl_redpacket_explain.setVisibility(View.GONE);
                            setSumTextColor(0);
                            setNumTextColor(0);
                        }
                        red_packet_send.setEnabled(false);
                    } else {
                        double amount = Double.valueOf(sum);
                        double number = Double.valueOf(count);
                        textView_money.setText("￥" + formatAmount(amount));
                        if (amount > 50 || amount < 0.01 || Integer.valueOf(count) < 1 || amount / Integer.valueOf(count) < 0.01
                                || number > relativeCount) {
                            // When both fields are bad, this path shows the count tip, whereas the
                            // amount watcher shows the amount tip. The tip therefore follows
                            // whichever field was edited last.
                            if (amount > 50 || amount < 0.01 || amount / Integer.valueOf(count) < 0.01) {
                                if (Integer.valueOf(count) < 1 || number > relativeCount) {

                                    showCountError(count);
                                    //金额个数 不行
                                    setSumTextColor(1);
                                    setNumTextColor(1);

                                } else {

                                    //金额不行
                                    setSumTextColor(1);
                                    setNumTextColor(0);
                                    showAmountError(amount);
                                }
                            } else {
                                showCountError(count);
                                //个数不行
                                setSumTextColor(0);
                                setNumTextColor(1);
                            }
                            rl_redpacket_explain.setVisibility(View.VISIBLE);
                            red_packet_send.setEnabled(false);

                        } else {
                            setSumTextColor(0);
                            setNumTextColor(0);
                            rl_redpacket_explain.setVisibility(View.GONE);
                            red_packet_send.setEnabled(true);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Caps the message at 30 characters. For example, a 35-character paste is cut to its first
        // 30 with the cursor at the end; the re-entry caused by setText then sees length 30 and
        // stops.
        red_packet_message.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                if (s.length() > 30) {
                    red_packet_message.setText(s.subSequence(0, 30));
                    red_packet_message.setSelection(30);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * 设置红包个数错误提示语
     */
    public void showCountError(String count) {
        if (Integer.valueOf(count) < 1) {
            et_tip.setText("红包个数不能小于1");
        } else {
            et_tip.setText("红包数量不能超过" + relativeCount + "个");
        }
    }

    /**
     * 设置红包金额错误提示语
     */
    public void showAmountError(double amount) {
        if (amount > 50) {
            et_tip.setText("红包金额不能超过50元");
        } else {
            et_tip.setText("单个红包最低金额为0.01");
        }
    }

    /**
     * 设置金额栏错误显示
     */
    public void setSumTextColor(int isError) {
        if (isError == 0) {
            et_sum_money.setTextColor(Color.BLACK);
        } else {
            et_sum_money.setTextColor(Color.RED);
        }
    }

    /**
     * 设置个数栏错误显示
     */
    public void setNumTextColor(int isError) {
        if (isError == 0) {
            et_redpacket_num.setTextColor(Color.BLACK);
        } else {
            et_redpacket_num.setTextColor(Color.RED);
        }
    }

    /**
     * 格式化金额，比如输入123.4，返回123.40；输入123，返回123.00
     *
     * @param amount
     * @return 格式化后的金额
     */
    private String formatAmount(double amount) {
        DecimalFormat format = new DecimalFormat("######0.00");
        return format.format(amount);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_red_packet_put;
    }
    /**
     * Field initializer value. onCreate replaces it with 5 or 4 before the adapter is built.
     */
    int visibleItemCount = 5 ;

    /**
     * Created while the activity is constructed on the main thread, so it posts to that thread.
     * The back button uses it for the delayed finish.
     */
    private Handler handler = new Handler();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The dialog is offered in birthday mode only when no type extra fixed the mode, and
            // in greeting mode only when relatives exist. The row is hidden while the dialog is
            // built, and showTypeDialog shows it again.
            case R.id.ll_redpacket_type:
                //切换红包模式
                if (isBirthdayType) {
                    if (TextUtils.isEmpty(type)) {
                        ll_redpacket_type.setVisibility(View.INVISIBLE);
                        showTypeDialog();
                    }
                } else {
                    if (relatives != null && relatives.size() > 0) {
                        ll_redpacket_type.setVisibility(View.INVISIBLE);
                        showTypeDialog();
                    }
                }
                break;
            case R.id.ll_red_packet_num:
                //获取焦点 输入个数
                et_redpacket_num.setFocusable(true);
                et_redpacket_num.setFocusableInTouchMode(true);
                et_redpacket_num.requestFocus();
                SoftInputUtil.showSoftInput(et_redpacket_num);
                break;
            case R.id.ll_sum:
                //获取焦点 输入总金额
                et_sum_money.setFocusable(true);
                et_sum_money.setFocusableInTouchMode(true);
                et_sum_money.requestFocus();
                SoftInputUtil.showSoftInput(et_sum_money);
                break;
            case R.id.tv_more_relative:
                //更多家人
                if(ClickUtils.isClickAllowed()) {
                    // The whole relatives list is passed as a Serializable extra. The chosen
                    // member's id comes back as "mbId" in onActivityResult under
                    // selectRequestCode.
                    Intent intent = new Intent(RedPacketPutAct.this, SelectBirthdayRelativeAct.class);
                    intent.putExtra("relativeList", (Serializable) relatives);
                    startActivityForResult(intent, selectRequestCode);
                }
                break;
            case R.id.red_packet_message:
                //获取焦点 输入祝福语
                red_packet_message.setFocusable(true);
                red_packet_message.setFocusableInTouchMode(true);
                red_packet_message.requestFocus();
                SoftInputUtil.showSoftInput(red_packet_message);
                break;
            case R.id.red_packet_send:
                // Validation is repeated here because the button can still be enabled from an
                // earlier state. Each failure shows a toast, disables send and returns before
                // goToPay.
                if(ClickUtils.isClickAllowed()){
                    // A blank message falls back to the mode's default string, the same resource
                    // used as the message box hint in updateModeView.
                    remark = red_packet_message.getText().toString().trim();
                    if (TextUtils.isEmpty(remark)) {
                        if (isBirthdayType) {
                            remark = getResources().getString(R.string.red_packet_put_birthday);
                        } else {
                            remark = getResources().getString(R.string.red_packet_put_greeting);
                        }
                    }
                    String sum = et_sum_money.getText().toString().trim();
                    String number = et_redpacket_num.getText().toString().trim();
                    if (isBirthdayType) {
                        //判断能否发送生日红包
                        if (TextUtils.isEmpty(sum)) {
                            AppToast.showShort("请输入红包金额");
                            red_packet_send.setEnabled(false);
                            return;
                        }

                        // The amount is parsed before the recipient check but tested only after
                        // it, so a missing recipient is reported first.
                        double amount = Double.valueOf(sum);
                        if (selectedId == null || selectedId == 0) {
                            AppToast.showShort("请选择发送人");
                            red_packet_send.setEnabled(false);
                            return;
                        }

                        if (amount > 50 || amount < 0.01) {
                            AppToast.showShort("请输入正确的红包金额");
                            red_packet_send.setEnabled(false);
                            return;
                        }
                        goToPay(amount);
                    } else {
                        //判断能否发送祝福红包
                        if (!TextUtils.isEmpty(sum) && !TextUtils.isEmpty(number)) {
                            double amount = Double.valueOf(sum);
                            int num = Integer.valueOf(number);
                            // Uses the same amount, share and upper-count limits as the watchers.
                            // For example, 10 over 3 packets is about 3.33 each and passes when
                            // relativeCount is at least 3.
                            if (amount > 50 || amount < 0.01 || amount / Integer.valueOf(number) < 0.01 || num > relativeCount) {
                                AppToast.showShort("请输入正确的金额和数量");
                                red_packet_send.setEnabled(false);
                                return;
                            }
                            goToPay(amount);
                        } else {
                            if (TextUtils.isEmpty(sum)) {
                                //请输入红包金额
                                AppToast.showShort("请输入红包金额");
                            } else {
                                //请输入红包数量
                                AppToast.showShort("请输入红包数量");
                            }

                            red_packet_send.setEnabled(false);
                        }

                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //隐藏软件盘
        SoftInputUtil.hideSoftInput(this);
        SoftInputUtil.hideSoftInputFromView(et_redpacket_num);
        SoftInputUtil.hideSoftInputFromView(et_sum_money);
        SoftInputUtil.hideSoftInputFromView(red_packet_message);
    }

    /**
     * Builds the order for PaymentsAct. A birthday packet is type 1: one packet to selectedId,
     * with the unit amount equal to the total plus the birthday date and type. A greeting packet
     * is type 2 with the typed count. PaymentsType is 6 for birthday and 3 for greeting. The
     * actual send happens later in paySucceed.
     */
    public void goToPay(double sum) {
        GoodsRedapcketPay goodsRedapcketPay = new GoodsRedapcketPay();
        goodsRedapcketPay.setMbId(App.getMbId());
        if (isBirthdayType) {
            goodsRedapcketPay.setReceiveMbId(selectedId);
            goodsRedapcketPay.setType(1);
            goodsRedapcketPay.setNum(1);
            goodsRedapcketPay.setUnitAmount(sum);
            // The birthday date and type are added to the order here. paySucceed makes the same
            // call again before sending to the server.
            String[] infos = getBirthdayInfo(selectedId);
            goodsRedapcketPay.setBirthday(infos[0]);
            goodsRedapcketPay.setBirthdayType(infos[1]);
        } else {
            goodsRedapcketPay.setType(2);
            goodsRedapcketPay.setNum(Integer.valueOf(et_redpacket_num.getText().toString()));
        }
        goodsRedapcketPay.setAmount(sum);
        goodsRedapcketPay.setRemark(remark);

        Bundle bundle = new Bundle();

        if (isBirthdayType) {
            bundle.putInt("PaymentsType", 6);
        } else {
            bundle.putInt("PaymentsType", 3);
        }
        // The money is turned into text with string concatenation, so 12.5 becomes "12.5", not the
        // two-decimal form shown in the total label.
        bundle.putString("Money", "" + sum);
        bundle.putSerializable("goodsRedpacket", goodsRedapcketPay);
        bundle.putBoolean("isFromRelative", true);
        startActivityByClass(PaymentsAct.class, bundle);
    }

    /**
     * 获取生日数据
     * [0]为发送时间
     * [1]发送时间阴历/阳历类型
     */
    public String[] getBirthdayInfo(Integer memberId) {
        String[] infos = new String[2];
        if(presetMbId!= null && presetMbId > 0){
            //选择了预设亲友
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            long time = System.currentTimeMillis();
            // timeOffset is added only when its size exceeds two minutes (120000 ms) in either
            // direction; a smaller difference keeps the device clock.
            if (Math.abs(CommonParamsUtils.timeOffset) > (1000 * 60 * 2)) {
                time = time + CommonParamsUtils.timeOffset;
            }
            infos[0] = format.format(new Date(time));
            infos[1] = "sun_cld";

        }else {
            Member member = DAOFactory.getMemberDAO().get(memberId);
            Calendar calendar = new GregorianCalendar();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DATE);
            // The default date is today, zero-padded; for example, month 3 and day 7 give
            // year-03-07. It is kept when the member has no birthday or the stored text cannot be
            // used.
            String date = year + "-" + (month < 10 ? ("0" + month) : month) + "-" + (day < 10 ? ("0" + day) : day);

            if (member != null && !TextUtils.isEmpty(member.birthdaySun)) {
                String[] strSplits = member.birthdaySun.split("-");
                String type = member.birthdayType;
                // Month and day are taken as the second and third parts of the stored text. Text
                // that does not split into exactly three "-" parts keeps today's date.
                if (null != strSplits && 3 == strSplits.length) {
                    if (type != null && type.equals("sun_cld")) {
                        date = year + "-" + strSplits[1] + "-" + strSplits[2];
                    } else {
                        // A birthday whose type is not "sun_cld" is treated as a lunar month and
                        // day and converted for the current year. The result is zero-padded; a
                        // null result or one shorter than three entries keeps today's date.
                        int[] birthdayLunar = BirthdayLunar.lunarToSolar(year, Integer.valueOf(strSplits[1]), Integer.valueOf(strSplits[2]), false);
                        if (null != birthdayLunar && birthdayLunar.length > 2) {
                            date = year + "-" + (birthdayLunar[1] < 10 ? ("0" + birthdayLunar[1]) : birthdayLunar[1]) + "-" + (birthdayLunar[2] < 10 ? ("0" + birthdayLunar[2]) : birthdayLunar[2]);
                        }
                    }
                }
                type = "sun_cld";
                infos[0] = date;
                infos[1] = type;
            } else {
                infos[0] = date;
                infos[1] = "";
            }


            if (com.kp5000.Main.utils.StringUtils.isEmpty(infos[0])) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                long time = System.currentTimeMillis();
                if (Math.abs(CommonParamsUtils.timeOffset) > (1000 * 60 * 2)) {
                    time = time + CommonParamsUtils.timeOffset;
                }
                infos[0] = format.format(new Date(time));
            }

            if (com.kp5000.Main.utils.StringUtils.isEmpty(infos[1])) {
                infos[1] = "sun_cld";
            }
        }
        return infos;
    }

    /**
     * 显示选择类型弹窗
     */
    private void showTypeDialog() {
        typeDialog = new Dialog(this, R.style.Dialog_FullScreen);
        typeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        typeDialog.setContentView(R.layout.switch_redpacket_type);
        TextView tv_type = (TextView) typeDialog.findViewById(R.id.tv_type);
        TextView tv_birthday_type = (TextView) typeDialog.findViewById(R.id.tv_birthday_type);
        TextView tv_greeting_type = (TextView) typeDialog.findViewById(R.id.tv_greeting_type);

        if (isBirthdayType) {
            tv_type.setText(R.string.birthday_type);
            tv_birthday_type.setBackgroundColor(getResources().getColor(R.color.font_color_f5f5f5));
            tv_greeting_type.setBackgroundColor(getResources().getColor(R.color.white));
        } else {
            tv_type.setText(R.string.greeting_type);
            tv_birthday_type.setBackgroundColor(getResources().getColor(R.color.white));
            tv_greeting_type.setBackgroundColor(getResources().getColor(R.color.font_color_f5f5f5));
        }

        tv_birthday_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //生日红包
                typeDialog.dismiss();
                isBirthdayType = true;
                updateModeView();
            }
        });
        tv_greeting_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //祝福红包
                typeDialog.dismiss();
                isBirthdayType = false;
                updateModeView();
            }
        });
        Window ga = typeDialog.getWindow();
        ga.setGravity(Gravity.TOP);

        typeDialog.setCancelable(true);// 设置是否可以取消
        typeDialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams params = ga.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.y = SysUtil.dip2px(this, 95.0F);
        ga.setAttributes(params);
        typeDialog.show();
        // Restores the row that onClick hid. show() does not block, so this runs as soon as the
        // dialog is displayed.
        ll_redpacket_type.setVisibility(View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void paySucceed(PayEvent event) {
        if (event.success) {
            activityFinish = false;
            showLoadingDialog("",false);
            if (event.code == 1) {
                bizno = event.message;
            }

            if (isBirthdayType) {
                if (!TextUtils.isEmpty(et_sum_money.getText().toString())) {
                    double amount = Double.valueOf(et_sum_money.getText().toString().trim());
                    //获取生日数据
                    String[] infos = getBirthdayInfo(selectedId);
                    // A birthday send always goes as type 1 with one packet, the amount as both
                    // unit and total, and sendMsgFlag 0. The event's orderId and amount fill the
                    // last two arguments, which sendBirthdayPacket receives as payType and
                    // fingerPayFlag.
                    sendBirthdayPacket(App.getMbId(), 1, 1, amount, amount, remark, selectedId, 0, bizno, infos[0], infos[1], event.orderId, event.amount);
                } else {
                    dismissLoadingDialog();
                    finish();
                }
            } else {
                if (!TextUtils.isEmpty(et_sum_money.getText().toString().trim()) && !TextUtils.isEmpty(et_redpacket_num.getText().toString().trim())) {
                    String sum = et_sum_money.getText().toString().trim();
                    int number = Integer.valueOf(et_redpacket_num.getText().toString().trim());
                    double amount = Double.valueOf(sum);
                    // A greeting send passes the typed count and the total as both unitAmount and
                    // amount. receiveMbId is null, and the same orderId and amount slots are used
                    // as in the birthday call.
                    sendGreetingPacket(App.getMbId(), 2, number, amount, amount, remark, null, 0, bizno, event.orderId, event.amount);
                } else {
                    dismissLoadingDialog();
                    finish();
                }
            }
        }
    }

    /**
     * 推送红包消息
     */
    private void pushRedPacketMessage(Integer redpacketId, ArrayList<String> ids, String time) {
        Member loginMem = DAOFactory.getMemberDAO().get(App.getMbId());
        if (ids ==null || ids.size() ==0 ||  redpacketId == null) {
            return;
        }

        //发送推送消息
        if (TextUtils.isEmpty(time)) {
            // A blank time falls back to the device clock in milliseconds, matching the pushTime
            // fallback in saveRedPacketRecord.
            time = "" + System.currentTimeMillis();
        }

        LeanCloudMessage.Message message = new LeanCloudMessage.Message();
        message._lctext = "发送了一个红包";
        message._lctype = 54;

        Map<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("sys_type", 17);
        dataMap.put("redpacketId", redpacketId + "");
        dataMap.put("sendMbId", App.getMbId() + "");
        dataMap.put("pushTime", time + "");
        String sendMbHeadSex = loginMem != null && !TextUtils.isEmpty(loginMem.sex) ? loginMem.sex : "";
        dataMap.put("opeSex", sendMbHeadSex);
        String sendName = "";
        if (loginMem != null && !TextUtils.isEmpty(loginMem.firstName) && !TextUtils.isEmpty(loginMem.lastName)) {
            sendName = loginMem.firstName + loginMem.lastName;
        }
        dataMap.put("sendName", sendName);
        dataMap.put("headImgUrl", loginMem != null ? loginMem.headImgUrl : "");

        //消息内容
        String content = red_packet_message.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            if(isBirthdayType){
                content = getResources().getString(R.string.red_packet_put_birthday);
            }else {
                content = getResources().getString(R.string.red_packet_put_greeting);
            }
        }
        dataMap.put("content", content);

        // In birthday mode the recipient's name comes from the member table, or from redPacketInfo
        // when the table has no full name. Greeting messages carry empty receiver fields.
        if (isBirthdayType) {
            //生日信封
            //收到红包的人
            Member receiveMem = DAOFactory.getMemberDAO().get(selectedId);
            String reciveName = "";
            if (receiveMem != null && !TextUtils.isEmpty(receiveMem.firstName) && !TextUtils.isEmpty(receiveMem.lastName)) {
                reciveName = receiveMem.firstName + receiveMem.lastName;
            } else if (redPacketInfo != null && !TextUtils.isEmpty(redPacketInfo.receiveName)) {
                reciveName = redPacketInfo.receiveName;
            }

            dataMap.put("receiveMbId", selectedId + "");
            dataMap.put("receiveName", reciveName);

            dataMap.put("type", "birth");
        } else {
            dataMap.put("receiveMbId", "");
            dataMap.put("receiveName", "");
            dataMap.put("type", "greeting");
        }

        message._lcattrs = dataMap;
        Intent intent = new Intent(this, LeanCloudPushService.class);
        intent.putExtra("message", message);
        intent.putExtra("sys_type", 17);
        intent.putStringArrayListExtra("relativeIds", ids);
        startService(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the guarded registration in onCreate, so no further PayEvent reaches a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == RESULT_OK && requestCode == selectRequestCode){
            if(data != null){
                Integer mbId = data.getIntExtra("mbId", 0);
                if(mbId != null && mbId > 0){
                    //找到选择的亲友的位置，调整到首位
                    int position = -1;
                    RelativeBirth relative = null;
                    for(int i = 0 ; i < relatives.size() ; i ++){
                        relative = relatives.get(i);
                        if(relative.id.intValue() == mbId.intValue()){
                            position = i;
                            // The loop breaks right after the removal, so no index is read again
                            // after the list shrinks.
                            relatives.remove(position);
                            break;
                        }
                    }

                    if(position != -1 && relative != null){
                        relative.isCheck = true;
                        relatives.add(0,relative);
                        for(RelativeBirth r : relatives){
                            if(r.id.intValue() != mbId.intValue())
                            r.isCheck = false;
                        }
                        selectedId = relative.id;
                        adapter.notifyDataSetChanged();
                    }

                    //初始化时候，未选择选择联系人，这时选择成功后还是不能点击
                    String amount = et_sum_money.getText().toString().trim();
                    if (TextUtils.isEmpty(amount)) {
                        red_packet_send.setEnabled(false);
                    } else {
                        Double d_amount = Double.valueOf(amount);
                        if (d_amount <= 50 && d_amount >= 0.01) {
                            red_packet_send.setEnabled(true);
                        }
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 保存红包记录
     *
     * @param type
     */
    public void saveRedPacketRecord(Integer redpacketId, Integer type, Integer mbId, String createTime) {
        if (redpacketId == null) {
            return;
        }

        //红包记录
        Member loginMem = DAOFactory.getMemberDAO().get(App.getMbId());
        String sendName = "";
        if (loginMem != null && !TextUtils.isEmpty(loginMem.firstName) && !TextUtils.isEmpty(loginMem.lastName)) {
            sendName = loginMem.firstName + loginMem.lastName;
        }
        //收到红包的人
        Member receiveMem = DAOFactory.getMemberDAO().get(mbId);
        String reciveName = "";
        if (receiveMem != null && !TextUtils.isEmpty(receiveMem.firstName) && !TextUtils.isEmpty(receiveMem.lastName)) {
            reciveName = receiveMem.firstName + receiveMem.lastName;
        } else if (redPacketInfo != null && !TextUtils.isEmpty(redPacketInfo.receiveName)) {
            reciveName = redPacketInfo.receiveName;
        }

        RedPacketDetailInfo info1 = new RedPacketDetailInfo();
        info1.redpacketId = redpacketId;
        info1.sendMbId = App.getMbId();
        info1.sendName = sendName;
        info1.headImgUrl = loginMem != null ? loginMem.headImgUrl : "";
        if (type == 4) {
            info1.type = "birth";
            info1.receiveMbId = mbId;
            info1.receiveName = reciveName;
        } else {
            info1.type = "greeting";
        }
        info1.state = 0;
        info1.content = remark;
        info1.ownerId = App.getMbId();
        info1.pushTime = createTime;

        RedPacketDetailInfo temp1 = new RedPacketDetailInfo();
        temp1.redpacketId = redpacketId;
        temp1.ownerId = App.getMbId();
        RedPacketDetailInfo res1 = (RedPacketDetailInfo) DAOFactory.getRedPacketInfoDAO().get(temp1);
        if (res1 == null) {
            DAOFactory.getRedPacketInfoDAO().add(info1);
        }

        //添加家庭动态
        FamilyDynamicInfo dynamic = new FamilyDynamicInfo();
        // The packet id fills both msgId and loveGiftId. loveGiftId is set by a round trip through
        // a string, which gives back the same int.
        dynamic.msgId = (long) redpacketId.intValue();
        //表示红包id
        dynamic.loveGiftId = Integer.valueOf("" + redpacketId);
        dynamic.ownerMbId = 0;
        dynamic.ownerName = "";
        if (type == 4) {
            dynamic.bandName = reciveName;
            dynamic.bandMbId = mbId;
        } else {
            dynamic.bandName = "";
        }
        dynamic.opeMbId = App.getMbId();
        dynamic.opeName = sendName;
        dynamic.opeSex = loginMem != null && !TextUtils.isEmpty(loginMem.sex) ? loginMem.sex : "";
        dynamic.opeHeadImgUrl = loginMem != null ? loginMem.headImgUrl : "";
        dynamic.happenAmount = "";
        // An empty createTime falls back to the device clock in milliseconds.
        dynamic.pushTime = TextUtils.isEmpty(createTime) ? ("" + System.currentTimeMillis()) : createTime;

        dynamic.type = type;
        dynamic.belongId = App.getMbId();
        dynamic.state = 0;

        FamilyDynamicInfo temp = new FamilyDynamicInfo();
        temp.belongId = App.getMbId();
        temp.msgId = (long) redpacketId.intValue();
        FamilyDynamicInfo res = (FamilyDynamicInfo) DAOFactory.getFamilyDynamicDao().get(temp);
        if (res == null) {
            DAOFactory.getFamilyDynamicDao().add(dynamic);

            //添加动态
            if (type == 4 && presetMbId != null && presetMbId > 0) {
                EventBus.getDefault().post(new UpdateFamilyDynamicEvent(true));
            }

        }
    }

    /**
     * 发送祝福红包
     *
     * @param mbId         发送人id
     * @param type         类型 2表示祝福红包
     * @param num          红包个数
     * @param unitAmount   单个金额
     * @param amount       总金额
     * @param remark       祝福语
     * @param receiveMbId  如果是生日红包 则是收红包人id
     * @param sendMsgFlag  是否发送消息提醒角标
     * @param bizno        支付返回的bizno
     * @param payType      获取的支付密码
     * @param fingerPayFlag
     */
    public void sendGreetingPacket(Integer mbId, Integer type, Integer num, double unitAmount, double amount, String remark, Integer receiveMbId, int sendMsgFlag, String bizno, String payType, Integer fingerPayFlag) {
        showLoadingDialog();
        Map<String, Object> params = null;
        params = CommonParamsUtils.getCommonParams();
        params.put("mbId", mbId + "");
        params.put("type", String.valueOf(type));
        params.put("num", String.valueOf(num));
        params.put("unitAmount", String.valueOf(unitAmount));
        params.put("amount", String.valueOf(amount));
        params.put("remark", remark);
        params.put("receiveMbId", String.valueOf(receiveMbId));
        params.put("sendMsgFlag", sendMsgFlag);

        params.put("bizno", bizno);
        if (!TextUtils.isEmpty(payType)) {
            payType = ComomUtils.md5(payType);
            params.put("payPass", payType.toUpperCase());
        }

        if (fingerPayFlag != null && fingerPayFlag == 1) {
            params.put("fingerPayFlag", 1);
        }

        Call call = RetrofitFactory.create(RedPacketService.class).sendRedEnvelope(CommonParamsUtils.buildParams(params));

        new ApiRequest<>(call).request(this,new ApiRequest.ResponseListener() {
            @Override
            public void onSuccess(BaseResult s) {
                handleResult((SendRedPacketResult) s);
            }

            public void handleResult(SendRedPacketResult result) {
                // Code 100 means the packet was sent. The push goes to every id in relativeIds, a
                // record of type 5 is saved, RESULT_OK with type "greeting" is set, and the
                // activity finishes. A token error leads to login; any other code gets no handling
                // in this listener.
                if (result != null && result.getRstCode() == 100) {
                    //成功返回id
                    dismissLoadingDialog();
                    // Copied into an ArrayList for the service Intent's string-list extra. A null
                    // relativeIds gives an empty list, and pushRedPacketMessage then returns
                    // without sending.
                    ArrayList<String> sumIds = new ArrayList<>();
                    if (relativeIds != null)
                        sumIds.addAll(relativeIds);

                    //推送消息
                    pushRedPacketMessage(result.id, sumIds, result.getServerTime() + "");
                    saveRedPacketRecord(result.id, 5, 0, result.getServerTime() + "");

                    Intent intent = new Intent();
                    intent.putExtra("type", "greeting");
                    setResult(RESULT_OK, intent);
                    AppToast.showShort("发送红包成功");
                    //发送我发出的红包
                    EventBus.getDefault().post(new RedpacketDynamicEvent(true));
                    finish();
                } else if (result != null && result.isTokenError()) {
                    toLogin();
                }
            }

            @Override
            public void onFail(String e) {
                Toast.makeText(RedPacketPutAct.this,e,Toast.LENGTH_SHORT).show();
                // Send is enabled again on failure so the user can retry. The loading dialog is
                // dismissed here, as on the birthday path.
                dismissLoadingDialog();
                red_packet_send.setEnabled(true);
            }
        });
    }

    /**
     * 发送生日红包
     * @param fingerPayFlag
     * @param birthday 生日具体日期
     * @param birthdayType 生日阳历阴历类型，如sun_cld
     */
    public void sendBirthdayPacket(Integer mbId, Integer type, Integer num, double unitAmount, double amount,
                                   String remark, Integer receiveMbId, int sendMsgFlag, String bizno, String birthday, String birthdayType,
                                   String payType, Integer fingerPayFlag) {
        showLoadingDialog();
        Map<String, Object> params = null;
        params = CommonParamsUtils.getCommonParams();
        params.put("mbId", mbId + "");
        params.put("type", String.valueOf(type));
        params.put("num", String.valueOf(num));
        params.put("unitAmount", String.valueOf(unitAmount));
        params.put("amount", String.valueOf(amount));
        params.put("remark", remark);
        params.put("receiveMbId", String.valueOf(receiveMbId));
        params.put("bizno", bizno);
        params.put("birthday", birthday);
        params.put("birthdayType", birthdayType);

        if (!TextUtils.isEmpty(payType)) {
            payType = ComomUtils.md5(payType);
            params.put("payPass", payType.toUpperCase());
        }

        if (fingerPayFlag != null && fingerPayFlag == 1) {
            params.put("fingerPayFlag", 1);
        }

        Call call = RetrofitFactory.create(RedPacketService.class).sendBirthRedEnvelope(CommonParamsUtils.buildParams(params));
        new ApiRequest<>(call).request(this,new ApiRequest.ResponseListener() {
            @Override
            public void onSuccess(BaseResult s) {
                handleResult((SendRedPacketResult) s);
            }

            public void handleResult(SendRedPacketResult result) {
                // On code 100 the push goes only to selectedId, a record of type 4 with that
                // receiver is saved, RESULT_OK with type "birth" is set, and the activity
                // finishes.
                if (result != null && result.getRstCode() == 100) {
                    //成功返回id
                    dismissLoadingDialog();
                    ArrayList<String> sumIds = new ArrayList<>();
                    if (selectedId != null) {
                        sumIds.add(selectedId + "");
                    }

                    pushRedPacketMessage(result.id, sumIds, result.getServerTime() + "");
                    saveRedPacketRecord(result.id, 4, selectedId, result.getServerTime() + "");

                    Intent intent = new Intent();
                    intent.putExtra("type", "birth");
                    setResult(RESULT_OK, intent);

                    AppToast.showShort("发送红包成功");
                    finish();
                } else if (result != null && result.isTokenError()) {
                    toLogin();
                }
            }

            @Override
            public void onFail(String e) {
                // Closes the loading dialog, shows the error text and re-enables send, so the same
                // input can be submitted again.
                dismissLoadingDialog();
                Toast.makeText(RedPacketPutAct.this,e,Toast.LENGTH_SHORT).show();
                red_packet_send.setEnabled(true);
            }
        });

    }

}
