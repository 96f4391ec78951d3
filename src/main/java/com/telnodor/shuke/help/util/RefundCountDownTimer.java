package com.telnodor.shuke.help.util;

import android.widget.TextView;

/** The refund countdown of an order: the time left after "还剩下：". */
public class RefundCountDownTimer extends MessageCountDownTimer {
    public RefundCountDownTimer(long millisInFuture, long countDownInterval, TextView textView) {
        super(millisInFuture, countDownInterval, textView, "还剩下：");
    }
}
