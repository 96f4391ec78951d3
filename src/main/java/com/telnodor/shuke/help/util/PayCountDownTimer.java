package com.telnodor.shuke.help.util;

import android.widget.TextView;

/** The pay countdown of an order: the time left after "还剩下：". */
public class PayCountDownTimer extends MessageCountDownTimer {
    public PayCountDownTimer(long millisInFuture, long countDownInterval, TextView textView) {
        super(millisInFuture, countDownInterval, textView, "还剩下：");
    }
}
