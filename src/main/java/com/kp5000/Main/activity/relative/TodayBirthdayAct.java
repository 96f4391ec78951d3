/*
 * Plays a full-screen birthday greeting for the "today" TodayBirthdayResult passed in the intent,
 * then closes itself after six seconds. onCreate starts a countdown and a delayed finish over the
 * same six-second span. It then binds the celebrant's avatar, greeting line and blessing text and
 * starts slide and fade animations. When the result carries a list of other birthdays, up to four
 * avatars with relation labels are added; otherwise the single-person layout is shown. The back
 * key is ignored, and onDestroy cancels the timer and the pending finish.
 */
package com.kp5000.Main.activity.relative;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.kp5000.Main.R;
import com.kp5000.Main.api.result.TodayBirthdayResult;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class TodayBirthdayAct extends Activity {
    private RelativeLayout headLayout;
    private TextView countDownView;
    private ImageView crownView;
    private ImageView birthdayHeadView;
    private TextView nameView;
    private TextView blessWordView;
    private ImageView allBirthdayView;
    private ImageView noAllBirthdayView;
    /**
     * Drives only the seconds display; the actual close comes from the handler post, not from this
     * timer's onFinish.
     */
    private MyCountDownTimer countDownTimer;
    private TodayBirthdayResult todayResult = new TodayBirthdayResult();
    private List<TodayBirthdayResult.TodatAll> todayList = new ArrayList<>();
    private LinearLayout bottomLayout;
    private LinearLayout todayListLayout;
    private LinearLayout todayOneLayout;
    private LinearLayout allImgHeaderLayout;
    private RelativeLayout textLayout;
    private TextView birthdayView;
    /**
     * Created during construction on the main thread, so the delayed finish runs there too.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fullscreen flags are set before super.onCreate and setContentView, so the window is laid
        // out without the status bar from the start.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today_birthday);
        // Six seconds in one-second ticks, matching the delay of the finish posted below.
        countDownTimer = new MyCountDownTimer(6 * 1000, 1 * 1000);
        countDownTimer.start();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
                // Zero animations make the close instant instead of using the default exit
                // transition.
                overridePendingTransition(0, 0);
            }
        }, 6 * 1000);
        todayResult = (TodayBirthdayResult) getIntent().getSerializableExtra("today");
        headLayout = (RelativeLayout) findViewById(R.id.rl_head);
        countDownView = (TextView) findViewById(R.id.tv_count_down);
        crownView = (ImageView) findViewById(R.id.iv_an_crown);
        crownView.bringToFront();
        birthdayHeadView = (ImageView) findViewById(R.id.iv_birthday_head);
        nameView = (TextView) findViewById(R.id.tv_name);
        blessWordView = (TextView) findViewById(R.id.tv_bless_word);
        todayListLayout = (LinearLayout) findViewById(R.id.rl_today_list);
        allBirthdayView = (ImageView) findViewById(R.id.iv_all_birthday);
        noAllBirthdayView = (ImageView) findViewById(R.id.iv_no_all_birthday);
        bottomLayout = (LinearLayout) findViewById(R.id.layout_down);
        todayOneLayout = (LinearLayout) findViewById(R.id.rl_today_one);
        allImgHeaderLayout = (LinearLayout) findViewById(R.id.ll_all_img_header);
        birthdayView = (TextView) findViewById(R.id.tv_birthday);
        textLayout = (RelativeLayout) findViewById(R.id.rl_text);

        //位移
        float headStartY = headLayout.getTranslationY();
        // Keyframes -500, -500 and the start value hold the header 500 px above its resting offset
        // for the first half of the 2 s, then slide it into place during the second half.
        ObjectAnimator headStartObjectAnimator = ObjectAnimator.ofFloat(headLayout, "translationY",-500, -500, headStartY);
        headStartObjectAnimator.setDuration(2000);
        headStartObjectAnimator.start();
        float textViewStartY = textLayout.getTranslationY();
        // The text block starts 1000 px below its resting offset, reaches 500 px at 1 s and
        // settles at its start value at 2 s.
        ObjectAnimator textStartObjectAnimator = ObjectAnimator.ofFloat(textLayout, "translationY",1000, 500, textViewStartY);
        textStartObjectAnimator.setDuration(2000);
        textStartObjectAnimator.start();

        Glide.with(this).load(todayResult.headImgUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.app_user)
                .error(R.drawable.app_user)
                .transform(new CropCircleTransformation())
                .into(birthdayHeadView);
        //名称
        if (todayResult.flag.equals("1")) {
            nameView.setText("亲爱的" + todayResult.name);
        } else {
            nameView.setText("祝您" + todayResult.relationName + todayResult.name + todayResult.age + "岁");
        }
        //透明度
        ObjectAnimator headAlphaObjectAnimator = ObjectAnimator.ofFloat(nameView, "alpha",0f,1f,1f);
        headAlphaObjectAnimator.setDuration(3000);
        headAlphaObjectAnimator.start();
        ObjectAnimator buttonAlphaObjectAnimator = ObjectAnimator.ofFloat(birthdayView, "alpha",0f,1f,1f);
        buttonAlphaObjectAnimator.setDuration(3000);
        buttonAlphaObjectAnimator.start();

        // Every '#' in the blessing becomes a line break, so "A#B" shows as two lines.
        String word = todayResult.blessWord.replaceAll("#", "\n");
        blessWordView.setText(word);
        //位移
        float textStartX = blessWordView.getTranslationX();
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(blessWordView, "translationX", -800, -500, textStartX);
        objectAnimator1.setDuration(2000);
        objectAnimator1.start();

        if (todayResult.list != null && todayResult.list.size() > 0) {
            todayListLayout.setVisibility(View.VISIBLE);
            todayOneLayout.setVisibility(View.GONE);
            // More than two entries show allBirthdayView, while one or two show noAllBirthdayView;
            // either image slides in from the left the same way.
            if (todayResult.list.size() > 2) {
                allBirthdayView.setVisibility(View.VISIBLE);
                noAllBirthdayView.setVisibility(View.GONE);
                //位移
                float allBirthdayTextX = allBirthdayView.getTranslationX();
                ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(allBirthdayView, "translationX", -800, -500, allBirthdayTextX);
                objectAnimator2.setDuration(2000);
                objectAnimator2.start();
            } else {
                allBirthdayView.setVisibility(View.GONE);
                noAllBirthdayView.setVisibility(View.VISIBLE);
                //位移
                float noAllBirthdayTextY = noAllBirthdayView.getTranslationX();
                ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(noAllBirthdayView, "translationX", -800, -500, noAllBirthdayTextY);
                objectAnimator2.setDuration(2000);
                objectAnimator2.start();
            }
            todayList.addAll(todayResult.list);
            // Cleared first so the row holds only this list's avatars.
            allImgHeaderLayout.removeAllViews();
            for (int i = 0; i < todayList.size(); i++) {
                // Only indices 0 to 3 get an avatar, so a list of 6 shows 4; the loop still visits
                // the rest without adding anything.
                if (i <= 3) {
                    TodayBirthdayResult.TodatAll todatAll = todayList.get(i);
                    // Inflated with a null parent, so the item root's layout attributes from XML
                    // are not applied when it is added below.
                    View view = LayoutInflater.from(this).inflate(R.layout.today_birthday_all_item,
                            null, false);
                    TextView callNameTextView = (TextView) view.findViewById(R.id.callNameTextView);
                    ImageView headImg = (ImageView) view.findViewById(R.id.iv_birthday_head);
                    Glide.with(this).load(todatAll.headImgUrl)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.drawable.app_user)
                            .error(R.drawable.app_user)
                            .transform(new CropCircleTransformation())
                            .into(headImg);
                    // Only the exact string "male" picks the male background; null or any other
                    // value falls back to the female one.
                    if (todatAll.sex != null && todatAll.sex.equals("male")) {
                        callNameTextView.setBackgroundResource(R.drawable.male_bg);
                    } else {
                        callNameTextView.setBackgroundResource(R.drawable.femal_bg);
                    }
                    callNameTextView.setText(todatAll.relationName);
                    //透明度
                    ObjectAnimator callNameTextViewObjectAnimator = ObjectAnimator.ofFloat(callNameTextView, "alpha",0f,1f,1f);
                    callNameTextViewObjectAnimator.setDuration(3000);
                    callNameTextViewObjectAnimator.start();
                    allImgHeaderLayout.addView(view);
                }
            }
            //位移
            float allHeaderY = allImgHeaderLayout.getTranslationY();
            // The avatar row starts 500 px down, holds there for the first second, then slides to
            // textViewStartY, the text block's starting offset.
            ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(allImgHeaderLayout, "translationY", 500, 500, textViewStartY);
            objectAnimator2.setDuration(2000);
            objectAnimator2.start();
        } else {
            // With no list, the single-person layout is shown instead and no avatars are built.
            todayListLayout.setVisibility(View.GONE);
            todayOneLayout.setVisibility(View.VISIBLE);
        }
        //点击关闭
        bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, 0);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending auto-finish so it does not run after the activity is destroyed, and
        // cancels the countdown timer.
        if (handler != null) {
            // A null token removes every callback and message on this handler, including the
            // pending six-second finish.
            handler.removeCallbacksAndMessages(null);
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * The empty body swallows the back press, so the greeting closes only on a tap on the bottom
     * area or on the timeout.
     */
    @Override
    public void onBackPressed() {

    }

    class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left with a leading zero, rounded down: 4,980 ms shows "04", and
            // just under 6,000 ms shows "05".
            countDownView.setText("0" + millisUntilFinished / 1000);
        }

        @Override
        public void onFinish() {
            // Set when the six seconds run out, around when the delayed finish closes the screen.
            countDownView.setText("00");
        }

    }
}
