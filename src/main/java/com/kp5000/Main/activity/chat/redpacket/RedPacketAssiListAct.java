/*
 * Shows the current member's work-money screen for a red-packet activity, with earnings totals,
 * ticket counts, an end-of-round countdown, a work cooldown and a list of members. onCreate binds
 * the views and adapters, then either shows the stopped state at once when the intent carries
 * isLate or calls loadWorkMoneyDetail. A successful load fills the totals, the list and the share
 * popup and starts the two CountDownTimers. The timers update timeTexts and the stop-use layout
 * until onDestroy cancels them. The use button checks ticketCount and useFinishFlag, which only a
 * successful load sets, before opening SelectPeopleAct.
 */
package com.kp5000.Main.activity.chat.redpacket;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.jcodecraeer.xrecyclerview.BaseRecycleAdapter;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.MeSelectPicPopupwindow;
import com.kp5000.Main.activity.SharePowerPacketPop;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.activity.me.MyInfoEditActNew;
import com.kp5000.Main.activity.relative.MyInfoDetail;
import com.kp5000.Main.adapter.redpacket.RedPacketDetailListAdapter;
import com.kp5000.Main.adapter.redpacket.RedPacketTimeAdapter;
import com.kp5000.Main.db.model.ShareModule;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.result.WorkMoneyDetailResult;
import com.kp5000.Main.retrofit.service.RedPacketService;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.RandomUtils;
import com.kp5000.Main.utils.ShareUtils;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.utils.Utils;
import com.kp5000.Main.widget.other.RedPacketDropDialog;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import retrofit2.Call;

/**
 * 工作赚钱详情
 */
public class RedPacketAssiListAct extends SwipeBackBaseActivity implements RedPacketDropDialog.ICallback {

    private static String shareContent = "大家肯定抢过各种各样的红包，有比手快的，有比运气的，也有比脑子转速的，但肯定没有过比力气的。";
    private static String[] shareTitles = new String[]{"这身力气应该在赛场上为国争光，而我却在这里搬红包。",
            "快来啊！这里有一个八百斤的红包，我搬不动。",
            "红包什么时候论斤了？八百斤的红包我怎么搬回家？",
            "乐享家真会玩，居然给我一个八百斤的红包。"};
    private static String shareUrl;

    /**
     * Copied from the server result; only the value 1 lets the use button proceed, and any other
     * value shows the per-round limit toast.
     */
    private int useFinishFlag;
    /**
     * Created only after a successful load or in the isLate path, so the share click handlers
     * check it for null first.
     */
    private SharePowerPacketPop sharePop;

    private LinearLayout llStateStart;
    private LinearLayout llStateStop;
    private LinearLayout llStateBtnStart;
    private LinearLayout llStateBtnStop;

    private MeSelectPicPopupwindow selectPicPopup;
    private Bitmap shareBitmap;
    /**
     * One entry per visible character of the countdown text, digits and colons alike; it is the
     * backing list of timeAdapter, so it must be changed in place and never reassigned.
     */
    private List<String> timeTexts;
    private RedPacketTimeAdapter timeAdapter;
    private RedPacketDetailListAdapter detailAdapter;
    private Integer selectedMemberId;
    private RecyclerView membersRecycler;
    private List<WorkMoneyDetailResult.GainsDetail> gainsDetails;
    /**
     * Backing list of detailAdapter; the item click handler reads it by adapter position, so its
     * order must match what the adapter shows.
     */
    private List<WorkMoneyDetailResult.WorkMoneyDetail> workMoneyDetails;
    private CountDownTimer endCountdown;
    private CountDownTimer workCountdown;
    private SimpleDateFormat endTimeFormat;
    private SimpleDateFormat workTimeFormat;
    private GridView timeGrid;

