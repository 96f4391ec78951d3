/*
 * Plays a full-screen gourd animation that reveals an amount fetched for one member, then shows a
 * red-packet dialog with the outcome. onCreate reads memberId from the intent, binds the views,
 * sizes the top layout and calls loadData. loadData fetches the amount from RedPacketService and
 * splits it into four shares. playAnimation chains three view animations: the gourd swings right
 * and back, then left and back, then a gold coin rises four times while each share is shown and a
 * running total is kept. When the coin's last run ends, the final total and the dialog appear, and
 * the dialog's callbacks lead to other screens.
 */
package com.kp5000.Main.activity.chat.redpacket;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.result.AssiMoneyResult;
import com.kp5000.Main.retrofit.service.RedPacketService;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.SysUtil;
import com.kp5000.Main.widget.other.RedPacketDropDialog;
import com.kp5000.Main.widget.other.RedPacketDropDialogAss;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
* 描述：        金钱葫芦动画
*/
public class RedPacketGourdAct extends SwipeBackBaseActivity implements RedPacketDropDialog.ICallback {

    private ImageView goldsView;
    /**
     * The share of amounts the rising coin is on: reset to 0 at the first run and raised on each
     * of the three repeats, so it ends at 3.
     */
    private int frameIndex = 0;
    private ImageView goldView;

    /**
     * Repeats show entries 1 to 3 in goldsView; the animation never sets entry 0.
     */
    private Integer[] goldDrawables = new Integer[] {
        R.drawable.gold_1, R.drawable.gold_2, R.drawable.gold_3, R.drawable.gold_4
    };
    private ImageView gourdView;
    private TextView addMoneyView;
    private AnimationDrawable gourdAnimation;

    /**
     * Running sum of the shares already shown, rounded to cents after each addition.
     */
    private double gainedTotal = 0d;

    private RelativeLayout layout;

    private ImageView coverView;
    private ImageView headView;

    /**
     * Four shares of money, filled in loadData as 10%, 10%, 30% and 50%; playAnimation reads
     * indices 0 to 3, so it runs only after they are added.
     */
    private List<Double> amounts;
    private TextView totalView;


    /**
     * Total from the server, shown as the final figure when the animation ends.
     */
    private double money = 0d;
    /**
     * Sum of the positive copper and silver counts from the same response, passed to the dialog.
     */
    private int coinCount = 0;
    private RedPacketDropDialogAss dropDialog;
    private Integer memberId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both this flag and the fullscreen window flag are set before super.onCreate so they are
        // in place before the base activity's setup.
        this.isHideStatusBar = true;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        Intent intent=getIntent();
        // Defaults to 0 when the extra is absent; it is sent as mbId in the request.
        memberId=intent.getIntExtra("memberId",0);
        goldsView = (ImageView) findViewById(R.id.iv_golds);
        goldView = (ImageView) findViewById(R.id.iv_gold);
        gourdView = (ImageView) findViewById(R.id.iv_gourd);

        addMoneyView = (TextView) findViewById(R.id.tv_addmoney);
        headView = (ImageView) findViewById(R.id.iv_head);

        totalView = (TextView) findViewById(R.id.tv_total);

