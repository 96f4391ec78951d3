/*
 * Shows one of several result panels in the same frame. Each setter makes sure a base layout is
 * attached, fills the ViewStub stub_get_cucurbit with one panel, binds data into it and wires its
 * buttons to an ICallback. The constructors inflate nothing, so mRootView and mBgView stay null
 * until a setter runs. A setter must therefore come before startAnimator or exitAnimator. Every
 * click listener reads mCallBack at tap time, so the callback can be set before or after the
 * setter.
 */
package com.kp5000.Main.widget.other;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.retrofit.result.DowntimeResult;
import com.kp5000.Main.retrofit.result.PreActiRusult;
import com.kp5000.Main.utils.GliderUtils;
import com.kp5000.Main.utils.RandomUtils;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Unlike the sibling view, the constructors do not inflate anything. setViewStubCucurbit and
 * setViewStubGetCode inflate a base layout on every call; the other setViewStub methods inflate
 * one when none is there yet.
 */
public class RedPacketDropDialogtwo extends FrameLayout {

    /**
     * Null until a setter runs. Because inflate with a parent returns that parent, this becomes
     * the frame itself, and lookups search every layout attached so far.
     */
    protected View mRootView;

    protected View mBgView;
    /**
     * Six notices; setViewStubNoEnoughPower shows one of them at random.
     */
    private static String [] sNotice = {"手无缚鸡之力之人也敢来挑战，笑死我了。",
            "瞧你弱不禁风的样子，\n是与我无缘啊。",
            "就这么点能耐，\n好不自量力啊。",
            "厉害了word哥，搬不动没事，可别闪了老腰。",
            "没吃饭吗？\n把吃奶的力气使出来。",
            "我想你该先去补充力量，\n毕竟你这么low。"};

    private ViewStub mStub;

    private ImageView mIvColse;

    public RedPacketDropDialogtwo(Context context) {
        super(context);
    }

    public RedPacketDropDialogtwo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RedPacketDropDialogtwo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    /**
     * Called unconditionally by setViewStubCucurbit and only when mRootView is null by the other
     * stub setters.
     */
    private void init() {
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.red_packet_drop_dialogtwo,  this);

        mBgView = mRootView.findViewById(R.id.rl_bg);

