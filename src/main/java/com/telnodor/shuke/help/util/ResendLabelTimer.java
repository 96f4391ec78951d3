/*
 * A countdown like ResendCodeTimer that changes only the text and text colour of a TextView, while
 * counting and when done.
 */
package com.telnodor.shuke.help.util;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.base.library.util.DateFormatUtils;
import com.base.library.util.EmptyCheckUtils;
import com.telnodor.shuke.help.R;

public class ResendLabelTimer extends CountDownTimer {
    private final TextView textView;

    public ResendLabelTimer(long millisInFuture, long countDownInterval, TextView textView) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
        // Only the text colour is greyed here; the view's background is left as it is.
        textView.setTextColor(textView.getContext().getColor(R.color.text_color_999));
    }

    @Override
    public void onFinish() {
        if (EmptyCheckUtils.isNotEmpty(textView)) {
            textView.setText(textView.getContext().getString(R.string.chongxinhuoqu));
            textView.setTextColor(textView.getContext().getColor(R.color.text_color_33333));
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onTick(long millisUntilFinished) {
        if (EmptyCheckUtils.isNotEmpty(textView)) {
            // The raw remaining milliseconds go to formatDuration, not whole seconds as in
            // ResendCodeTimer.
            textView.setText("重新获取" + DateFormatUtils.formatDuration(millisUntilFinished));
        }
    }
}