    private TextView tvTip1;
    private TextView tvTip2;
    private TextView tvFinish;
    private TextView tvWorkMoney;
    private TextView tvAssiMoney;
    private TextView tvBeAssiMoney;
    private TextView tvMoney;
    private LinearLayout btnShare;
    private Button btnUse;
    private Button btnStateShare;
    private TextView tvCopperNum;
    private TextView tvSliverNum;
    private TextView tvShareInvite;
    private TextView tvShareActivityTime;
    private LinearLayout shareStopUseLayout;

    /**
     * Sum of the copper and silver counts from the last successful load; it stays 0 in the isLate
     * path, so the use button then reports that none are available.
     */
    private int ticketCount = 0;
    /**
     * Stays empty unless the intent extra or a non-empty server value replaces it; the share popup
     * is built from whatever value it holds at that moment.
     */
    private String inviteCode = "";

    @Override
    protected int getContentView() {
        return R.layout.money_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both the status-bar flag and the fullscreen window flag are set before super.onCreate
        // runs.
        isHideStatusBar = true;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);

        gainsDetails = new ArrayList<>();
        workMoneyDetails = new ArrayList<>();
        timeTexts = new ArrayList<>();

        tvWorkMoney = (TextView) findViewById(R.id.tv_workMoney);
        tvAssiMoney = (TextView) findViewById(R.id.tv_assiMoney);
        tvBeAssiMoney = (TextView) findViewById(R.id.tv_beAssiMoney);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        tvTip1 = (TextView) findViewById(R.id.tv_tip1);
        tvTip2 = (TextView) findViewById(R.id.tv_tip2);
        tvFinish = (TextView) findViewById(R.id.tv_finish);
        tvCopperNum = (TextView) findViewById(R.id.tv_copperNum);
        tvSliverNum = (TextView) findViewById(R.id.tv_sliverNum);
        tvShareInvite = (TextView) findViewById(R.id.tv_share_invite);

        llStateStart = (LinearLayout) findViewById(R.id.ll_state_start);
        llStateStop = (LinearLayout) findViewById(R.id.ll_state_stop);

        llStateBtnStart = (LinearLayout) findViewById(R.id.ll_state_btn_start);
        llStateBtnStop = (LinearLayout) findViewById(R.id.ll_state_btn_stop);

        shareStopUseLayout = (LinearLayout) findViewById(R.id.btn_share_stop_use);
        tvShareActivityTime = (TextView) findViewById(R.id.tv_share_activity_time);

