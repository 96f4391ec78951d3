/*
 * Lets the user pick a birthday in a list row and submit it through an IFindClickCallBack. bind
 * sets the prompt and button text. A tap on the birthday field opens a calendar via
 * callback.onCalendarSelect, and a tap on the button submits. The chosen date is kept in
 * birthdayText and calendarType, which stay on the holder between binds, so a date has to be
 * picked before the submit tap has anything to send.
 */
package com.kp5000.Main.aversion3.find.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kp5000.Main.R;
import com.kp5000.Main.activity.addresslist.BirthdayLunar;
import com.kp5000.Main.activity.me.CalendarPopupWindow;
import com.kp5000.Main.aversion3.find.model.FindModel;
import com.kp5000.Main.utils.StringUtils;

/**
 * 生日
 */
public class FindBirthdayViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.tv_content)
    TextView mTvContent;
    @BindView(R.id.tv_birthday)
    TextView mTvBirthday;
    @BindView(R.id.tv_view)
    TextView mTvView;

    /**
     * Holds the year followed by a two-digit month and day: for example, 2020, 3, 7 becomes
     * "20200307". It is empty until a date is picked.
     */
    private String birthdayText;
    private String calendarType;

    public FindBirthdayViewHolder(View convertView) {
        super(convertView);
        ButterKnife.bind(this, convertView);
    }

    public void bind(final FindModel model, boolean b, final IFindClickCallBack callback) {
        mTvContent.setText(model.problemDesc);
        mTvView.setText(model.buttonName);
        // Passing true clears the shown date and the pending selection. With false, a reused
        // holder keeps whatever date it last held.
        if (b) {
            mTvBirthday.setText("");
            birthdayText = "";
            calendarType = "";
        }
        mTvBirthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onCalendarSelect(new CalendarPopupWindow.ICalendarSelectCallback() {
                        @Override
                        public void onDateSelected(boolean solar, int year, int month, int day) {
                            birthdayText = year + (month > 9 ? "" + month : "0" + month) + (day > 9 ? "" + day : "0" + day);
                            // The calendar type is stored alongside the date, because the digits
                            // alone do not say which calendar they belong to.
                            calendarType = solar ? "sun_cld" : "lunar_cld";
                            if (solar) {
                                mTvBirthday.setText("(公历)" + year + "-" + (month > 9 ? "" + month : "0" + month) + "-" + (day > 9 ? "" + day : "0" + day));
                            } else {
                                mTvBirthday.setText("(农历)" + BirthdayLunar.getLunarText(year, month, day));
                            }
                        }
                    });
                }
            }
        });
        mTvView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // Submits only if a date has been picked since the last reset; otherwise the
                    // tap does nothing.
                    if (!StringUtils.isBlank(birthdayText) && !StringUtils.isBlank(calendarType)) {
                        callback.onSubmitInfo(model.uuid, birthdayText, calendarType, model.businessLinkUrl);
                    }
                }
            }
        });
    }
}
