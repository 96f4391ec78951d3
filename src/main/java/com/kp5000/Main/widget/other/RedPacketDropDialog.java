/*
 * A FrameLayout that inflates the red-packet dialog layout into itself. It then shows one result
 * panel by inflating the stub_get_cucurbit ViewStub. A caller chooses the panel by calling one
 * setViewStub method, which fills in the texts and wires the buttons to ICallback. Clicks do
 * nothing until setmCallBack supplies a callback. startAnimator slides the background in from
 * above.
 */
package com.kp5000.Main.widget.other;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.kp5000.Main.R;
import com.kp5000.Main.utils.RandomUtils;

public class RedPacketDropDialog extends FrameLayout {

    protected View mRootView;

    protected View mBgView;

    private ViewStub mStub;

    private ImageView mIvColse;

    private ICallback mCallBack;

    private static String[] sNotice = new String[] {
            "手无缚鸡之力之人也敢来挑战，吃饱了下次再战。",
            "瞧你弱不禁风的样子，\n是与我无缘啊。",
            "就这么点能耐，\n好不自量力啊。",
            "厉害了word哥，搬不动没事，可别闪了老腰。",
            "没吃饭吗？\n把吃奶的力气使出来。",
            "我想你该先去储备力量，\n准备下次再战。",

    };

    public RedPacketDropDialog(Context context) {
        super(context);
        init();
    }