        layout = (RelativeLayout) findViewById(R.id.layout_1);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)layout.getLayoutParams();
        lp.width = SysUtil.getScreenWidth(this);
        // The top layout takes the full screen width and 66% of its height, e.g. a 1920 px screen
        // gives 1267 px.
        lp.height = (int)(SysUtil.getScreenHeight(this) * 0.66f);
        layout.setLayoutParams(lp);

        amounts = new ArrayList<>();

        //红包提示对话框
        dropDialog = (RedPacketDropDialogAss)findViewById(R.id.red_packet_dialog);
        // This activity receives the dialog's use, getPower and giveUp callbacks.
        dropDialog.setmCallBack(this);

        coverView = (ImageView)findViewById(R.id.iv_cover);

        loadData();

    }

    @Override
    protected void onResume() {
        super.onResume();


    }


    private void playAnimation(Integer assType,Integer defenseType,String tipMsg,Integer useFinishFlag) {

        // Type 2 selects the silver gourd image; any other value, null included, selects the gold
        // one.
        if (assType!=null&&assType==2){
            gourdView.setImageResource(R.drawable.gold_silver);
        }else{
            gourdView.setImageResource(R.drawable.gold_6);
        }

        // Fades the added-amount text while moving it up 100 px, for four 1000 ms runs set by the
        // set's duration, matching the coin's runs.
        AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
        aa.setRepeatCount(3);
        aa.setRepeatMode(Animation.RESTART);
        TranslateAnimation ha = new TranslateAnimation(0, 0, 0, -100);
        ha.setRepeatCount(3);
        ha.setRepeatMode(Animation.RESTART);

        AnimationSet as = new AnimationSet(true);
        as.addAnimation(aa);
        as.addAnimation(ha);
        as.setInterpolator(new LinearInterpolator());
        as.setDuration(1000);
        // Moves the coin 300 px up and 13 px right; with three repeats its listener fires start
        // once, repeat three times and end once, which steps through all four shares.
        TranslateAnimation goldAnimationY = new TranslateAnimation(0, 13, 0, -300);
        goldAnimationY.setRepeatCount(3);
        goldAnimationY.setRepeatMode(Animation.RESTART);
        goldAnimationY.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The first run shows amounts[0] and starts gainedTotal from it; repeats 1–3 are
                // added, and onAnimationEnd then shows the full money value.
                frameIndex = 0;
                gainedTotal=amounts.get(frameIndex);
                if (amounts.get(frameIndex)<0){
                    addMoneyView.setText(amounts.get(frameIndex)+"");
                }else{
                    addMoneyView.setText("+"+amounts.get(frameIndex));
                }

                addMoneyView.setAnimation(as);
                addMoneyView.setVisibility(View.VISIBLE);
                goldView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // Repeats 1, 2 and 3 map to indices 1, 2 and 3 of goldDrawables and amounts.
                frameIndex++;
                goldsView.setImageResource(goldDrawables[frameIndex]);

                if(amounts.get(frameIndex)<0){
                    addMoneyView.setText(amounts.get(frameIndex)+"");
                }else{
                    addMoneyView.setText("+"+amounts.get(frameIndex));
                }

                // With money 10 the shares are 1.0, 1.0, 3.0 and 5.0, so totalView reads +2.0,
                // +5.0 and then +10.0.
                gainedTotal += amounts.get(frameIndex);
                gainedTotal = roundMoney(gainedTotal);

                if (gainedTotal<0){
                    totalView.setText(gainedTotal + "");
                }else{
                    totalView.setText("+" + gainedTotal);
                }

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                showDropDialog(tipMsg,useFinishFlag);
                // gourdAnimation is assigned when the left swing ends, before the coin starts, so
                // it is set by the time this runs.
                gourdAnimation.stop();
                addMoneyView.setVisibility(View.GONE);
                goldView.setVisibility(View.GONE);

                // The final figure uses money itself rather than gainedTotal; the two can differ
                // by the cents lost in rounding each share.
                if (money<0){
                    totalView.setText(money+"");
                }else{
                    totalView.setText("+"+money);
                }

                // A zero total also shows a toast saying not even a cent was gathered.
                if (money==0){
                    AppToast.showShort("真遗憾，连一分都没吸到");
                }

                coverView.setVisibility(View.GONE);
            }

        });

        // Shrinks the coin to 30% while it rises; the set gives both parts a 1000 ms duration.
        ScaleAnimation sa = new ScaleAnimation(1, 0.3f, 1, 0.3f);
        sa.setRepeatCount(3);
        sa.setRepeatMode(Animation.RESTART);
        AnimationSet as1 = new AnimationSet(true);
        as1.addAnimation(sa);
        as1.addAnimation(goldAnimationY);
        as1.setInterpolator(new LinearInterpolator());
        as1.setDuration(1000);

        // Second swing: 300 px left and back, each leg 1000 ms.
        TranslateAnimation goldAnimationX1 = new TranslateAnimation(0, -300, 0, 0);

        goldAnimationX1.setRepeatMode(Animation.REVERSE);
        goldAnimationX1.setRepeatCount(1);
        goldAnimationX1.setDuration(1000);
        goldAnimationX1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Starting the coin here makes it begin only after both swings, about 4 s after
                // playAnimation.
                goldView.startAnimation(as1);

                if (assType!=null&&assType==2){
                    gourdView.setImageResource(R.drawable.gold_gourd_silver_animation);
                }else{
                    gourdView.setImageResource(R.drawable.gold_gourd_animation);
                }
                gourdAnimation = (AnimationDrawable) gourdView.getDrawable();
                gourdAnimation.start();
                // Defense type 3 covers the gourd with a gold cover image and type 4 with a
                // diamond one; any other value hides the cover.
                if (defenseType!=null&&defenseType==3){
                    coverView.setVisibility(View.VISIBLE);
                    coverView.setImageResource(R.drawable.gold_cover);
                }else if (defenseType!=null&&defenseType==4){
                    coverView.setVisibility(View.VISIBLE);
                    coverView.setImageResource(R.drawable.diamond_cver);
                }else {
                    coverView.setVisibility(View.INVISIBLE);
                }

            }
        });

        // First swing: 300 px right and back; its end starts the left swing.
        TranslateAnimation goldAnimationX = new TranslateAnimation(0, 300, 0, 0);
        goldAnimationX.setRepeatMode(Animation.REVERSE);
        goldAnimationX.setRepeatCount(1);
        goldAnimationX.setDuration(1000);
        goldAnimationX.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                gourdView.startAnimation(goldAnimationX1);

            }
        });

        // Only starts the chain; playAnimation returns without waiting for it.
        gourdView.startAnimation(goldAnimationX);

    }



  //展示红包的数据
    private void loadData(){
        // Clears old shares and resets the total text before the request, so a repeat call starts
        // from zero.
        showLoadingDialog("加载中...");
        amounts.clear();
        totalView.setText("+0.00");
        Map<String,Object> map= CommonParamsUtils.getCommonParams();
        map.put("mbId",memberId);
        Call<AssiMoneyResult> call= RetrofitFactory.createService(RedPacketService.class).getAssistantMoney(CommonParamsUtils.toRequestParams(map));
        new ApiRequest<AssiMoneyResult>(call).execute(this, new ApiRequest.ResponseListener<AssiMoneyResult>() {
            @Override
            public void onSuccess(AssiMoneyResult result) {
                dismissLoadingDialog();
                // Only rstCode 100 plays the animation; any other code shows the server message
                // and closes the screen, as does a failed request.
                if (result instanceof AssiMoneyResult){
                    if(result.getRstCode() == 100){
                        money=result.money;
                        // Each share is rounded on its own; e.g. money 1.0 gives 0.1, 0.1, 0.3 and
                        // 0.5.
                        amounts.add(roundMoney(money * 0.1));
                        amounts.add(roundMoney(money * 0.1));
                        amounts.add(roundMoney(money * 0.3));
                        amounts.add(roundMoney(money * 0.5));
                        coinCount = 0;
                        // Null or non-positive counts add nothing.
                        if (result.copperNum!=null&&result.copperNum>0){
                            coinCount+=result.copperNum;
                        }
                        if (result.sliverNum!=null&&result.sliverNum>0){
                            coinCount+=result.sliverNum;
                        }
                        ImageLoader.getInstance().displayImage(result.headImgUrl, headView, App.headImageOptions);
                        playAnimation(result.assGourdType,result.beDefenseGourdType,result.tipMsg,result.useFinishFlag);

                    }else {
                        AppToast.showLong(result.getRstMsg()+"");
                        finish();
                    }
                }
            }

            @Override
            public void onFail(String error) {
                dismissLoadingDialog();
                AppToast.showShort(error+"");
                finish();
            }
        });
    }


    /**
     * Uses the shortest decimal form of money; 2 decimals with HALF_UP gives cents, e.g. 1.005
     * becomes 1.01.
     */
    private double roundMoney(double money){
        return BigDecimal.valueOf(money).setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
    }


    @Override
    protected int getContentView() {
        return R.layout.money_demo;
    }

    @Override
    public void use() {
        // Hides the dialog, then opens SelectPeopleAct and closes this screen.
        dropDialog.setVisibility(View.INVISIBLE);
        Intent intent=new Intent(this,SelectPeopleAct.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void getPower() {
    }
    @Override
    public void giveUp() {
        // Giving up opens RedPacketAssiListAct and closes this screen; getPower above does
        // nothing.
        Intent intent=new Intent(this,RedPacketAssiListAct.class);
        startActivity(intent);
        finish();
    }
    private void showDropDialog(String tipMsg,Integer useFinishFlag) {
        // Called from the coin's last onAnimationEnd, so loadData has already filled money and
        // coinCount.
        dropDialog.setViewStubAssiMoney(money,coinCount,useFinishFlag,tipMsg);
        dropDialog.setVisibility(View.VISIBLE);
        dropDialog.startAnimator();
    }
}
