package com.telnodor.shuke.help.util;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.base.library.util.DateFormatUtils;

/**
 * Order countdown: shows the given message followed by the time left (h:m:s) on each tick and
 * clears the time part when it runs out.
 */
public class MessageCountDownTimer extends CountDownTimer {
    private final TextView textView;
    private final String message;

    public MessageCountDownTimer(long millisInFuture, long countDownInterval, TextView textView, String message) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
        this.message = message;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (textView != null) {
            textView.setText(message + DateFormatUtils.formatDuration(millisUntilFinished));
        }
    }

    @Override
    public void onFinish() {
        if (textView != null) {
            textView.setText(message + DateFormatUtils.formatDuration(0));
        }
    }
}