        mIvColse = (ImageView)mRootView.findViewById(R.id.iv_close);


    }

    /**
     * The list must hold at least one entry, because the first row is filled without a size check.
     * Entries after the third are ignored. The stub is inflated without a null check, so this
     * relies on init having just attached a fresh copy of it.
     */
    public void setViewStubCucurbit(List<PreActiRusult.PreActi> personalList) {
        init();
        mStub = (ViewStub) mRootView.findViewById(R.id.stub_get_cucurbit);
        mStub.inflate();

        Button bt11 = (Button)mRootView.findViewById(R.id.bt_11);
        bt11.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallBack != null) {
                    mCallBack.giveUp();
                }
            }
        });

        ImageView headIv1 = (ImageView)mRootView.findViewById(R.id.headIv1);
        ImageView headIv2 = (ImageView)mRootView.findViewById(R.id.headIv2);
        ImageView headIv3 = (ImageView)mRootView.findViewById(R.id.headIv3);
        TextView nameTv1 = (TextView)mRootView.findViewById(R.id.nameTv1);
        TextView nameTv2 = (TextView)mRootView.findViewById(R.id.nameTv2);
        TextView nameTv3 = (TextView)mRootView.findViewById(R.id.nameTv3);
        TextView amountTv1 = (TextView)mRootView.findViewById(R.id.amountTv1);
        TextView amountTv2 = (TextView)mRootView.findViewById(R.id.amountTv2);
        TextView amountTv3 = (TextView)mRootView.findViewById(R.id.amountTv3);


        GliderUtils.loadCircleAvatar(App.getAppContext(), personalList.get(0).ownerImgUrl, headIv1);
        nameTv1.setText(personalList.get(0).name);
        // Net amount per person: workMoney 10, assiMoney 2.5 and beAssiMoney 1 give 11.5.
        float amount = personalList.get(0).workMoney+ personalList.get(0).assiMoney- personalList.get(0).beAssiMoney;
        // Groups thousands and keeps at most two decimals, so 1234.5 shows as "1,234.5元" and 11.0
        // as "11元".
        DecimalFormat df = new DecimalFormat("#,###.##");
        amountTv1.setText(df.format(amount) + "元");
        // With fewer than three entries, the unused rows keep whatever the layout gives them.
        if(personalList.size()>1){
            GliderUtils.loadCircleAvatar(App.getAppContext(), personalList.get(1).ownerImgUrl, headIv2);
            nameTv2.setText(personalList.get(1).name);
            amount = personalList.get(1).workMoney+ personalList.get(1).assiMoney- personalList.get(1).beAssiMoney;

            amountTv2.setText(df.format(amount) + "元");
        }
        if(personalList.size()>2){
            GliderUtils.loadCircleAvatar(App.getAppContext(), personalList.get(2).ownerImgUrl, headIv3);
            nameTv3.setText(personalList.get(2).name);
            amount = personalList.get(2).workMoney+ personalList.get(2).assiMoney- personalList.get(2).beAssiMoney;


            amountTv3.setText(df.format(amount) + "元");
        }


    }

    /**
     * Attaches red_packet_drop_dialogthree directly instead of calling init, and replaces
     * mRootView, mBgView and mIvColse with views found through it.
     */
    public void setViewStubGetCode(DowntimeResult downtimeResult) {
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.red_packet_drop_dialogthree,  this);

        mBgView = mRootView.findViewById(R.id.rl_bg);

        mIvColse = (ImageView)mRootView.findViewById(R.id.iv_close);
        mStub = (ViewStub) mRootView.findViewById(R.id.stub_get_cucurbit);
        mStub.inflate();
        Button bt = (Button)mRootView.findViewById(R.id.bt_11);
        bt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallBack != null) {
                    mCallBack.giveUp();
                }
            }
        });
        TextView tv = (TextView)mRootView.findViewById(R.id.tv1);
        tv.setText("获得一个"+downtimeResult.gourdName);
        ImageView iv = (ImageView) mRootView.findViewById(R.id.iv1);
        // Types 1 to 4 choose a gourd image and keep the name text. Any other value falls through
        // to the power display.
        switch (downtimeResult.gourdType){
            case 1:
                iv.setImageResource(R.drawable.tong);
                break;
            case 2:
                iv.setImageResource(R.drawable.ying);
                break;
            case 3:
                iv.setImageResource(R.drawable.tongjin);
                break;
            case 4:
                iv.setImageResource(R.drawable.tongzuan);
                break;
            default:
                // Overwrites the name text set above and reveals powerTv, which stays hidden for
                // types 1 to 4.
                tv.setText("获得一个"+downtimeResult.power+"能量");
                iv.setImageResource(R.drawable.guang);
                TextView tv2 = (TextView)mRootView.findViewById(R.id.powerTv);
                tv2.setText(downtimeResult.power);
                tv2.setVisibility(VISIBLE);
                break;
        }




    }

    /**
     * Inflates the base layout when none is there yet. The stub can be inflated only once, so
     * later calls reuse the views from the first inflate.
     */
    public void setViewStubAssiMoney(double money, int num) {
        if (mRootView == null) {
            init();
        }
        mStub = (ViewStub) mRootView.findViewById(R.id.stub_get_cucurbit);
        if (mStub != null) {
            mStub.setLayoutResource(R.layout.stub_assi_money);
            mStub.inflate();
        }


        Button bt11 = (Button)mRootView.findViewById(R.id.btn_goon);
        bt11.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallBack != null){
                    mCallBack.use();
                }
            }
        });

        Button btnCancel = (Button)mRootView.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallBack != null){
                    mCallBack.giveUp();
                }
            }
        });

        Button btnNone = (Button)mRootView.findViewById(R.id.btn_none);
        btnNone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallBack != null){
                    mCallBack.giveUp();
                }
            }
        });
        // With no gourds left, only the dismiss button stays visible. Visibility is never
        // restored, so a later call with num above zero keeps these buttons hidden.
        if (num == 0) {
            btnNone.setVisibility(VISIBLE);
            btnCancel.setVisibility(GONE);
            bt11.setVisibility(GONE);
        }

        TextView tvMoney = (TextView)mRootView.findViewById(R.id.tv_money);
        TextView tvGourds = (TextView)mRootView.findViewById(R.id.tv_gourds);
        TextView tvGourds2 = (TextView)mRootView.findViewById(R.id.tv_gourds2);
        // money 8.8 and num 3 give "价值￥8.8", "还有3个宝葫芦可用" and "x3".
        tvMoney.setText("价值￥" + money);
        tvGourds.setText("还有" + num + "个宝葫芦可用");

        tvGourds2.setText("x" + num);


    }

    /**
     * sex must be non-null, because equals is called on it. Any value other than "male", including
     * an empty string, takes the female wording.
     */
    public void setViewStubAssiList(int status, double money, String sex) {
        if (mRootView == null) {
            init();
        }
        mStub = (ViewStub) mRootView.findViewById(R.id.stub_get_cucurbit);
        if (mStub != null) {
            mStub.setLayoutResource(R.layout.stub_assi_member);
            mStub.inflate();
        }

        TextView tvMoney = (TextView)mRootView.findViewById(R.id.tv_money);

        Button btnQuite = (Button)mRootView.findViewById(R.id.btn_back);
        btnQuite.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallBack != null){
                    mCallBack.giveUp();
                }
            }
        });

        // Despite its id, this button calls use(), while btn_back calls giveUp().
        Button btnCancel = (Button)mRootView.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallBack != null){
                    mCallBack.use();
                }
            }
        });
        if (sex.equals("female")){
            btnCancel.setText("了解她");
        }

        // Status 2 picks the sentences where the user's gourd took the money; every other status
        // picks the sentences where the other member's gourd took it.
        if (status == 2) {
            if (sex.equals("male")){
                tvMoney.setText("你的宝葫芦吸收了他" + money + "元");
            } else {
                tvMoney.setText("你的宝葫芦吸收了她" + money + "元");
            }

        } else {
            if (sex.equals("male")){
                tvMoney.setText("你被他的宝葫芦吸收了" + money + "元");
            } else {
                tvMoney.setText("你被她的宝葫芦吸收了" + money + "元");
            }
        }

    }




    /**
     * Inflates the base layout when none is there yet. Unlike the other stub setters, this one has
     * no null check on the stub, so a second call on the same view throws.
     */
    public void setViewStubNoEnoughPower(int power, int totalPower) {
        if (mRootView == null) {
            init();
        }
        mStub = (ViewStub) mRootView.findViewById(R.id.stub_get_cucurbit);
        mStub.setLayoutResource(R.layout.stub_no_enough_power);
        mStub.inflate();

        Button bt = (Button)mRootView.findViewById(R.id.bt_get_power);
        bt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallBack != null) {
                    mCallBack.getPower();
                }

            }
        });

        TextView tvNeed = (TextView)mRootView.findViewById(R.id.tv_need);
        // power 30 and totalPower 100 give c "30" and n "70", so the text is "总力量值：30还需要70力量值". If
        // power is above totalPower, n is negative and the span also covers the minus sign.
        String c = power + "";
        String n = totalPower - power + "";
        StringBuffer sb = new StringBuffer();
        sb.append("总力量值：").append(c).append("还需要").append(n).append("力量值");
        SpannableString sp = new SpannableString(sb.toString());
        // The prefix "总力量值：" is 5 characters, so the first span covers c: with c "30" that is [5,
        // 7).
        sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.power_notice_red)), 5, 5 + c.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 5 + c.length() plus the 3 characters of "还需要" gives the start of n: with c "30" and n
        // "70" the span is [10, 12).
        sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.power_notice_red)), 8 + c.length(), 8 + c.length() + n.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvNeed.setText(sp);

        // The close icon is shown only for this panel, and it reports giveUp like the other
        // dismiss buttons.
        mIvColse.setVisibility(VISIBLE);
        mIvColse.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallBack != null) {
                    mCallBack.giveUp();
                }
            }
        });

        TextView tvNotice = (TextView)mRootView.findViewById(R.id.tv_notice_no_enough);
        // The index comes from RandomUtils with bounds 0 and sNotice.length - 1.
        tvNotice.setText(sNotice[RandomUtils.randomInt(0, sNotice.length - 1)]);


    }



    /**
     * Drops the background from -1100 through -500 to the current Y offset over 0.5 s.
     */
    public void startAnimator() {
        // The three values are evenly spaced keyframes, so the background reaches -500 after about
        // 250 ms.
        float y = mBgView.getTranslationY();
        ObjectAnimator scaleAnim = ObjectAnimator.ofFloat(mBgView, "translationY",-1100, -500, y);
        scaleAnim.setDuration(500);
        scaleAnim.start();
    }

    /**
     * This leaves the view off-screen. It runs -500 to -1100 over 2 s.
     */
    public void exitAnimator() {
        // Starts at -500 whatever the current offset is, so the background jumps there before it
        // rises.
        ObjectAnimator scaleAnim = ObjectAnimator.ofFloat(mBgView, "translationY",-500, -1100);
        scaleAnim.setDuration(2000);
        scaleAnim.start();
    }



    /**
     * getPower comes only from the power button, use from btn_goon or btn_cancel in the member
     * panel, and giveUp from every dismiss or close control.
     */
    public interface ICallback {

        void getPower();
        void use();
        void giveUp();

    }

    private ICallback mCallBack;

    public void setmCallBack(ICallback mCallBack) {
        this.mCallBack = mCallBack;
    }
}
