/*
 * Shows a countdown screen for one relative's birthday, built from a RelativeBirth and an isOver
 * flag taken from the launching Intent. onCreate fills the avatar, name, age and zodiac views and
 * picks either the birthday-today layout or the countdown layout. It also turns a solar (type 257)
 * or lunar (type 258) birthday into a midnight target stored in targetMillis. A main-thread
 * Handler then ticks once a second, splitting the time left into days, hours, minutes and seconds
 * until the target passes. Icon taps open other screens, and a phone number set from the
 * red-packet dialog comes back through onActivityResult into birth.
 */
package com.kp5000.Main.activity.relative;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.activity.addresslist.BirthdayLunar;
import com.kp5000.Main.activity.chat.redpacket.RedPacketPutMoney;
import com.kp5000.Main.activity.me.MyInfoEditActNew;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.model.relative.RelativeBirth;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.CallUtils;
import com.kp5000.Main.utils.ClickUtils;
import com.kp5000.Main.utils.SoftInputUtil;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.view.PublicPopupDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * 亲人生日  亲人生日详情
 */
public class RelativeBirthdayAct extends SwipeBackBaseActivity {
    private ImageButton backButton;
    private TextView detailText;
    private TextView contentText;
    private LinearLayout numberLayout;
    private TextView calendarText;
    private TextView dayNumber, timeNumber, branchNumber, secondNumber;
    private TextView zodiacText;
    private TextView nameDetailText;
    private TextView ageText;
    private ImageView headImage;
    private ImageView blessingIcon;
    private ImageView encyclopediaIcon;
    private ImageView callIcon, redPacketIcon;
    private ImageView crownIcon;
    private LinearLayout birthdayTimeLayout;
    private RelativeLayout yesBirthdayLayout;
    private ImageView noBirthdayIcon, yesBirthdayIcon, selectBirthdayIcon;
    private TextView selectBirthdayText;
    private LinearLayout noBirthdayLayout;
    private View topLayout;
    /**
     * Set once from the "birth" extra and read by every click handler and every tick; only
     * onActivityResult changes it, and only its phoneNum.
     */
    private RelativeBirth birth;
    private boolean isOver;//true时已过期;
    private int age; //已经年龄;
    private long nowMillis;// 当前时间
    /**
     * Stays 0 when birth.type is neither 257 nor 258.
     */
    private long targetMillis;//目标时间
    private long daysLeft;//剩余天数
    /**
     * Looked up locally by birth.id and passed on only to the red-packet and phone-setting
     * screens.
     */
    private Member member;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isHideStatusBar = true;
        super.onCreate(savedInstanceState);
        birth = (RelativeBirth) getIntent().getSerializableExtra("birth");
        // Every later step reads birth, so without it the screen closes before any view is looked
        // up.
        if (birth == null) {
            finish();
            return;
        }
        isOver = getIntent().getBooleanExtra("isOver", false);
        member = DMOFactory.getMemberDMO().getLocalMember(birth.id);
        detailText = (TextView) findViewById(R.id.tv_detail);
        backButton = (ImageButton) findViewById(R.id.back_btn);
        calendarText = (TextView) findViewById(R.id.tv_calendar);
        numberLayout = (LinearLayout) findViewById(R.id.ll_number);
        dayNumber = (TextView) findViewById(R.id.tv_day_number);
        timeNumber = (TextView) findViewById(R.id.tv_time_number);
        branchNumber = (TextView) findViewById(R.id.tv_branch_number);
        secondNumber = (TextView) findViewById(R.id.tv_second_number);
        headImage = (ImageView) findViewById(R.id.headImageView);
        contentText = (TextView) findViewById(R.id.tv_content);
        nameDetailText = (TextView) findViewById(R.id.tv_name_detail);
        ageText = (TextView) findViewById(R.id.tv_age);
        zodiacText = (TextView) findViewById(R.id.tv_zodiac);
        blessingIcon = (ImageView) findViewById(R.id.iv_blessing);
        encyclopediaIcon = (ImageView) findViewById(R.id.iv_encyclopedia);
        callIcon = (ImageView) findViewById(R.id.iv_call);
        birthdayTimeLayout = (LinearLayout) findViewById(R.id.ll_birthday_time);
        yesBirthdayLayout = (RelativeLayout) findViewById(R.id.rl_select_yes_birthday);
        noBirthdayIcon = (ImageView) findViewById(R.id.iv_select_no_birthday);
        yesBirthdayIcon = (ImageView) findViewById(R.id.iv_select_yes_birthday);
        selectBirthdayText = (TextView) findViewById(R.id.tv_select_birthday_text);
        selectBirthdayIcon = (ImageView) findViewById(R.id.iv_select_birthday_icon);
        noBirthdayLayout = (LinearLayout) findViewById(R.id.ll_select_no_birthday);
        redPacketIcon = (ImageView) findViewById(R.id.iv_red_packet);
        crownIcon = (ImageView) findViewById(R.id.iv_birthday_crown_icon);
        topLayout = findViewById(R.id.rl_top);
        // On API 19 and above the top margin also includes getStatusBarHeight(), so the top row
        // sits below the status bar area; older versions get only the 5dp offset.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topLayout.getLayoutParams();
        int dimen5 = getResources().getDimensionPixelOffset(R.dimen.dimen_5dp);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            layoutParams.topMargin = dimen5 + getStatusBarHeight();
        } else {
            layoutParams.topMargin = dimen5;
        }
        ImageLoader.getInstance().displayImage(birth.headImgUrl, headImage, App.imageOptions);
        // A blank relation name hides the label. Otherwise "male" gets the rect3 and 93bbe7 style,
        // and any other sex, including null, gets rect1 and f39e9e.
        if (StringUtils.isBlank(birth.relativeName)) {
            contentText.setVisibility(View.GONE);
        } else {
            if ("male".equals(birth.sex)) {
                contentText.setBackgroundResource(R.drawable.rect3);
                contentText.setTextColor(getResources().getColor(R.color.font_93bbe7));
            } else {
                contentText.setBackgroundResource(R.drawable.rect1);
                contentText.setTextColor(getResources().getColor(R.color.font_f39e9e));
            }
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(birth.relativeName);
        }
        // An empty nickname falls back to firstName followed directly by lastName, with no
        // separator.
        if (!TextUtils.isEmpty(birth.nickname)) {
            nameDetailText.setText(birth.nickname);
        } else {
            nameDetailText.setText(birth.firstName + birth.lastName);
        }
        // A stored age of 0 is kept and any other age is lowered by one, then an isOver screen
        // adds the one back. So birth.age 30 shows 30 when isOver and 29 otherwise, while
        // birth.age 0 shows 1 and 0.
        if (birth.age == 0) {
            age = birth.age;
        } else {
            age = birth.age - 1;
        }
        if (isOver) {// 过期
            ageText.setText((age + 1) + "岁");// 今年岁数;
        } else {// 即将到期;
            ageText.setText(age + "岁");
        }
        // lastToBirth 0 selects the birthday-today look: yes icon, crown and no countdown row. Any
        // other value shows the countdown row and the no-birthday layout, whose day count the
        // handler fills.
        if (birth.lastToBirth == 0) {
            yesBirthdayIcon.setVisibility(View.VISIBLE);
            noBirthdayIcon.setVisibility(View.GONE);
            yesBirthdayLayout.setBackgroundResource(R.drawable.relative_birthday_show);
            selectBirthdayIcon.setVisibility(View.VISIBLE);
            noBirthdayLayout.setVisibility(View.GONE);
            crownIcon.setVisibility(View.VISIBLE);
            birthdayTimeLayout.setVisibility(View.GONE);
        } else {
            birthdayTimeLayout.setVisibility(View.VISIBLE);
            yesBirthdayIcon.setVisibility(View.GONE);
            noBirthdayIcon.setVisibility(View.VISIBLE);
            selectBirthdayIcon.setVisibility(View.GONE);
            noBirthdayLayout.setVisibility(View.VISIBLE);
        }
        // Only types 257 and 258 set targetMillis. Any other type leaves it at 0, so the first
        // tick shows negative numbers and the countdown stops there.
        if (birth.type == 257) {// 直接是公历日期
            calendarText.setText("公");
            // Only the year, month and day of birthdaySun are kept, with the time at 00:00:00.000
            // in the default time zone, so the countdown ends at midnight of that date.
            Calendar birthCalendar = new GregorianCalendar(birth.birthdaySun.get(Calendar.YEAR), birth.birthdaySun.get(Calendar.MONTH), birth.birthdaySun.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
            if (isOver) {// 已经过期;
                // Moves one calendar year ahead, so a Feb 29 in between is taken into account.
                birthCalendar.add(Calendar.YEAR, 1);
                targetMillis = birthCalendar.getTimeInMillis();
            } else {
                targetMillis = birthCalendar.getTimeInMillis();
            }
        } else if (birth.type == 258) {// 农历日期
            calendarText.setText("农");
            // 农历转公历
            int[] sun = BirthdayLunar.lunarToSolar(birth.birthdayLunar.getYear(), birth.birthdayLunar.getMonth(), birth.birthdayLunar.getDay(), birth.birthdayLunar.isLeapMonth());
            // lunarToSolar's month is 1-based while Calendar months start at 0, hence sun[1] - 1;
            // a result of {y, 3, 15} becomes Calendar.MARCH (index 2), day 15.
            Calendar birthCalendar = new GregorianCalendar(sun[0], sun[1] - 1, sun[2], 0, 0, 0);
            if (isOver) {
                long gapTime = System.currentTimeMillis() - birthCalendar.getTimeInMillis();
                // Lunar dates shift against the solar calendar each year, so next year's lunar
                // date is converted again; a leap-month birthday falls on the regular month.
                int[] nextSun = BirthdayLunar.lunarToSolar(birth.birthdayLunar.getYear() + 1, birth.birthdayLunar.getMonth(), birth.birthdayLunar.getDay(), false);
                targetMillis = new GregorianCalendar(nextSun[0], nextSun[1] - 1, nextSun[2], 0, 0, 0).getTimeInMillis();
            } else {
                targetMillis = birthCalendar.getTimeInMillis();
            }
        }
        // Starts the one-second tick. handleMessage re-posts 0x101 itself, so this is the only
        // call that begins the loop, and the countdown views keep whatever the layout gave them
        // for the first second.
        handler.sendEmptyMessageDelayed(0x101, 1000);
        // 处理属相;
        if (null != birth.sex && birth.sex.equals("male")) {
            zodiacText.setText("属" + birth.zodiac);
        } else {
            zodiacText.setText("属" + birth.zodiac);
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        detailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap handler here does nothing unless ClickUtils.isClickAllowed() returns
                // true.
                if (ClickUtils.isClickAllowed()) {
                    Intent detailTextIntent = new Intent(RelativeBirthdayAct.this, BirthdayDetailAct.class);
                    detailTextIntent.putExtra("birth", birth);
                    // The detail screen always receives isOver true, whatever this screen was
                    // opened with.
                    detailTextIntent.putExtra("isOver", true);
                    startActivity(detailTextIntent);
                }
            }
        });
        blessingIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickUtils.isClickAllowed()) {
                    Intent blessingIntent = new Intent(RelativeBirthdayAct.this, BirthdayBlessingActNew.class);
                    blessingIntent.putExtra("birth", birth);
                    startActivity(blessingIntent);
                }
            }
        });
        encyclopediaIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickUtils.isClickAllowed()) {
                    Intent encyclopediaIntent = new Intent(RelativeBirthdayAct.this, BirthdayEncyclopediaAct.class);
                    encyclopediaIntent.putExtra("birth", birth);
                    startActivity(encyclopediaIntent);
                }
            }
        });
        callIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickUtils.isClickAllowed()) {
                    // A blank number or the literal text "null" counts as no phone, so a toast is
                    // shown and no call menu opens.
                    if (StringUtils.isBlank(birth.phoneNum) || birth.phoneNum.equals("null")) {
                        AppToast.showShort("您的亲人手机号为空!");
                        return;
                    }
                    // The call menu gets the nickname unless it is blank, otherwise firstName plus
                    // lastName, together with the phone, id and avatar URL.
                    new CallUtils(RelativeBirthdayAct.this).showCallMenu(
                            StringUtils.isBlank(birth.nickname) ? birth.firstName + birth.lastName : birth.nickname,
                            birth.phoneNum, birth.id, birth.headImgUrl);
                }
            }
        });
        redPacketIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickUtils.isClickAllowed()) {
                    // With a usable phone, the member goes to the red-packet screen; without one,
                    // a dialog offers to set the number instead.
                    if (!TextUtils.isEmpty(birth.phoneNum) && !birth.phoneNum.equals("null")) {
                        Intent intent = new Intent(RelativeBirthdayAct.this, RedPacketPutMoney.class);
                        intent.putExtra("member", member);
                        startActivity(intent);
                    }else {
                        new PublicPopupDialog.Builder(RelativeBirthdayAct.this).setMessage("亲人还没设置手机号，不能发送红包，你可以帮亲人设置一下哦!").
                                setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).setPositiveButton("马上设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(RelativeBirthdayAct.this, MyInfoEditActNew.class);//去设置手机号
                                intent.putExtra("type", "1");
                                intent.putExtra("member", member);
                                // Request code 100 is matched in onActivityResult, which stores
                                // the returned number in birth.phoneNum so the next call or
                                // red-packet tap passes the phone check.
                                startActivityForResult(intent, 100);
                                dialog.dismiss();
                            }
                        }).create().show();
                    }
                }
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // The soft keyboard is hidden after super.finish() on every exit through finish(),
        // including the back button and the missing-birth case.
        SoftInputUtil.hideSoftInput(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK for request 100 is handled. The "telephone" extra replaces
        // birth.phoneNum, and member is not touched here.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100: //获取到手机号
                    String phone = data.getStringExtra("telephone");
                    birth.phoneNum = phone;
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_relative_birthday;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears every pending tick so no 0x101 message reaches handleMessage after the activity
        // is destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Created without a Looper during activity construction, so it is bound to the main thread and
     * may update views directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0x101:
                    nowMillis = System.currentTimeMillis();
                    // Worked split: a timeDiff of 90,061,000 ms gives 1 day (86,400,000), then
                    // 3,661,000 left gives 1 hour, 61,000 gives 1 minute and 1,000 gives 1 second.
                    // Once timeDiff is negative, Java's truncating division makes every part zero
                    // or negative.
                    long timeDiff = targetMillis - nowMillis;
                    daysLeft = timeDiff / (24 * 60 * 60 * 1000);
                    long hoursLeft = (timeDiff - daysLeft * 24 * 60 * 60 * 1000) / (60 * 60 * 1000);
                    long minutesLeft = (timeDiff - daysLeft * 24 * 60 * 60 * 1000 - hoursLeft * 60 * 60 * 1000) / (60 * 1000);
                    long secondsLeft = (timeDiff - daysLeft * 24 * 60 * 60 * 1000 - hoursLeft * 60 * 60 * 1000 - minutesLeft * 60 * 1000) / 1000;
                    dayNumber.setText(daysLeft + "");
                    timeNumber.setText(hoursLeft + "");
                    branchNumber.setText(minutesLeft + "");
                    secondNumber.setText(secondsLeft + "");
                    // On the birthday itself all four numbers are forced to 0, whatever timeDiff
                    // is, while the tick keeps running as long as timeDiff stays positive.
                    if (birth.lastToBirth == 0) {// 今天生日;
                        dayNumber.setText("0");
                        timeNumber.setText("0");
                        branchNumber.setText("0");
                        secondNumber.setText("0");
                    } else {// 未到生日、过了生日
                        // Example: a timeDiff of 1.5 days gives daysLeft 1, so the label reads 2.
                        selectBirthdayText.setText(daysLeft + 1 + "");// 剩余天数 +1 才是距离生日的天数
                    }
                    // Re-posts only while the target is still ahead; after that the last values
                    // stay on screen and no further message is queued.
                    if (timeDiff > 0) {
                        handler.sendEmptyMessageDelayed(0x101, 1000);
                    }
                    break;
            }
        }
    };
}
