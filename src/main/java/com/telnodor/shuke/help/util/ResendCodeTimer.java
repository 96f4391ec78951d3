/*
 * A countdown that shows a greyed, outlined resend label on a TextView while it runs, then
 * restores the highlighted resend text and style when it finishes.
 */
package com.telnodor.shuke.help.util;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.base.library.util.DateFormatUtils;
import com.base.library.util.EmptyCheckUtils;
import com.telnodor.shuke.help.R;

public class ResendCodeTimer extends CountDownTimer {
    private final TextView textView;

    public ResendCodeTimer(long millisInFuture, long countDownInterval, TextView textView) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
        // The grey style is applied at construction, before start is called.
        textView.setTextColor(textView.getContext().getColor(R.color.text_color_999));
        textView.setBackgroundResource(R.drawable.shape_circle_oval_line_bg);
    }

    @Override
    public void onFinish() {
        // Both callbacks skip the update when EmptyCheckUtils reports the view as empty.
        if (EmptyCheckUtils.isNotEmpty(textView)) {
            textView.setText(textView.getContext().getString(R.string.chongxinhuoqu));
            textView.setTextColor(textView.getContext().getColor(R.color.main_color));
            textView.setBackgroundResource(R.drawable.shape_circle_oval_main_line_bg);
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onTick(long millisUntilFinished) {
        if (EmptyCheckUtils.isNotEmpty(textView)) {
            // Remaining time is cut to whole seconds first, so 59,900 ms shows as 59 seconds.
            textView.setText("重新获取" + DateFormatUtils.formatMinuteSecond(millisUntilFinished / 1000));
        }
    }
}
