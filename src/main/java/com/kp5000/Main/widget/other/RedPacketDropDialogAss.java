/*
 * Inflates a fixed base layout into this frame when it is built, then on request fills a ViewStub
 * with a money-result panel and sends its button taps to a listener. setViewStubAssiMoney uses its
 * arguments to choose which buttons show and how the amount is colored. startAnimator drops the
 * background into place, and setmCallBack stores the listener that the buttons report to. Each tap
 * reads the listener when it happens, and a tap with no listener does nothing.
 */
package com.kp5000.Main.widget.other;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.kp5000.Main.R;

public class  RedPacketDropDialogAss extends FrameLayout {

    /**
     * LayoutInflater.inflate with a non-null parent attaches the layout and returns that parent,
     * so this is the frame itself.
     */
    protected View mRootView;

    /**
     * Target of startAnimator; it is set in init, so it exists as soon as the view is constructed.
     */
    protected View mBgView;

    private ViewStub mStub;

    private ImageView mIvColse;

    public RedPacketDropDialogAss(Context context) {
        super(context);
        init();
    }

    public RedPacketDropDialogAss(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RedPacketDropDialogAss(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();

    }

    private void init() {
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.red_packet_drop_dialog_ass,  this);

        mBgView = mRootView.findViewById(R.id.rl_bg);

        mIvColse = (ImageView)mRootView.findViewById(R.id.iv_close);



    }



    /**
     * On the first call the stub is replaced by ass_money_dialog. An inflated ViewStub leaves the
     * hierarchy, so later calls find null, skip inflation and rebind the views that are already
     * there.
     */
    public void setViewStubAssiMoney(double money, int num, Integer revise, String notice) {
        mStub = (ViewStub) mRootView.findViewById(R.id.stub_get_cucurbit);
        if (mStub != null) {
            mStub.setLayoutResource(R.layout.ass_money_dialog);
            mStub.inflate();
        }


        // These lookups depend on the panel from the stub being present.
        Button btnGoon = (Button)mRootView.findViewById(R.id.btn_goon);
        btnGoon.setOnClickListener(new OnClickListener() {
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
        // When either count is zero, only the single dismiss button is left. The null check keeps
        // a null revise from being unboxed. For example, num 2 with revise 0 hides two buttons.
        // Visibility changes only here, so a later call with a positive num keeps the buttons an
        // earlier call hid.
        if (num == 0 || (revise != null && revise == 0)) {
            btnNone.setVisibility(VISIBLE);
            btnCancel.setVisibility(GONE);
            btnGoon.setVisibility(GONE);
        }

        TextView tvMoney = (TextView)mRootView.findViewById(R.id.tv_money);
        TextView tvNotice = (TextView)mRootView.findViewById(R.id.tv_desc);
        TextView tvMoneyNum = (TextView)mRootView.findViewById(R.id.tv_money_num);
        // num 0 wins over revise: with num 0 and revise 0 the first label is used.
        if (num == 0) {
            btnNone.setText("葫芦用完了");
        } else if (revise != null && revise == 0) {
            btnNone.setText("我知道了");
        }
        tvNotice.setText(TextUtils.isEmpty(notice)? "" : notice);

        // Zero counts as non-negative and takes the first color.
        if (money >= 0) {
            tvMoneyNum.setTextColor(getResources().getColor(R.color.font_f70303));
            tvMoney.setTextColor(getResources().getColor(R.color.font_f70303));
        } else {
            tvMoneyNum.setTextColor(getResources().getColor(R.color.font_007e12));
            tvMoney.setTextColor(getResources().getColor(R.color.font_007e12));
        }

        // The sign is carried only by the color: -12.5 shows as "12.5" in the second color, and a
        // whole amount prints as "3.0".
        tvMoneyNum.setText(Math.abs(money) + "");


    }





    /**
     * Three values are spaced evenly over 2000 ms, so the background passes -500 at about 1000 ms.
     */
    public void startAnimator() {
        // The end value is the current Y translation, so the view settles where it was.
        float y = mBgView.getTranslationY();
        ObjectAnimator scaleAnim = ObjectAnimator.ofFloat(mBgView, "translationY",-1100, -500, y);
        scaleAnim.setDuration(2000);
        scaleAnim.start();
    }


    public interface ICallback {

        void getPower();
        void use();
        void giveUp();

    }

    /**
     * The field is typed as RedPacketDropDialog.ICallback, so setmCallBack takes that interface
     * rather than the one nested here.
     */
    private RedPacketDropDialog.ICallback mCallBack;

    public void setmCallBack(RedPacketDropDialog.ICallback mCallBack) {
        this.mCallBack = mCallBack;
    }
}
