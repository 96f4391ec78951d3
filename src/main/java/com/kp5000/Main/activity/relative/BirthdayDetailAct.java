/*
 * Shows one relative's birthday details, taken from a RelativeBirth passed in the intent under
 * "birth" along with an "isOver" flag. onCreate binds the views and fills them by birthday type:
 * solar uses the Calendar fields, and lunar uses the lunar fields with a lunar-to-solar conversion
 * for the weekday. It then computes the shown age, styles the name and labels from the locally
 * stored Member's death flag and the sex, and wires buttons to the encyclopedia screen, a call
 * menu and the blessing screen. The two helpers at the end each write straight into a TextView and
 * also return the text they wrote.
 */
package com.kp5000.Main.activity.relative;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.activity.addresslist.BirthdayLunar;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.model.relative.RelativeBirth;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.CallUtils;
import com.kp5000.Main.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class BirthdayDetailAct extends SwipeBackBaseActivity {
    private ImageView backButton;
    private LinearLayout callLayout;
    private LinearLayout chatLayout;
    private LinearLayout encyclopediaLayout;
    private ImageView headImage;
    private TextView nameText;
    private LinearLayout birthdayDetailLayout;
    private TextView zodiacText;
    private TextView weekText;
    private TextView yearText;
    private TextView dateText;
    private TextView daysText;
    private TextView birthDaysText;
    private TextView constellationText;
    private TextView contentText;
    private TextView thisYearText;
    private TextView sexText;
    /**
     * Read once from the intent; every view is filled from it, and the same object is forwarded to
     * the encyclopedia and blessing screens.
     */
    private RelativeBirth birth;
    private ImageView lunarImage;
    private ImageView solarImage;
    /**
     * Defaults to false; it only matters when the days-until value is negative.
     */
    private boolean isOver;
    private int displayAge;

    @Override
    protected int getContentView() {
        return R.layout.activity_relative_birthday_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fields of birth are used below without a null check, so the caller must always put the
        // "birth" extra.
        birth = (RelativeBirth) getIntent().getSerializableExtra("birth");
        isOver = getIntent().getBooleanExtra("isOver", false);
        backButton = (ImageView) findViewById(R.id.back_btn);
        callLayout = (LinearLayout) findViewById(R.id.ll_call);
        chatLayout = (LinearLayout) findViewById(R.id.ll_chat);
        encyclopediaLayout = (LinearLayout) findViewById(R.id.ll_encyclopedia);
        headImage = (ImageView) findViewById(R.id.headImageView);
        nameText = (TextView) findViewById(R.id.tv_name_detail);
        birthdayDetailLayout = (LinearLayout) findViewById(R.id.ll_birthday_detail);
        zodiacText = (TextView) findViewById(R.id.tv_the_chinese_zodiac_detail);
        lunarImage = (ImageView) findViewById(R.id.iv_lunar_detail);
        solarImage = (ImageView) findViewById(R.id.iv_the_detail);
        dateText = (TextView) findViewById(R.id.tv_date_detail);
        birthDaysText = (TextView) findViewById(R.id.tv_birth_days);
        contentText = (TextView) findViewById(R.id.tv_content);
        sexText = (TextView) findViewById(R.id.tv_sex);
        constellationText = (TextView) findViewById(R.id.tv_constellation);
        thisYearText = (TextView) findViewById(R.id.tv_this_year_detail);
        weekText = (TextView) findViewById(R.id.tv_week);
        yearText = (TextView) findViewById(R.id.tv_year_the);
        daysText = (TextView) findViewById(R.id.tv_day_the_days);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageLoader.getInstance().displayImage(birth.headImgUrl, headImage, App.displayImageOptions);
        if (!TextUtils.isEmpty(birth.nickname)) {
            nameText.setText(birth.nickname);
        } else {
            nameText.setText(birth.firstName + birth.lastName);
        }
        // 257: solar birthday, 258: lunar birthday
        if (birth.type == 257) {
            lunarImage.setVisibility(View.GONE);
            solarImage.setVisibility(View.VISIBLE);
            // Calendar.MONTH is zero-based, hence the +1, so a stored month of 2 shows as 3月.
            thisYearText.setText(birth.birthdaySun.get(Calendar.YEAR) + "年" + (birth.birthdaySun.get(Calendar.MONTH) + 1) + "月" + birth.birthdaySun.get(Calendar.DAY_OF_MONTH)+"日");
            // The original birth date is shown without zero padding, e.g. 1990-3-5.
            dateText.setText(birth.birthSun.get(Calendar.YEAR) + "-" + (birth.birthSun.get(Calendar.MONTH) + 1) + "-" + birth.birthSun.get(Calendar.DAY_OF_MONTH));//date
            updateConstellation(birth.birthSun.get(Calendar.MONTH) + 1, birth.birthSun.get(Calendar.DAY_OF_MONTH));
            // Weekday of this year's birthday; the unpadded string still parses with "yyyy-MM-dd"
            // because SimpleDateFormat accepts fewer digits for numeric fields when parsing.
            updateWeekday(birth.birthdaySun.get(Calendar.YEAR) + "-" + (birth.birthdaySun.get(Calendar.MONTH) + 1) + "-" + birth.birthdaySun.get(Calendar.DAY_OF_MONTH));
            // A positive count shows as N天 and zero shows as 今天. A negative count shows value+365
            // when isOver is set (e.g. -10 gives 355天) and 今天 otherwise.
            if (birth.sunToBirth <= 0) {
                if (isOver && birth.sunToBirth < 0) {
                    daysText.setText((birth.sunToBirth + 365) + "天");
                } else {
                    daysText.setText("今天");
                }
            } else {
                daysText.setText(birth.sunToBirth + "天");
            }

        } else if (birth.type == 258) {
            lunarImage.setVisibility(View.VISIBLE);
            solarImage.setVisibility(View.GONE);
            // Builds the year label from the cyclical year and zodiac, then appends the prepared
            // month/day text.
            String bdLunar = birth.birthdayLunar.getCyclicalYear() + "(";
            bdLunar += (birth.birthdayLunar.getZodiac() + ")年");
            bdLunar += birth.stringDate;
            thisYearText.setText(bdLunar);
            dateText.setText(birth.birthLunar.getYear() + "-" + birth.birthLunar.getMonth() + "-" + birth.birthLunar.getDay());
            // The star sign still comes from the solar birth date, even for lunar birthdays.
            updateConstellation(birth.birthSun.get(Calendar.MONTH) + 1, birth.birthSun.get(Calendar.DAY_OF_MONTH));
            // Converts this year's lunar birthday, including its leap-month flag, into solar year,
            // month and day, so the weekday is computed on the solar calendar.
            int[] sun = BirthdayLunar.lunarToSolar(birth.birthdayLunar.getYear(), birth.birthdayLunar.getMonth(), birth.birthdayLunar.getDay(), birth.birthdayLunar.isLeapMonth());
            updateWeekday(sun[0] + "-" + sun[1] + "-" + sun[2]);
            if (birth.lunarToBirth <= 0) {
                if (isOver && birth.lunarToBirth < 0) {
                    daysText.setText((birth.lunarToBirth + 365) + "天");
                } else {
                    daysText.setText("今天");
                }
            } else {
                daysText.setText(birth.lunarToBirth + "天");
            }
        }
        // The relation label is shown only when non-blank; otherwise it takes no space.
        if (StringUtils.isBlank(birth.relativeName)) {
            contentText.setVisibility(View.GONE);
        } else {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(birth.relativeName);
        }
        // A nonzero age is shown one lower, e.g. age 31 shows 30岁, while 0 stays 0岁.
        if (birth.age == 0) {
            displayAge = birth.age;
        } else {
            displayAge = birth.age - 1;
        }
        yearText.setText(displayAge + "岁");
        // If no local Member exists for this id, the colours and backgrounds set in the layout
        // stay unchanged.
        Member member = DMOFactory.getMemberDMO().getLocalMember(birth.id);
        if (member != null) {
            // Only the exact string "yes" marks the member as deceased. The relation label then
            // gets the same background for both sexes, and any sex other than "male", including
            // null, gets the second badge.
            if (member.death != null && member.death.equals("yes")) {
                contentText.setBackgroundResource(R.drawable.rect2);
                nameText.setTextColor(getResources().getColor(R.color.death_name));
                if (birth.sex != null && birth.sex.equals("male")) {
                    sexText.setBackgroundResource(R.drawable.birthday_detail_sex_bg1);
                } else {
                    sexText.setBackgroundResource(R.drawable.birthday_detail_sex_bg2);
                }
            } else {
                // For a living member, the relation label's background and text colour follow the
                // sex.
                nameText.setTextColor(getResources().getColor(R.color.address));
                if (birth.sex != null && birth.sex.equals("male")) {
                    sexText.setBackgroundResource(R.drawable.birthday_detail_sex_bg1);
                    contentText.setBackgroundResource(R.drawable.rect3);
                    contentText.setTextColor(getResources().getColor(R.color.font_93bbe7));
                } else {
                    sexText.setBackgroundResource(R.drawable.birthday_detail_sex_bg2);
                    contentText.setBackgroundResource(R.drawable.rect1);
                    contentText.setTextColor(getResources().getColor(R.color.font_f39e9e));
                }
            }
        }
        zodiacText.setText(birth.zodiac);
        // A negative days-since-birth value is clamped to 0天.
        if (birth.postnatalDay < 0) {
            birthDaysText.setText("0天");
        } else {
            birthDaysText.setText(birth.postnatalDay + "天");
        }
        // The extra detail block is visible only when lastToBirth is exactly 0.
        if (birth.lastToBirth == 0) {
            birthdayDetailLayout.setVisibility(View.VISIBLE);
        } else {
            birthdayDetailLayout.setVisibility(View.GONE);
        }
        encyclopediaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent encyclopediaIntent = new Intent(BirthdayDetailAct.this, BirthdayEncyclopediaAct.class);
                encyclopediaIntent.putExtra("birth", birth);
                startActivity(encyclopediaIntent);
            }
        });
        //打电话
        callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A phone number counts as missing when it is blank or the literal text "null".
                if (StringUtils.isBlank(birth.phoneNum) || birth.phoneNum.equals("null")) {
                    AppToast.showShort("您的亲人手机号为空!");
                } else {
                    // Blank here also covers whitespace-only text, while the header used
                    // TextUtils.isEmpty. So a whitespace-only nickname appears in the header, but
                    // the call menu falls back to first plus last name.
                    String name = StringUtils.isBlank(birth.nickname) ? birth.firstName + birth.lastName : birth.nickname;
                    new CallUtils(BirthdayDetailAct.this).showCallMenu(name, birth.phoneNum, birth.id, birth.headImgUrl);
                }
            }
        });
        chatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent blessingIntent = new Intent(BirthdayDetailAct.this, BirthdayBlessingActNew.class);
                blessingIntent.putExtra("birth", birth);
                startActivity(blessingIntent);
            }
        });
    }

    /**
     * DayArr holds, per month, the first day of the later sign. An earlier day picks index month-1
     * and a later one picks index month. Month must be 1 to 12. E.g. month 3, day 20: 20 < 21, so
     * index 2 gives 双鱼座, and day 21 gives index 3, 白羊座. December 22 reaches index 12, which is why
     * 摩羯座 appears twice and the array has 13 entries.
     */
    private String updateConstellation(int month, int day) {
        String[] starArr = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
        int[] DayArr = {20, 19, 21, 21, 21, 22, 23, 23, 23, 23, 22, 22};// 两个星座分割日
        int index = day < DayArr[month - 1] ? month - 1 : month;
        String constellation = "";// 星座
        constellation = starArr[index];
        constellationText.setText(constellation);
        return constellation;
    }

    /**
     * On a ParseException, cal keeps the current time, so today's weekday is shown. DAY_OF_WEEK 1
     * is Sunday and maps to 天, giving 星期天. Values 2 to 7 map to 一 through 六.
     */
    private String updateWeekday(String date) {
        String today = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(sdf.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (cal.get(Calendar.DAY_OF_WEEK) == 1)
            today += "天";
        if (cal.get(Calendar.DAY_OF_WEEK) == 2)
            today += "一";
        if (cal.get(Calendar.DAY_OF_WEEK) == 3)
            today += "二";
        if (cal.get(Calendar.DAY_OF_WEEK) == 4)
            today += "三";
        if (cal.get(Calendar.DAY_OF_WEEK) == 5)
            today += "四";
        if (cal.get(Calendar.DAY_OF_WEEK) == 6)
            today += "五";
        if (cal.get(Calendar.DAY_OF_WEEK) == 7)
            today += "六";
        weekText.setText("星期" + today);
        return today;
    }

}