        membersRecycler = (RecyclerView) findViewById(R.id.lv_members);
        detailAdapter = new RedPacketDetailListAdapter(this, workMoneyDetails);
        membersRecycler.setLayoutManager(new LinearLayoutManager(this));
        membersRecycler.setAdapter(detailAdapter);
        detailAdapter.setItemClickListener(new BaseRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Object data, int position) {
                // Resolves the tapped row to a member id; it is stored in a field because use()
                // later routes with the same value.
                selectedMemberId = workMoneyDetails.get(position).memberId;
                // A member missing from the local store triggers a sync, but the profile screen is
                // opened at once without waiting for it.
                if (DMOFactory.getMemberDMO().getLocalMember(selectedMemberId) == null) {
                    DMOFactory.getMemberDMO().getSynchroMember(RedPacketAssiListAct.this, selectedMemberId);
                }
                Intent intent = new Intent();
                // The current user's own row opens the edit screen; any other member opens the
                // detail screen with the id passed as the "id" extra.
                if (App.memberId.intValue() == selectedMemberId.intValue()) {
                    intent.setClass(RedPacketAssiListAct.this, MyInfoEditActNew.class);
                } else {
                    intent.setClass(RedPacketAssiListAct.this, MyInfoDetail.class);
                    intent.putExtra("id", selectedMemberId);
                }
                startActivity(intent);
            }
        });

        timeAdapter = new RedPacketTimeAdapter(this, timeTexts);
        timeGrid = (GridView) findViewById(R.id.gv_time);
        timeGrid.setAdapter(timeAdapter);

        btnUse = (Button) findViewById(R.id.btn_use);
        btnStateShare = (Button) findViewById(R.id.btn_state_btn_share);

        btnStateShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharePop != null) {
                    sharePop.showAtBottom(findViewById(R.id.ll_base));
                }
            }
        });

        btnUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Two checks in order: at least one ticket must be held, and useFinishFlag must
                // equal 1; otherwise a toast explains the refusal and the screen stays open.
                if (ticketCount > 0) {
                    if (useFinishFlag == 1) {
                        Intent intent = new Intent(RedPacketAssiListAct.this, SelectPeopleAct.class);
                        startActivity(intent);
                        // The activity closes after handing off to SelectPeopleAct, so returning
                        // from there does not come back to this screen.
                        finish();
                    } else {
                        AppToast.showShort("每场最多使用5个葫芦");
                    }
                } else {
                    AppToast.showShort("没有可用的葫芦");
                }
            }
        });

        btnShare = (LinearLayout) findViewById(R.id.btn_share);
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharePop != null) {
                    sharePop.showAtBottom(findViewById(R.id.ll_money_detail));
                }
            }
        });

        ((ImageButton) findViewById(R.id.ib_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The intent extra isLate only needs to be present; its value is ignored, and the network
        // load is skipped, leaving totals, list and countdowns empty.
        if (getValue4Intent("isLate") != null) {
            inviteCode = (String) getValue4Intent("inviteCode");
            llStateStop.setVisibility(View.VISIBLE);
            llStateBtnStop.setVisibility(View.VISIBLE);

            sharePop = new SharePowerPacketPop(RedPacketAssiListAct.this, inviteCode);
        } else {
            loadWorkMoneyDetail();
        }

        // Loads the share image in the background; shareBitmap stays null until it arrives, and
        // that case is handled with a drawable fallback.
        Glide.with(this).asBitmap().load("https://share-assets.example/activities/bhb03.png").into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                shareBitmap = resource;
            }
        });

    }

    /**
     * endTime is a remaining duration in milliseconds, not a clock time, because it is passed
     * straight to CountDownTimer as the length of the countdown.
     */
    private void startEndCountdown(long endTime) {
        timeTexts.clear();
        endTimeFormat = new SimpleDateFormat("HH:mm:ss");
        // A UTC zone makes the formatter render a millisecond duration as plain minutes and
        // seconds, with no local offset added.
        endTimeFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));

        endCountdown = new CountDownTimer(endTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timeTexts.clear();
                // Hours are computed by hand because the HH field wraps at 24. For 90061000 ms,
                // hours is 25 and the formatter gives "01:01:01"; substring(2) drops the wrapped
                // hour digits, so the text becomes "25:01:01". Hours below 10 get one leading
                // zero.
                long hours = millisUntilFinished / 3600000L;
                String timeText = (hours < 10 ? "0" : "") + hours
                        + endTimeFormat.format(millisUntilFinished).substring(2);
                // Splitting on the empty string yields one string per character; the blank check
                // drops the leading empty element that some Java versions produce, so each grid
                // cell holds exactly one character.
                String[] strings = timeText.split("");
                for (int i = 0; i < strings.length; i++) {
                    if (!StringUtils.isBlank(strings[i])) {
                        timeTexts.add(strings[i]);
                    }
                }
                timeAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
                // When the round ends, the tips and digit grid are replaced by the finished label
                // and the use button is disabled.
                tvTip1.setVisibility(View.GONE);
                tvTip2.setVisibility(View.GONE);
                timeGrid.setVisibility(View.GONE);
                tvFinish.setVisibility(View.VISIBLE);
                btnUse.setEnabled(false);
            }
        };
        endCountdown.start();
    }

    private void startWorkCountdown(long workTime) {

        workTimeFormat = new SimpleDateFormat("HH:mm:ss");
        workTimeFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));

        // The cooldown keeps the stop-use layout visible and shows the remaining time as
        // Chinese-formatted text; when it ends, the use button appears in its place.
        workCountdown = new CountDownTimer(workTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                shareStopUseLayout.setVisibility(View.VISIBLE);
                tvShareActivityTime.setText(Utils.formatDurationChinese(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                shareStopUseLayout.setVisibility(View.GONE);
                btnUse.setVisibility(View.VISIBLE);
            }
        };

        workCountdown.start();
    }

    @Override
    protected void onDestroy() {
        // Both timers are cancelled here so their callbacks no longer run against the views of a
        // destroyed activity; either may be null if the load never started it.
        if (endCountdown != null) {
            endCountdown.cancel();
        }
        if (workCountdown != null) {
            workCountdown.cancel();
        }
        super.onDestroy();
    }

    private void loadWorkMoneyDetail() {
        showLoadingDialog("加载中...");
        Map<String, Object> param = CommonParamsUtils.getCommonParams();
        // The shared request parameters are extended with the current member id, so the server
        // returns this user's own details.
        param.put("mbId", App.memberId);
        Call<WorkMoneyDetailResult> call = RetrofitFactory.create(RedPacketService.class).getWorkMoneyDetail(CommonParamsUtils.buildParams(param));

        new ApiRequest<WorkMoneyDetailResult>(call).request(this, new ApiRequest.ResponseListener<WorkMoneyDetailResult>() {
            @Override
            public void onSuccess(WorkMoneyDetailResult result) {
                handleResult(result);
            }

            public void handleResult(WorkMoneyDetailResult result) {
                dismissLoadingDialog();
                if (result instanceof WorkMoneyDetailResult) {
                    // Only result code 100 is treated as success; any other code shows the
                    // server's message and leaves the screen empty.
                    if (result.getRstCode().intValue() == 100) {
                        useFinishFlag = result.useFinishFlag;
                        if (StringUtils.isNotEmptyString(result.inviteCode)) {
                            inviteCode = result.inviteCode;
                        }
                        // The popup is rebuilt after the invite code may have been replaced by the
                        // server value, so sharing uses the newest code.
                        sharePop = new SharePowerPacketPop(RedPacketAssiListAct.this, inviteCode);
                        // State 0 is the running round that shows totals, tickets, countdowns and
                        // the list; any other state shows only the stopped layouts.
                        if (result.state == 0) {
                            llStateStart.setVisibility(View.VISIBLE);
                            llStateBtnStart.setVisibility(View.VISIBLE);

                            tvCopperNum.setText("x" + result.copperNum);
                            tvSliverNum.setText("x" + result.sliverNum);
                            tvShareInvite.setText("邀请码：" + inviteCode);
                            useFinishFlag = result.useFinishFlag;
                            // The server sends seconds and the timer takes milliseconds; 3600
                            // becomes 3600000, a one-hour countdown.
                            startEndCountdown(result.endTime * 1000L);

                            // A positive workDownTime means the member is still cooling down, so
                            // the use button stays hidden until that timer finishes.
                            if (result.workDownTime > 0) {
                                shareStopUseLayout.setVisibility(View.VISIBLE);
                                startWorkCountdown(result.workDownTime * 1000L);
                            } else {
                                btnUse.setVisibility(View.VISIBLE);
                            }

                            ticketCount = result.copperNum + result.sliverNum;

                            tvWorkMoney.setText("￥" + formatMoney(result.workMoney));
                            tvBeAssiMoney.setText("￥" + formatMoney(result.beAssiMoney));
                            tvAssiMoney.setText("￥" + formatMoney(result.assiMoney));
                            // The net amount is work plus assist minus the amount others assisted;
                            // for example 10.5 + 3.2 - 1.25 gives 12.45 after rounding to two
                            // places.
                            tvMoney.setText("￥" + formatMoney(result.workMoney + result.assiMoney - result.beAssiMoney));

                            if (result.list.size() > 0) {
                                // Rows are appended to the existing list without clearing it
                                // first; the adapter is notified only when rows arrive.
                                workMoneyDetails.addAll(result.list);
                                detailAdapter.notifyDataSetChanged();
                            }

                        } else {
                            llStateStop.setVisibility(View.VISIBLE);
                            llStateBtnStop.setVisibility(View.VISIBLE);
                        }

                    } else {
                        AppToast.showShort(result.getRstMsg());
                    }
                }
            }

            @Override
            public void onFail(String errMsg) {
                dismissLoadingDialog();
                AppToast.showShort(errMsg);
            }
        });
    }

    @Override
    public void use() {
        Intent intent = new Intent();
        if (App.memberId.intValue() == selectedMemberId.intValue()) {
            intent.setClass(RedPacketAssiListAct.this, MyInfoEditActNew.class);
        } else {
            intent.setClass(RedPacketAssiListAct.this, MyInfoDetail.class);
            intent.putExtra("id", selectedMemberId);
        }
        startActivity(intent);
    }

    @Override
    public void giveUp() {

    }

    @Override
    public void getPower() {

    }

    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        String shareTitle = shareTitles[RandomUtils.randomInt(0, shareTitles.length - 1)];

        @Override
        public void onClick(View v) {
            selectPicPopup.dismiss();
            switch (v.getId()) {
                case R.id.share_wx: {
                    ShareModule shareModule = new ShareModule();
                    shareModule.title = shareTitle;
                    shareModule.content = shareContent;
                    shareModule.shareUrl = shareUrl;
                    if (shareBitmap != null) {
                        shareModule.imgBmp = shareBitmap;
                    } else {
                        shareModule.imgBmp = BitmapFactory.decodeResource(getResources(), R.drawable.share_logo_white);
                    }
                    shareModule.shareType = 546;
                    ShareUtils.share(RedPacketAssiListAct.this, shareModule);
                    break;
                }
                case R.id.share_wx_friend: {
                    ShareModule shareModule = new ShareModule();
                    shareModule.title = shareTitle;
                    shareModule.content = shareContent;
                    shareModule.shareUrl = shareUrl;
                    if (shareBitmap != null) {
                        shareModule.imgBmp = shareBitmap;
                    } else {
                        shareModule.imgBmp = BitmapFactory.decodeResource(getResources(), R.drawable.share_logo_gray);
                    }
                    shareModule.shareType = 547;
                    ShareUtils.share(RedPacketAssiListAct.this, shareModule);
                    break;
                }
                case R.id.share_qq: {
                    ShareModule shareModule = new ShareModule();
                    shareModule.title = shareTitle;
                    shareModule.content = shareContent;
                    shareModule.shareUrl = shareUrl;
                    shareModule.imgUrl = "https://share-assets.example/activities/bhb03.png";
                    shareModule.shareType = 545;
                    ShareUtils.share(RedPacketAssiListAct.this, shareModule);
                    break;
                }
                case R.id.share_wb: {
                    ShareModule shareModule = new ShareModule();
                    shareModule.title = shareTitle;
                    shareModule.content = shareContent;
                    shareModule.shareUrl = shareUrl;
                    if (shareBitmap != null) {
                        shareModule.imgBmp = shareBitmap;
                    } else {
                        shareModule.imgBmp = BitmapFactory.decodeResource(getResources(), R.drawable.share_logo_white_big);
                    }
                    shareModule.shareType = 549;
                    ShareUtils.share(RedPacketAssiListAct.this, shareModule);
                    break;
                }
                default:
                    break;
            }

        }
    };

    /**
     * 保留两位小数
     */
    private double formatMoney(double money) {
        // BigDecimal.valueOf(double) uses the shortest decimal form of money, and HALF_UP rounding
        // is applied to that value.
        BigDecimal b1 = BigDecimal.valueOf(money);
        // Worked example: 2.345 is read as the decimal 2.345 and rounds up to 2.35, while 1.004
        // rounds down to 1.0.
        return b1.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