    public RedPacketDropDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RedPacketDropDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflating with this view as root attaches the layout to it, and LayoutInflater then
        // returns the root, so mRootView is this view itself.
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.red_packet_drop_dialog, this);
        mBgView = mRootView.findViewById(R.id.rl_bg);
        mIvColse = mRootView.findViewById(R.id.iv_close);
    }

    public void setViewStubCucurbit() {
        mStub = mRootView.findViewById(R.id.stub_get_cucurbit);
        // Inflating a ViewStub replaces it in the hierarchy, so after one setViewStub call its id
        // is no longer found. The later methods check for null and skip inflating in that case.
        // This method inflates directly, keeping the stub's layout from the XML.
        mStub.inflate();
        Button button = mRootView.findViewById(R.id.bt_11);
        Button button2 = mRootView.findViewById(R.id.bt_22);

        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallBack != null) {
                    mCallBack.giveUp();
                }
            }
        });

        button2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallBack != null) {
                    mCallBack.use();
                }
            }
        });
    }

    public void setViewStubAssiMoney(double money,int ga) {
        mStub = mRootView.findViewById(R.id.stub_get_cucurbit);
        if (mStub != null) {
            // setLayoutResource has to run before inflate. It changes what the stub inflates, so
            // the same placeholder can hold the money panel.
            mStub.setLayoutResource(R.layout.stub_assi_money);
            mStub.inflate();
        }
        Button button1 = mRootView.findViewById(R.id.btn_goon);
        button1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallBack != null) {
                    mCallBack.use();
                }
            }
        });
        Button button2 = mRootView.findViewById(R.id.btn_cancel);
        button2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallBack != null) {
                    mCallBack.giveUp();
                }
            }
        });

        Button button3 = mRootView.findViewById(R.id.btn_none);
        button3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallBack != null) {
                    mCallBack.giveUp();
                }
            }
        });
        // When ga is 0, btn_none is shown and the other two buttons are hidden. For any other
        // value, their visibility is left as the layout sets it.
        if (ga == 0) {
            button3.setVisibility(VISIBLE);
            button2.setVisibility(GONE);
            button1.setVisibility(GONE);
        }

        TextView moneyTV = mRootView.findViewById(R.id.tv_money);
        TextView text = mRootView.findViewById(R.id.tv_gourds);
        TextView tv_gourds2 = mRootView.findViewById(R.id.tv_gourds2);
        // Doubles are concatenated in Java's default form, so a money value of 5 shows as 价值￥5.0,
        // and ga = 3 shows as x3.
        moneyTV.setText("价值￥" + money);
        text.setText("还有" + ga + "个宝葫芦可用");
        tv_gourds2.setText("x" + ga);
    }

    public void setViewStubAssiList(int type,double money, String gener) {
        mStub = mRootView.findViewById(R.id.stub_get_cucurbit);
        if (mStub != null) {
            mStub.setLayoutResource(R.layout.stub_assi_member);
            mStub.inflate();
        }
        TextView moneyTV = mRootView.findViewById(R.id.tv_money);
        Button button2 = mRootView.findViewById(R.id.btn_back);
        button2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallBack != null) {
                    mCallBack.giveUp();
                }
            }
        });
        Button button1 = mRootView.findViewById(R.id.btn_cancel);
        button1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallBack != null) {
                    mCallBack.use();
                }
            }
        });
        // Only the exact string female changes the button text. equals is called on gener, so
        // gener must not be null.
        if (gener.equals("female")) {
            button1.setText("了解她");
        }

        // Type 2 selects the wording where this user's gourd absorbed the money; any other type
        // selects the wording where the other member's gourd absorbed it. gener male picks the 他
        // form and any other value picks the 她 form. For example, type 2, male and 3.5 give
        // 你的宝葫芦吸收了他3.5元.
        if(type == 2) {
            if(gener.equals("male")) {
                moneyTV.setText("你的宝葫芦吸收了他"+money+"元");
            }else {
                moneyTV.setText("你的宝葫芦吸收了她"+money+"元");
            }
        }else {
            if(gener.equals("male")) {
                moneyTV.setText("你被他的宝葫芦吸收了"+money+"元");
            }else {
                moneyTV.setText("你被她的宝葫芦吸收了"+money+"元");
            }
        }
    }

    public void setViewStubNoEnoughPower(int curPower, int maxPower) {
        mStub = mRootView.findViewById(R.id.stub_get_cucurbit);
        if (mStub != null) {
            // All setup for this panel is inside the null check, so none of it runs if the stub
            // was already used, not even the close button.
            mStub.setLayoutResource(R.layout.stub_no_enough_power);
            mStub.inflate();

            ProgressBar mb = mRootView.findViewById(R.id.progressBar11);
            // Setting the max before the progress means the progress is clamped against the new
            // max.
            mb.setMax(maxPower);
            mb.setProgress(curPower);
            TextView needPowerTv = mRootView.findViewById(R.id.needPowerTv);
            TextView curPowerTv = mRootView.findViewById(R.id.tv_power);
            curPowerTv.setText(curPower + "/" + maxPower);
            Button button = mRootView.findViewById(R.id.bt_get_power);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCallBack != null) {
                        mCallBack.getPower();
                    }
                }
            });

            String curPowerText = curPower + "";
            String strDiffPower = (maxPower - curPower) + "";

            needPowerTv.setText("力量不够，收集力量参加下次活动");

            mIvColse.setVisibility(VISIBLE);
            mIvColse.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCallBack != null) {
                        mCallBack.giveUp();
                    }
                }
            });

            TextView notice = mRootView.findViewById(R.id.tv_notice_no_enough);
            // One of the six notices is chosen at random, with 0 and sNotice.length - 1 passed to
            // RandomUtils as the bounds.
            notice.setText(sNotice[RandomUtils.randomInt(0, sNotice.length - 1)]);
        }
    }

    public void startAnimator() {
        float bgTranslateY = mBgView.getTranslationY();
        // The three keyframes are evenly spaced over 2000 ms. The view moves from -1100 to -500 in
        // the first half, then to the offset it had before the call, so the background drops in
        // and settles where it was.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mBgView, "translationY", -1100f, -500f,
                bgTranslateY);
        objectAnimator.setDuration(2000);
        objectAnimator.start();
    }

    public interface ICallback {
        void giveUp();
        void use();
        void getPower();
    }

    /**
     * Every button listener uses this callback, and clicks are ignored until it is set.
     */
    public void setmCallBack(ICallback mCallBack) {
        this.mCallBack = mCallBack;
    }
}
